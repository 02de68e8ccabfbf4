/*
 * Started service that syncs categories and then post metadata from the server. onStartCommand
 * reads the intent extras and the auto_download_enable preference, and startUpdate launches
 * UpdaterServiceStartTask on a new thread; that task fills the paging fields from the local
 * database and calls requestCategories. CategoryResponseListener pages through categories by
 * advancing categoryOffset and then calls requestPostMeta, whose replies go to
 * PostsResponseListener and UpdaterErrorListener. The package-private fields are the state these
 * collaborators share, and running keeps a second start from overlapping an active run.
 */
package com.drameria.core.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.IBinder;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.drameria.core.MainActivity;
import com.drameria.core.StringIds;
import com.drameria.core.util.AppPreferences;
import com.drameria.core.util.RequestQueueHelper;
import com.drameria.core.util.NotificationUtils;

public class UpdaterService extends Service {

    /**
     * Formatted date of the newest local post, or 1970-01-01 when there are none, sent as
     * last_post_time.
     */
    String lastPostTime;
    /**
     * Highest local categoryId when the run starts, 0 for an empty table, sent as last_id.
     */
    int lastCategoryId;
    /**
     * Number of categories received so far in this run; starts at 0 and grows by each page's size.
     */
    int categoryOffset;
    long lastTimestamp;
    /**
     * Set by the start task: postOffset to 0 and postCount to the local post count.
     */
    int postOffset;
    int postCount;

    private String appVersion = "";

    boolean running = false;

    /**
     * Read from preferences on every start command, even one arriving while a run is active.
     */
    boolean autoDownloadEnabled;
    /**
     * These two are copied from the start intent only when a new run begins.
     */
    boolean showProgress;
    boolean ignoreAutoDownload;

    public UpdaterService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appVersion = pInfo.versionName;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startid) {
        // A null intent arrives when the system restarts the sticky service; no run is started
        // then.
        if (intent != null) {
            boolean show_progress = intent.getBooleanExtra("arg_show_progress_notif", false);
            boolean ignore_auto_download = intent.getBooleanExtra("arg_ignore_auto_download", false);
            autoDownloadEnabled = AppPreferences.getInstance().getBoolean("auto_download_enable", false);

            startUpdate(show_progress, ignore_auto_download);

            return START_STICKY;
        } else {
            return START_STICKY_COMPATIBILITY;
        }
    }

    private void startUpdate(boolean showProgress, boolean ignoreAutoDownload) {
        if (!this.running) {
            this.running = true;
            this.showProgress = showProgress;
            this.ignoreAutoDownload = ignoreAutoDownload;

            Thread thread = new Thread(new UpdaterServiceStartTask(this));
            thread.start();
        }
    }

    /**
     * Both notification methods post under id 1, so each replaces the previous one, and
     * CategoryErrorListener cancels the same id.
     */
    final void showNotification(String message, boolean dismissable, boolean showProgress) {
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.putExtra("from_notification", true);

        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        Notification notification = NotificationUtils.buildNotification(this, contentIntent, getString(StringIds.app_name), message, dismissable, showProgress);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(1, notification);
    }

    /**
     * Uses the inbox style from NotificationUtils with the given action strings, under the same id
     * 1.
     */
    final void showNotificationWithActions(String message, String[] actions, boolean dismissable, boolean showProgress) {
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.putExtra("from_notification", true);

        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        Notification notification = NotificationUtils.buildInboxNotification(this, contentIntent, getString(StringIds.app_name), message, actions, dismissable, showProgress);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(1, notification);
    }

    /**
     * Requests one page of categories using categoryOffset and lastCategoryId; the 30000 ms
     * timeout with zero retries sends a single timeout straight to CategoryErrorListener.
     */
    final void requestCategories() {
        String appName;
        String opType;
        String url;
        Resources resources = getResources();
        appName = resources.getString(StringIds.server_app_name);
        opType = "category";

        url = resources.getString(StringIds.server_uri) +
              "app=" + appName +
              "&op=" + opType + "&offset=" + categoryOffset + "&last_id=" + lastCategoryId +
              "&v=" + appVersion;

        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET,
                url, (String) null,
                new CategoryResponseListener(this),
                new CategoryErrorListener(this));

        jsonReq.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueueHelper.getInstance(this).addToRequestQueue(jsonReq);
    }

    final void requestPostMeta() {
        String appName;
        String opType;
        String url;
        String lastTimeStr;

        Resources resources = getResources();
        appName = resources.getString(StringIds.server_app_name);
        opType = "post-meta";

        lastTimeStr = lastPostTime;

        // Asks for post metadata with last_post_time and order=asc starting at postOffset;
        // lastPostTime is inserted into the URL as is.
        url = resources.getString(StringIds.server_uri) +
                "app=" + appName +
                "&op=" + opType + "&offset=" + postOffset + "&last_post_time=" + lastTimeStr + "&order=asc" +
                "&v=" + appVersion;

        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET,
                url, (String) null,
                new PostsResponseListener(this),
                new UpdaterErrorListener(this));

        jsonReq.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueueHelper.getInstance(this).addToRequestQueue(jsonReq);
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one; StartUpdaterService2Task runs there 200 ms later.
     */
    final void scheduleStart() {
        Handler handler = new Handler();
        handler.postDelayed(new StartUpdaterService2Task(this), 200);
    }
}
