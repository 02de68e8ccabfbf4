/*
 * Handles a successful Volley JSON response for one post: it reads data.content, stores it through
 * Post.setContent for the post id fixed at construction, and then sends a local completion
 * broadcast. The broadcast goes out even when the body is null, lacks data or fails to parse, so
 * receivers see status_completed in every case.
 */
package com.drameria.core.util;

import android.content.Context;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;

import com.android.volley.Response;
import com.drameria.core.models.Post;

import org.json.JSONException;
import org.json.JSONObject;

final class DownloadResponseListener implements Response.Listener<JSONObject> {
    final int postId;
    final Context context;

    DownloadResponseListener(int _postId, Context _context) {
        postId = _postId;
        context = _context;
    }

    @Override
    public void onResponse(JSONObject response) {
        handleResponse(response);
    }

    /**
     * Public, so callers can also feed a response object in directly rather than through Volley.
     */
    public void handleResponse(JSONObject response) {
        if (response != null) {
            if (response.has("data")) {
                try {
                    JSONObject json = response.getJSONObject("data");
                    Log.d("ContentDownloader", "Downloading post content:" + json.toString());
                    String content = json.getString("content");
                    Post.setContent(postId, content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Action and extra names match the starting broadcast in PostDownloader, so one receiver
        // can follow both phases by post id.
        Intent intent = new Intent();
        intent.setAction("content_downloader");
        intent.putExtra("extra_status", "status_completed");
        intent.putExtra("extra_post_id", postId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
