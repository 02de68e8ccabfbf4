/*
 * Listens for content downloader broadcasts and, when one concerns the post the hosting
 * PostActivity is showing, posts a DownloadStatusRunnable carrying its status string to the UI
 * thread. Broadcasts about any other post are dropped.
 */
package com.drameria.core.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drameria.core.PostActivity;
import com.drameria.core.models.Post;

class PostFragmentReceiver
        extends BroadcastReceiver
{
    final PostFragment fragment;

    PostFragmentReceiver(PostFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if(intent.getAction().equals("content_downloader"))
        {
            final String status = intent.getStringExtra("extra_status");
            // A missing post id reads as 0, so it only matches a post whose postId is 0.
            int postId = intent.getIntExtra("extra_post_id", 0);

            // The fragment must be hosted by a PostActivity, or this cast throws
            // ClassCastException.
            final Post post = ((PostActivity) fragment.getActivity()).getPost();
            if(post.postId == postId)
            {
                fragment.getActivity().runOnUiThread(new DownloadStatusRunnable(this, status));
            }
        }
    }
}
