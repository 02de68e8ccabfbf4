/*
 * Caches the container, time, title, category and thumbnail views of one offline post row, found
 * once in the inflated item view, so binding a recycled row only sets their contents; it also
 * keeps a reference to the owning adapter.
 */
package com.drameria.core.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drameria.core.Id;

public class OfflinePostViewHolder extends RecyclerView.ViewHolder {
    final OfflinePostAdapter adapter;
    public View container;
    public TextView timeView;
    public TextView titleView;
    public TextView categoryView;
    public ImageView thumbnailView;

    public OfflinePostViewHolder(OfflinePostAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;

        container = itemView.findViewById(Id.container);

        timeView = (TextView) itemView.findViewById(Id.time);
        titleView = (TextView) itemView.findViewById(Id.title);
        categoryView = (TextView) itemView.findViewById(Id.category);
        thumbnailView = (ImageView) itemView.findViewById(Id.imageView);
    }
}
