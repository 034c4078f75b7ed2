package com.zoho.creator.ui.report.base.image

import android.graphics.Bitmap
import android.util.LruCache

object ReportInMemoryCacheUtil {

    const val LOG_TAG = "Report InMemory Cache"

    private val cacheSize : Long

    private val mMemoryCache: LruCache<CacheKey, Bitmap>

    const val DEBUG = false

    init {
        // Get max available VM memory, exceeding this amount will throw an
        // OutOfMemory exception. Stored in kilobytes as LruCache takes an
        // int in its constructor.
        val maxMemory = (Runtime.getRuntime().maxMemory() / 1024)
        // Use 1/4th of the available memory for this memory cache.
        cacheSize = (maxMemory / 4)

        // Capacity is in kilobytes, a quarter of max heap; e.g. 256 MB heap gives 65536 KB.
        mMemoryCache = object : LruCache<CacheKey, Bitmap>(cacheSize.toInt()) {
            // Integer division rounds down, so a bitmap under 1 KB counts as zero and never uses
            // up capacity.
            override fun sizeOf(key: CacheKey, value: Bitmap): Int {
                // The cache size will be measured in kilobytes rather than number of items.
                return value.byteCount / 1024
            }
        }
    }

    /**
     * A null bitmap evicts the entry instead of storing it, since LruCache rejects null values.
     */
    fun addBitmapToMemoryCache(key: String, size: String, value: Bitmap?) {
        if (value == null) {
            mMemoryCache.remove(CacheKey(key, size))
        } else {
            mMemoryCache.put(CacheKey(key, size), value)
        }
    }

    /**
     * A null key always misses without touching the cache.
     */
    fun getBitmapFromMemCache(key: String?, size: String): Bitmap? {
        if (key == null) {
            return null
        }
        return mMemoryCache.get(CacheKey(key, size))
    }
}
