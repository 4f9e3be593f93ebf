/*
 * Lazily creates one holder per process on the first call and hands every caller the same
 * RequestQueue, so all requests share one thread pool.
 */
package com.milefen.b2b2c.buyer.util;

import android.content.Context;

import com.milefen.b2b2c.buyer.network.RequestQueue;

/**
 * Process-wide holder of the shared request queue. Despite the name it caches nothing. It may be
 * fetched from any thread, including threads without a Looper.
 */
public final class CacheManager {
    private static CacheManager instance;

    private final RequestQueue requestQueue = new RequestQueue();

    private CacheManager() {
    }

    /** The context is not used or kept; every call returns the same instance. */
    public static synchronized CacheManager getInstance(Context context) {
        // getInstance is synchronized, so two threads calling it first at the same time cannot
        // create two queues.
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    /** The shared request queue. */
    public RequestQueue getStore() {
        return requestQueue;
    }

    /** Same as {@link #getStore()}. */
    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
