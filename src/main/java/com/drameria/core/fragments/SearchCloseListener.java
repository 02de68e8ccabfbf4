package com.drameria.core.fragments;

import androidx.appcompat.widget.SearchView;

class SearchCloseListener implements SearchView.OnCloseListener {
    final OfflinePostListFragment fragment;

    SearchCloseListener(OfflinePostListFragment offlinepostlistfragment) {
        fragment = offlinepostlistfragment;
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
