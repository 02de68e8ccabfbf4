/*
 * Holds one card's title text view and image view.
 */
package com.drameria.core.holder;

import android.widget.ImageView;
import android.widget.TextView;

public final class CardHolder {
    public TextView title;
    public ImageView image;
}
