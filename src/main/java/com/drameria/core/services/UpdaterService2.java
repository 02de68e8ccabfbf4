/*
 * Started service with the same start and paging flow as UpdaterService: onStartCommand reads the
 * extras and preference, startUpdate runs UpdaterService2StartTask on a new thread, and
 * requestCategories and requestPostMeta queue Volley GETs built from the shared paging fields. It
 * differs in its listeners, in posting no notifications of its own, and in asking for post
 * metadata with order=desc. The running flag keeps a second start from overlapping an active run.
 */
package com.drameria.core.services;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.IBinder;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.drameria.core.StringIds;
import com.drameria.core.util.AppPreferences;
import com.drameria.core.util.RequestQueueHelper;

public class UpdaterService2 extends Service {

    /**
     * Paging state read when building request URLs; package-private so other classes in this
     * package can set it between requests.
     */
    String lastPostTime;
    int lastCategoryId;
    int categoryOffset;
    long lastTimestamp;
    int postOffset;
    int postCount;

    private String appVersion = "";

    boolean running = false;

    private boolean autoDownloadEnabled;
    private boolean showProgress;
    private boolean ignoreAutoDownload;

    public UpdaterService2() {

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
        // A null intent on a sticky restart starts no run.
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

    /**
     * Extras from a start that arrives during an active run are dropped.
     */
    private void startUpdate(boolean showProgress, boolean ignoreAutoDownload) {
        if (!this.running) {
            this.running = true;
            this.showProgress = showProgress;
            this.ignoreAutoDownload = ignoreAutoDownload;

            Thread thread = new Thread(new UpdaterService2StartTask(this));
            thread.start();
        }
    }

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

        // Categories go to CategoriesResponseListener and failures to
        // UpdaterService2ErrorListener; the 30000 ms timeout has zero retries.
        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET,
                url, (String) null,
                new CategoriesResponseListener(this),
                new UpdaterService2ErrorListener(this));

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

        // Same query shape as UpdaterService.requestPostMeta except order=desc, with postOffset
        // and lastPostTime inserted as is.
        url = resources.getString(StringIds.server_uri) +
                "app=" + appName +
                "&op=" + opType + "&offset=" + postOffset + "&last_post_time=" + lastTimeStr + "&order=desc" +
                "&v=" + appVersion;

        // Post pages use their own error listener, separate from the category one.
        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET,
                url, (String) null,
                new UpdaterService2PostsListener(this),
                new UpdaterService2PostsErrorListener(this));

        jsonReq.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueueHelper.getInstance(this).addToRequestQueue(jsonReq);
    }
}
