/*
 * Process-wide bitmap cache behind a lazily created singleton; getInstance is synchronized so
 * concurrent first calls build only one instance. The budget and each entry's size are both
 * counted in kilobytes, so eviction follows bitmap memory, not the number of entries.
 */
package com.pelmevik.bosch.common.http;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存（单例），最多占用可用内存的 1/8
 */
public class BitmapLruCache {

    private static BitmapLruCache sInstance;
    private final LruCache<String, Bitmap> mCache;

    private BitmapLruCache() {
        // With a 256 MB heap limit, this is 262144 KB / 8 = 32768 KB.
        int maxSizeKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mCache = new LruCache<String, Bitmap>(maxSizeKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Integer division counts a bitmap under 1 KB as 0.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public static synchronized BitmapLruCache getInstance() {
        if (sInstance == null) {
            sInstance = new BitmapLruCache();
        }
        return sInstance;
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // An existing entry for the key is kept, and null bitmaps are skipped because LruCache
        // rejects null values.
        if (bitmap != null && mCache.get(key) == null) {
            mCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return mCache.get(key);
    }

    public void clearCache() {
        mCache.evictAll();
    }
}
