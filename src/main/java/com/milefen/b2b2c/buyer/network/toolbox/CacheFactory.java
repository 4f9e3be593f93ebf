/*
 * Static shortcut to the process-wide request queue held by CacheManager; it keeps no state of its
 * own.
 */
package com.milefen.b2b2c.buyer.network.toolbox;

import android.content.Context;

import com.milefen.b2b2c.buyer.network.RequestQueue;
import com.milefen.b2b2c.buyer.util.CacheManager;

/**
 * Another way to reach the shared request queue; returns the same queue as
 * {@link CacheManager#getStore()}.
 */
public final class CacheFactory {

    private CacheFactory() {
    }

    public static RequestQueue getInstance(Context context) {
        // The context is passed on, but CacheManager ignores it.
        return CacheManager.getInstance(context).getStore();
    }
}
