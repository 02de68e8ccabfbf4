/*
 * Watches the post list's scrolling to request the next page once the last item is in view. It
 * also enables swipe-to-refresh only while the first item is fully visible. It reads the
 * PostListFragment's layout manager, loading flags and search query, which the fragment must keep
 * current.
 */
package com.drameria.core.fragments;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;

class ScrollListener
        extends RecyclerView.OnScrollListener
{
    final PostListFragment fragment;

    ScrollListener(PostListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState)
    {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        int totalItemCount = this.fragment.layoutManager.getItemCount();
        int visibleItemCount = this.fragment.layoutManager.getChildCount();
        int firstVisibleItem = this.fragment.layoutManager.findFirstVisibleItemPosition();

        // Load the next page when the end of the list is reached
        if(firstVisibleItem + visibleItemCount == totalItemCount)
        {
            // Skips loading while a load is in flight, once postLoaded is set, or while a search
            // query is active. Example: 10 items total, first visible at 6, 4 visible gives
            // 6+4=10, so a load is requested.
            if(!this.fragment.postLoading
                    && !this.fragment.postLoaded
                    && TextUtils.isEmpty(this.fragment.searchQuery))
            {
                this.fragment.loadPosts(0);
            }
        }

        // Refresh is enabled only at the top, so a downward drag partway through the list scrolls
        // it instead of refreshing.
        this.fragment.swipeRefreshLayout.setEnabled(this.fragment.layoutManager
                .findFirstCompletelyVisibleItemPosition() == 0);
    }
}
