/*
 * Each swipe-to-refresh gesture spawns its own background thread running RefreshRunnable, which
 * starts UpdaterService.
 */
package com.drameria.core.fragments;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener
{
    final PostListFragment fragment;

    RefreshListener(PostListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh()
    {
        new Thread(new RefreshRunnable(this)).start();
    }
}
