/*
 * Ends an UpdaterService2 run after a failure. It logs the message when an error object is given,
 * broadcasts an error status tagged "UpdateService2", then clears the running flag and stops the
 * service. Unlike UpdaterErrorListener, it cancels no notification.
 */
package com.drameria.core.services;

import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class UpdaterService2PostsErrorListener implements Response.ErrorListener {

    final UpdaterService2 service;

    UpdaterService2PostsErrorListener(UpdaterService2 service) {
        this.service = service;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (error != null) {
            Log.e("UpdaterService2", "Error: " + error.getMessage());
        }

        Intent i = new Intent();
        i.setAction("update_post_meta");
        i.putExtra("extra_status", "status_error");
        i.putExtra("extra_service_name", "UpdateService2");
        LocalBroadcastManager.getInstance(service).sendBroadcast(i);

        service.running = false;
        service.stopSelf();
    }
}
