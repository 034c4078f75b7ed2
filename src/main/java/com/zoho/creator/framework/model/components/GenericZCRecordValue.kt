package com.zoho.creator.framework.model.components

import com.zoho.creator.framework.model.components.report.ZCConditionalFormatting

/**
 * What every record value of a report shows whatever its field: its text style (font, colours,
 * conditional formatting) and whether the views show it truncated, and how its value is set.
 */
interface GenericZCRecordValue {

    var isDetailViewTruncatedMap: HashMap<Int, Boolean>

    val fontSize: String?

    val textColor: Int

    val isBold: Boolean

    val isItalic: Boolean

    val isUnderLine: Boolean

    val isLineThrough: Boolean

    val isTextColorApplied: Boolean

    val bgColor: Int

    var isQuickViewTruncated: Boolean

    fun setValue(value: String)

    fun setLatitude(latitude: String?)

    fun setLongitude(longitude: String?)

    fun setConditionalFormatting(conditionalFormatting: ZCConditionalFormatting)

    fun setSubFormDisplayValue(subFormDisplayValue: String)
}
