/*
 * Runs a title search only when the user submits text, since typing alone does nothing. On submit
 * it clears the adapter and stores the query, and loadPosts, seeing a non-empty query, loads every
 * matching post at once.
 */
package com.drameria.core.fragments;

import androidx.appcompat.widget.SearchView;
import android.util.Log;

class SearchQueryListener implements SearchView.OnQueryTextListener {

    final OfflinePostListFragment fragment;

    SearchQueryListener(OfflinePostListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves text changes to the SearchView's default handling.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Log.d("OfflinePostListFragment", "onQueryTextSubmit: " + query);
        fragment.adapter.clear();
        fragment.searchQuery = query;
        fragment.loadPosts(0);
        // Returning false lets the SearchView also perform its default submit action.
        return false;
    }
}
