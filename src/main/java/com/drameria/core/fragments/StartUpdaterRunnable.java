/*
 * When run, starts UpdaterService from the settings fragment's activity, which is read at run time
 * to build the intent and to start the service.
 */
package com.drameria.core.fragments;

import android.content.Intent;

import com.drameria.core.services.UpdaterService;

class StartUpdaterRunnable implements Runnable {

    final SettingFragment fragment;

    StartUpdaterRunnable(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Intent intent = new Intent(fragment.getActivity(), UpdaterService.class);
        fragment.getActivity().startService(intent);
    }
}
