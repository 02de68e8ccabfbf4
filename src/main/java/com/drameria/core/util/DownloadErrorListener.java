/*
 * Handles a failed Volley request for one post. It logs the error message, then sends a local
 * broadcast with action content_downloader, an error status and the post id, so receivers in the
 * same process can react.
 */
package com.drameria.core.util;

import android.content.Context;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class DownloadErrorListener implements Response.ErrorListener {
    final int postId;
    final Context context;

    DownloadErrorListener(int _postId, Context _context) {
        postId = _postId;
        context = _context;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A null error still sends the broadcast; only the log line is skipped.
        if (error != null) {
            Log.e("ContentDownloader", "Error:" + error.getMessage());
        }
        Intent intent = new Intent();
        intent.setAction("content_downloader");
        intent.putExtra("extra_status", "status_error");
        intent.putExtra("extra_post_id", postId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
