/*
 * Applies one download status string to the post screen's views, acting on the fragment reached
 * through receiver.fragment. An error status shows the error view and hides both progress and
 * content, and any other status hides the error view. A starting status shows the progress bar,
 * and a completed status renders the post, shows it, rebuilds the activity's options menu and may
 * show a one-time hint dialog.
 */
package com.drameria.core.fragments;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;

import com.drameria.core.PostActivity;
import com.drameria.core.StringIds;
import com.drameria.core.util.AppPreferences;

class DownloadStatusRunnable
        implements Runnable
{
    final PostFragmentReceiver receiver;
    final String status;

    DownloadStatusRunnable(PostFragmentReceiver receiver, String status)
    {
        this.receiver = receiver;
        this.status = status;
    }

    @Override
    public void run()
    {
        // The error check runs before the branch below, so every non-error status, including an
        // unknown one, at least clears a stale error message.
        if("status_error".equals(status))
        {
            Log.e("PostFragment", "Downloading content error");
            receiver.fragment.progressBar.setVisibility(View.GONE);
            receiver.fragment.contentView.setVisibility(View.GONE);
            receiver.fragment.errorView.setVisibility(View.VISIBLE);
        }
        else
        {
            receiver.fragment.errorView.setVisibility(View.GONE);
        }

        // A status that is neither starting nor completed, such as an error, changes nothing
        // further here.
        if("status_starting".equals(status))
        {
            Log.d("PostFragment", "Downloading content starting");

            receiver.fragment.progressBar.setVisibility(View.VISIBLE);
            receiver.fragment.contentView.setVisibility(View.GONE);
        }
        else if("status_completed".equals(status))
        {
            Log.d("PostFragment", "Downloading content completed");
            // The content is rendered before it is made visible, so the WebView has its HTML
            // before the container appears.
            receiver.fragment.loadContent();

            receiver.fragment.progressBar.setVisibility(View.GONE);
            receiver.fragment.contentView.setVisibility(View.VISIBLE);

            ((PostActivity) receiver.fragment.getActivity()).invalidateOptionsMenu();

            // A missing preference reads as false, so the hint shows on the first completed
            // download after install.
            boolean userAware = AppPreferences.getInstance()
                    .getBoolean("download_al_user_learned", false);

            // Show the "download all" hint only once
            if(!userAware)
            {
                new AlertDialog.Builder(receiver.fragment.getActivity())
                        .setTitle("Download semua artikel")
                        .setMessage(receiver.fragment.getString(StringIds.alert_download_all_feature))
                        .setPositiveButton(android.R.string.ok, new AlertDismissListener(this))
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();

                // The flag is written as soon as the dialog is shown, not when OK is pressed, so
                // dismissing it any other way still prevents it from showing again.
                AppPreferences.getInstance().putBoolean("download_al_user_learned", true);
            }
        }
    }
}
