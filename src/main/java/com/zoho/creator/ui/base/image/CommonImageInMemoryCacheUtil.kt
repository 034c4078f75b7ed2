package com.zoho.creator.ui.base.image

import android.graphics.Bitmap

import androidx.collection.LruCache

object CommonImageInMemoryCacheUtil {

    // Get max available VM memory, exceeding this amount will throw an
    // OutOfMemory exception. Stored in kilobytes as LruCache takes an
    // int in its constructor.
    private val maxMemory = (Runtime.getRuntime().maxMemory() / 1024).toInt()

    // Use 1/4th of the available memory for this memory cache.
    var cacheSize = maxMemory / 4

    /**
     * The cache size is read once, when the object is created; assigning cacheSize later does not
     * resize this cache.
     */
    private val mMemoryCache: LruCache<String, Bitmap> = object : LruCache<String, Bitmap>(cacheSize) {

        override fun sizeOf(key: String, bitmap: Bitmap): Int {
            // The cache size will be measured in kilobytes rather than
            // number of items.
            return bitmap.byteCount / 1024
        }
    }

    /**
     * Null keys or bitmaps are ignored, and an existing entry is never replaced, so the first
     * bitmap stored under a key stays until it is evicted.
     */
    fun addBitmapToMemoryCache(key: String?, bitmap: Bitmap?) {
        if (key != null && bitmap != null) {
            if (getBitmapFromMemCache(key) == null) {
                mMemoryCache.put(key, bitmap)
            }
        }
    }

    /**
     * Throws on a null key, unlike addBitmapToMemoryCache, which ignores it.
     */
    fun getBitmapFromMemCache(key: String?): Bitmap? {
        return mMemoryCache[key!!]
    }
}
