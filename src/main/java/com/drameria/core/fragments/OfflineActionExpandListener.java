/*
 * Resets the offline post list when the search menu item collapses: it clears the adapter, empties
 * the query, sets the offset to 0 and loads the first page of all posts. Both callbacks return
 * true so the item may expand and collapse.
 */
package com.drameria.core.fragments;

import androidx.core.view.MenuItemCompat;
import android.view.MenuItem;

class OfflineActionExpandListener implements MenuItemCompat.OnActionExpandListener {
    final OfflinePostListFragment fragment;

    OfflineActionExpandListener(OfflinePostListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        fragment.adapter.clear();
        fragment.searchQuery = "";
        fragment.offset = 0;
        // With offset 0 and no query, loadPosts(0) loads the first 15 stored posts.
        fragment.loadPosts(0);
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        return true;
    }
}
