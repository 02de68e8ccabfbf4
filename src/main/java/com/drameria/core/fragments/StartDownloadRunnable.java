/*
 * When run, starts DownloadContentService from the settings fragment's activity. The activity is
 * read at run time and supplies both the intent's context and the call that starts the service.
 */
package com.drameria.core.fragments;

import android.content.Intent;

import com.drameria.core.services.DownloadContentService;

class StartDownloadRunnable implements Runnable {

    final SettingFragment fragment;

    StartDownloadRunnable(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Intent intent = new Intent(fragment.getActivity(), DownloadContentService.class);
        fragment.getActivity().startService(intent);
    }
}
