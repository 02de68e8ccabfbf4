/*
 * Caches one category row's name, count and icon views.
 */
package com.drameria.core.holder;

import android.widget.ImageView;
import android.widget.TextView;

public final class CategoryViewHolder {
    public TextView nameView;
    public TextView countView;
    public ImageView iconView;
}
