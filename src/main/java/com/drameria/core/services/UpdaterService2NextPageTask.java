/*
 * When run, asks the service reached through the parent listener to request post metadata.
 */
package com.drameria.core.services;

class UpdaterService2NextPageTask implements Runnable {

    final UpdaterService2PostsListener parent;

    UpdaterService2NextPageTask(UpdaterService2PostsListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.service.requestPostMeta();
    }
}
