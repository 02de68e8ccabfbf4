/*
 * Forwards local status broadcasts to SettingFragment: onReceive reads the extra_status string and
 * runs a StatusRunnable with the intent and status on the UI thread of the fragment's activity.
 */
package com.drameria.core.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class StatusReceiver extends BroadcastReceiver {

    final SettingFragment fragment;

    StatusReceiver(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, final Intent intent) {

        final String status = intent.getStringExtra("extra_status");

        fragment.getActivity().runOnUiThread(new StatusRunnable(this, intent, status));
    }
}
