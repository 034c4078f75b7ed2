/*
 * Holds one file-backed cache and exposes it as a CacheHelper.
 */
package com.zoho.creator.framework.cache

import com.zoho.creator.framework.interfaces.CacheHelper

internal object CacheManager {

    private val fileCache = FileCacheImpl()

    val fileCacheHelper: CacheHelper get() = fileCache
}
