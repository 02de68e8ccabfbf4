/*
 * When the search action item collapses, clears the post list, empties the search query, resets
 * paging and reloads the first page. Expanding the item is always allowed.
 */
package com.drameria.core.fragments;

import androidx.core.view.MenuItemCompat;
import android.view.MenuItem;

class PostListActionExpandListener
        implements MenuItemCompat.OnActionExpandListener
{
    final PostListFragment fragment;

    PostListActionExpandListener(PostListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item)
    {
        // The adapter is cleared first because loadPosts appends. With an argument of 0 and
        // postOffset set to 0, it fetches the first 15 posts.
        this.fragment.postAdapter.clear();
        this.fragment.searchQuery = "";
        this.fragment.postOffset = 0;
        this.fragment.postLoaded = false;
        this.fragment.loadPosts(0);

        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item)
    {
        return true;
    }
}
