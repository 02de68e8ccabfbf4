/*
 * Receives the post list's update broadcasts and reads their "extra_status" string. It passes the
 * status and the intent to an UpdateRunnable, which runs 100 milliseconds later on a Handler.
 */
package com.drameria.core.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

class UpdateReceiver
        extends BroadcastReceiver
{
    final PostListFragment fragment;

    UpdateReceiver(PostListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String status = intent.getStringExtra("extra_status");
        // new Handler() uses the looper of the calling thread. Local broadcasts are delivered on
        // the main thread, so the runnable runs there too, after a 100 ms delay.
        new Handler().postDelayed(new UpdateRunnable(this, status, intent), 100);
    }
}
