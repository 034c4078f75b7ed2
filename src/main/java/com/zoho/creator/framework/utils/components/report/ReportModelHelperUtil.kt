/*
 * Copies a parsed report-data model onto a live report object. Pivot reports get only a URL
 * string. Other ZCReport instances first take the grouping flag from the sub-meta info and have
 * the search conditions of removed columns cleared. One type-specific handler (kanban, calendar,
 * map or list) then decides whether to clear the report's cached objects and appends the new
 * records. The calendar, map and list handlers share setRecordsFromDataModel, which joins the
 * first incoming group onto the report's last group when their headers match. The
 * removed-search-column list is written last, after the handler has run.
 */
package com.zoho.creator.framework.utils.components.report

import com.zoho.creator.framework.model.components.report.GroupingSupportedReport
import com.zoho.creator.framework.model.components.report.InternalGroupingSupportedReport
import com.zoho.creator.framework.model.components.report.ZCGroup
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCBaseReport
import com.zoho.creator.framework.model.components.report.type.ZCCalendarReport
import com.zoho.creator.framework.model.components.report.type.ZCKanbanReport
import com.zoho.creator.framework.model.components.report.type.ZCListReport
import com.zoho.creator.framework.model.components.report.type.ZCMapReport
import com.zoho.creator.framework.model.components.report.type.ZCPivotReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report.ListReportQuery
import com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report.ReportRequestQuery
import com.zoho.creator.framework.utils.parser.components.report.ReportParserUtil
import com.zoho.creator.framework.utils.parser.components.report.model.CreatorReportDataParsedModel
import com.zoho.creator.framework.utils.parser.components.report.model.KanbanReportRecordsParsedModel
import com.zoho.creator.framework.utils.parser.components.report.model.KanbanRequestQueryDataState
import com.zoho.creator.framework.utils.parser.components.report.model.NormalReportRecordsParsedModel
import com.zoho.creator.framework.utils.parser.components.report.model.PivotReportDataParsedModel
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel
import com.zoho.creator.framework.utils.parser.components.report.model.RequestQueryState

object ReportModelHelperUtil {

    /**
     * The pivot check comes first, and its cast throws ClassCastException if a pivot report
     * arrives with any other model type. Any other pairing, such as a ZCReport with a non-Creator
     * model, returns without changing the report.
     */
    fun setDataFromDataModel(zcReport: ZCBaseReport, dataParsedModel: ReportDataParsedModel) {
        val report: ZCReport
        val parsedModel: CreatorReportDataParsedModel
        if (zcReport is ZCPivotReport) {
            val pivotDataParsedModel = dataParsedModel as PivotReportDataParsedModel
            zcReport.urlString = pivotDataParsedModel.urlString
            return
        } else if (zcReport is ZCReport && dataParsedModel is CreatorReportDataParsedModel) {
            parsedModel = dataParsedModel
            report = zcReport
        } else {
            return
        }
        val subMetaInfo = parsedModel.subMetaInfo
        // Sub-meta info is optional. When it is null, the grouping flag and the column conditions
        // are left as they were.
        subMetaInfo?.let {
            if (report is InternalGroupingSupportedReport) {
                report.setIsGrouped(it.isGrouped)
            }
            // Each removed search column loses its search condition, so it no longer filters the
            // report.
            if (!it.removedSearchColumnList.isNullOrEmpty()) {
                it.removedSearchColumnList?.forEach { zcColumn ->
                    zcColumn.condition = null
                }
            }
        }
        // The types are tested in this order and only the first match is handled, so a report that
        // fits none of them gets only the sub-meta updates.
        if (report is ZCKanbanReport) {
            handleForKanbanReport(report, parsedModel)
        } else if (report is ZCCalendarReport) {
            handleForCalendarReport(report, parsedModel)
        } else if (report is ZCMapReport) {
            handleForMapReport(report, parsedModel)
        } else if (report is ZCListReport) {
            handleForListReport(report, parsedModel)
        }
        // The list is always overwritten, so a model without sub-meta info clears the list left by
        // an earlier load.
        if (subMetaInfo != null) {
            report.setRemovedSearchColumnList(subMetaInfo.removedSearchColumnList)
        } else {
            report.setRemovedSearchColumnList(null)
        }
    }

    /**
     * The cache is cleared only for a kanban data state whose reloadKanbanColumns flag is set.
     * Otherwise the new column data is added to the columns already held.
     */
    private fun handleForKanbanReport(
        zcReport: ZCKanbanReport,
        dataParsedModel: CreatorReportDataParsedModel
    ) {
        val dataState = dataParsedModel.dataState
        if (dataState is KanbanRequestQueryDataState
            && dataState.reloadKanbanColumns
        ) {
            zcReport.internalObjectCacheClear()
        }
        val recordsModel = dataParsedModel.recordsModel
        if (recordsModel is KanbanReportRecordsParsedModel) {
            // An empty or null categories list keeps the existing columns instead of wiping them.
            if (!recordsModel.categories.isNullOrEmpty()) {
                zcReport.kanbanColumns = recordsModel.categories
            }

            if (!recordsModel.columnInfoList.isNullOrEmpty()) {
                // Each column entry is matched by key, and entries whose key has no column are
                // skipped. Records are appended, not replaced, and the column is marked finished
                // so the removal pass below keeps it.
                recordsModel.columnInfoList.forEach {
                    val zcKanbanColumn = zcReport.getKanbanColumnWithKey(it.columnKey)
                    if (zcKanbanColumn != null) {
                        zcKanbanColumn.addRecords(it.records)
                        zcKanbanColumn.kanbanColumnTotalRecordsCount = it.totalRecordsCount
                        zcKanbanColumn.isLastReached = it.isLastReached
                        zcKanbanColumn.columnFetchState = ZCKanbanColumn.COLUMN_FETCH_FINISHED
                    }
                }
            }

            // Walk backwards so removing a column does not shift the ones still to be checked
            val kanbanColumns = zcReport.kanbanColumns
            for (position in kanbanColumns.size - 1 downTo 0) {
                val currentZCKanbanColumn = kanbanColumns.get(position)
                // A column still marked initiated got no data in this response. It is dropped only
                // when its valueType is negative. For example, [A(initiated, -1), B(finished, 2)]
                // leaves [B], while an initiated column with valueType 0 stays.
                if (currentZCKanbanColumn.columnFetchState == ZCKanbanColumn.COLUMN_FETCH_INITIATED
                    && currentZCKanbanColumn.valueType < 0
                ) {
                    (kanbanColumns as MutableList<com.zoho.creator.framework.model.components.report.ZCKanbanColumn>).remove(currentZCKanbanColumn)
                }
            }
        }
    }


    /**
     * Any RequestQueryState clears the cached objects, so a calendar load always starts fresh
     * rather than paging.
     */
    private fun handleForCalendarReport(
        zcReport: ZCCalendarReport,
        dataParsedModel: CreatorReportDataParsedModel
    ) {
        if (dataParsedModel.dataState is RequestQueryState) {
            zcReport.internalObjectCacheClear()
        }
        if (dataParsedModel.recordsModel != null) {
            setRecordsFromDataModel(
                zcReport = zcReport,
                dataParsedModel = dataParsedModel
            )
        }

        val zcGroups = zcReport.getGroups()
        // The record count here is read before this page's records are appended below, so it
        // reflects only records already on the report. A grouped calendar with no records and no
        // groups gets one group with an empty header list.
        if (zcReport.records.size == 0 && zcReport.isCalendarGrouped() && zcGroups.size == 0) {
            val sList = ArrayList<String>()
            val zcGroup = ZCGroup(sList)
            zcGroups.add(zcGroup)
        }
        // Every group's records are re-sorted for calendar display, including groups carried over
        // from earlier loads.
        for (position in 0 until zcGroups.size) {
            val currentZCGroup = zcGroups.get(position)
            currentZCGroup.sortRecordsForCalendar(currentZCGroup.getGroupRecords())
        }

        val recordsModel = dataParsedModel.recordsModel
        // The flat record list gets the page in parsed order. Only the group lists were sorted
        // above.
        if (recordsModel !is NormalReportRecordsParsedModel) return

        zcReport.records.addAll(recordsModel.records)
        zcReport.isLastReached = recordsModel.isLastReached
    }

    /**
     * Works like the calendar handler but without the empty-group fallback, and it only touches
     * records when a records model is present.
     */
    private fun handleForMapReport(
        zcReport: ZCMapReport,
        dataParsedModel: CreatorReportDataParsedModel
    ) {
        if (dataParsedModel.dataState is RequestQueryState) {
            zcReport.internalObjectCacheClear()
        }
        if (dataParsedModel.recordsModel != null) {
            setRecordsFromDataModel(
                zcReport = zcReport,
                dataParsedModel = dataParsedModel
            )
            val recordsModel = dataParsedModel.recordsModel
            if (recordsModel !is NormalReportRecordsParsedModel) return

            zcReport.records.addAll(recordsModel.records)
            zcReport.isLastReached = recordsModel.isLastReached
        }
    }

    /**
     * The cache is cleared when the request is null, is exactly ReportRequestQuery (a subclass
     * does not match this test), or is a ListReportQuery that is not a load-more. A load-more
     * fetch skips the clear, so its page is appended after the existing records and groups.
     */
    private fun handleForListReport(
        zcReport: ZCListReport,
        dataParsedModel: CreatorReportDataParsedModel
    ) {
        val dataState = dataParsedModel.dataState
        if (dataState is RequestQueryState) {
            val requestQuery = dataState.requestQuery
            if (requestQuery == null || (requestQuery.javaClass == ReportRequestQuery::class.java)
                ||
                ((requestQuery is ListReportQuery) &&
                        !requestQuery.isLoadMoreFetch())
            ) {
                zcReport.internalObjectCacheClear()
            }
        }

        if (dataParsedModel.recordsModel != null) {
            setRecordsFromDataModel(
                zcReport = zcReport,
                dataParsedModel = dataParsedModel
            )

            val recordsModel = dataParsedModel.recordsModel
            if (recordsModel !is NormalReportRecordsParsedModel) return

            zcReport.records.addAll(recordsModel.records)
            zcReport.isLastReached = recordsModel.isLastReached
            // The cursor from this page is stored for the next load-more request.
            zcReport.setNextRecordSetCursor(recordsModel.recordCursor)
        }

        // The total is only overwritten when the response carries one, so a page without it keeps
        // the earlier count.
        if (dataParsedModel.totalNoOfRecords != null) {
            zcReport.setTotalNoOfRecords(dataParsedModel.totalNoOfRecords)
        }
    }

    /**
     * Returns without change unless the model holds normal records and the report supports
     * internal grouping. Both are needed because the merge below works on group lists.
     */
    private fun setRecordsFromDataModel(
        zcReport: ZCReport,
        dataParsedModel: CreatorReportDataParsedModel
    ) {
        val recordsModel = dataParsedModel.recordsModel
        if (recordsModel !is NormalReportRecordsParsedModel) return
        if (zcReport !is InternalGroupingSupportedReport) return

        // The sub-meta flag is applied first, but the three-argument setIsGrouped at the end
        // overrides it with the records model's values.
        dataParsedModel.subMetaInfo?.let {
            zcReport.setIsGrouped(it.isGrouped)
        }

        val currentZCGroups = recordsModel.zcGroups

        val zcReportGroups = (zcReport as GroupingSupportedReport).getGroups()
        // This joins a group split across pages. For example, if the report's last group has
        // headers ["Open"] and the incoming first group also has ["Open"], the incoming records
        // move into the existing group and the incoming group is dropped. The remaining incoming
        // groups are then appended.
        if (zcReportGroups.size > 0) {
            val group1 = zcReportGroups.get(zcReportGroups.size - 1)
            if (currentZCGroups.isNotEmpty()) {
                val group2 = currentZCGroups[0]
                // The lists are compared with ==, which calls equals, so matching needs the same
                // header values in the same order.
                if (group2.groupHeaderValues == group1.groupHeaderValues) {
                    for (targetRecord in group2.getGroupRecords()) {
                        group1.addRecord(targetRecord)
                        ReportParserUtil.addRecordToGroupForCalendar(group1, targetRecord)
                    }
                    // Aggregates from the later page replace the earlier ones only when the later
                    // page has some.
                    if (!group2.aggregateDataList.isNullOrEmpty()) {
                        group1.aggregateDataList = group2.aggregateDataList
                    }
                    // This removes the group from the parsed model's own list, so the addAll below
                    // does not add it a second time.
                    currentZCGroups.remove(group2)
                }
            }
        }
        zcReportGroups.addAll(currentZCGroups)
        zcReport.setIsGrouped(
            recordsModel.isGrouped, recordsModel.isEmptyGrouped,
            recordsModel.groupedListLinkNames
        )
    }

}
