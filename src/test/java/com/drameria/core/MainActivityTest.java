/*
 * Checks the main screen: the drawer lists seven named sections and swaps the fragment in the main
 * layout, the section title survives recreation, and launch starts UpdaterService unless the
 * "auto_update_option" preference is 2. Sections are numbered from 1 in selectSection, while
 * drawer positions start at 0, so drawer position 1 and selectSection(2) both lead to the Kategori
 * section.
 */
package com.drameria.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.drameria.core.adapter.SimpleListAdapter;
import com.drameria.core.fragments.CategoryListFragment;
import com.drameria.core.fragments.PostListFragment;
import com.drameria.core.services.UpdaterService;
import com.drameria.core.util.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 1: the main screen, its drawer and the update it starts on launch. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        // Clears singletons such as the preferences an earlier test left, so a value stored by one
        // test does not change another test's launch.
        AppHost.reset();
    }

    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void drawerListsSectionsAndSwapsTheFragment() {
        MainActivity activity = launch();
        ListView drawer = activity.findViewById(Id.navigation_drawer);
        assertTrue(drawer.getAdapter() instanceof SimpleListAdapter);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            // A fresh row is built for each position, since no convert view is passed, and its
            // title text is read.
            TextView title = drawer.getAdapter().getView(i, null, drawer).findViewById(Id.title);
            names.add(title.getText().toString());
        }
        assertEquals(Arrays.asList("Artikel", "Kategori", "Artikel Offline", "Favorit", "Pengaturan", "Tentang",
                "Aplikasi Lainnya"), names);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(Id.main_layout) instanceof PostListFragment);
        assertEquals("Artikel", activity.getTitle().toString());

        drawer.performItemClick(null, 1, 1);
        // The fragment transaction is committed asynchronously, so the main looper has to run
        // before the new fragment can be found.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(Id.main_layout) instanceof CategoryListFragment);
        assertEquals("Kategori", activity.getTitle().toString());
    }

    @Test
    public void recreatedScreenKeepsTheSectionTitle() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().selectSection(2);
        shadowOf(Looper.getMainLooper()).idle();

        // No section is selected again after recreation; the restored screen must still show the
        // Kategori fragment and title.
        MainActivity recreated = controller.recreate().get();
        assertTrue(recreated.getSupportFragmentManager().findFragmentById(Id.main_layout) instanceof CategoryListFragment);
        assertEquals("Kategori", recreated.getTitle().toString());
    }

    @Test
    public void launchStartsTheUpdaterWithOption1() {
        launch();
        // The first started service must be the updater; the shadow application records each
        // startService call in order.
        Intent started = shadowOf(AppHost.app()).getNextStartedService();
        assertEquals(UpdaterService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void launchDoesNotStartTheUpdaterWithOption2() {
        // Stored before launch because the option is read when the activity starts.
        AppPreferences.getInstance().putInt("auto_update_option", 2);
        launch();
        assertNull(shadowOf(AppHost.app()).getNextStartedService());
    }
}
