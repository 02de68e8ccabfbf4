/*
 * Caches one post row's views together with the id of the post it shows.
 */
package com.drameria.core.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class PostListViewHolder {
    public long postId;
    public View container;
    public TextView titleView;
    public TextView categoryView;
    public TextView timeView;
    public ImageView thumbnailView;
}
