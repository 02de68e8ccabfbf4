/*
 * Feeds a list of posts into a RecyclerView and shows each post either as an ad row or as a normal
 * post row. getItemViewType picks the kind from the post's description. onCreateViewHolder
 * inflates the layout for that kind, and onBindViewHolder casts the holder back to the same kind
 * and fills it. The adapter keeps the caller's list object itself, so clear and addAll change that
 * list directly.
 */
package com.drameria.core.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import androidx.recyclerview.widget.RecyclerView;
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
import com.drameria.core.util.StringUtils;
import com.drameria.core.models.Category;
import com.drameria.core.models.Post;

import java.util.ArrayList;
import java.util.List;

public class PostAdapter extends RecyclerView.Adapter {
    /**
     * This is the list passed to the constructor, not a copy, and every position the RecyclerView
     * asks about indexes straight into it.
     */
    private List<Post> posts;

    private Context context;

    public PostAdapter(Context context, List<Post> posts) {
        this.posts = posts;
        this.context = context;
    }


    public Post getItem(int position) {
        return posts.get(position);
    }

    // Clean all elements of the recycler
    public void clear() {
        posts.clear();
    }

    // Add a list of items
    public void addAll(List<Post> list) {
        posts.addAll(list);
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    // Posts whose description starts with the ad prefix are shown as ads
    @Override
    public int getItemViewType(int position) {
        // Returns 2 for an ad and 1 otherwise. onCreateViewHolder and onBindViewHolder branch on
        // these same two numbers, so all three must stay in step. A post with a null or empty
        // description is never an ad.
        Post post = getItem(position);
        if(!TextUtils.isEmpty(post.description)) {
            String adsCode = context.getString(StringIds.text_adhouse_prefix);
            if (post.description.startsWith(adsCode)) {
                return 2;
            }
        }

        return 1;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final Post post = getItem(position);

        // The view type is worked out again here from the post, and it decides which holder class
        // the cast below expects.
        int type = getItemViewType(position);

        // - replace the contents of the view with that element

        if(type == 2){
            AdsViewHolder adsHolder = (AdsViewHolder) holder;
            adsHolder.titleText.setText(post.title);
            adsHolder.descriptionText.setText(post.content);

            adsHolder.titleText.setContentDescription(post.title);
            adsHolder.descriptionText.setContentDescription(post.content);

            // Ad thumbnails name a drawable resource rather than carry image data: a thumbnail of
            // banner becomes drawable/banner and is looked up in this app's package.
            String imageName = "drawable/"+post.thumbnail;
            int imageResource = context.getResources().getIdentifier(imageName, null, context.getPackageName());
            adsHolder.thumbnailView.setImageResource(imageResource);
            adsHolder.thumbnailView.setContentDescription(post.title);
        }else {

            PostViewHolder myHolder = (PostViewHolder) holder;

            // A post not yet reviewed gets the new style whatever its read flag. A reviewed post
            // gets the read or unread style from readStatus.
            if (post.reviewed) {
                if (post.readStatus) {
                    myHolder.titleText.setTextAppearance(context, Style.readTextStyle);
                } else {
                    myHolder.titleText.setTextAppearance(context, Style.unreadTextStyle);
                }
            } else {
                myHolder.titleText.setTextAppearance(context, Style.newTextStyle);
            }

            if (!TextUtils.isEmpty(post.title)) {
                myHolder.titleText.setText(Html.fromHtml(post.title));
                myHolder.titleText.setContentDescription(Html.fromHtml(post.title));
            } else {
                // Holders are recycled, so an empty title is cleared explicitly. Otherwise the
                // previous row's title would stay on screen. The category text below is cleared
                // for the same reason.
                myHolder.titleText.setText("");
            }

            List<Category> categories = Post.getCategories(post);

            // Category names are HTML-decoded, empty names are skipped, and the rest are joined
            // with a comma and space, so names A and B give A, B.
            List<String> categoryNames = new ArrayList<>();
            for (Category item : categories) {
                if (!TextUtils.isEmpty(item.name))
                    categoryNames.add(Html.fromHtml(item.name).toString());
            }

            String categoryStr = StringUtils.join(categoryNames.toArray(), ", ");

            Bitmap bitmap = null;
            if (!TextUtils.isEmpty(post.thumbnail)) {
                try {
                    // Post thumbnails hold base64 image data. Malformed base64 throws
                    // IllegalArgumentException, which is logged and leaves bitmap null. Bytes that
                    // are not a decodable image make decodeByteArray return null. In either case
                    // the default icon is shown further down.
                    byte[] bytes = Base64.decode(post.thumbnail.getBytes(), Base64.DEFAULT);
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                } catch (IllegalArgumentException e) {
                    Log.e("PostAdapter", "Error decoding thumbnail profile from base64: " + e.getMessage());
                }
            }

            if (!TextUtils.isEmpty(categoryStr)) {
                myHolder.categoryText.setText(categoryStr);
                myHolder.categoryText.setContentDescription(categoryStr);
            } else {
                myHolder.categoryText.setText("");
            }

            // Shows a relative time such as 3 hours ago. With no post time the view is set to
            // GONE, so it takes up no space in the row.
            if (post.postTime != null) {
                myHolder.timeText.setVisibility(View.VISIBLE);
                myHolder.timeText.setText(DateUtils.getRelativeTimeSpanString(post.postTime.getTime()));
            } else {
                myHolder.timeText.setVisibility(View.GONE);
            }

            try {

                if (bitmap != null) {
                    myHolder.thumbnailView.setImageBitmap(bitmap);
                } else {
                    myHolder.thumbnailView.setImageResource(Drawable.ic_post2);
                }
                myHolder.thumbnailView.setContentDescription(Html.fromHtml(post.title));
            } catch (Exception e) {
                Log.e("PostAdapter", "Error decoding thumbnail profile from base64: " + e.getMessage());
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        // Must use the same type numbers as getItemViewType. Rows are inflated with attachToRoot
        // false because the RecyclerView attaches each row itself.
        if(viewType == 2){

            View v = LayoutInflater.from(parent.getContext()).inflate(
                    Layout.list_ads_itemv2, parent, false);

            holder = new AdsViewHolder(this, v);
        }else {

            View v = LayoutInflater.from(parent.getContext()).inflate(
                    Layout.list_post_itemv3, parent, false);

            holder = new PostViewHolder(this, v);

        }

        return holder;
    }
}
