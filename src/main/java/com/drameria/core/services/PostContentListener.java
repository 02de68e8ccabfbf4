/*
 * Handles the server reply for one post: it stores data.content through Post.setContent, counts
 * the success, and broadcasts download_post_content with either progress or completion while
 * updating notification 2. A missing data object or unparsable JSON is passed to
 * PostContentErrorListener and returns early, so no progress is broadcast for that post.
 */
package com.drameria.core.services;

import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.drameria.core.StringIds;
import com.drameria.core.models.Post;

import org.json.JSONException;
import org.json.JSONObject;

class PostContentListener implements Response.Listener<JSONObject> {

    final DownloadContentService service;
    final Post post;

    PostContentListener(DownloadContentService service, Post post) {
        super();

        this.service = service;
        this.post = post;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (response != null && response.has("data")) {
            try {
                JSONObject obj = response.getJSONObject("data");
                Log.d("DownloadContentService", "Downloading post content:" + obj.toString());

                String content = obj.getString("content");
                Post.setContent(post.postId, content);

                // Only successful saves are counted, so completion is reached only when every
                // queued post has succeeded.
                ++service.downloadedCount;
            } catch (JSONException e) {
                e.printStackTrace();
                new PostContentErrorListener(service).onErrorResponse(new ParseError(e));
                return;
            }
        } else {
            new PostContentErrorListener(service).onErrorResponse(new ParseError());
            return;
        }

        Intent intent = new Intent();
        intent.setAction("download_post_content");

        // With totalCount 3, the first two replies send status_progress with "1 of 3" and "2 of
        // 3"; the third makes downloadedCount equal totalCount, sends status_completed, shows a
        // dismissable notification and stops the service.
        if (service.downloadedCount < service.totalCount) {
            intent.putExtra("extra_status", "status_progress");
            intent.putExtra("extra_progress", service.downloadedCount);
            intent.putExtra("extra_total", service.totalCount);

            // show download progress on system tray
            String message = service.getString(StringIds.alert_downloading_post_content) + " ... " + service.downloadedCount +
                    " of " + service.totalCount;
            service.showNotification(message, false, false);
        } else {
            intent.putExtra("extra_status", "status_completed");

            // show download complete on system tray
            String message = service.downloadedCount + " content(s) downloaded";
            service.showNotification(message, true, true);

            service.running = false;
            service.stopSelf();
        }

        // The broadcast goes out after either branch, so the completion status is sent even after
        // stopSelf has been called.
        LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
    }
}
