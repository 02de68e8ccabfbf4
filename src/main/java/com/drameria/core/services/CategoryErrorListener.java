/*
 * Ends an UpdaterService run when the category request fails: it logs the message, broadcasts
 * update_category with status_error, cancels notification 1, the id UpdaterService posts its own
 * notifications under, clears running and stops the service.
 */
package com.drameria.core.services;

import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drameria.core.util.NotificationUtils;

class CategoryErrorListener implements Response.ErrorListener {

    final UpdaterService service;

    CategoryErrorListener(UpdaterService service) {
        super();

        this.service = service;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (error != null) {
            Log.e("ContentUpdater", "Error: " + error.getMessage());
        }

        Intent intent = new Intent();
        intent.setAction("update_category");
        intent.putExtra("extra_status", "status_error");
        intent.putExtra("extra_service_name", "UpdateService");
        LocalBroadcastManager.getInstance(service).sendBroadcast(intent);

        NotificationUtils.cancelNotification(service, 1);
        // Clearing running lets the next start command begin a new run instead of being ignored.
        service.running = false;

        service.stopSelf();
    }
}
