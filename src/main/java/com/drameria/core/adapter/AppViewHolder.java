/*
 * Bundles one list row's image, text, rating and count views with the adapter given at
 * construction; callers fill the public view fields.
 */
package com.drameria.core.adapter;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

public class AppViewHolder {
    final AppListAdapter adapter;
    public ImageView imageView;
    public TextView textView;
    public RatingBar ratingBar;
    public TextView countView;

    public AppViewHolder(AppListAdapter adapter) {
        this.adapter = adapter;
    }
}
