/*
 * Holds the views of one ad row for the offline post list. The constructor looks up the title
 * text, description text and thumbnail image in the inflated row once, and keeps a reference to
 * the owning adapter.
 */
package com.drameria.core.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drameria.core.Id;

public class OfflineAdsViewHolder extends RecyclerView.ViewHolder {

    public TextView titleText;
    public TextView descriptionText;
    public ImageView thumbnailView;

    final OfflinePostAdapter adapter;

    public OfflineAdsViewHolder(OfflinePostAdapter adapter, View v) {
        super(v);

        this.adapter = adapter;

        titleText = (TextView) v.findViewById(Id.textView);
        descriptionText = (TextView) v.findViewById(Id.textView2);
        thumbnailView = (ImageView) v.findViewById(Id.imageView);

    }
}
