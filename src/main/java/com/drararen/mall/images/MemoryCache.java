package com.drararen.mall.images;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * The in-memory bitmap cache that Volley's ImageLoader reads before going to the disk cache or
 * network. Its size is counted in kilobytes of bitmap memory; the least recently used bitmaps are
 * dropped when it is full.
 */
public class MemoryCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    /**
     * The limit is in kilobytes, so 4096 holds about 4 MB of bitmaps.
     */
    public MemoryCache(int maxSizeInKiloBytes) {
        super(maxSizeInKiloBytes);
    }

    /**
     * At least 1, so small bitmaps still count towards the limit.
     */
    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        // A 100x100 ARGB_8888 bitmap is 40000 bytes and counts as 39.
        return Math.max(1, bitmap.getByteCount() / 1024);
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
