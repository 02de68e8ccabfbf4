/*
 * Shows Category objects as list rows with a plain-text name and a line giving the post count and
 * unread count. New rows are inflated from list_category_item, and their views are cached in a
 * CategoryViewHolder kept in the row tag, so recycled rows skip the lookups. The counts are
 * computed by static Category methods each time a row is bound. addCategories appends further
 * categories to the items already held.
 */
package com.drameria.core.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drameria.core.Id;
import com.drameria.core.Layout;
import com.drameria.core.holder.CategoryViewHolder;
import com.drameria.core.models.Category;

import java.util.Iterator;
import java.util.List;

public class CategoryListAdapter extends ArrayAdapter<Category> {
    private LayoutInflater inflater;

    public CategoryListAdapter(Context context, List category) {
        super(context, Layout.list_category_item, category);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Appends each element in iteration order through ArrayAdapter.add, so every element must be a
     * Category or the cast throws. By default ArrayAdapter sends a change notification after each
     * add.
     */
    public void addCategories(List categories) {
        Iterator iterator = categories.iterator();

        while (iterator.hasNext()) {
            Category category = (Category) iterator.next();
            add(category);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new CategoryViewHolder();
            convertView = inflater.inflate(Layout.list_category_item, null);

            viewHolder.nameView = (TextView) convertView.findViewById(Id.textView);
            viewHolder.countView = (TextView) convertView.findViewById(Id.textView2);
            viewHolder.iconView = (ImageView) convertView.findViewById(Id.imageView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CategoryViewHolder) convertView.getTag();
        }

        Category item = getItem(position);

        if (item != null) {
            // Both counts are recomputed on every bind, so the row reflects the current read state
            // whenever it is redrawn.
            int size = Category.countPosts(item);
            int unreadCount = Category.countUnreadPosts(item);
            String name = "";

            // Names may contain HTML markup or entities, so they are converted to plain text. A
            // null or empty name leaves the row label as an empty string, not as stale text.
            if (!TextUtils.isEmpty(item.name)) {
                name = Html.fromHtml(item.name).toString();
            }

            viewHolder.nameView.setText(name);
            viewHolder.nameView.setContentDescription(name);
            // For example, 12 posts with 3 unread produce "12 artikel, 3 belum dibaca".
            viewHolder.countView.setText(size + " artikel, " + unreadCount + " belum dibaca");
        }

        return convertView;
    }
}
