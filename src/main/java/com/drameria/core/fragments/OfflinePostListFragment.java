/*
 * Shows locally stored posts that have content, newest first, in a RecyclerView. It pages 15 at a
 * time as the user scrolls and filters by title when a search is submitted. The package-private
 * fields adapter, offset, searchQuery, postLoading and layoutManager are shared with the listener
 * classes in this package, which clear the adapter, change the query or offset, and then call
 * loadPosts. onActivityCreated restores the query and builds the views, onResume clears the list
 * and reloads as many posts as it held before, and onCreateOptionsMenu wires the search view to
 * the listeners.
 */
package com.drameria.core.fragments;

import android.os.Bundle;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.drameria.core.Id;
import com.drameria.core.Layout;
import com.drameria.core.MenuIds;
import com.drameria.core.adapter.OfflinePostAdapter;
import com.drameria.core.touch.RecyclerItemTouchListener;
import com.drameria.core.util.AdPostProvider;
import com.drameria.core.util.DividerItemDecoration;
import com.drameria.core.models.Post;

import java.util.ArrayList;
import java.util.List;

public class OfflinePostListFragment extends BaseFragment {
    private RecyclerView recyclerView;
    LinearLayoutManager layoutManager;

    private OfflineScrollListener scrollListener;
    /**
     * Holds the number of items in the adapter after the last load, and is used as the start row
     * of the next page.
     */
    int offset = 0;
    /**
     * An empty or null value means browse mode with paging, while text means title search.
     */
    String searchQuery;
    /**
     * Is true only while loadPosts runs, and is saved and restored with the instance state.
     */
    boolean postLoading;

    OfflinePostAdapter adapter;

    private TextView emptyView;
    private SearchView searchView;

    private void setupViews() {
        recyclerView = (RecyclerView) getView().findViewById(Id.recyclerView);
        emptyView = (TextView) getView().findViewById(Id.textView);

        layoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(layoutManager);
        adapter = new OfflinePostAdapter(getActivity(), new ArrayList<Post>());
        recyclerView.setAdapter(adapter);
        // Taps are detected by a touch listener rather than by the adapter, and are routed to
        // OfflinePostClickListener.
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getActivity(), new OfflinePostClickListener(this)));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        // The scroll listener is created here but attached only in onResume, after the first
        // reload.
        scrollListener = new OfflineScrollListener(this);
    }

    /**
     * Appends to the adapter and never clears it, so callers that want a fresh list clear the
     * adapter first.
     */
    final void loadPosts(int reloadSize) {
        if (postLoading) {
            return;
        }
        Log.d("OfflinePostListFragment", "Loading data with query: " + searchQuery + " on offset " + offset);

        String query = "";
        // Wraps the query for a substring LIKE match. For example, "fiqh" becomes "%fiqh%".
        if (!TextUtils.isEmpty(searchQuery)) {
            query = "%" + searchQuery.replaceAll("'", "'") + "%";
        }

        // A positive size reloads that many posts from the start, otherwise the next page is loaded
        int mOffset = offset;
        // Page size. For example, offset 15 with limit 15 fetches the 16th to 30th newest posts.
        int mLimit = 15;
        if (reloadSize > 0) {
            mOffset = 0;
            mLimit = reloadSize;
        }

        postLoading = true;
        List<Post> posts = new ArrayList<Post>();
        int count = 0;
        if (!TextUtils.isEmpty(query)) {
            // The search branch ignores mOffset and mLimit and returns every matching post in one
            // call.
            posts = new Select().from(Post.class).orderBy("post_time DESC").where("title LIKE ? AND content is not null", query).execute();
            count = posts.size();
        } else {
            posts = new Select().from(Post.class).where("content is not null").orderBy("post_time DESC").offset(mOffset).limit(mLimit).execute();
            count = new Select().from(Post.class).where("content is not null").count();
        }

        // The ad post takes the place of the second entry
        Post adPost = AdPostProvider.randomPost();
        // This applies only to lists of more than five posts. The ad overwrites the real post at
        // index 1 instead of being inserted, so that post is not shown. When paging, the slot is
        // the second item of each loaded page.
        if (adPost != null && posts.size() > 5) {
            posts.set(1, adPost);
        }

        adapter.addPosts(posts);
        adapter.notifyDataSetChanged();

        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // Counts everything now in the adapter, including any ad post. For example, after a first
        // page of 15 the offset is 15.
        offset = adapter.getItemCount();
        postLoading = false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This is needed for onCreateOptionsMenu to be called at all.
        setHasOptionsMenu(true);

        // Only the query and loading flag survive recreation. The posts themselves are reloaded in
        // onResume.
        if (savedInstanceState != null) {
            searchQuery = savedInstanceState.getString("mSearchQuery");
            postLoading = savedInstanceState.getBoolean("mPostLoading");
        }
        setupViews();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int mnuId = item.getItemId();

        Post post = adapter.getPost(info.position);
        switch (mnuId) {
            default:
                break;
        }
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only views with the platform list id get a header, which is the title of the post at the
        // pressed position.
        if (v.getId() == android.R.id.list) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            Post post = adapter.getPost(info.position);
            menu.setHeaderTitle(post.title);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuIds.menu_post_list, menu);

        MenuItem searchItem = menu.findItem(Id.action_search);
        // The action view can be null, for example when the menu item declares none, hence the
        // check below.
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        if (searchView != null) {
            searchView.setIconifiedByDefault(true);
            // Reopens the search view with the restored text. Passing false to setQuery does not
            // submit it, so no extra load happens.
            if (!TextUtils.isEmpty(searchQuery)) {
                Log.d("OfflinePostListFragment", "Set search view options");
                searchView.setIconified(false);
                searchView.setQuery(searchQuery, false);
            } else {
                searchView.setIconified(true);
            }
            searchView.setOnQueryTextListener(new SearchQueryListener(this));
            searchView.setOnCloseListener(new OfflineSearchCloseListener(this));
        }

        // The collapse handler is attached even when no SearchView was found.
        MenuItemCompat.setOnActionExpandListener(searchItem, new OfflineActionExpandListener(this));

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Layout.fragment_offline_post_list, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the adapter and then reloads from the start. A positive offset reloads that many
        // posts, for example 30 posts shown before reloads 30. An offset of 0 loads the first page
        // of 15.
        adapter.clear();
        loadPosts(offset);
        // Attached after the reload, so the scroll listener only sees the list once it has been
        // filled.
        recyclerView.setOnScrollListener(scrollListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The keys here must match those read in onActivityCreated.
        outState.putString("mSearchQuery", searchQuery);
        outState.putBoolean("mPostLoading", postLoading);
        super.onSaveInstanceState(outState);
    }

}
