/*
 * Hosts a navigation drawer of seven sections and shows the chosen section as a fragment in the
 * main layout. A drawer tap goes through onItemClick to selectSection, which builds the fragment,
 * passes it the section number and closes the drawer. onSectionAttached turns a section number
 * back into the window title. On first creation it opens the post list and may start
 * UpdaterService; each time the activity stops, it calls Post.markAllReviewed.
 */
package com.drameria.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.drameria.core.adapter.SimpleListAdapter;
import com.drameria.core.fragments.AboutFragment;
import com.drameria.core.fragments.AppListFragment;
import com.drameria.core.fragments.CategoryListFragment;
import com.drameria.core.fragments.FavoriteListFragment;
import com.drameria.core.fragments.OfflinePostListFragment;
import com.drameria.core.fragments.PostListFragment;
import com.drameria.core.fragments.SettingFragment;
import com.drameria.core.models.Post;
import com.drameria.core.services.UpdaterService;
import com.drameria.core.store.NamedValue;
import com.drameria.core.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private List<NamedValue> sections;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of these entries sets the section numbers, so entry k is section k+1 in both
        // selectSection and onSectionAttached.
        sections = new ArrayList<NamedValue>();
        sections.add(new NamedValue("Artikel", Drawable.ic_post));
        sections.add(new NamedValue("Kategori", Drawable.ic_category));
        sections.add(new NamedValue("Artikel Offline", Drawable.ic_offline_post));
        sections.add(new NamedValue("Favorit", Drawable.ic_favorite));
        sections.add(new NamedValue("Pengaturan", Drawable.ic_setting));
        sections.add(new NamedValue("Tentang", Drawable.ic_about));
        sections.add(new NamedValue("Aplikasi Lainnya", Drawable.ic_more_apps));

        super.onCreate(savedInstanceState);
        setContentView(Layout.activity_main);

        drawerLayout = (DrawerLayout) findViewById(Id.drawer_layout);
        drawerList = (ListView) findViewById(Id.navigation_drawer);
        drawerList.setAdapter(new SimpleListAdapter(this, Layout.list_drawer_item, sections));
        drawerList.setOnItemClickListener(this);

        // Runs only on a fresh start, because after recreation the fragment manager restores the
        // shown fragment and the updater is not started a second time.
        if (savedInstanceState == null) {
            selectSection(1);

            AppPreferences prefs = AppPreferences.getInstance();
            // The updater starts only when auto update is on and the option is 1; missing
            // preferences default to on and 1, so the first run starts it.
            if (prefs.getBoolean("auto_update_enable", true) && prefs.getInt("auto_update_option", 1) == 1) {
                startService(new Intent(this, UpdaterService.class));
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Post.markAllReviewed();
    }

    public void selectSection(int number) {
        Fragment fragment;
        // Every number other than 2 to 7, including 1 and out-of-range values, falls to the
        // default and gives PostListFragment.
        switch (number) {
            case 2:
                fragment = new CategoryListFragment();
                break;
            case 3:
                fragment = new OfflinePostListFragment();
                break;
            case 4:
                fragment = new FavoriteListFragment();
                break;
            case 5:
                fragment = new SettingFragment();
                break;
            case 6:
                fragment = new AboutFragment();
                break;
            case 7:
                fragment = new AppListFragment();
                break;
            default:
                fragment = new PostListFragment();
                break;
        }

        Bundle args = new Bundle();
        // The fragment receives its section number under "section_number".
        args.putInt("section_number", number);
        fragment.setArguments(args);

        // Replace removes whatever fragment main_layout currently shows. The commit runs
        // asynchronously.
        getSupportFragmentManager().beginTransaction().replace(Id.main_layout, fragment).commit();
        drawerLayout.closeDrawer(drawerList);
    }

    public void onSectionAttached(int number) {
        // Section numbers start at 1, so number 1 gives sections.get(0), which is "Artikel"; any
        // number outside 1 to 7 throws IndexOutOfBoundsException.
        setTitle(sections.get(number - 1).getName());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The drawer position starts at 0, so tapping "Kategori" at position 1 selects section 2
        // and shows CategoryListFragment.
        selectSection(position + 1);
    }
}
