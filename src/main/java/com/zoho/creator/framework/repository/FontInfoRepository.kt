/*
 * Looks up font download URLs by style, checking the optional local cache first and falling back
 * to the remote source. The bulk lookup also writes remote results into the cache. The
 * single-style lookup only reads from the cache and never writes to it.
 */
package com.zoho.creator.framework.repository

import com.zoho.creator.framework.dagger.UserScope
import com.zoho.creator.framework.model.ZCFontConfig
import com.zoho.creator.framework.repository.datasource.local.FontsInfoLocalDataSource
import com.zoho.creator.framework.repository.datasource.remote.FontsInfoRemoteDataSource
import javax.inject.Inject

@UserScope
class FontInfoRepository @Inject constructor(
    private val remoteDataSource: FontsInfoRemoteDataSource,
    private val localDataSource: FontsInfoLocalDataSource?
){
    suspend fun getFontDownloadUrlForStyle(fontName: String, style: String): String? {
        // The cache is used here only when it already holds a config for this font and reports
        // that config's styles as available; otherwise the remote map is fetched and indexed by
        // style.
        localDataSource?.getFontConfigFromCache(fontName)?.let { fontConfig ->
            localDataSource?.let {
                if (it.isFontStylesAvailableInCache(fontConfig)) {
                    return it.getFontDownloadUrl(fontName, style)
                }
            }
        }
        val urlMap = remoteDataSource.getFontDownloadUrls(fontName)
        // Returns null when the remote map has no entry for the requested style.
        return urlMap[style]
    }

    suspend fun getFontDownloadUrls(fontConfig: ZCFontConfig): Map<String, String> {
        localDataSource?.let {
            if (it.isFontStylesAvailableInCache(fontConfig)) {
                // The non-null assertion throws if the cache reports the styles as available but
                // then yields no URL map.
                return it.getFontDownloadUrls(fontConfig.fontName)!!
            }
        }
        val urlMap = remoteDataSource.getFontDownloadUrls(fontConfig.fontName)
        localDataSource?.saveFontDownloadUrls(fontConfig, urlMap)
        // After saving, the cached copy is returned. The raw remote map is returned only when
        // there is no local source or the cache read returns null.
        return localDataSource?.getFontDownloadUrls(fontConfig.fontName) ?: urlMap
    }
}
