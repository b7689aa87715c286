/*
 * Holds one process-wide Volley request queue and two image loaders that share it. getInstance
 * creates the object on its first call, using the application context of whatever Context it is
 * given; later calls return the same object and ignore their argument. One loader keeps bitmaps in
 * an in-memory LruCache sized from the heap. The other encodes bitmaps as PNG into a Volley
 * DiskBasedCache in the app cache directory. Callers add requests through addToRequestQueue and
 * can clear caches or evict a single bitmap by URL.
 */
package com.ixrania.surfie.comm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.ixrania.surfie.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class Communicator {

    private static Communicator mInstance;

    private RequestQueue mRequestQueue;
    private PSImageCache mImageCache;
    private ImageLoader mImageLoader;
    private ImageLoader mImageLoaderWithDiskCache;
    private Context mApplicationContext;


    private Communicator(Context context) {

        // This must be set before getRequestQueue runs below, because the queue is built from this
        // context.
        mApplicationContext = context.getApplicationContext();

        mRequestQueue = getRequestQueue();

        mImageCache = new PSImageCache() {

            private final LruCache<String, Bitmap> cache = new LruCache<>(getDefaultLruCacheSize());

            @Override
            public Bitmap getBitmap(String key) {
                return cache.get(key);
            }

            @Override
            public void putBitmap(String key, Bitmap bitmap) {
                cache.put(key, bitmap);
            }

            public void removeBitmap(String key) {
                cache.remove(key);
            }

            // Returns one eighth of the maximum heap in bytes as the LruCache limit; for a 256 MB
            // heap that is 268435456 / 8 = 33554432, logged as 32.0 MB.
            private int getDefaultLruCacheSize() {

                final int MB_SIZE = 1024 * 1024;

                final int maxMemory = (int) (Runtime.getRuntime().maxMemory());

                final int cacheSize = maxMemory / 8;

                float mb = (float) cacheSize / MB_SIZE;

                Logger.d("ImageLoader", "Maximum memory:" + String.valueOf((float) maxMemory / MB_SIZE) +
                        " MB, cache size:" + String.valueOf(mb) + " MB");

                return cacheSize;

            }

        };

        mImageLoader = new ImageLoader(mRequestQueue, mImageCache);

        mImageLoaderWithDiskCache = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            private DiskBasedCache cache;
            private final static int MB_SIZE = 1024 * 1024;
            // 50 * 1048576 = 52428800 bytes for the disk cache.
            private final static int MAX_CACHE_SIZE_IN_BYTES = 50 * MB_SIZE;

            {
                cache = new DiskBasedCache(mApplicationContext.getCacheDir(), MAX_CACHE_SIZE_IN_BYTES);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                Cache.Entry entry = new Cache.Entry();
                final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless, so the stored bytes decode back to the same pixels in
                // getBitmap.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                entry.data = baos.toByteArray();

                cache.put(url, entry);

                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public Bitmap getBitmap(String url) {
                final Cache.Entry entry = cache.get(url);
                // A null return is a cache miss, which makes Volley's ImageLoader fetch the URL
                // over the network.
                if (entry != null) {
                    return BitmapFactory.decodeByteArray(entry.data, 0, entry.data.length);
                } else {
                    return null;
                }
            }
        });
    }

    public static synchronized Communicator getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new Communicator(context);
        }
        return mInstance;
    }

    /**
     * Creates the queue lazily on first use; the constructor calls this, so mRequestQueue is
     * normally already set.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mApplicationContext.getApplicationContext());
        }

        return mRequestQueue;
    }

    /**
     * Evicts only from the in-memory cache; the disk-cached copy used by
     * getImageLoaderWithDiskCache stays.
     */
    public void removeBitmapFromCache(String url) {
        if (mImageCache != null) {
            mImageCache.removeBitmap(url);
        }
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public ImageLoader getImageLoaderWithDiskCache() {
        return mImageLoaderWithDiskCache;
    }

    /**
     * Clears the Cache attached to the request queue, not the bitmap LruCache.
     */
    public void clearRAMCache() {
        if (mRequestQueue != null)
            mRequestQueue.getCache().clear();
    }

    /**
     * Deletes each entry listed directly in the cache directory; listFiles returns null when the
     * directory can't be read, and then nothing is deleted.
     */
    public void clearDiskCache() {
        File[] cached = mApplicationContext.getCacheDir().listFiles();
        if (cached != null)
            for (File tempFile : cached) {
                tempFile.delete();
            }
    }
}
