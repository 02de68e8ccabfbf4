/*
 * Robolectric tests for the settings screen and the content download service. Each test resets the
 * app through AppHost and either opens screen 5 or drives DownloadContentService directly,
 * sometimes against a local ContentServer. The tests then check screen texts, broadcasts,
 * notification 2, stored preferences and scheduled alarms. setUp registers a local receiver that
 * records each "download_post_content" broadcast into events. runUntilEvents steps the main looper
 * until enough events arrive and notes each distinct text of notification 2 in shown. A server
 * started by a test is stopped in tearDown.
 */
package com.drameria.core.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.*;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.drameria.core.*;
import com.drameria.core.models.Post;
import com.drameria.core.services.*;
import com.drameria.core.util.*;
import contentserver.ContentServer;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import java.util.*;

/** Jobs 9 (settings, section 5) and 10 (download all content), with the save rules and the download error. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    /**
     * Set only by tests that need downloads to succeed, so tearDown skips it when it is null.
     */
    private ContentServer server;
    /**
     * Filled by open(); the fragment is the one placed in the main_layout container, and the cast
     * fails if another fragment sits there.
     */
    private MainActivity main;
    private SettingFragment fragment;
    /** The "download_post_content" broadcasts ("status progress/total"), the texts notification 2 went through. */
    private final List<String> events = new ArrayList<>(), shown = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Resets app state before any preference is written or any receiver is registered.
        AppHost.reset();
        AppPreferences.getInstance().putBoolean("auto_update_enable", false); // no update on launch
        LocalBroadcastManager.getInstance(AppHost.app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing int extra reads as -1, so a broadcast without progress is stored as,
                // for example, "status_starting -1/-1".
                events.add(intent.getStringExtra("extra_status") + " "
                        + intent.getIntExtra("extra_progress", -1) + "/" + intent.getIntExtra("extra_total", -1));
            }
        }, new IntentFilter("download_post_content"));
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) server.stop();
    }

    private void open() throws Exception {
        // Opens section 5, which the class comment names as settings.
        main = AppHost.open(5);
        fragment = (SettingFragment) main.getSupportFragmentManager().findFragmentById(Id.main_layout);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Inserts or updates the post; null content marks it as still to download, and non-null
     * content counts it as downloaded.
     */
    private static void post(int id, boolean read, String content) {
        Post p = Post.findOrCreate(id);
        p.readStatus = read;
        p.content = content;
        p.save();
    }

    private void save() {
        // performIdentifierAction returns false when no menu item has this id, so a missing save
        // action fails the test here.
        assertTrue(shadowOf(main).getOptionsMenu().performIdentifierAction(Id.action_save_setting, 0));
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) AppHost.app().getSystemService(Context.ALARM_SERVICE));
    }

    private static Notification notification() {
        // Returns null when notification 2 is not showing, for example after it has been
        // cancelled.
        return shadowOf((NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
    }

    /** Like AppHost.runUntil, but one main looper task at a time, noting each change of notification 2. */
    private void runUntilEvents(int count) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The assertion fails the test after 20 s. The loop sleeps 5 ms only when the looper is
        // idle, so background work can post tasks, and it spins without sleeping while tasks are
        // waiting.
        for (long end = System.currentTimeMillis() + 20000; events.size() < count; Thread.sleep(looper.isIdle() ? 5 : 0)) {
            assertTrue(System.currentTimeMillis() < end);
            // Called on every pass, before the idle check, so a service started by an earlier task
            // gets run even while the looper has nothing queued.
            AppHost.runStartedServices();
            if (looper.isIdle()) continue;
            // Running a single task lets the test see each notification text before a later task
            // replaces it. A missing notification is recorded as null, and a text equal to the
            // last entry is not added again.
            looper.runOneTask();
            String text = notification() == null ? null : shadowOf(notification()).getContentText().toString();
            if (shown.isEmpty() || !Objects.equals(text, shown.get(shown.size() - 1))) shown.add(text);
        }
    }

    @Test
    public void showsTotalsStartsUpdateAndDownloadAllAndCancels() throws Exception {
        // Post 1 is unread with no content, post 2 is read with no content, and post 3 is unread
        // with content. That gives a total of 3, 2 unread (posts 1 and 3) and 1 downloaded (post
        // 3).
        post(1, false, null);
        post(2, true, null);
        post(3, false, "<p>x</p>");
        // The expected label is built with the same DateUtils call, so the assertion does not
        // depend on the relative wording.
        long updated = System.currentTimeMillis() - DateUtils.HOUR_IN_MILLIS;
        AppPreferences.getInstance().putLong("last_updated_on", updated);
        open();
        assertEquals("Pengaturan", main.getTitle());
        assertEquals("Total: 3 artikel", text(Id.textView));
        assertEquals("Belum Dibaca: 2 artikel", text(Id.textView2));
        assertEquals("Sudah Didownload: 1 artikel", text(Id.textView4));
        assertEquals("Terakhir diupdate pada: " + DateUtils.getRelativeTimeSpanString(updated), text(Id.textView3));

        fragment.updateButton.performClick(); // starts the service from a thread
        // Polls for up to 500 × 10 ms, about 5 s, because the start happens on another thread.
        for (int i = 0; i < 500 && shadowOf(AppHost.app()).peekNextStartedService() == null; i++) Thread.sleep(10);
        assertEquals(UpdaterService.class.getName(), shadowOf(AppHost.app()).getNextStartedService().getComponent().getClassName());

        // no server: the download can't finish
        fragment.downloadButton.performClick();
        // With nothing serving, the download never ends, so the status text stays at its
        // "Downloading content..." message.
        AppHost.runUntil(() -> fragment.statusText.getVisibility() == View.VISIBLE);
        assertEquals("Downloading content...", text(Id.textView5));
        // Cancelling hides the status and cancel views, brings back the download button and stops
        // the service.
        fragment.cancelDownloadButton.performClick();
        assertEquals(View.GONE, fragment.statusText.getVisibility());
        assertEquals(View.GONE, fragment.cancelDownloadButton.getVisibility());
        assertEquals(View.VISIBLE, fragment.downloadButton.getVisibility());
        assertEquals(DownloadContentService.class.getName(),
                shadowOf(AppHost.app()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void downloadAllFetchesEveryMissingContentWithProgress() throws Exception {
        // The sample server holds content for posts 1 and 2.
        server = AppHost.serve(ContentServer.sample());
        // Two posts lack content, so the download total is 2; post 3 is skipped.
        post(1, false, null);
        post(2, false, null);
        post(3, false, "<p>x</p>");
        open();
        // Because null is already the last entry, an early pass with no notification adds nothing.
        shown.add(null); // starting the service may already run the first main looper tasks
        fragment.downloadButton.performClick();
        runUntilEvents(3);
        // Two downloads yield one progress broadcast, 1/2, between start and completion.
        assertEquals(Arrays.asList("status_starting -1/-1", "status_progress 1/2", "status_completed -1/-1"), events);
        // the settings screen clears it at the end
        assertEquals("[null, Mendownload konten ... 1 of 2, 2 content(s) downloaded, null]", shown.toString());
        // The status view keeps its last progress text after it is hidden.
        assertEquals("Mendownload konten... 1 dari 2", text(Id.textView5));
        assertEquals(View.GONE, fragment.statusText.getVisibility());
        // The expected content strings are the ones ContentServer.sample serves for posts 1 and 2.
        assertEquals("<p>Tauhid adalah dasar dari segala amal.</p>", Post.findOrCreate(1).content);
        assertEquals("<p>Wudhu diawali dengan niat.</p>", Post.findOrCreate(2).content);
    }

    @Test
    public void downloadErrorBroadcastsErrorAndCancelsNotification() throws Exception {
        server = AppHost.serve(ContentServer.sample());
        // The same intent is reused for both starts.
        Intent start = new Intent(AppHost.app(), DownloadContentService.class);
        post(1, false, null);
        AppHost.app().startService(start);
        // With one post to fetch, the two events are starting and completed.
        AppHost.runUntil(() -> events.size() == 2);
        assertEquals("1 content(s) downloaded", shadowOf(notification()).getContentText());

        post(99, false, null); // the server doesn't know it
        AppHost.app().startService(start);
        // The second start adds two more events, starting and then the error, so the error sits at
        // index 3.
        AppHost.runUntil(() -> events.size() == 4);
        assertEquals("status_error -1/-1", events.get(3));
        // The error cancels notification 2 and leaves post 99 without content.
        assertNull(notification());
        assertNull(Post.findOrCreate(99).content);
    }

    @Test
    public void downloadServiceStopsOnceItsDownloadsAreDoneAndStartsAgainLater() throws Exception {
        server = AppHost.serve(ContentServer.sample());
        post(1, false, null);
        post(2, false, null);
        ServiceController<DownloadContentService> first = Robolectric.buildService(DownloadContentService.class).create();
        // Flags 0 and start id 1.
        first.startCommand(0, 1);
        // both answers wait on the main looper, and so does the starting broadcast unless the start delivered it
        ShadowPausedMessageQueue queue = Shadow.extract(Looper.getMainLooper().getQueue());
        // Waits, without running the looper, until the two queued answers plus the starting
        // broadcast number 3, whether that broadcast is still queued or already delivered. The
        // service cannot have stopped yet at this point.
        for (long end = System.currentTimeMillis() + 20000; queue.internalGetSize() + events.size() < 3; Thread.sleep(5)) {
            assertTrue(System.currentTimeMillis() < end);
        }
        assertFalse(shadowOf(first.get()).isStoppedBySelf());
        // Events reaching 3 means starting, progress 1/2 and completed.
        AppHost.runUntil(() -> events.size() == 3);
        assertTrue(shadowOf(first.get()).isStoppedBySelf());

        // nothing to download: it stops, and a later start downloads again
        ServiceController<DownloadContentService> second = Robolectric.buildService(DownloadContentService.class).create().startCommand(0, 1);
        AppHost.runUntil(() -> shadowOf(second.get()).isStoppedBySelf());
        post(3, false, null);
        // A new start id after the self-stop must still fetch post 3.
        second.startCommand(0, 2);
        AppHost.runUntil(() -> Post.findOrCreate(3).content != null);
    }

    @Test
    public void saveDailyOptionSetsAlarmAtChosenTime() throws Exception {
        // chosen is "H:M" without zero-padding, the form the preference is expected to store.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.HOUR_OF_DAY, -1); // passed today: the first alarm is tomorrow
        String chosen = at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE);
        open();
        ((CheckBox) main.findViewById(Id.checkBox1)).setChecked(true);
        ((CheckBox) main.findViewById(Id.checkBox2)).setChecked(true);
        // This option is stored as 2, the daily setting with a time.
        main.findViewById(Id.radioButton2).performClick();
        TimePicker time = main.findViewById(Id.timePicker);
        time.setHour(at.get(Calendar.HOUR_OF_DAY));
        time.setMinute(at.get(Calendar.MINUTE));
        save();

        AppPreferences prefs = AppPreferences.getInstance();
        assertTrue(prefs.getBoolean("auto_update_enable", false));
        assertTrue(prefs.getBoolean("auto_download_enable", false));
        assertEquals(2, prefs.getInt("auto_update_option", 0));
        assertEquals(chosen, prefs.getString("auto_update_time", ""));
        assertEquals("Pengaturan berhasil disimpan", ShadowToast.getTextOfLatestToast());

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The alarm repeats daily at the picked time, with seconds set to zero.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(chosen + ":0", at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE) + ":" + at.get(Calendar.SECOND));
        // An hour already passed puts the next trigger about 23 h ahead. For example, at 10:15:40
        // with 9:15 chosen, the trigger is the next day at 9:15:00, which is 22 h 59 m 20 s ahead;
        // the 22 h bound leaves slack.
        long ahead = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(ahead > 22 * DateUtils.HOUR_IN_MILLIS && ahead <= DateUtils.DAY_IN_MILLIS);
        // The alarm fires a service PendingIntent aimed at UpdaterService.
        assertTrue(shadowOf(alarm.operation).isServiceIntent());
        assertEquals(UpdaterService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void saveOnLaunchOptionCancelsAlarm() throws Exception {
        // A daily option and a pending alarm exist before the screen opens.
        AppPreferences.getInstance().putInt("auto_update_option", 2);
        AlarmScheduler.setAlarm(AppHost.app(), System.currentTimeMillis() + 1000); // set by an earlier save
        open();
        ((CheckBox) main.findViewById(Id.checkBox1)).setChecked(true);
        // The on-launch option is stored as 1, and saving it removes every scheduled alarm.
        main.findViewById(Id.radioButton1).performClick();
        save();
        assertEquals(1, AppPreferences.getInstance().getInt("auto_update_option", 0));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }
}
