/*
 * Lists posts from the local ActiveAndroid database in a RecyclerView, optionally limited to the
 * category in the fragment arguments and filtered by a title search. loadPosts is the single
 * loader: it appends rows to the adapter, then updates postOffset and postLoaded. Helper listeners
 * and UpdateReceiver read and write the package-private paging fields directly. onResume rebuilds
 * the list to its previous length and registers one receiver for three update actions, which
 * onPause removes. The search and paging state is saved to, and restored from, the instance
 * bundle.
 */
package com.drameria.core.fragments;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.view.MenuItemCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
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

import com.activeandroid.Model;
import com.activeandroid.query.Select;
import com.drameria.core.Id;
import com.drameria.core.Layout;
import com.drameria.core.MenuIds;
import com.drameria.core.StringIds;
import com.drameria.core.adapter.PostAdapter;
import com.drameria.core.touch.RecyclerItemTouchListener;
import com.drameria.core.util.AdPostProvider;
import com.drameria.core.util.DividerItemDecoration;
import com.drameria.core.models.Category;
import com.drameria.core.models.Post;
import com.drameria.core.models.PostCategory;

import java.util.ArrayList;
import java.util.List;

public class PostListFragment
        extends BaseFragment
{
    private RecyclerView recyclerView;
    private TextView emptyView;

    LinearLayoutManager layoutManager;
    PostAdapter postAdapter;
    SwipeRefreshLayout swipeRefreshLayout;
    private BroadcastReceiver updateReceiver;
    private ScrollListener scrollListener;
    private SearchView searchView;

    /**
     * Holds the raw search text. A null or empty value means no title filter.
     */
    String searchQuery;
    /**
     * Equals the adapter's item count after the last load and gives the row offset of the next
     * page.
     */
    int postOffset = 0;
    /**
     * Set by loadPosts once the adapter holds at least the total number of matching rows. The
     * search close and collapse listeners clear it.
     */
    boolean postLoaded;
    /**
     * This guard makes loadPosts do nothing while a load is flagged as running.
     */
    boolean postLoading;

    private void setupViews()
    {
        recyclerView = (RecyclerView) getView().findViewById(Id.recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(Id.activity_main_swipe_refresh_layout);
        emptyView = (TextView) getView().findViewById(Id.textView);

        swipeRefreshLayout.setOnRefreshListener(new RefreshListener(this));

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        postAdapter = new PostAdapter(getActivity(), new ArrayList<Post>());
        recyclerView.setAdapter(postAdapter);

        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getActivity(),
                new PostItemClickListener(this)));

        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));

        scrollListener = new ScrollListener(this);
    }

    // A positive argument reloads that many posts from the start;
    // otherwise the next page of 15 posts is loaded from postOffset.
    final void loadPosts(int offset)
    {
        if(!postLoading)
        {
            // The log prints the field and postOffset, not the local pattern or the adjusted
            // offset computed below.
            Log.d("PostListFragment", "Loading data with query: "+searchQuery+" on offset "+postOffset);

            // This local variable shadows the field. It holds the LIKE pattern, which stays empty
            // when there is no search.
            String searchQuery = "";
            if(!TextUtils.isEmpty(this.searchQuery))
            {
                String target = this.searchQuery;
                target = target.replaceAll("'", "'");
                // The percent signs make LIKE match anywhere in the title, so "tea" becomes
                // "%tea%".
                searchQuery = "%"+target+"%";
            }

            int total = 0;
            // Example: loadPosts(30) gives limit 30 and offset 0, which reloads the first 30 rows.
            // loadPosts(0) with postOffset 15 gives limit 15 and offset 15, which loads rows 15 to
            // 29.
            int limit = offset > 0 ? offset : 15;
            offset = offset > 0 ? 0 : postOffset;

            // The flag is set before the queries and cleared at the end, so the queries, the
            // adapter update and the offset update run as one unit.
            postLoading = true;

            // A null category means posts from every category are listed.
            Category category = getCategory();
            List<Post> list = new ArrayList<>();
            if(category != null)
            {
                // A search query ignores offset and limit and returns every match. The adapter is
                // cleared so that the matches replace the list, and total is the match count,
                // which marks the result as fully loaded.
                if(!TextUtils.isEmpty(searchQuery))
                {
                    list = new Select().from(Post.class)
                            .innerJoin(PostCategory.class)
                            .on("post.id=post_category.post")
                            .where("category=? AND title LIKE ?", category.getId(), searchQuery)
                            .orderBy("post_time DESC")
                            .execute();
                    total = list.size();

                    postAdapter.clear();
                }
                else
                {
                    list = new Select().from(Post.class)
                            .innerJoin(PostCategory.class)
                            .on("post.id=post_category.post")
                            .where("category=?", category.getId())
                            .orderBy("post_time DESC")
                            .offset(offset)
                            .limit(limit)
                            .execute();

                    // total counts every post in the category, regardless of the page, so that
                    // postLoaded can be decided below.
                    total = new Select().from(Post.class)
                            .innerJoin(PostCategory.class)
                            .on("post.id=post_category.post")
                            .where("category=?", category.getId())
                            .count();
                }
            }
            else if(!TextUtils.isEmpty(searchQuery))
            {
                list = new Select().from(Post.class)
                        .orderBy("post_time DESC")
                        .where("title LIKE ?", searchQuery)
                        .execute();

                total = list.size();
                postAdapter.clear();
            }
            else
            {
                list = new Select().from(Post.class)
                        .orderBy("post_time DESC")
                        .offset(offset)
                        .limit(limit)
                        .execute();

                total = new Select().from(Post.class).count();
            }

            // Put the ad post in the second slot
            Post post = AdPostProvider.randomPost();
            // This runs only when more than 5 rows were fetched. The ad post takes index 1, and
            // the post fetched there is not added for this page.
            if(post != null && list.size() > 5)
            {
                list.set(1, post);
            }
            // Rows are appended, so paging depends on callers clearing the adapter before a reload
            // from the start.
            postAdapter.addAll(list);

            postAdapter.notifyDataSetChanged();

            // The empty view is shown only when the adapter ends up with no rows.
            if(postAdapter.getItemCount() == 0)
                emptyView.setVisibility(View.VISIBLE);
            else
                emptyView.setVisibility(View.GONE);

            // Example: total 40 and 40 items in the adapter marks the list as loaded.
            if(postAdapter.getItemCount() >= total)
                postLoaded = true;

            // The next page starts after the rows now present, including the ad post if one was
            // inserted.
            postOffset = postAdapter.getItemCount();

            postLoading = false;
        }
    }

    /**
     * Loads the category with the id stored under "arg_category_id". The fragment arguments must
     * be set. A null result makes loadPosts list all posts.
     */
    private Category getCategory()
    {
        return Model.load(Category.class, getArguments().getLong("arg_category_id"));
    }

    /**
     * This redraws rows after a post changes in place, for example when it is marked read.
     */
    private void refreshAdapter()
    {
        postAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);

        // The search and paging fields are restored before the views are built, so onResume and
        // onCreateOptionsMenu see the saved values.
        if(savedInstanceState != null)
        {
            searchQuery = savedInstanceState.getString("mSearchQuery");
            postLoading = savedInstanceState.getBoolean("mPostLoading");
            postLoaded = savedInstanceState.getBoolean("mPostLoaded");
            postOffset = savedInstanceState.getInt("mPostOffset");
        }

        setupViews();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // The position comes from the context menu info and is used as an index into the adapter.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int itemId = item.getItemId();
        Post post = postAdapter.getItem(info.position);

        switch(itemId)
        {
            // Item id 0 is the "mark read" entry added in onCreateContextMenu. The change is saved
            // and the list is redrawn.
            case 0:
            {
                post.readStatus = true;
                post.save();

                refreshAdapter();
                break;
            }
        }

        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo)
    {
        // A context menu is built only for a view with the id android.R.id.list.
        if(v.getId() == android.R.id.list)
        {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

            menu.setHeaderTitle(postAdapter.getItem(info.position).title);
            // Item id 0 links this entry to the case handled in onContextItemSelected.
            menu.add(Menu.NONE, 0, Menu.NONE, getString(StringIds.action_mark_read));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(MenuIds.menu_post_list, menu);

        MenuItem searchMenuItem = menu.findItem(Id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);

        if(searchView != null)
        {
            searchView.setIconifiedByDefault(true);
            // A saved query re-expands the search view with its text. Passing false as the submit
            // argument keeps the query from being submitted again.
            if(!TextUtils.isEmpty(searchQuery))
            {
                Log.d("PostListFragment", "Set search view options");

                searchView.setIconified(false);
                searchView.setQuery(searchQuery, false);
            }
            else
            {
                searchView.setIconified(true);
            }

            // The query, close and collapse listeners all change the same paging fields through
            // this fragment.
            searchView.setOnQueryTextListener(new QueryTextListener(this));
            searchView.setOnCloseListener(new PostListSearchCloseListener(this));
        }

        // Collapsing the action item resets the list in the same way as closing the search view.
        MenuItemCompat.setOnActionExpandListener(searchMenuItem,
                new PostListActionExpandListener(this));

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        return inflater.inflate(Layout.fragment_post_list, container, false);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        if(updateReceiver != null)
        {
            LocalBroadcastManager.getInstance(getActivity())
                    .unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Clearing the adapter and then passing postOffset reloads the same number of rows from
        // the start. For example, 30 rows give limit 30 at offset 0. When postOffset is 0, the
        // first page of 15 posts is loaded.
        postAdapter.clear();
        loadPosts(postOffset);

        // The scroll listener is created once in setupViews and attached again on each resume.
        recyclerView.setOnScrollListener(scrollListener);

        // One receiver is registered for three actions, so the single unregisterReceiver call in
        // onPause removes all three registrations.
        updateReceiver = new UpdateReceiver(this);

        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(updateReceiver, new IntentFilter("update_category"));

        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(updateReceiver, new IntentFilter("update_post_category"));

        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(updateReceiver, new IntentFilter("update_post_meta"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // These keys are the ones read back in onActivityCreated.
        outState.putString("mSearchQuery", searchQuery);
        outState.putInt("mPostOffset", postOffset);
        outState.putBoolean("mPostLoading", postLoading);
        outState.putBoolean("mPostLoaded", postLoaded);

        super.onSaveInstanceState(outState);
    }
}
