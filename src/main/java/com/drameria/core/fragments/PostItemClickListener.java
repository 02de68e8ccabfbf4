/*
 * Opens the post at a tapped list position. A post whose description starts with the house-ad
 * prefix string is opened as its postUrl through an ACTION_VIEW intent. Any other post starts
 * PostActivity and passes its id in "arg_post_id".
 */
package com.drameria.core.fragments;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.drameria.core.PostActivity;
import com.drameria.core.StringIds;
import com.drameria.core.touch.ItemClickCallback;
import com.drameria.core.models.Post;

class PostItemClickListener
        implements ItemClickCallback
{
    final PostListFragment fragment;

    PostItemClickListener(PostListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View v, int position)
    {
        // The position indexes the fragment's adapter, so it must match the list currently shown.
        Post post = fragment.postAdapter.getItem(position);
        // House ads open their URL externally instead of the post screen
        if(!TextUtils.isEmpty(post.description)
                && post.description.startsWith(fragment.getActivity().getString(StringIds.text_adhouse_prefix)))
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(post.postUrl));
            fragment.startActivity(intent);
        }
        else
        {
            Intent intent = new Intent(fragment.getActivity(), PostActivity.class);
            // This passes post.getId(), not post.postId.
            intent.putExtra("arg_post_id", post.getId());
            fragment.startActivity(intent);
        }
    }
}
