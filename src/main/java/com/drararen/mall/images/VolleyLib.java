/*
 * Builds a shared Volley request queue and image loader backed by a size-capped disk cache and an
 * in-memory cache, and points NetworkImageViews at image URLs. init must run before the getters or
 * setImageViewUrl, which use the static fields it assigns.
 */
package com.drararen.mall.images;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.drararen.mall.R;
import com.drararen.mall.application.SCJApplication;

import java.io.File;

public class VolleyLib {

    public static final String LOG_TAG = "VOLLEY_LIB";
    //The disk cache capped at 40mb
    private static final int DISK_CACHE_MAX_SIZE = 40 * 1024 * 1024;
    //The memory cache sized at 1/8th of the max heap, in KB
    private static int sMemoryCacheSize = (int) (Runtime.getRuntime().maxMemory()/1024/8);
    //The memory cache size capped at 10 mb

    private static final int MAX_MEMORY_CACHE_SIZE = 10 * 1024;

    /**
     * These four fields are assigned only by init and stay null until it runs.
     */
    private static RequestQueue sRequestQueue;
    private static ImageLoader sImageLoader;
    private static MemoryCache sMemoryCache;
    private static DiskBasedCache sDiskCache;


    public static void init(Context context) {
        // Caps the memory cache at 10240 KB; a 256 MB max heap gives 262144 / 8 = 32768 KB, which
        // is cut to 10240.
        if(sMemoryCacheSize > MAX_MEMORY_CACHE_SIZE) {
            sMemoryCacheSize = MAX_MEMORY_CACHE_SIZE;
        }
        // The disk cache directory comes from the application instance, not from the context
        // passed in.
        sDiskCache = new DiskBasedCache(getDiskCacheDir(SCJApplication.getInstance()),
                DISK_CACHE_MAX_SIZE);
        sMemoryCache = new MemoryCache(sMemoryCacheSize);
        sRequestQueue = newRequestQueue();
        sImageLoader = new ImageLoader(sRequestQueue, sMemoryCache);

    }

    private static RequestQueue newRequestQueue() {
        RequestQueue queue;
        if(Build.VERSION.SDK_INT < 11) {
            queue = new RequestQueue(sDiskCache, new BasicNetwork(new HurlStack()));
        }
        else {
            queue = new RequestQueue(sDiskCache, new BasicNetwork(new HurlStack()));
        }

        // start() launches the queue's dispatcher threads; without it, queued requests are never
        // processed.
        queue.start();

        return queue;
    }

    public static RequestQueue getRequestQueue() {
        return sRequestQueue;
    }

    public static ImageLoader getImageLoader() {
        return sImageLoader;
    }

    // Returns the app cache directory: external if storage is mounted and available,
    // otherwise internal storage.
    private static File getDiskCacheDir(Context context) {
        final String cachePath =
                Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) &&
                        context.getExternalCacheDir() != null ?
                        context.getExternalCacheDir().getPath() :
                        context.getCacheDir().getPath();

        return new File(cachePath);
    }



    /**
     * A null URL does nothing, leaving the view's image and placeholder as they were. The
     * placeholder is set before the URL so it shows while loading.
     */
    public static void setImageViewUrl(NetworkImageView imageView, String imageUrl, boolean isPlaceHolderNeeded) {
        if (imageUrl != null) {
            String url = imageUrl;

            if (isPlaceHolderNeeded) {
                imageView.setDefaultImageResId(R.drawable.place_holder);
            }

            // Any URL not starting with "http" (https passes too) is treated as a path and gets a
            // fixed image base prepended; the base has no trailing slash, so "/a.png" works while
            // "a.png" joins without a separator.
            if (!url.startsWith("http")) {
                url = "http://static.example/images" + url;
            }
            imageView.setImageUrl(url, VolleyLib.getImageLoader());
        }
    }
}
