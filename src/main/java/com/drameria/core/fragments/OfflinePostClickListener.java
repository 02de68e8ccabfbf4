/*
 * Handles taps on the offline post list. A post whose description starts with the ad prefix string
 * opens its postUrl in whatever app handles the link. Every other post opens PostActivity, which
 * receives only the post id.
 */
package com.drameria.core.fragments;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.drameria.core.PostActivity;
import com.drameria.core.StringIds;
import com.drameria.core.touch.ItemClickCallback;
import com.drameria.core.models.Post;

class OfflinePostClickListener implements ItemClickCallback {
    final OfflinePostListFragment fragment;

    OfflinePostClickListener(OfflinePostListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        Log.d("OfflinePostListFragment", "clicked position: " + position);
        // Negative positions are ignored, since they cannot index the adapter.
        if (position < 0) {
            return;
        }
        Post post = fragment.adapter.getPost(position);
        // The isEmpty check runs first, so startsWith is never called on a null description.
        if (!TextUtils.isEmpty(post.description) && post.description.startsWith(fragment.getActivity().getString(StringIds.text_adhouse_prefix))) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(post.postUrl));
            fragment.startActivity(intent);
            return;
        } else {
            Intent intent = new Intent(fragment.getActivity(), PostActivity.class);
            // Only the id is passed under "arg_post_id", so PostActivity has to look the post up
            // from that id.
            intent.putExtra("arg_post_id", post.getId());
            fragment.startActivity(intent);
            return;
        }
    }
}
