/*
 * Worker-thread step of DownloadContentService that picks every post whose content is null and
 * queues one download request per post, or stops the service when there are none.
 */
package com.drameria.core.services;

import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;

import com.activeandroid.query.Select;
import com.drameria.core.models.Post;

import java.util.List;

class ContentDownloadTask implements Runnable {

    final DownloadContentService service;

    ContentDownloadTask(DownloadContentService service) {
        super();

        this.service = service;
    }

    @Override
    public void run() {
        Log.d("DownloadContentService", "Run download post content");

        List posts = new Select()
                .from(Post.class)
                .where("content is null")
                .execute();

        if (posts.size() > 0) {
            // Counters are reset before any request is queued because PostContentListener compares
            // downloadedCount with totalCount to decide when the run is complete.
            service.downloadedCount = 0;
            service.totalCount = posts.size();

            Intent intent = new Intent();
            intent.setAction("download_post_content");
            intent.putExtra("extra_status", "status_starting");
            LocalBroadcastManager.getInstance(service).sendBroadcast(intent);

            for (int i = 0; i < posts.size(); i++) {
                Post post = (Post) posts.get(i);
                service.downloadContent(post);
            }
        } else {
            // Clearing running lets a later start launch a new task.
            service.running = false;
            service.stopSelf();
        }
    }
}
