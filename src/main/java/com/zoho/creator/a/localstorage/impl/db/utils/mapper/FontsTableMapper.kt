/*
 * Converts font settings between ZCFontConfig and FontsTable rows, and converts a font's map of
 * style name to download URL into FontStylesTable rows and back.
 */
package com.zoho.creator.a.localstorage.impl.db.utils.mapper

import com.zoho.creator.a.localstorage.impl.db.user.entities.FontStylesTable
import com.zoho.creator.a.localstorage.impl.db.user.entities.FontsTable
import com.zoho.creator.framework.model.ZCFontConfig

object FontsTableMapper {

    /**
     * Only these four style keys are written to the database; any other key in the styles map is
     * dropped.
     */
    private val dbKeySupportedList = arrayOf("Regular", "Light", "SemiBold", "Bold")
    
    fun convertFontsTableInfo(fontsTable: FontsTable): ZCFontConfig {
        return ZCFontConfig(fontsTable.fontName, fontsTable.fontVersion,
            fontsTable.isCustomFont)
    }

    fun convertFontsConfig(fontConfig: ZCFontConfig): FontsTable {
        return FontsTable(fontConfig.fontName, fontConfig.fontVersion,
            fontConfig.isCustomFont)
    }

    fun convertFontStyleInfo(fontConfig: ZCFontConfig, styles: HashMap<String, String>)
    : List<FontStylesTable> {
        val fontStyleTable = mutableListOf<FontStylesTable>()
        // Each style row is tied to its font by the font name.
        val fontName = fontConfig.fontName
        styles.forEach {
            if (dbKeySupportedList.contains(it.key)) {
                fontStyleTable.add(FontStylesTable(fontName, it.key, it.value))
            }
        }
        return fontStyleTable
    }

    fun convertFontStyleTable(list: List<FontStylesTable>)
    : HashMap<String, String> {
        val fontStyleMap = HashMap<String, String>()
        list.forEach {
            // If the list holds the same style twice, the later row's URL wins.
            fontStyleMap[it.style] = it.downloadUrl
        }
        return fontStyleMap
    }
}
