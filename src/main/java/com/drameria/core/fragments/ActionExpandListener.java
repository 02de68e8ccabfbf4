package com.drameria.core.fragments;

import androidx.core.view.MenuItemCompat;
import android.view.MenuItem;

class ActionExpandListener implements MenuItemCompat.OnActionExpandListener {
    final OfflinePostListFragment fragment;

    ActionExpandListener(OfflinePostListFragment offlinepostlistfragment) {
        fragment = offlinepostlistfragment;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem menuitem) {
        fragment.adapter.clear();
        fragment.searchQuery = "";
        fragment.offset = 0;
        fragment.loadPosts(0);
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem menuitem) {
        return true;
    }
}
