/*
 * Resets UpdaterService2's per-run state, announces the start with an "update_category" broadcast
 * and begins the chain by requesting the first category page. lastPostTime starts at "1970-01-01"
 * and is replaced by the formatted earliest stored post time when one exists.
 */
package com.drameria.core.services;

import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.drameria.core.util.DateHelper;
import com.drameria.core.models.Category;
import com.drameria.core.models.Post;

import java.util.Date;

class UpdaterService2StartTask implements Runnable {

    final UpdaterService2 service;

    UpdaterService2StartTask(UpdaterService2 service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.lastCategoryId = Category.getLatestCategoryId();

        service.categoryOffset = 0;
        service.postOffset = 0;
        // Snapshot of the stored post count, taken before any page of this run is saved.
        service.postCount = Post.countAll();
        service.lastTimestamp = -1L;

        service.lastPostTime = "1970-01-01";
        Date earliestPostTime = Post.getEarliestPostTime();
        if (earliestPostTime != null) {
            service.lastPostTime = DateHelper.format(earliestPostTime);
        }

        Intent i = new Intent();
        i.setAction("update_category");
        i.putExtra("extra_status", "status_starting");
        i.putExtra("extra_service_name", "UpdateService2");
        LocalBroadcastManager.getInstance(service).sendBroadcast(i);

        service.requestCategories();
    }
}
