/*
 * In-memory bitmap cache for Volley's ImageLoader, keyed by the URL strings the loader passes in.
 */
package com.drameria.core.util;

import android.graphics.Bitmap;
import androidx.collection.LruCache;

import com.android.volley.toolbox.ImageLoader;

class LruImageCache implements ImageLoader.ImageCache {
    private final LruCache<String, Bitmap> cache;
    final RequestQueueHelper owner;

    LruImageCache(RequestQueueHelper helper) {
        owner = helper;
        // sizeOf is not overridden, so the cache counts entries and keeps at most 20 bitmaps
        // whatever their byte size.
        cache = new LruCache<String, Bitmap>(20);
    }

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
