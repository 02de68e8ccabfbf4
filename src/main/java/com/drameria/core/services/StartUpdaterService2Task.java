/*
 * Runnable that, when run, starts UpdaterService2 from the held UpdaterService with two boolean
 * extras set to true.
 */
package com.drameria.core.services;

import android.content.Intent;

class StartUpdaterService2Task implements Runnable {

    final UpdaterService service;

    StartUpdaterService2Task(UpdaterService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // The UpdaterService doubles as the Context for building the Intent.
        Intent i = new Intent(service, UpdaterService2.class);
        i.putExtra("arg_show_progress_notif", true);
        i.putExtra("arg_ignore_auto_download", true);
        service.startService(i);
    }
}
