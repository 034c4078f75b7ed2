/*
 * Glide URL whose disk cache key is built from imageCacheKey, or Glide's cacheKey when that is
 * null, joined by "_" to the header key. For example, "a" and "h" give "a_h", and a null header
 * key becomes the text "null".
 */
package com.zoho.creator.ui.base

import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.Headers

import java.security.MessageDigest

class ZCGlideUrl(url: String, headers : Headers, private val imageCacheKey:String?,private val headersValueKeyForRequestCache :String?) : GlideUrl(url, headers) {

    /**
     * Volatile so other threads see the computed bytes. Threads that race may build the array
     * twice, but they get equal content because the inputs never change.
     */
    @Volatile
    private var cacheKeyBytes : ByteArray ?= null

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(getCacheKeyBytes())
    }

    private fun getCacheKeyBytes(): ByteArray {
        if(cacheKeyBytes == null) {
            cacheKeyBytes = "${imageCacheKey?:cacheKey}_$headersValueKeyForRequestCache".toByteArray(CHARSET)
        }
        return cacheKeyBytes!!
    }
}
