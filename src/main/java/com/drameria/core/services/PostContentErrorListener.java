/*
 * Ends the whole download run when any single post request fails or its reply cannot be parsed: it
 * logs, clears running, broadcasts download_post_content with status_error, cancels notification 2
 * and stops the service; any post not yet saved keeps null content and is picked again by the next
 * run.
 */
package com.drameria.core.services;

import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drameria.core.util.NotificationUtils;

class PostContentErrorListener implements Response.ErrorListener {

    final DownloadContentService service;

    PostContentErrorListener(DownloadContentService service) {
        super();

        this.service = service;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (error != null) {
            Log.e("DownloadContentService", "Error:" + error.getMessage());
        }
        service.running = false;

        Intent intent = new Intent();
        intent.setAction("download_post_content");
        intent.putExtra("extra_status", "status_error");
        LocalBroadcastManager.getInstance(service).sendBroadcast(intent);

        NotificationUtils.cancelNotification(service, 2);

        service.stopSelf();
    }
}
