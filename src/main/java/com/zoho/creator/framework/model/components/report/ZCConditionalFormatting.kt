/*
 * Holds one report formatting rule: style flags, text and background colours, optional map-marker
 * icon settings, and a format type that picks which kind of display the rule targets.
 */
package com.zoho.creator.framework.model.components.report

class ZCConditionalFormatting {

    companion object {

        /**
         * These three values are the only ones the shown code compares with formatType, whose
         * default is TYPE_FIELD_VALUE.
         */
        const val TYPE_CALENDAR_EVENT = 2
        const val TYPE_FIELD_VALUE = 1
        const val TYPE_MAP_MARKER = 3
    }

    /**
     * Sets the rule id, names and styling, but formatType, isEventTitle and both map icon fields
     * keep their defaults until assigned afterwards.
     */
    constructor(ruleId: Long, linkNameList: List<String>, ruleName: String, isBold: Boolean, isItalic: Boolean,
                isUnderlined: Boolean, isLineThrough: Boolean, textColor: String, bgColor: String, isCriteria: Boolean, isTextColorApplied: Boolean) {

        this.ruleId = ruleId
        this.linkNameList = linkNameList
        this.ruleName = ruleName
        this.isBold = isBold
        this.isItalic = isItalic
        this.isUnderlined = isUnderlined
        this.isLineThrough = isLineThrough
        this.textColor = textColor
        this.bgColor = bgColor
        this.isCriteria = isCriteria
        this.isTextColorApplied = isTextColorApplied
    }

    var isEventTitle: Boolean = false
    var mapIconName: String? = null
    var mapIconColor: String? = null
    var isTextColorApplied: Boolean = false

    var textColor: String = "#000000"
    var bgColor: String = "#00000000"
    private var ruleName: String = ""
    var ruleId: Long = 0
    var isCriteria: Boolean = false
    var linkNameList: List<String> = ArrayList()

    var formatType: Int = ZCConditionalFormatting.TYPE_FIELD_VALUE

    var isBold: Boolean = false
    var isItalic: Boolean = false
    var isUnderlined: Boolean = false
    var isLineThrough: Boolean = false

    /**
     * True only when formatType equals TYPE_MAP_MARKER (3); field-value (1) and calendar-event (2)
     * rules give false.
     */
    fun isRecordSpecificConditionalFormatting(): Boolean {

        return formatType == ZCConditionalFormatting.TYPE_MAP_MARKER
    }
}
