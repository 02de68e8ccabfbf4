/*
 * Shows NamedValue items as rows of the given layout, each with a title from the item's name and
 * an icon from its value used as a drawable resource id. Rows are recycled: a new row is inflated,
 * and its views are cached in a SimpleViewHolder stored as the row's tag, which later calls reuse.
 */
package com.drameria.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drameria.core.Id;
import com.drameria.core.holder.SimpleViewHolder;
import com.drameria.core.store.NamedValue;

import java.util.List;

public class SimpleListAdapter extends ArrayAdapter {
    private int layoutId;
    private LayoutInflater inflater;

    public SimpleListAdapter(Context context, int layout, List objects) {
        super(context, layout, objects);

        layoutId = layout;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SimpleViewHolder viewHolder;

        // Only a fresh row needs inflating and the findViewById lookups; a recycled row already
        // carries its holder in its tag.
        if (convertView == null) {
            viewHolder = new SimpleViewHolder();
            convertView = inflater.inflate(layoutId, null);

            viewHolder.titleView = (TextView) convertView.findViewById(Id.title);
            viewHolder.iconView = (ImageView) convertView.findViewById(Id.icon);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SimpleViewHolder) convertView.getTag();
        }

        NamedValue item = (NamedValue) getItem(position);

        // A null item leaves a recycled row showing its previous content.
        if (item != null) {
            viewHolder.titleView.setText(item.getName());
            viewHolder.iconView.setImageResource(item.getValue());
        }

        return convertView;
    }
}
