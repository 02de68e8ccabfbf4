/*
 * Lists every stored Favorite and lets the user open or remove each one. The adapter is created
 * empty once in onActivityCreated and refilled from the database in loadFavorites on every
 * onResume. The resulting count decides whether the empty-state text view is shown. A long press
 * offers a remove action that deletes the Favorite and reloads. A tap opens PostActivity with the
 * id of the favorite's post. setupViews must run before loadFavorites, because loadFavorites
 * depends on the adapter and emptyView that setupViews sets.
 */
package com.drameria.core.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.drameria.core.Id;
import com.drameria.core.Layout;
import com.drameria.core.PostActivity;
import com.drameria.core.StringIds;
import com.drameria.core.adapter.FavoriteListAdapter;
import com.drameria.core.models.Favorite;
import com.drameria.core.models.Post;

import java.util.ArrayList;
import java.util.List;

public class FavoriteListFragment extends BaseListFragment {

    /**
     * Set in setupViews and visible only while the adapter holds no favorites.
     */
    private TextView emptyView;

    private void setupViews() {
        emptyView = (TextView) getView().findViewById(Id.textView);
        setListAdapter(new FavoriteListAdapter(getActivity(), new ArrayList<Favorite>()));
        // Without this registration, long presses on rows would not reach onCreateContextMenu.
        registerForContextMenu(getListView());
    }

    private void loadFavorites() {
        // The query has no orderBy, so rows come back in whatever order the database returns them.
        List<Favorite> favorites = new Select().from(Favorite.class).execute();

        FavoriteListAdapter adapter = (FavoriteListAdapter) getListAdapter();
        // Clearing first keeps repeated resumes from listing the same favorites twice.
        adapter.clear();
        adapter.addFavorites(favorites);
        adapter.notifyDataSetChanged();

        // For example, zero favorites shows the message and two favorites hide it.
        if (adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because getView() returns the inflated layout only after onCreateView has
        // returned.
        setupViews();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int mnuId = item.getItemId();
        Favorite favorite = ((FavoriteListAdapter) getListAdapter()).getItem(info.position);
        // Id 0 is the remove entry added in onCreateContextMenu. Other ids do nothing but are
        // still reported as handled.
        switch (mnuId) {
            case 0:
                // Deletes this Favorite record, then rebuilds the list so the entry disappears at
                // once.
                favorite.delete();
                loadFavorites();
                break;
        }
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v.getId() == android.R.id.list) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            Favorite favorite = ((FavoriteListAdapter) getListAdapter()).getItem(info.position);
            // The header uses the linked post's title, so favorite.post must be non-null here.
            menu.setHeaderTitle(favorite.post.title);
            menu.add(Menu.NONE, 0, Menu.NONE, getString(StringIds.action_remove_favorite));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Layout.fragment_favorite_list, container, false);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        FavoriteListAdapter adapter = (FavoriteListAdapter) getListAdapter();
        Favorite favorite = adapter.getItem(position);
        // The post's id, not the favorite's own id, is what PostActivity receives under
        // "arg_post_id".
        Post post = favorite.post;
        Log.d("FavoriteListFragment", "post_id:" + post.getId());

        Intent intent = new Intent(getActivity(), PostActivity.class);
        intent.putExtra("arg_post_id", post.getId());
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so favorites added or removed on other screens show up.
        loadFavorites();
    }

}
