/*
 * Shows a list of AppItem objects in a list view, one row per item, using the list_app_item layout
 * for an icon, a title, a rating bar and a rating count. Each new row is inflated once, and its
 * child views are stored in a holder kept in the row's tag. When the list view passes back a
 * recycled row, getView reads the holder from the tag instead of searching for the child views
 * again.
 */
package com.drameria.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.drameria.core.Id;
import com.drameria.core.Layout;
import com.drameria.core.store.AppItem;

import java.util.List;

public class AppListAdapter extends ArrayAdapter {
    private LayoutInflater inflater;

    /**
     * The list may be untyped, but getView casts every element to AppItem, so any other element
     * type causes a ClassCastException when its row is drawn.
     */
    public AppListAdapter(Context context, List objects) {
        super(context, Layout.list_app_item, objects);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new AppViewHolder(this);
            convertView = inflater.inflate(Layout.list_app_item, null);

            viewHolder.imageView = (ImageView) convertView.findViewById(Id.imageView);
            viewHolder.textView = (TextView) convertView.findViewById(Id.textView);
            viewHolder.ratingBar = (RatingBar) convertView.findViewById(Id.ratingBar);
            viewHolder.countView = (TextView) convertView.findViewById(Id.textView2);

            // Storing the holder in the tag lets the recycled-row branch below retrieve it without
            // calling findViewById.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AppViewHolder) convertView.getTag();
        }

        AppItem item = (AppItem) getItem(position);

        // A null item leaves a recycled row showing whatever the previous item put there.
        if (item != null) {
            viewHolder.imageView.setImageResource(item.iconId);
            viewHolder.textView.setText(item.title);
            viewHolder.ratingBar.setRating(item.rating);
            // The count is converted to a String first, because TextView.setText given an int
            // treats it as a string resource id.
            viewHolder.countView.setText(Integer.toString(item.ratingCount));
        }

        return convertView;
    }
}
