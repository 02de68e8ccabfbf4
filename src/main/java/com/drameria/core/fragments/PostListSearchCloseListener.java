/*
 * Runs when the search view closes: empties the post list, clears the search query, resets paging
 * and reloads the first 15 posts. Returning true overrides the SearchView's default close
 * behaviour.
 */
package com.drameria.core.fragments;

import androidx.appcompat.widget.SearchView;

class PostListSearchCloseListener
        implements SearchView.OnCloseListener
{
    final PostListFragment fragment;

    PostListSearchCloseListener(PostListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onClose()
    {
        // The adapter is cleared first because loadPosts appends rows. With postOffset set to 0,
        // it starts again from row 0.
        this.fragment.postAdapter.clear();
        this.fragment.searchQuery = "";
        this.fragment.postOffset = 0;
        this.fragment.postLoaded = false;
        this.fragment.loadPosts(0);

        return true;
    }
}
