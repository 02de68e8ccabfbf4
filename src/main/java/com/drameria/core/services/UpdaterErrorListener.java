/*
 * Ends an UpdaterService run after a request or parsing failure. It logs the message when an error
 * object is given, broadcasts an error status tagged "UpdateService" and cancels notification 1.
 * It then clears the service's running flag and stops it, without scheduling another start.
 */
package com.drameria.core.services;

import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drameria.core.util.NotificationUtils;

class UpdaterErrorListener implements Response.ErrorListener {

    final UpdaterService service;

    UpdaterErrorListener(UpdaterService service) {
        this.service = service;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (error != null) {
            Log.e("ContentUpdater", "Error: " + error.getMessage());
        }

        Intent i = new Intent();
        i.setAction("update_post_meta");
        i.putExtra("extra_status", "status_error");
        i.putExtra("extra_service_name", "UpdateService");
        LocalBroadcastManager.getInstance(service).sendBroadcast(i);

        NotificationUtils.cancelNotification(service, 1);

        service.running = false;
        service.stopSelf();
    }
}
