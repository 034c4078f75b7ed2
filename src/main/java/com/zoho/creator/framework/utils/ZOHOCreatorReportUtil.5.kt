package com.zoho.creator.framework.utils

import com.zoho.creator.framework.api.ReportAPI
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.page.ZCHtmlTag
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCColumnAggregateData
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordAction
import com.zoho.creator.framework.model.components.report.type.ZCCalendarReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.network.NetworkUtil
import org.json.JSONException

object ZOHOCreatorReportUtil {

    /**
     * CloneNotSupportedException can come from cloning a record's summary navigation action.
     */
    @Throws(CloneNotSupportedException::class)
    fun setRecordSpecificCustomActionsInRecordActions(
        zcReport: ZCReport?,
        zcRecords: List<ZCRecord>?
    ) {
        // A null report or null record list makes this a no-op. Only custom actions with criteria
        // set are checked, and each record whose criteria fail loses that action from its own
        // summary menu.
        if (zcReport != null && zcRecords != null) {
            val customActions = zcReport.customActions
            var i = 0
            val size = customActions.size
            while (i < size) {
                val customAction = customActions.get(i)
                if (customAction.isCriteriaSet) {
                    var j = 0
                    val size2 = zcRecords.size
                    while (j < size2) {
                        val zcRecord = zcRecords.get(j)
                        if (!zcRecord.isRecordSatisfyCriteriaForCustomActionsWithCriteria(customAction)) {
                            // The summary action is cloned before an entry is removed, so the
                            // shared navigation action is left intact and only this record gets
                            // the trimmed copy. The clone is cast to ZCRecordAction, and a record
                            // lacking a summary action throws here.
                            val navigationAction = zcRecord.navigationMenuActionInSummary!!.clone() as ZCRecordAction
                            val actions = navigationAction.actions
                            var removeAction: ZCAction? = null
                            var k = 0
                            val size3 = actions.size
                            while (k < size3) {
                                val action = actions.get(k)
                                // When more than one action carries this custom action id, only
                                // the last match is removed.
                                if (action.customActionId == customAction.customActionId) {
                                    removeAction = action
                                }
                                k++
                            }
                            if (removeAction != null) {
                                navigationAction.removeAction(removeAction.id)
                            }
                            zcRecord.navigationMenuActionInSummary = navigationAction
                        }
                        j++
                    }
                }
                i++
            }
        }
    }

    /**
     * Returns true when the report has no group-by columns, or when none of them shares this
     * column's field name.
     */
    private fun isColumnNotGrouped(column: ZCColumn, zcReport: ZCReport): Boolean {
        val groupByColumns = zcReport.groupByColumns
        if (groupByColumns != null) {
            if (!groupByColumns.isEmpty()) {
                var i = 0
                val size = groupByColumns.size
                while (i < size) {
                    if (column.fieldName == groupByColumns[i].fieldName) {
                        return false
                    }
                    i++
                }
            }
        }

        return true
    }

    // Builds the default listing layout from the report's primary, secondary, exceptional or image fields
    internal fun setLinkNameInRecordListingXML(
        zcReport: ZCReport,
        isGlobalSearchView: Boolean
    ) {
        val linkName2StringList: MutableList<String?>
        var xml: String
        var primaryLinkName: String? = null
        if (!zcReport.columns.isEmpty()) {
            linkName2StringList = ArrayList<String?>()
            if (!isGlobalSearchView) {
                val groupedListLinkNames = zcReport.groupedListLinkNames
                val columns = zcReport.columns
                val size = columns.size
                // Calendar reports take their primary field from the event title rather than from
                // scanning the columns.
                if (zcReport is ZCCalendarReport) {
                    primaryLinkName = zcReport.eventTitleLinkName
                } else {
                    // Columns listed in groupedListLinkNames are skipped. The first visible,
                    // ungrouped column of a primary field type becomes the primary.
                    loopElement@ for (i in 0 until size) {
                        val column = columns.get(i)
                        if (groupedListLinkNames != null) {
                            var j = 0
                            val size2 = groupedListLinkNames.size
                            while (j < size2) {
                                if (column.fieldName == groupedListLinkNames[j]) {
                                    continue@loopElement
                                }
                                j++
                            }
                        }
                        if (this.isColumnNotGrouped(column, zcReport) && ZCFieldType.isPrimaryFieldType(column.type) && !column.isHiddenFromRecordListing) {
                            primaryLinkName = column.fieldName
                            break@loopElement
                        }
                    }
                }
                // Up to three secondary fields are collected, always skipping grouped-list fields
                // and the chosen primary field. The size check sits inside the non-primary branch,
                // so a column matching the primary never triggers the break.
                loopElement@ for (i in 0 until size) {
                    val column = columns.get(i)
                    if (groupedListLinkNames != null) {
                        var j2 = 0
                        val size2 = groupedListLinkNames.size
                        while (j2 < size2) {
                            if (column.fieldName == groupedListLinkNames[j2]) {
                                continue@loopElement
                            }
                            j2++
                        }
                    }
                    if (primaryLinkName == null || column.fieldName != primaryLinkName) {
                        if (this.isColumnNotGrouped(column, zcReport) && ZCFieldType.isSecondaryFieldType(column.type) && !column.isHiddenFromRecordListing) {
                            linkName2StringList.add(column.fieldName)
                        }
                        if (linkName2StringList.size == 3) {
                            break@loopElement
                        }
                    }
                }
                // The fallback to exceptional field types runs only when no primary was found and
                // the report has no grouped-list link names.
                if (primaryLinkName == null && (groupedListLinkNames == null || groupedListLinkNames.size == 0)) {
                    loopElement@ for (i in 0 until size) {
                        val column = columns.get(i)
                        if (groupedListLinkNames != null) {
                            var j = 0
                            val size2 = groupedListLinkNames.size
                            while (j < size2) {
                                if (column.fieldName == groupedListLinkNames[j]) {
                                    continue@loopElement
                                }
                                j++
                            }
                        }
                        if (this.isColumnNotGrouped(column, zcReport) && ZCFieldType.isExceptionalFieldType(column.type) && !column.isHiddenFromRecordListing) {
                            primaryLinkName = column.fieldName
                            break@loopElement
                        }
                    }
                    // Exceptional secondaries are taken only when the fallback found a primary and
                    // the secondary pass found nothing, and here they are capped at two rather
                    // than three.
                    if (primaryLinkName != null && linkName2StringList.size == 0) {
                        loopElement@ for (i in 0 until size) {
                            val column = columns.get(i)
                            if (groupedListLinkNames != null) {
                                var j = 0
                                val size2 = groupedListLinkNames.size
                                while (j < size2) {
                                    if (column.fieldName == groupedListLinkNames[j]) {
                                        continue@loopElement
                                    }
                                    j++
                                }
                            }
                            if (primaryLinkName == null || column.fieldName != primaryLinkName) {
                                if (this.isColumnNotGrouped(column, zcReport) && ZCFieldType.isExceptionalFieldType(column.type) && !column.isHiddenFromRecordListing) {
                                    linkName2StringList.add(column.fieldName)
                                }
                                if (linkName2StringList.size == 2) {
                                    break@loopElement
                                }
                            }
                        }
                    }
                }
            }
            // Each chosen field becomes a ${fieldName} placeholder. With primary "Name" and
            // secondaries "City" and "Phone", line one is ${Name} and line two is ${City},
            // ${Phone}.
            if (primaryLinkName != null) {
                xml = "\${" + primaryLinkName + "}"
            } else {
                xml = ""
            }
            val size2 = linkName2StringList.size
            var i = 0
            var content = ""
            while (i < size2) {
                content = content + "\${" + linkName2StringList.get(i) + "}"
                // The separator is added after every entry except the last, so two entries give
                // "${A}, ${B}".
                if (i != linkName2StringList.size - 1) {
                    content = "$content, "
                }
                i++
            }
            val zcRecordListingXML = "<zml><panel><pr id=\"pr1\" width=\"fill\"><pc paddingLeft=\"15px\" paddingRight=\"15px\" width=\"100%\"><pr height=\"auto\" id=\"pr3\" width=\"fill\"><pc hAlign=\"left\" paddingRight=\"50px\"><text color=\"#000000\" id=\"txt10\" marginTop=\"12px\" numOfLines=\"1\" size=\"3\" textAlign=\"left\" type=\"field\" value=\"##DisplayTextFieldLinkName1##\"/></pc></pr><pr height=\"auto\" id=\"pr4\" width=\"fill\"><pc hAlign=\"left\"><text color=\"#505050\" id=\"txt11\" marginBottom=\"13px\" marginTop=\"6px\" numOfLines=\"1\" size=\"1\" textAlign=\"left\" type=\"field\" value=\"##DisplayTextFieldLinkName2##\"/></pc></pr></pc></pr></panel></zml>"
            // The placeholders are replaced with an empty string when no primary or secondary was
            // found, which leaves blank text rows in the layout.
            val zcRecordListingXMLWithLinkName1 = zcRecordListingXML.replace("##DisplayTextFieldLinkName1##", xml, false)
            xml = zcRecordListingXMLWithLinkName1.replace("##DisplayTextFieldLinkName2##", content, false)
            if (primaryLinkName == null) {
                if (!isGlobalSearchView) {
                    if (zcReport.groupedListLinkNames != null) {
                        val groupedListLinkNames = zcReport.groupedListLinkNames!!
                        // A report with grouped-list link names keeps the text layout even when no
                        // primary exists, and returns before the image fallback runs.
                        if (groupedListLinkNames.size != 0) {
                            zcReport.customLayoutXML = xml
                            val type = zcReport.type
                            val compType: ZCComponentType = ZCComponentType.KANBAN
                            if (type == compType) {
                            }

                            return
                        }
                    }
                    var primaryImageFieldName: String? = null
                    val groupedListLinkNames = zcReport.groupedListLinkNames
                    val columns = zcReport.columns
                    val size = columns.size
                    loopElement@ for (k in 0 until size) {
                        val column = columns.get(k)
                        if (groupedListLinkNames != null) {
                            val size3 = groupedListLinkNames.size
                            var j = 0
                            while (j < size3) {
                                if (column.fieldName == groupedListLinkNames[j]) {
                                    continue@loopElement
                                }
                                j++
                            }
                        }
                        if (this.isColumnNotGrouped(column, zcReport) && ZCFieldType.isImageField(column.type) && !column.isHiddenFromRecordListing) {
                            primaryImageFieldName = column.fieldName
                            break@loopElement
                        }
                    }
                    // The image layout replaces the text layout only when no text primary exists,
                    // this is not a global search view, and a visible, ungrouped image column is
                    // present.
                    if (primaryImageFieldName != null) {
                        xml = "<zml><panel><pr id=\"pr1\" width=\"fill\"><pc hAlign=\"left\" vAlign=\"middle\" paddingLeft=\"15px\" paddingRight=\"15px\" width=\"100%\">\t<image height=\"64px\" id=\"image\" marginBottom=\"13px\" marginTop=\"12px\" type=\"field\" value=\"##DisplayImageFieldLinkName1##\" width=\"64px\"/></pc></pr></panel></zml>".replace(
                            "##DisplayImageFieldLinkName1##", "\${$primaryImageFieldName}", false
                        )
                    }
                }
            }
        } else {
            // A report with no columns gets the two-row text layout with both rows left empty.
            xml = "<zml><panel><pr id=\"pr1\" width=\"fill\"><pc paddingLeft=\"15px\" paddingRight=\"15px\" width=\"100%\"><pr height=\"auto\" id=\"pr3\" width=\"fill\"><pc hAlign=\"left\" paddingRight=\"50px\"><text color=\"#000000\" id=\"txt10\" marginTop=\"12px\" numOfLines=\"1\" size=\"3\" textAlign=\"left\" type=\"field\" value=\"##DisplayTextFieldLinkName1##\"/></pc></pr><pr height=\"auto\" id=\"pr4\" width=\"fill\"><pc hAlign=\"left\"><text color=\"#505050\" id=\"txt11\" marginBottom=\"13px\" marginTop=\"6px\" numOfLines=\"1\" size=\"1\" textAlign=\"left\" type=\"field\" value=\"##DisplayTextFieldLinkName2##\"/></pc></pr></pc></pr></panel></zml>"
                .replace("##DisplayTextFieldLinkName1##", "", false)
                .replace("##DisplayTextFieldLinkName2##", "", false)
        }
        zcReport.customLayoutXML = xml
        val type = zcReport.type
        val compType = ZCComponentType.KANBAN
        if (type == compType) {
        }
    }

    fun updateNavigationMenuActionInSummaryWithParams(
        htmlTag: ZCHtmlTag?,
        zcRecordAction: ZCRecordAction?
    ) {
        if ((zcRecordAction?.actions) != null && htmlTag != null) {
            val allActions = zcRecordAction.actions!!
            var i = 0
            while (i < allActions.size) {
                val zcAction = allActions.get(i)
                if (!ZCReport.canAddZCActionInSummary(htmlTag, zcAction.type)) {
                    // Removing at i shifts the next action into slot i, so i only advances when
                    // the current action is kept; the size is re-read on each pass because the
                    // list shrinks.
                    allActions.removeAt(i)
                } else {
                    i++
                }
            }
        }
    }

    fun updateNavigationMenuActionsWithParams(
        htmlTag: ZCHtmlTag?,
        zcRecordAction: ZCRecordAction?,
        compType: ZCComponentType
    ) {
        if ((zcRecordAction?.actions) != null && htmlTag != null) {
            val allActions = zcRecordAction.actions!!
            var i = 0
            while (i < allActions.size) {
                val canAddZCAction = ZCReport.canAddZCAction(
                    htmlTag,
                    allActions[i].type
                )
                if (!canAddZCAction || (compType == ZCComponentType.MAP && allActions[i].type != ZCActionType.ADD)) {
                    // Same in-place removal as the summary variant: i stays put after a removal so
                    // the shifted element is checked next. For MAP reports every action except ADD
                    // is dropped, even when the tag allows it.
                    allActions.removeAt(i)
                } else {
                    i++
                }
            }
        }
    }

    fun addCalendarNavigationActions(
        toReturn: ZCReport,
        navigationMenuAction: ZCRecordAction
    ) {
        // Reveal-first is set before any action is added, so it applies even when the Add action
        // is left out.
        navigationMenuAction.setRevealFirstAction(true)

        // Add is offered only when the HTML tag permits it and the report allows adding records.
        if (ZCReport.canAddZCAction(toReturn.zcHtmlTag, ZCActionType.ADD)) {
            if (toReturn.isAddAllowed()) {
                val addAction =
                    ZCAction(ZCActionType.ADD, "Add", "78900000000101")
                navigationMenuAction.addAction(addAction)
            }
        }
    }

    private fun addCalendarHeaderActions(
        toReturn: ZCReport,
        headerMenuAction: ZCRecordAction
    ) {
        headerMenuAction.setRevealFirstAction(true)

        if (ZCReport.canAddZCAction(toReturn.zcHtmlTag, ZCActionType.SEARCH)) {
            headerMenuAction.addAction(
                ZCAction(
                    ZCActionType.SEARCH,
                    ZCActionType.SEARCH.toString(),
                    "78900000000201"
                )
            )
        }

        if (ZCReport.canAddZCAction(toReturn.zcHtmlTag, ZCActionType.FILTER)) {
            // Filter is shown only when the report has at least one filter defined.
            if (!toReturn.filters.isEmpty()) {
                headerMenuAction.addAction(
                    ZCAction(
                        ZCActionType.FILTER,
                        ZCActionType.FILTER.toString(),
                        "78900000000202"
                    )
                )
            }
        }
    }

    @Throws(ZCException::class)
    suspend fun refreshKanbanColumns(
        zcComponent: ZCComponent,
        zcReport: ZCReport,
        neededColumnsToLoad: MutableList<ZCKanbanColumn>,
        networkAvailable: Boolean
    ) {
        // All four trailing flags are passed as false for a refresh.
        ZOHOCreatorReportUtil.loadKanbanColumnRecords(
            zcComponent,
            zcReport,
            neededColumnsToLoad,
            networkAvailable,
            false,
            false,
            false,
            false
        )
    }

    @Throws(ZCException::class)
    suspend fun getDecryptedFieldValue(
        zcReport: ZCReport?,
        recordID: String,
        fieldLinkName: String
    ): String {
        // A null report yields an empty string with no network call.
        if (zcReport == null) {
            return ""
        }
        val zcUrl = ReportAPI.V2.decryptedFieldValueURL(
            zcReport.zcApp,
            zcReport.componentLinkName,
            recordID,
            fieldLinkName
        )
        val decryptedFieldJsonResString =
            NetworkUtil.postURLUsingGETMethod(zcUrl, "EncryptedFieldAPI")
        return JSONParserKt.parseDecryptedFieldValue(decryptedFieldJsonResString)
    }

    @Throws(ZCException::class)
    suspend fun getAggregateSummaryForReport(
        zcReport: ZCReport,
        zcComponent: ZCComponent?
    ): MutableList<ZCColumnAggregateData>? {
        val criteriaParams = ArrayList<BasicNameValuePair>()
        // The same criteria params used for record fetches are reused here, so the aggregate
        // summary reflects the report's current criteria.
        this.addCriteriaParamsForRecordsFetch(zcReport, false, criteriaParams)

        if (zcComponent != null) {
            // Component query params are added only for internal components or ones flagged to
            // always include the query.
            if (zcComponent.isInternalComponent || zcComponent.isNeedToIncludeQueryAlways) {
                this.checkAndAddQueryParamsToParams(zcComponent, criteriaParams)
            }
        }

        val reportAggregateSummaryUrl = ReportAPI.V2.getReportAggregateSummaryUrl(
            zcReport.zcApp,
            zcReport.componentLinkName,
            criteriaParams
        )
        val reportAggregateSummaryString = NetworkUtil.postURLUsingGETMethod(
            reportAggregateSummaryUrl,
            "Report Aggregate Summary Api"
        )

        // A JSONException from parsing is rethrown as a ZCException with code 2, carrying the API
        // details of the request URL.
        try {
            return JSONParserKt.parseReportAggregateSummary(reportAggregateSummaryString)
        } catch (exp: JSONException) {
            throw ZCException(
                ZOHOCreator.resourceString.getString("an_error_has_occured"), 2,
                "Error occured while fetching aggregate data summary for report."
            ).setApiDetails("Fetch aggregate summary", reportAggregateSummaryUrl.zcApi)
        }
    }


}
