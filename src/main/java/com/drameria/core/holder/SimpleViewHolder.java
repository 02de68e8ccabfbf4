/*
 * Caches one simple row's title and icon views.
 */
package com.drameria.core.holder;

import android.widget.ImageView;
import android.widget.TextView;

public final class SimpleViewHolder {
    public TextView titleView;
    public ImageView iconView;
}
