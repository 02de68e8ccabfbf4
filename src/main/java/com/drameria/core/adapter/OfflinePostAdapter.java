/*
 * Feeds a RecyclerView from a list of Post objects using two view types: ad entries, marked by a
 * description that starts with the text_adhouse_prefix string, and regular posts.
 * onCreateViewHolder inflates a different layout for each type, and onBindViewHolder recomputes
 * the type to know which holder class to cast to and fill. Regular posts get the same styled
 * title, joined categories, relative time and base64 thumbnail treatment as a list-view row. For
 * ads, the thumbnail field is instead a drawable resource name. The adapter works on the caller's
 * list directly, and clear and addPosts change it without notifying the RecyclerView.
 */
package com.drameria.core.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drameria.core.Drawable;
import com.drameria.core.Layout;
import com.drameria.core.StringIds;
import com.drameria.core.Style;
import com.drameria.core.models.Category;
import com.drameria.core.models.Post;
import com.drameria.core.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OfflinePostAdapter extends RecyclerView.Adapter<ViewHolder> {
    /**
     * The list passed to the constructor itself, not a copy, so changes made by the caller and by
     * this adapter are seen by both.
     */
    private List<Post> posts;

    private Context context;

    public OfflinePostAdapter(Context context, List<Post> posts) {
        this.posts = posts;
        this.context = context;
    }

    public Post getPost(int position) {
        // Throws IndexOutOfBoundsException for positions outside the list.
        return posts.get(position);
    }

    /**
     * Neither clear nor addPosts calls a notify method, so the caller must notify the RecyclerView
     * after changing the data.
     */
    public void clear() {
        posts.clear();
    }

    public void addPosts(List<Post> posts) {
        this.posts.addAll(posts);
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    /**
     * Returns 2 for ads and 1 otherwise. For example, a description beginning with the prefix
     * string gives 2, while a null, empty or differently starting description gives 1.
     */
    @Override
    public int getItemViewType(int position) {
        final Post post = getPost(position);
        int type = 1;

        if (!TextUtils.isEmpty(post.description) && post.description.startsWith(context.getString(StringIds.text_adhouse_prefix))) {
            type = 2;
        }

        return type;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Post post = getPost(position);
        // This must give the same type that onCreateViewHolder received for this holder, or the
        // casts below throw ClassCastException.
        int viewType = getItemViewType(position);

        if (viewType == 2) {
            OfflineAdsViewHolder adsHolder = (OfflineAdsViewHolder) holder;
            adsHolder.titleText.setText(post.title);
            adsHolder.descriptionText.setText(post.content);
            adsHolder.titleText.setContentDescription(post.title);
            adsHolder.descriptionText.setContentDescription(post.content);

            // For ads the thumbnail names a drawable. For example, "banner" becomes
            // "drawable/banner" and is looked up in this app's package. getIdentifier returns 0
            // when no such resource exists.
            String path = "drawable/" + post.thumbnail;
            Resources res = context.getResources();
            int id = res.getIdentifier(path, null, context.getPackageName());

            adsHolder.thumbnailView.setImageResource(id);
            adsHolder.thumbnailView.setContentDescription(post.title);
        } else {
            final OfflinePostViewHolder mHolder = (OfflinePostViewHolder) holder;

            // Same rule as elsewhere: an unreviewed post uses the new style, and a reviewed post
            // uses the read or unread style according to readStatus.
            if (post.reviewed) {
                if (post.readStatus) {
                    mHolder.titleView.setTextAppearance(context, Style.readTextStyle);
                } else {
                    mHolder.titleView.setTextAppearance(context, Style.unreadTextStyle);
                }
            } else {
                mHolder.titleView.setTextAppearance(context, Style.newTextStyle);
            }

            if (!TextUtils.isEmpty(post.title)) {
                mHolder.titleView.setText(Html.fromHtml(post.title));
                mHolder.titleView.setContentDescription(Html.fromHtml(post.title));
            } else {
                mHolder.titleView.setText("");
            }

            List categories = Post.getCategories(post);
            List categoryNames = new ArrayList();
            Iterator iterator = categories.iterator();

            while (iterator.hasNext()) {
                Category c = (Category) iterator.next();

                if (TextUtils.isEmpty(c.name) == false) {
                    String category = Html.fromHtml(c.name).toString();

                    categoryNames.add(category);
                }
            }

            String category = StringUtils.join(categoryNames.toArray(), ", ");
            Bitmap bitmap = null;

            // Invalid base64 throws IllegalArgumentException, which is logged and leaves bitmap
            // null. Undecodable image bytes also give null, and either case falls through to the
            // ic_post2 placeholder below.
            if (!TextUtils.isEmpty(post.thumbnail)) {
                try {
                    byte[] imageBytes = Base64.decode(post.thumbnail.getBytes(), Base64.DEFAULT);
                    bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                } catch (IllegalArgumentException e) {
                    Log.e("OfflinePostAdapter", "Error decoding thumbnail profile from base64: " + e.getMessage());
                }
            }

            if (!TextUtils.isEmpty(category)) {
                mHolder.categoryView.setText(category);
                mHolder.categoryView.setContentDescription(category);
            } else {
                mHolder.categoryView.setText("");
            }

            // Visibility is reset in both branches because holders are reused for other positions.
            if (post.postTime != null) {
                mHolder.timeView.setVisibility(View.VISIBLE);
                mHolder.timeView.setText(DateUtils.getRelativeTimeSpanString(post.postTime.getTime()));
            } else {
                mHolder.timeView.setVisibility(View.GONE);
            }

            try {
                if (bitmap != null) {
                    mHolder.thumbnailView.setImageBitmap(bitmap);
                } else {
                    mHolder.thumbnailView.setImageResource(Drawable.ic_post2);
                }

                mHolder.thumbnailView.setContentDescription(Html.fromHtml(post.title));
            } catch (Exception e) {
                Log.e("OfflinePostAdapter", "Error decoding thumbnail profile from base64: " + e.getMessage());
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder;

        // tipe 2 : ads
        if (viewType == 2) {
            // Inflating against the parent with attachToRoot false gives the row correct layout
            // params while leaving attachment to the RecyclerView, which adds the view itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(Layout.list_ads_itemv2, parent, false);
            viewHolder = new OfflineAdsViewHolder(this, v);
        } else {
            // Every type other than 2 uses the regular post layout, which matches getItemViewType
            // returning only 1 or 2.
            View v = LayoutInflater.from(parent.getContext()).inflate(Layout.list_post_itemv3, parent, false);
            viewHolder = new OfflinePostViewHolder(this, v);
        }

        return viewHolder;
    }
}
