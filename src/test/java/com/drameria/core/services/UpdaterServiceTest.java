/*
 * Robolectric tests for UpdaterService and UpdaterService2 against a local ContentServer. Each
 * test resets the app, serves JSON from data() or the sample, and launches MainActivity or starts
 * a service directly. It then waits for the "<service name> <status>" strings that the receiver
 * from setUp records. Results are checked in the ActiveAndroid tables, in notification 1 and its
 * inbox lines, on the swipe spinner, and in the analytics tracker. serve stops any running server
 * first, so a test can swap the served data midway.
 */
package com.drameria.core.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.activeandroid.query.Select;
import com.drameria.core.AnalyticsHolder;
import com.drameria.core.AppHost;
import com.drameria.core.Id;
import com.drameria.core.MainActivity;
import com.drameria.core.models.Category;
import com.drameria.core.models.Post;
import com.drameria.core.util.AppPreferences;
import com.drameria.core.util.DateHelper;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** Jobs 2 and 11: updating from the content server, with its paging, back-fill, errors and notification. */
@RunWith(RobolectricTestRunner.class)
public class UpdaterServiceTest {

    /**
     * Each entry joins extra_service_name and extra_status, for example "UpdateService2
     * status_completed".
     */
    private final List<String> events = new ArrayList<>();
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent.getStringExtra("extra_service_name") + " " + intent.getStringExtra("extra_status"));
            }
        };
        // One receiver serves both actions, so category and post-meta broadcasts land in one list
        // in arrival order.
        for (String action : new String[] {"update_category", "update_post_meta"}) {
            LocalBroadcastManager.getInstance(AppHost.app()).registerReceiver(receiver, new IntentFilter(action));
        }
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    private void serve(ContentServer data) {
        // Stopping the old server first lets a test replace its data, as the back-fill test does.
        if (server != null) server.stop();
        server = AppHost.serve(data);
    }

    /** Categories 1..cats; posts from..to, post i on day i with category 1 and content "<p>i</p>". */
    private static String data(int cats, int from, int to) {
        StringBuilder c = new StringBuilder(), p = new StringBuilder();
        // Each entry after the first is preceded by a comma. Categories are named C1, C2 and so
        // on.
        for (int i = 1; i <= cats; i++) c.append(i > 1 ? "," : "").append("{\"id\":" + i + ",\"category\":\"C" + i + "\"}");
        for (int i = from; i <= to; i++) {
            // The day is zero-padded with %02d, so post ids used here stay between 1 and 31 to
            // form valid days.
            p.append(i > from ? "," : "").append(String.format("{\"id\":%d,\"title\":\"T%d\",\"post_time\":"
                    + "\"2026-01-%02d 08:00:00\",\"categories\":[1],\"content\":\"<p>%d</p>\"}", i, i, i, i));
        }
        return "{\"categories\":[" + c + "],\"posts\":[" + p + "]}";
    }

    private void launchAndUpdate() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for UpdaterService2 to complete, which also covers the update started on launch.
        AppHost.runUntil(() -> events.contains("UpdateService2 status_completed"));
    }

    private static Notification notification() {
        // Notification 1 is the update notification; it is null once cancelled or if never shown.
        return shadowOf((NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    private static List<String> lines() {
        List<String> lines = new ArrayList<>();
        // Expects an inbox-style notification carrying text lines.
        for (CharSequence line : notification().extras.getCharSequenceArray(NotificationCompat.EXTRA_TEXT_LINES)) {
            lines.add(line.toString());
        }
        return lines;
    }

    @Test
    public void swipeToRefreshUpdatesFromTheServer() throws Exception {
        serve(ContentServer.sample());
        // Option 2 is the daily setting rather than on-launch (1), so the update checked here
        // comes from the refresh.
        AppPreferences.getInstance().putInt("auto_update_option", 2);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SwipeRefreshLayout swipe = activity.findViewById(Id.activity_main_swipe_refresh_layout);
        // The listener field is private, so reflection reaches it to fire a refresh without a drag
        // gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true); // as the pull leaves it before calling the listener
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();

        // Both conditions are needed: completion alone could come before the spinner is cleared.
        AppHost.runUntil(() -> events.contains("UpdateService2 status_completed") && !swipe.isRefreshing());

        // The sample holds 3 categories and 8 posts, and post 8 is in categories 1 and 2.
        assertEquals(3, new Select().from(Category.class).count());
        assertEquals(8, Post.countAll());
        Post post = new Select().from(Post.class).where("post_id=?", 8).executeSingle();
        assertEquals("Adab Menuntut Ilmu", post.title);
        List<Integer> categories = new ArrayList<>();
        for (Category category : Post.getCategories(post)) categories.add(category.categoryId);
        assertEquals(new HashSet<>(Arrays.asList(1, 2)), new HashSet<>(categories));
        assertTrue(events.containsAll(Arrays.asList("UpdateService status_progress", "UpdateService status_completed")));
        // The summary counts every new post from this update.
        assertEquals("8 artikel baru", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(lines().contains("Adab Menuntut Ilmu"));
        // The first tracked hit comes from showing the new-post notification.
        assertEquals("New Post Notificationv3", AnalyticsHolder.tracker.sent.get(0).get("category"));
        assertEquals("Show", AnalyticsHolder.tracker.sent.get(0).get("action"));
    }

    @Test
    public void updatePagesUntilEmptyDataAndSummarisesMoreThanFivePosts() throws Exception {
        // 7 categories and 12 posts, more than one page's worth as the test name implies.
        serve(new ContentServer(data(7, 1, 12)));
        Robolectric.buildActivity(MainActivity.class).setup();
        // UpdaterService alone: UpdaterService2, started 200 ms after this, would fetch missing categories too
        AppHost.runUntil(() -> events.contains("UpdateService status_completed"));

        assertEquals(7, new Select().from(Category.class).count());
        assertEquals(12, Post.countAll());
        List<String> lines = lines();
        // More than five posts give five title lines plus a remainder line: 12 − 5 = 7, hence "7
        // artikel lagi ...".
        assertEquals(6, lines.size());
        assertEquals("7 artikel lagi ...", lines.get(5));
    }

    @Test
    public void fiveOrFewerNewPostsGetOneLineEach() throws Exception {
        serve(new ContentServer(data(1, 1, 3)));
        launchAndUpdate();

        List<String> lines = lines();
        // Sorted, because the order of the lines is not fixed by the test.
        Collections.sort(lines);
        assertEquals(Arrays.asList("T1", "T2", "T3"), lines);
    }

    @Test
    public void updaterService2BackfillsOnlyOlderPosts() throws Exception {
        // The first update stores only posts 8 and 9.
        serve(new ContentServer(data(1, 8, 9)));
        launchAndUpdate();
        events.clear();
        serve(new ContentServer(data(1, 1, 10)));

        // UpdaterService2 fetches only posts older than the stored ones. Posts 1 to 7 give 7
        // progress events and 9 posts in all, while post 10 is newer and is not fetched.
        AppHost.app().startService(new Intent(AppHost.app(), UpdaterService2.class));
        AppHost.runUntil(() -> events.contains("UpdateService2 status_completed"));

        assertEquals(7, Collections.frequency(events, "UpdateService2 status_progress"));
        assertEquals(9, Post.countAll());
        assertNull(new Select().from(Post.class).where("post_id=?", 10).executeSingle());
    }

    @Test
    public void serverErrorStopsTheSpinnerAndCancelsTheProgressNotification() throws Exception {
        // No server is started, so the request fails; the spinner is turned on to prove the error
        // turns it off.
        AppPreferences.getInstance().putInt("auto_update_option", 2);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SwipeRefreshLayout swipe = activity.findViewById(Id.activity_main_swipe_refresh_layout);
        swipe.setRefreshing(true);

        // nothing serves the port; the progress notification is only shown when the intent asks for it
        AppHost.app().startService(new Intent(AppHost.app(), UpdaterService.class).putExtra("arg_show_progress_notif", true));
        AppHost.runUntil(() -> events.contains("UpdateService status_error") && !swipe.isRefreshing());

        assertNull(notification());
    }

    @Test
    public void malformedPostItemEndsEitherUpdateWithAnError() throws Exception {
        // Post 2 is stored with day 2, so served post 1 is older and post 3 is newer.
        Post known = Post.findOrCreate(2);
        known.postTime = DateHelper.parse("2026-01-02 08:00:00");
        known.save();
        // categories named, not numbered: one newer post for UpdaterService, one older for UpdaterService2
        serve(new ContentServer("{\"posts\":[{\"id\":1,\"post_time\":\"2026-01-01 08:00:00\",\"categories\":[\"Fiqih\"]},"
                + "{\"id\":3,\"post_time\":\"2026-01-03 08:00:00\",\"categories\":[\"Fiqih\"]}]}"));
        AppHost.app().startService(new Intent(AppHost.app(), UpdaterService.class).putExtra("arg_show_progress_notif", true));
        AppHost.app().startService(new Intent(AppHost.app(), UpdaterService2.class));
        AppHost.runUntil(() -> events.containsAll(Arrays.asList("UpdateService status_error", "UpdateService2 status_error")));

        assertNull(notification());
        // Neither malformed post is stored; only post 2 remains.
        assertEquals(1, Post.countAll());
    }

    @Test
    public void autoDownloadFillsTheContentOfNewPosts() throws Exception {
        // With auto download on, the update goes on to fetch the content of each new post.
        AppPreferences.getInstance().putBoolean("auto_download_enable", true);
        serve(new ContentServer(data(1, 1, 6)));
        launchAndUpdate();
        // Waits until all six posts have content; each should read "<p>id</p>", as data() serves
        // it.
        AppHost.runUntil(() -> Post.countWithContent() == 6);

        for (Post post : new Select().from(Post.class).<Post>execute()) {
            assertEquals("<p>" + post.postId + "</p>", post.content);
        }
    }
}
