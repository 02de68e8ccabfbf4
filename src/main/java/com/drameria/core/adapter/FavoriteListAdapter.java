/*
 * Shows favorite posts in a list view, one row per Favorite, drawn from the Post it wraps. Each
 * row shows a styled title, a comma-joined list of category names, a relative post time and a
 * thumbnail. The thumbnail is decoded from base64 text, with a default drawable used when decoding
 * gives no image. New rows are inflated from list_post_itemv3 and cache their views in a
 * PostListViewHolder stored in the tag. The Context passed in is kept so getView can apply text
 * appearances. addFavorites appends further favorites to the items already held.
 */
package com.drameria.core.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drameria.core.Drawable;
import com.drameria.core.Id;
import com.drameria.core.Layout;
import com.drameria.core.Style;
import com.drameria.core.holder.PostListViewHolder;
import com.drameria.core.models.Category;
import com.drameria.core.models.Favorite;
import com.drameria.core.models.Post;
import com.drameria.core.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FavoriteListAdapter extends ArrayAdapter<Favorite> {
    private LayoutInflater inflater;
    /**
     * Needed by setTextAppearance, which takes a Context and a style resource.
     */
    private Context context;

    public FavoriteListAdapter(Context context, List favorite) {
        super(context, Layout.list_post_itemv2, favorite);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    /**
     * Appends each element through ArrayAdapter.add, so every element must be a Favorite or the
     * cast throws.
     */
    public void addFavorites(List favorites) {
        Iterator iterator = favorites.iterator();

        while (iterator.hasNext()) {
            Favorite favorite = (Favorite) iterator.next();
            add(favorite);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PostListViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new PostListViewHolder();
            convertView = inflater.inflate(Layout.list_post_itemv3, null);

            viewHolder.container = convertView.findViewById(Id.container);
            viewHolder.titleView = (TextView) convertView.findViewById(Id.title);
            viewHolder.categoryView = (TextView) convertView.findViewById(Id.category);
            viewHolder.timeView = (TextView) convertView.findViewById(Id.time);
            viewHolder.thumbnailView = (ImageView) convertView.findViewById(Id.imageView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PostListViewHolder) convertView.getTag();
        }

        Favorite favorite = getItem(position);
        // When the favorite has no post, the row is returned untouched, so a recycled row keeps
        // the previous item's content.
        Post post = favorite.post;

        if (post != null) {
            // Title style: a post not yet reviewed gets the new style. A reviewed post gets the
            // read style if readStatus is set, and the unread style otherwise.
            if (post.reviewed) {
                if (post.readStatus) {
                    viewHolder.titleView.setTextAppearance(context, Style.readTextStyle);
                } else {
                    viewHolder.titleView.setTextAppearance(context, Style.unreadTextStyle);
                }
            } else {
                viewHolder.titleView.setTextAppearance(context, Style.newTextStyle);
            }

            if (!TextUtils.isEmpty(post.title)) {
                viewHolder.titleView.setText(Html.fromHtml(post.title));
                viewHolder.titleView.setContentDescription(Html.fromHtml(post.title));
            } else {
                viewHolder.titleView.setText("");
            }

            // Categories whose name is null or empty are skipped. The rest are converted from HTML
            // to plain text and passed to StringUtils.join with ", " as the separator.
            List categories = Post.getCategories(post);
            List categoryNames = new ArrayList();
            String category;
            Iterator iterator = categories.iterator();

            while (iterator.hasNext()) {
                Category c = (Category) iterator.next();

                if (TextUtils.isEmpty(c.name) == false) {
                    category = Html.fromHtml(c.name).toString();
                    categoryNames.add(category);
                }
            }

            category = StringUtils.join(categoryNames.toArray(), ", ");
            Bitmap bitmap = null;

            // The thumbnail field holds base64 text. Invalid base64 makes Base64.decode throw
            // IllegalArgumentException, which is logged here and leaves bitmap null. Bytes that
            // are not a decodable image make decodeByteArray return null.
            if (!TextUtils.isEmpty(post.thumbnail)) {
                try {
                    byte[] imageBytes = Base64.decode(post.thumbnail.getBytes(), Base64.DEFAULT);
                    bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                } catch (IllegalArgumentException e) {
                    Log.e("FavoriteListAdapter", "Error decoding thumbnail profile from base64: " + e.getMessage());
                }
            }

            // Each field is set in both branches, so a recycled row never keeps another post's
            // categories.
            if (!TextUtils.isEmpty(category)) {
                viewHolder.categoryView.setText(category);
                viewHolder.categoryView.setContentDescription(category);
            } else {
                viewHolder.categoryView.setText("");
            }

            // The view is made VISIBLE again explicitly, because a recycled row may have been
            // hidden by an earlier post that had no time.
            if (post.postTime != null) {
                viewHolder.timeView.setVisibility(View.VISIBLE);
                // Shows the time relative to now, such as a span in minutes or days ago, computed
                // from the epoch milliseconds of postTime.
                viewHolder.timeView.setText(DateUtils.getRelativeTimeSpanString(post.postTime.getTime()));
            } else {
                viewHolder.timeView.setVisibility(View.GONE);
            }

            try {
                if (bitmap != null) {
                    viewHolder.thumbnailView.setImageBitmap(bitmap);
                } else {
                    // Any time no bitmap was decoded, the ic_post2 drawable is shown instead, so
                    // recycled rows never keep an old thumbnail.
                    viewHolder.thumbnailView.setImageResource(Drawable.ic_post2);
                }

                viewHolder.thumbnailView.setContentDescription(Html.fromHtml(post.title));
            } catch (Exception e) {
                Log.e("FavoriteListAdapter", "Error decoding thumbnail profile from base64: " + e.getMessage());
            }

            // Records the bound post's id on the holder so the row can be associated with its
            // post.
            viewHolder.postId = post.getId();
        }

        return convertView;
    }
}
