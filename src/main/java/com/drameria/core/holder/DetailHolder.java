/*
 * Keeps an item's id together with its image, title, summary, footer and container views.
 */
package com.drameria.core.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class DetailHolder {
    public long id;
    public ImageView image;
    public TextView title;
    public TextView summary;
    public TextView footer;
    public View container;
}
