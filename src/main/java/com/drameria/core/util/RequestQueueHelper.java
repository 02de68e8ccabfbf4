/*
 * Keeps one process-wide Volley request queue and an image loader that shares it, with an
 * LruImageCache given this helper. getInstance is synchronized so concurrent first calls build a
 * single instance; the context passed to later calls is ignored. The queue is created lazily from
 * the application context, so it does not keep an activity alive.
 */
package com.drameria.core.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class RequestQueueHelper {
    private static RequestQueueHelper instance;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private static Context appContext;

    private RequestQueueHelper(Context context) {
        appContext = context;
        requestQueue = getRequestQueue();

        imageLoader = new ImageLoader(requestQueue, new LruImageCache(this));
    }

    public static synchronized RequestQueueHelper getInstance(Context context) {
        if (instance == null) {
            instance = new RequestQueueHelper(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(appContext.getApplicationContext());
        }
        return requestQueue;
    }

    public void addToRequestQueue(Request req) {
        getRequestQueue().add(req);
    }
}
