/*
 * Closes the dialog whose button was pressed; the which argument is ignored, so every button on
 * that dialog simply dismisses it.
 */
package com.drameria.core.fragments;

import android.content.DialogInterface;

class AlertDismissListener implements DialogInterface.OnClickListener
{
    final DownloadStatusRunnable parentRunnable;

    AlertDismissListener(DownloadStatusRunnable parentRunnable)
    {
        this.parentRunnable = parentRunnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
