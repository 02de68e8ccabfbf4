package com.drameria.core.services;

class PostUpdateRetryTask2 implements Runnable {

    final PostsResponseListener2 parent;

    PostUpdateRetryTask2(PostsResponseListener2 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.service.requestPostMeta();
    }
}
