package com.drameria.core.fragments;

import androidx.appcompat.widget.SearchView;
import android.util.Log;

class SearchQueryListener implements SearchView.OnQueryTextListener {

    final OfflinePostListFragment fragment;

    SearchQueryListener(OfflinePostListFragment offlinepostlistfragment) {
        fragment = offlinepostlistfragment;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        Log.d("OfflinePostListFragment", (new StringBuilder()).append("onQueryTextSubmit: ").append(s).toString());
        fragment.adapter.clear();
        fragment.searchQuery = s;
        fragment.loadPosts(0);
        return false;
    }
}
