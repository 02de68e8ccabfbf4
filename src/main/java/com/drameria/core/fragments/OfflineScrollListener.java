/*
 * Drives paging of the offline post list. After each scroll it asks the fragment for the next page
 * once the last item is on screen.
 */
package com.drameria.core.fragments;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;

class OfflineScrollListener extends RecyclerView.OnScrollListener {
    final OfflinePostListFragment fragment;

    OfflineScrollListener(OfflinePostListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    // Loads the next page once the last item is visible, unless a search is active
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int itemCount = fragment.layoutManager.getItemCount();
        // For example, with 15 items, 6 visible rows and the first visible at position 9, 6 + 9
        // equals 15, so the next page loads.
        if (fragment.layoutManager.getChildCount() + fragment.layoutManager.findFirstVisibleItemPosition() == itemCount && !fragment.postLoading && TextUtils.isEmpty(fragment.searchQuery)) {
            fragment.loadPosts(0);
        }
    }
}
