/*
 * Holds one report row as a list of ZCRecordValue entries plus a field-name lookup map, along with
 * calendar, map-marker and gesture-action settings used when the row is shown. The constructors
 * that take an id or values first call initVariables to create every action and list, then store
 * the values, and most of them index those values by field name through buildRecordValueMap.
 * Lookups read either the values list or recordValueMap, and they go out of step if values is
 * replaced afterwards, as the offline-summary filter does. Records sort by start time and then by
 * event title.
 */
package com.zoho.creator.framework.model.components.report

import android.graphics.Color
import android.text.Html
import android.util.Log
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCRecordAction
import com.zoho.creator.framework.model.components.report.ZCRecordActionType
import com.zoho.creator.framework.model.conversation.ZCConversation
import java.util.Date

class ZCRecord : Comparable<ZCRecord> {
    /**
     * Stays "-1" when a record is built with the no-arg or values-only constructor.
     */
    var recordId: String = "-1"
        internal set
    var restrictedConditionalFormattingsIDWithCriteria: List<Long>? = null
    var crmDisplayName: String = ""
        internal set
    var isOpenedInRecordSummary: Boolean = false
    var commentsCount: Int = 0
    var mapMarkerColor: Int = Color.BLACK
        private set
    var mapIconColor: Int = Color.WHITE
        private set
    var longitude: Double? = 0.0
        set(value) {
            field = value!!
        }
    var latitude: Double = 0.0
    var mapIconName: String? = null
    var eventTitle: String? = null
    var startTime: Date? = null
    var endTime: Date? = null
    var eventTitleLinkName: String? = null
    var formattingAppliedForEvent: Boolean = false
    var eventTitleBgColor: String? = null
    var eventTitleTextColor: String? = null
    var isSelected: Boolean = false
    var isRecordError: Boolean = false
    var syncStatus: Boolean = false
    private var restrictedCustomActionsIDForCustomActionsWithCriteria: List<Long>? = null
    /**
     * Keyed by the field's fieldName; filled only by buildRecordValueMap, so it reflects the
     * values present when that last ran.
     */
    var recordValueMap: HashMap<String, ZCRecordValue>? = null
        private set
    private var values: List<ZCRecordValue>? = null
    var onTapRecordAction: ZCRecordAction? = null
    var onLeftSwipeRecordAction: ZCRecordAction? = null
    var onRightSwipeRecordAction: ZCRecordAction? = null
    var onLongPressRecordAction: ZCRecordAction? = null
    var recordMenuAction: ZCRecordAction? = null
    var onTapRecordActionInSummary: ZCRecordAction? = null
    var onLongPressRecordActionInSummary: ZCRecordAction? = null
    var navigationTitleActionInSummary: ZCRecordAction? = null
    var navigationMenuActionInSummary: ZCRecordAction? = null
    var headerMenuActionInSummary: ZCRecordAction? = null
    var footerMenuActionInSummary: ZCRecordAction? = null
    var isBlueprint: Boolean = false
    var conversation: ZCConversation? = null

    /**
     * Orders by startTime and then by eventTitle; for example, equal start times with titles "B"
     * and "A" give a positive result. If either record lacks a start time, or either title is null
     * at equal times, the records compare as equal.
     */
    override fun compareTo(other: ZCRecord): Int {
        if (startTime != null && other.startTime != null) {
            if (startTime!!.time > other.startTime!!.time) {
                return 1
            }
            if (other.startTime!!.time > startTime!!.time) {
                return -1
            }
            return if (eventTitle == null || other.eventTitle == null) {
                0
            } else eventTitle!!.compareTo(other.eventTitle!!)
        }
        return 0
    }

    /**
     * Skips initVariables, so the actions, the restriction lists, recordValueMap and values all
     * stay null until set elsewhere.
     */
    constructor()

    constructor(recordId: String) {
        initVariables()
        this.recordId = recordId
        // Starts with an empty list and builds no map entries, because there are no values yet.
        values = ArrayList()
    }

    constructor(recordId: String, values: List<ZCRecordValue>) {
        initVariables()
        this.recordId = recordId
        this.values = values
        buildRecordValueMap()
    }

    constructor(recordId: String, values: List<ZCRecordValue>, crmDisplayName: String) {
        initVariables()
        this.recordId = recordId
        this.values = values
        this.crmDisplayName = crmDisplayName
        buildRecordValueMap()
    }

    /**
     * Keeps the default recordId of "-1".
     */
    constructor(values: List<ZCRecordValue>) {
        initVariables()
        this.values = values
        buildRecordValueMap()
    }

    /**
     * Resets every gesture and summary action to DO_NOTHING and creates empty lists and an empty
     * map; buildRecordValueMap writes into that map, so this must run first.
     */
    private fun initVariables() {
        onTapRecordAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        onLeftSwipeRecordAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        onRightSwipeRecordAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        onLongPressRecordAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        recordMenuAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        onTapRecordActionInSummary = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        onLongPressRecordActionInSummary = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        navigationTitleActionInSummary = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        navigationMenuActionInSummary = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        headerMenuActionInSummary = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        footerMenuActionInSummary = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        restrictedCustomActionsIDForCustomActionsWithCriteria = ArrayList()
        restrictedConditionalFormattingsIDWithCriteria = ArrayList()
        recordValueMap = HashMap()
    }

    override fun toString(): String {
        return "recordID: $recordId"
    }

    /**
     * Creates an empty list on first use if none is held, and returns a copy, so callers can
     * change the result without touching the record.
     */
    fun getValues(): List<ZCRecordValue> {
        if (values == null) {
            values = ArrayList()
        }
        return ArrayList(values!!)
    }

    /**
     * A URL or EXTERNAL_FIELD value whose name matches linkName returns its text, or "" if it has
     * no choice value. Multi-choice fields never match.
     */
    internal fun getValueFromLinkName(linkName: String): String {
        // Scans in list order, and the first value whose field name matches and whose type falls
        // into one of the branches decides the result.
        for (value in values!!) {
            if (value.field.type == ZCFieldType.URL && value.field.fieldName == linkName) {
                return Html.fromHtml(value.urlValue).toString()
            } else if (value.field.type == ZCFieldType.EXTERNAL_FIELD && value.field.fieldName == linkName) {
                if (value.choiceValue != null) {
                    val idAndUrlValue = value.choiceValue!!.value
                    if (idAndUrlValue != null) {
                        // The value may be escaped HTML that still holds a link after one decoding pass
                        val htmlToStringValue = Html.fromHtml(idAndUrlValue).toString()
                        // If the text still has an href after one decode, a second fromHtml pass
                        // reduces it to plain text. For example, "&lt;a href=..&gt;x&lt;/a&gt;"
                        // becomes "<a href=..>x</a>" and then "x".
                        return if (htmlToStringValue.contains("href")) Html.fromHtml(
                            htmlToStringValue
                        )
                            .toString()
                        else
                            htmlToStringValue

                    }
                }
                return ""
            } else {
                // Any field that is not a choice field returns its raw value unchanged, with no
                // HTML decoding.
                if (!ZCFieldType.isChoiceField(value.field.type) && value.field.fieldName == linkName) {
                    return value.value
                } else if (ZCFieldType.isSingleChoiceField(value.field.type) && value.field.fieldName == linkName) {
                    if (value.choiceValue != null) {
                        val choiceName = value.choiceValue!!.value
                        if (choiceName != null) {
                            return choiceName
                        }
                    }
                    return ""
                }
            }
        }
        return ""
    }

    /**
     * Compares fieldName only and returns the first match, or null if none matches.
     */
    fun getRecordValueWithField(zcField: ZCField): ZCRecordValue? {
        for (i in values!!.indices) {
            if (values!![i].field.fieldName == zcField.fieldName) {
                return values!![i]
            }
        }
        return null
    }

    /**
     * The value of the record in a report column, matched by field link name.
     */
    fun getRecordValueWithField(zcColumn: ZCColumn): ZCRecordValue? {
        // Returns null both when no value matches and when values has never been set.
        return values?.firstOrNull { it.field.fieldName == zcColumn.fieldName }
    }

    fun getRestrictedCustomActionsIDForCustomActionsWithCriteria(): List<Long>? = restrictedCustomActionsIDForCustomActionsWithCriteria

    fun setRestrictedCustomActionsIDForCustomActionsWithCriteria(restrictedCustomActionsIDForCustomActionsWithCriteria: List<Long>) {
        this.restrictedCustomActionsIDForCustomActionsWithCriteria = restrictedCustomActionsIDForCustomActionsWithCriteria
    }

    /**
     * An action without criteria always passes. With criteria, it passes only if its
     * customActionId is in the id list, so an empty list fails every action that has criteria.
     */
    fun isRecordSatisfyCriteriaForCustomActionsWithCriteria(zcCustomAction: ZCAction): Boolean {
        if (zcCustomAction.isCriteriaSet) {
            val customActionID = zcCustomAction.customActionId
            for (i in restrictedCustomActionsIDForCustomActionsWithCriteria!!.indices) {
                if (customActionID == restrictedCustomActionsIDForCustomActionsWithCriteria!![i]) {
                    return true
                }
            }
            return false
        }
        return true
    }

    /**
     * Removes NOTES values from a copy and then swaps it in; recordValueMap is not rebuilt, so its
     * NOTES entries remain.
     */
    fun filterZCRecordValuesForOfflineSummary() {
        if (values != null) {
            val list = ArrayList(values!!)
            var i = 0
            // After a removal the next element moves into slot i, so i-- followed by i++ checks
            // that slot again. For [NOTES, NOTES, TEXT], both notes are removed and TEXT is kept.
            while (i < list.size) {
                val zcRecordValue = list[i]
                if (zcRecordValue.field.type == ZCFieldType.NOTES) {
                    list.remove(zcRecordValue)
                    i--
                }
                i++
            }
            values = list
        }
    }

    /**
     * When two values share a fieldName, the later one in the list replaces the earlier one in the
     * map. Existing keys are overwritten but never cleared.
     */
    internal fun buildRecordValueMap() {
        for (i in values!!.indices) {
            val zcRecordValue = values!![i]
            val key = zcRecordValue.field.fieldName
            recordValueMap!![key] = zcRecordValue
        }
    }

    /**
     * A null or empty string keeps the current color. A string that Color.parseColor rejects is
     * logged and also keeps it, while "#FF0000" gives red.
     */
    fun setMapIconColor(mapIconColorStr: String?) {
        if (mapIconColorStr != null) {
            if (mapIconColorStr.isEmpty()) {
                return
            }
            try {
                mapIconColor = Color.parseColor(mapIconColorStr)
            } catch (e: IllegalArgumentException) {
                Log.e(TAG, e.message ?: "")
            }

        }
    }

    /**
     * Follows the same rules as setMapIconColor: null, empty or unparseable input leaves the
     * marker color at its current value, which starts as black.
     */
    fun setMapMarkerColor(mapMarkerColorStr: String?) {
        if (mapMarkerColorStr != null) {
            if (mapMarkerColorStr.isEmpty()) {
                return
            }
            try {
                mapMarkerColor = Color.parseColor(mapMarkerColorStr)
            } catch (e: IllegalArgumentException) {
                Log.e(TAG, e.message ?: "")
            }

        }
    }

    companion object {
        private const val TAG = "ZC Record"
    }
}
