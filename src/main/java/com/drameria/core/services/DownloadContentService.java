/*
 * Started service that fetches post bodies in the background. Each start calls startDownloads,
 * which launches ContentDownloadTask on a new thread unless a run is active; that task calls
 * downloadContent for every post lacking content, and the Volley listeners built there update
 * downloadedCount, show notification 2, and clear running and stop the service at completion or on
 * the first failure.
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
import android.os.IBinder;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.drameria.core.MainActivity;
import com.drameria.core.StringIds;
import com.drameria.core.util.RequestQueueHelper;
import com.drameria.core.util.NotificationUtils;
import com.drameria.core.models.Post;

public class DownloadContentService extends Service {

    /**
     * The installed version name, sent as the v parameter on every request.
     */
    private String appVersion = "";

    /**
     * Volatile because it is written from the worker thread and the listener callbacks and read by
     * startDownloads.
     */
    volatile boolean running = false;
    int totalCount;
    int downloadedCount;

    public DownloadContentService() {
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

    /**
     * START_STICKY lets the system restart the service; a start that arrives while a run is active
     * does nothing.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startDownloads();
        return START_STICKY;
    }

    private void startDownloads() {
        if (!this.running) {
            this.running = true;
            Thread thread = new Thread(new ContentDownloadTask(this));
            thread.start();
        }
    }

    /**
     * Builds a GET URL from server_uri plus app, op=post, post_id and v, appended as is; the
     * request times out after 30000 ms with zero retries, so one timeout reaches
     * PostContentErrorListener and ends the whole run.
     */
    public void downloadContent(Post post) {
        Log.d("DownloadContentService", "Download content: " + post.postId);

        String appName;
        String opType;
        String url;
        Resources resources = getResources();
        appName = resources.getString(StringIds.server_app_name);
        opType = "post";

        url = resources.getString(StringIds.server_uri) +
                "app=" + appName +
                "&op=" + opType + "&post_id=" + post.postId +
                "&v=" + appVersion;

        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET,
                url, (String) null,
                new PostContentListener(this, post),
                new PostContentErrorListener(this));

        jsonReq.setTag("download_content");
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueueHelper.getInstance(this).addToRequestQueue(jsonReq);
    }

    final void showNotification(String message, boolean dismissable, boolean showProgress) {
        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        Notification notification = NotificationUtils.buildNotification(this, contentIntent, getString(StringIds.app_name), message, dismissable, showProgress);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 2 keeps these notifications apart from UpdaterService's id 1 and matches
        // the id PostContentErrorListener cancels.
        notificationManager.notify(2, notification);
    }
}
