/*
 * Worker-thread start of an UpdaterService run: it resets the paging fields from the local
 * database, records last_updated_on, broadcasts update_category with status_starting, optionally
 * posts a progress notification, and then issues the first category request.
 */
package com.drameria.core.services;

import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;

import com.drameria.core.StringIds;
import com.drameria.core.util.AppPreferences;
import com.drameria.core.util.DateHelper;
import com.drameria.core.models.Category;
import com.drameria.core.models.Post;

import java.util.Date;

class UpdaterServiceStartTask implements Runnable {

    final UpdaterService service;

    UpdaterServiceStartTask(UpdaterService service) {
        super();

        this.service = service;
    }

    @Override
    public void run() {
        Log.d("ContentUpdater", "Run auto update");

        AppPreferences prefs = AppPreferences.getInstance();

        // Resetting offsets here means every run pages from zero even if an earlier run stopped
        // part way.
        service.lastCategoryId = Category.getLatestCategoryId();
        service.categoryOffset = 0;

        service.postOffset = 0;
        service.postCount = Post.countAll();

        service.lastTimestamp = -1;
        // The epoch date is the fallback when no post has a time yet; otherwise DateHelper formats
        // the newest post time.
        service.lastPostTime = "1970-01-01";

        Date postTime = Post.getLatestPostTime();
        if (postTime != null) {
            service.lastPostTime = DateHelper.format(postTime);
        }

        // The timestamp is stored when the run starts, before any request has succeeded.
        prefs.putLong("last_updated_on", (new Date()).getTime());

        Intent intent = new Intent();
        intent.setAction("update_category");
        intent.putExtra("extra_status", "status_starting");
        intent.putExtra("extra_service_name", "UpdateService");
        LocalBroadcastManager.getInstance(service).sendBroadcast(intent);

        // show update progress notif in system tray
        if (service.showProgress) {
            String status = service.getString(StringIds.alert_updating_category) + " ...";
            service.showNotification(status, false, false);
        }

        // go to next tasks
        service.requestCategories();
    }
}
