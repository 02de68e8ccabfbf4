/*
 * Starts UpdaterService from the fragment's activity, running on the thread RefreshListener
 * creates rather than on the UI thread.
 */
package com.drameria.core.fragments;

import android.content.Intent;

import com.drameria.core.services.UpdaterService;

class RefreshRunnable
        implements Runnable
{
    final RefreshListener listener;

    RefreshRunnable(RefreshListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void run()
    {
        Intent intent = new Intent(listener.fragment.getActivity(), UpdaterService.class);
        // Starting an already running service delivers another onStartCommand call instead of
        // creating a second instance.
        listener.fragment.getActivity().startService(intent);
    }
}
