/*
 * Runs a search when the user submits SearchView text: the query is stored on the PostListFragment
 * and posts are reloaded from position 0. Typing without submitting does nothing.
 */
package com.drameria.core.fragments;

import androidx.appcompat.widget.SearchView;
import android.util.Log;

class QueryTextListener
        implements SearchView.OnQueryTextListener
{
    final PostListFragment fragment;

    QueryTextListener(PostListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextChange(String newText)
    {
        // Returning false leaves text changes to the SearchView's own handling.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query)
    {
        Log.d("PostListFragment", "onQueryTextSubmit: "+query);
        this.fragment.searchQuery = query;
        this.fragment.loadPosts(0);
        // Returning false lets the SearchView also perform its default submit action.
        return false;
    }
}
