/*
 * Runnable that, when posted, asks the listener's UpdaterService for the next page of post
 * metadata.
 */
package com.drameria.core.services;

class PostsNextPageTask implements Runnable {

    final PostsResponseListener parent;

    PostsNextPageTask(PostsResponseListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.service.requestPostMeta();
    }
}
