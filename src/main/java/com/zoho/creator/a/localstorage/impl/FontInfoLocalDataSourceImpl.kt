/*
 * Reads and writes cached font metadata and per-style download URLs through the font DAO.
 * FontsTableMapper converts between ZCFontConfig and table rows in both directions. Availability
 * is checked by font name and version together, so a cached font with a different version counts
 * as unavailable.
 */
package com.zoho.creator.a.localstorage.impl

import com.zoho.creator.a.localstorage.impl.db.ZCDatabase
import com.zoho.creator.a.localstorage.impl.db.utils.mapper.FontsTableMapper
import com.zoho.creator.framework.model.ZCFontConfig
import com.zoho.creator.framework.repository.datasource.local.FontsInfoLocalDataSource

class FontInfoLocalDataSourceImpl(val database: ZCDatabase) : FontsInfoLocalDataSource {
    private val fontInfoDao = database.getFontsInfoDao()
    override fun isFontStylesAvailableInCache(fontConfig: ZCFontConfig): Boolean =
        fontInfoDao.isFontStylesAvailableInCache(fontConfig.fontName, fontConfig.fontVersion)


    override fun getFontConfigFromCache(fontName: String): ZCFontConfig? {
        val fontsInfo = fontInfoDao.getFontConfigInfo(fontName)
        // Returns null when no row exists for this font name; otherwise the row is mapped back to
        // a ZCFontConfig.
        return fontsInfo?.let {
            FontsTableMapper.convertFontsTableInfo(it)
        }
    }

    override fun getFontDownloadUrl(fontName: String, style: String): String? {
        return fontInfoDao.getFontStyleDownloadUrl(fontName,style)
    }

    /**
     * Returns every stored style's URL for the font, keyed by style, or null.
     */
    override fun getFontDownloadUrls(fontName: String): Map<String, String>? {
        return fontInfoDao.getFontStyleDownloadUrl(fontName)
    }

    override fun saveFontDownloadUrls(fontConfig: ZCFontConfig, downloadUrls: HashMap<String, String>) {
        val fontsTableInfo = FontsTableMapper.convertFontsConfig(fontConfig)
        val fontStylesTableInfo = FontsTableMapper.convertFontStyleInfo(fontConfig, downloadUrls)
        // The font row is written before the style rows built from downloadUrls, as two separate
        // DAO calls.
        fontInfoDao.insertOrUpdate(fontsTableInfo)
        fontInfoDao.insertOrUpdateGeneric(fontStylesTableInfo)
    }
}
