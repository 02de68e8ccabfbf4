package com.drameria.core.fragments;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;

class PostScrollListener extends RecyclerView.OnScrollListener {
    final OfflinePostListFragment fragment;

    PostScrollListener(OfflinePostListFragment offlinepostlistfragment) {
        fragment = offlinepostlistfragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerview, int i) {
        super.onScrollStateChanged(recyclerview, i);
    }

    // Loads the next page once the last item is visible, unless a search is active
    @Override
    public void onScrolled(RecyclerView recyclerview, int i, int j) {
        int itemCount = fragment.layoutManager.getItemCount();
        if (fragment.layoutManager.getChildCount() + fragment.layoutManager.findFirstVisibleItemPosition() == itemCount && !fragment.postLoading && TextUtils.isEmpty(fragment.searchQuery)) {
            fragment.loadPosts(0);
        }
    }
}
