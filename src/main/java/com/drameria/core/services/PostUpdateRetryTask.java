package com.drameria.core.services;

class PostUpdateRetryTask implements Runnable {

    final PostsResponseListener parent;

    PostUpdateRetryTask(PostsResponseListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.service.requestPostMeta();
    }
}
