/*
 * Applies one service status broadcast to the settings fragment's widgets, chosen by the intent's
 * action and a status string. Download progress is shown on screen, and a completed status
 * re-enables updating and refreshes the article total.
 */
package com.drameria.core.fragments;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.drameria.core.models.Post;

class StatusRunnable implements Runnable {

    final StatusReceiver receiver;
    final Intent intent;
    final String status;

    StatusRunnable(StatusReceiver receiver, Intent intent, String status) {
        this.receiver = receiver;
        this.intent = intent;
        this.status = status;
    }

    @Override
    public void run() {

        // Category and post-meta updates react only to the starting status here; their completion
        // is handled by the shared block at the end.
        if (intent.getAction().equals("update_category")) {
            if ("status_starting".equals(status)) {
                receiver.fragment.updateButton.setEnabled(false);
            }
        }else if (intent.getAction().equals("update_post_meta")) {
            if ("status_starting".equals(status)) {
                receiver.fragment.updateButton.setEnabled(false);
            }
        }

        if (intent.getAction().equals("download_post_content")) {
            if ("status_starting".equals(status)) {
                receiver.fragment.downloadButton.setVisibility(View.GONE);
                receiver.fragment.cancelDownloadButton.setVisibility(View.VISIBLE);
                receiver.fragment.statusText.setVisibility(View.VISIBLE);
                receiver.fragment.statusText.setText("Downloading content...");
            }else if("status_progress".equals(status)){
                // Missing extras default to 0, so a broadcast without counts shows 0 of 0;
                // progress 5 with total 40 shows "Mendownload konten... 5 dari 40".
                int total = intent.getIntExtra("extra_total", 0);
                int current = intent.getIntExtra("extra_progress", 0);
                receiver.fragment.statusText.setText("Mendownload konten... "+current+" dari "+total);
                receiver.fragment.downloadedText.setText("Sudah Didownload: "+Post.countWithContent()+" artikel");
            }else if("status_completed".equals(status)){
                receiver.fragment.downloadButton.setVisibility(View.VISIBLE);
                receiver.fragment.cancelDownloadButton.setVisibility(View.GONE);
                receiver.fragment.statusText.setVisibility(View.GONE);

                NotificationManager notificationManager = (NotificationManager) receiver.fragment.getActivity()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                // The id must match the one the notification was posted with, or nothing is
                // dismissed.
                int NOTIFICATION_ID = 2;
                notificationManager.cancel(NOTIFICATION_ID);
            }
        }

        // This check ignores the action, so a finished category or post-meta update also
        // re-enables the button and recounts all posts.
        if ("status_completed".equals(status)) {
            receiver.fragment.updateButton.setEnabled(true);
            receiver.fragment.totalText.setText("Total: "+Post.countAll()+" artikel");
        }
    }
}
