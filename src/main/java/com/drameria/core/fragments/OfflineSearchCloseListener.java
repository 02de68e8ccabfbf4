/*
 * Handles the search view's close button the same way as a menu collapse: it clears the list and
 * query, resets the offset to 0 and reloads the first page of all posts.
 */
package com.drameria.core.fragments;

import androidx.appcompat.widget.SearchView;

class OfflineSearchCloseListener implements SearchView.OnCloseListener {
    final OfflinePostListFragment fragment;

    OfflineSearchCloseListener(OfflinePostListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onClose() {
        fragment.adapter.clear();
        fragment.searchQuery = "";
        fragment.offset = 0;
        fragment.loadPosts(0);
        return true;
    }
}
