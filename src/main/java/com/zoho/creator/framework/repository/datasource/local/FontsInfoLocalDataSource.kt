/*
 * Caches font style download URLs per font configuration and returns them by font name, or by font
 * name and style.
 */
package com.zoho.creator.framework.repository.datasource.local

import com.zoho.creator.framework.model.ZCFontConfig
import java.util.HashMap

interface FontsInfoLocalDataSource {
    fun isFontStylesAvailableInCache(fontConfig: ZCFontConfig): Boolean
    /**
     * The map is keyed by style name with URL values, matching getFontDownloadUrl's lookup by name
     * and style.
     */
    fun saveFontDownloadUrls(fontConfig: ZCFontConfig, downloadUrls: HashMap<String, String>)
    fun getFontDownloadUrl(fontName: String, style: String): String?
    fun getFontConfigFromCache(fontName: String): ZCFontConfig?
    fun getFontDownloadUrls(fontName: String): Map<String, String>?
}
