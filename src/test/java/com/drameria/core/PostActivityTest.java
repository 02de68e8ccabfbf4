/*
 * Tests reading a post and keeping favorites against a local content server that serves post 7.
 * Each test stores post 7 itself and opens PostActivity on its row id, driving the lifecycle by
 * hand so it can check the loading state before any reply arrives. The reading tests cover the
 * download, the one-time hint dialog, the redownload action and the retry after an error; the
 * favorites test toggles the menu items, then opens and removes the entry through the favorites
 * section of the main screen.
 */
package com.drameria.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.os.Looper;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.ListFragment;
import com.activeandroid.query.Select;
import com.drameria.core.models.*;
import contentserver.ContentServer;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import java.time.Duration;
import java.util.*;

/** Jobs 6 (read a post) and 7 (favorites). */
@RunWith(RobolectricTestRunner.class)
public class PostActivityTest {

    private ContentServer server;
    private PostActivity activity;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    @After
    public void tearDown() throws Exception {
        // Only tests that called serve have a server to stop.
        if (server != null) server.stop();
    }

    /** Serves post 7 with the content, or nothing (404). */
    private void serve(String content) {
        // A running server is stopped first, so serving again within a test replaces its data on
        // the same port.
        if (server != null) server.stop();
        // With null content the server gets an empty object, so it has no post 7; otherwise the
        // content is placed as is inside single quotes of the JSON, so it must contain no single
        // quote.
        server = AppHost.serve(new ContentServer(content == null ? "{}" : "{'posts':[{'id':7,'content':'" + content + "'}]}"));
    }

    /** Opens post 7 as the lists do, up to onStart (the download has started, no reply is delivered yet). */
    private ActivityController<PostActivity> open(String content) {
        // findOrCreate reuses the row for post 7, so the fields set here overwrite whatever a
        // previous call stored.
        Post p = Post.findOrCreate(7);
        p.title = "Makna Tauhid";
        p.author = "Ustadz Ahmad";
        p.postTime = new Date();
        p.content = content;
        p.save();
        Intent intent = new Intent(AppHost.app(), PostActivity.class).putExtra("arg_post_id", p.getId());
        // Only create and start run here, so the test can look at the loading state before
        // postCreate, resume and visible are driven.
        ActivityController<PostActivity> controller = Robolectric.buildActivity(PostActivity.class, intent).create().start();
        activity = controller.get();
        return controller;
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private String html() {
        // The HTML handed to the WebView by its last loadDataWithBaseURL call.
        return shadowOf((WebView) activity.findViewById(Id.webView)).getLastLoadDataWithBaseURL().data;
    }

    private Menu menu() {
        // Lets queued main-thread work run first, so a menu invalidated by the last action has
        // been rebuilt before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((Toolbar) activity.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
    }

    private static Favorite favorite() {
        return new Select().from(Favorite.class).executeSingle();
    }

    @Test
    public void readPostDownloadsContentAndHintsOnce() throws Exception {
        serve("<p>Tauhid</p>");
        ActivityController<PostActivity> controller = open(null);
        assertEquals(View.VISIBLE, visibility(Id.progressBar));
        assertEquals(View.GONE, visibility(Id.container));
        assertTrue(Post.findOrCreate(7).readStatus);
        controller.postCreate(null).resume().visible();
        AppHost.runUntil(() -> visibility(Id.container) == View.VISIBLE);
        assertEquals(View.GONE, visibility(Id.progressBar));
        // The page begins with the title as a heading, then the author followed by a slash and the
        // time.
        assertTrue(html().contains("<h1>Makna Tauhid</h1><p>Ustadz Ahmad / "));
        assertTrue(html().contains("<p>Tauhid</p>"));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Semua artikel bisa"));

        ShadowAlertDialog.reset();
        // With the first hint dialog cleared, redownloading must hide the content, show it again,
        // and raise no second hint.
        assertTrue(menu().performIdentifierAction(Id.action_redownload_content, 0));
        assertEquals(View.GONE, visibility(Id.container));
        AppHost.runUntil(() -> visibility(Id.container) == View.VISIBLE);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void downloadErrorShowsErrorTextAndTapRetries() throws Exception {
        serve(null);
        open(null).postCreate(null).resume().visible();
        AppHost.runUntil(() -> visibility(Id.errorTextView) == View.VISIBLE);
        assertEquals(View.GONE, visibility(Id.progressBar));
        assertEquals(View.GONE, visibility(Id.container));

        serve("<p>Tauhid</p>");
        // Tapping the error text retries against the newly served content and hides the error at
        // once.
        activity.findViewById(Id.errorTextView).performClick();
        assertEquals(View.GONE, visibility(Id.errorTextView));
        AppHost.runUntil(() -> visibility(Id.container) == View.VISIBLE);
        assertTrue(html().contains("<p>Tauhid</p>"));
    }

    @Test
    public void favoriteIsListedOpenedAndRemoved() throws Exception {
        open("<p>Tauhid</p>").postCreate(null).resume().visible();
        Menu menu = menu();
        assertFalse(menu.findItem(Id.action_favorite).isVisible());
        // Tapping the off item adds a Favorite row for post 7; the rebuilt menu then shows the on
        // item instead.
        menu.performIdentifierAction(Id.action_favorite_off, 0);
        assertEquals(Post.findOrCreate(7).getId(), favorite().post.getId());
        menu = menu();
        assertTrue(menu.findItem(Id.action_favorite).isVisible());
        assertFalse(menu.findItem(Id.action_favorite_off).isVisible());
        menu.performIdentifierAction(Id.action_favorite, 0);
        assertNull(favorite());
        menu().performIdentifierAction(Id.action_favorite_off, 0);
        Post post = Post.findOrCreate(7);
        post.thumbnail = "abcde"; // not base64: drawn with the placeholder
        post.save();

        // Section 4 is the favorites list; its empty text is hidden while it has a row.
        MainActivity main = AppHost.open(4);
        ListFragment fragment = (ListFragment) main.getSupportFragmentManager().findFragmentById(Id.main_layout);
        ListView list = fragment.getListView();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.GONE, main.findViewById(Id.textView).getVisibility());

        list.performItemClick(null, 0, 0);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), started.getComponent().getClassName());
        assertEquals((long) favorite().post.getId(), started.getLongExtra("arg_post_id", 0));

        // A context menu selection whose menu info holds position 0 removes that favorite, and
        // both the list and the empty text must update.
        fragment.onContextItemSelected(new RoboMenuItem(0) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, 0, 0);
            }
        });
        assertNull(favorite());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(Id.textView).getVisibility());
    }
}
