/*
 * Shows every stored Category in a list sorted by name, with a text view that appears when the
 * list is empty. The adapter is created empty once in onActivityCreated and refilled from the
 * database on every onResume, so changes made on other screens appear on return. A long press
 * offers a mark-read action that calls Category.markAllRead and reloads. A tap opens
 * PostListActivity for that category. setupViews must run before loadCategories, because
 * loadCategories uses the adapter and emptyView that setupViews sets.
 */
package com.drameria.core.fragments;

import android.content.Intent;
import android.os.Bundle;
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
import com.drameria.core.PostListActivity;
import com.drameria.core.StringIds;
import com.drameria.core.adapter.CategoryListAdapter;
import com.drameria.core.models.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryListFragment extends BaseListFragment {

    /**
     * Set in setupViews and visible only while the adapter holds no categories.
     */
    private TextView emptyView;

    private void setupViews() {
        emptyView = (TextView) getView().findViewById(Id.textView);
        // Starts with an empty list that loadCategories fills.
        setListAdapter(new CategoryListAdapter(getActivity(), new ArrayList<Category>()));

        // Without this registration, long presses on rows would not reach onCreateContextMenu.
        registerForContextMenu(getListView());
    }

    private void loadCategories() {
        // Reads all Category rows from the database, ordered by their name column.
        List<Category> categories = new Select().from(Category.class).orderBy("name").execute();

        CategoryListAdapter adapter = (CategoryListAdapter) getListAdapter();
        // Clearing first keeps repeated resumes from adding the same rows twice.
        adapter.clear();
        adapter.addCategories(categories);
        adapter.notifyDataSetChanged();

        // For example, zero categories shows the message and three categories hide it.
        if (adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here and not in onCreateView, because getView() returns the inflated layout only
        // after onCreateView has returned.
        setupViews();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int mnu_id = item.getItemId();
        Category category = ((CategoryListAdapter) getListAdapter()).getItem(info.position);
        // Id 0 is the mark-read entry added in onCreateContextMenu. Other ids do nothing but are
        // still reported as handled.
        switch (mnu_id) {
            case 0:
                Category.markAllRead(category);
                // Reloads so the list shows the changed read state.
                loadCategories();
                break;
        }
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only the fragment's ListView builds this menu, so info can be treated as a list-position
        // menu info.
        if (v.getId() == android.R.id.list) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            Category category = ((CategoryListAdapter) getListAdapter()).getItem(info.position);
            menu.setHeaderTitle(category.name);
            menu.add(Menu.NONE, 0, Menu.NONE, getString(StringIds.action_mark_read));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Layout.fragment_category_list, container, false);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        CategoryListAdapter adapter = (CategoryListAdapter) getListAdapter();
        Category category = adapter.getItem(position);

        Intent intent = new Intent(getActivity(), PostListActivity.class);
        // PostListActivity gets the category's database id under "arg_category_id".
        intent.putExtra("arg_category_id", category.getId());
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onActivityCreated, so the adapter
        // already exists.
        loadCategories();
    }

}
