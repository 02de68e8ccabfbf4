/*
 * Starts an asynchronous fetch of one post's content. It broadcasts status_starting for the id,
 * builds a GET URL from server resources, and queues a Volley JSON request paired with a response
 * listener that stores the content and an error listener for the same id.
 */
package com.drameria.core.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.drameria.core.StringIds;

public class PostDownloader {
    public static void download(Context context, int id) {
        Log.d("ContentDownloader", "Download content: " + id);
        Intent intent = new Intent();
        intent.setAction("content_downloader");
        intent.putExtra("extra_status", "status_starting");
        intent.putExtra("extra_post_id", id);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        Resources resources = context.getResources();
        String serverUri = resources.getString(StringIds.server_uri);
        // The query is appended directly to server_uri, so that resource has to supply any '?'
        // separator itself; e.g. id 42 ends the URL with "&op=post&post_id=42".
        String params = "app=" + resources.getString(StringIds.server_app_name) + "&op=post&post_id=" + id;
        // The null cast selects the String-body constructor overload and sends no request body.
        JsonObjectRequest jsonObjectReq = new JsonObjectRequest(Request.Method.GET, serverUri + params, (String) null,
                new DownloadResponseListener(id, context), new DownloadErrorListener(id, context));
        // A 30-second timeout with zero retries means a slow or failed request reaches the error
        // listener after a single attempt.
        jsonObjectReq.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueueHelper.getInstance(context).addToRequestQueue(jsonObjectReq);
    }
}
