/*
 * Holds the views of one post row for a RecyclerView: the container, time, title, category and
 * thumbnail. Each is looked up once by id when the holder is created, together with a reference to
 * the PostAdapter that owns the holder.
 */
package com.drameria.core.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drameria.core.Id;

public class PostViewHolder extends RecyclerView.ViewHolder {

    public View container;
    public TextView timeText;
    public TextView titleText;
    public TextView categoryText;
    public ImageView thumbnailView;

    /**
     * Package-private, so only code in this package can reach the owning adapter through the
     * holder.
     */
    final PostAdapter adapter;

    public PostViewHolder(PostAdapter adapter, View v) {
        super(v);

        this.adapter = adapter;

        container = v.findViewById(Id.container);
        timeText = (TextView) v.findViewById(Id.time);
        titleText = (TextView) v.findViewById(Id.title);
        categoryText = (TextView) v.findViewById(Id.category);
        thumbnailView = (ImageView) v.findViewById(Id.imageView);

    }
}
