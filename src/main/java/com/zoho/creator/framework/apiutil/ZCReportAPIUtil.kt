/*
 * Runs report operations as static suspend calls: paging and reloading records, fetching reports,
 * custom actions, deleting, duplicating and printing records, Kanban column loading and moves,
 * exports, and subform or related-datablock reports. Most methods first pass their report or
 * component to ZCAPIUtil.restrictAccessForConfiguredApplication. They then call
 * ZOHOCreatorReportUtil, ZOHOCreatorNew or ZOHOCreator and wrap the outcome in a ZCResult, with
 * the value first and any ZCException second. The object keeps no state, so each call stands
 * alone. Whatever the access check or the delete and duplicate guards throw happens before any try
 * block and reaches the caller unwrapped.
 */
package com.zoho.creator.framework.apiutil

import com.zoho.creator.framework.apiutil.params.FileDownloadURLParams
import com.zoho.creator.framework.apiutil.params.ReportExportURLParams
import com.zoho.creator.framework.apiutil.params.SubformRecordParams
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCListReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZCResult
import com.zoho.creator.framework.utils.ZCStatus
import com.zoho.creator.framework.utils.ZCStatusCode
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorNew
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel
import kotlin.jvm.JvmStatic

object ZCReportAPIUtil {



    @JvmStatic
    suspend fun loadMoreRecords(zcReport: ZCListReport, component: ZCComponent, pageSize:Int): ZCResult<ReportDataParsedModel> {
        // Both the report and the component are checked, and both checks run outside the try, so
        // anything they throw propagates instead of becoming a failed ZCResult.
        ZCAPIUtil.restrictAccessForConfiguredApplication(zcReport)
        ZCAPIUtil.restrictAccessForConfiguredApplication(component)

        return try {
            // The component and page size go by name; the two leading positional flags are passed
            // as true and false.
            ZCResult(zcReport.loadMore(true,
                false,
                component = component,
                pageSize = pageSize), null)
        } catch (exp: Exception) {
            // Unlike most methods here, this catch takes every Exception. Anything that is not a
            // ZCException is wrapped in one, with the INTERNAL_ERROR code's string as the message
            // and the original as the cause, so the result only ever holds a ZCException.
            if (exp is ZCException) {
                ZCResult(null, exp)
            } else {
                ZCResult(null, ZCException(ZCStatusCode.INTERNAL_ERROR.toString(), exp))
            }
        }
    }

    @JvmStatic
    suspend fun getUpdatedRecordsAfterActionPerformed(zcReport: ZCReport, zcComponent: ZCComponent): ZCResult<ReportDataParsedModel> {
        ZCAPIUtil.restrictAccessForConfiguredApplication(zcReport)
        ZCAPIUtil.restrictAccessForConfiguredApplication(zcComponent)

        return try {
            // Reloads the report's records for the given component with the same true/false flags
            // as loadMoreRecords, and handles failures the same way.
            ZCResult(zcReport.getReloadRecords(true,
                false,
                zcComponent = zcComponent), null)
        } catch (exp: Exception) {
            if (exp is ZCException) {
                ZCResult(null, exp)
            } else {
                ZCResult(null, ZCException(ZCStatusCode.INTERNAL_ERROR.toString(), exp))
            }
        }
    }


    @JvmStatic
    suspend fun getReport(zcComponent: ZCComponent, noOfRecordsToFetch: Int): ZCResult<ZCReport> {
        ZCAPIUtil.restrictAccessForConfiguredApplication(zcComponent)
        return try {
            // Only ZCException is caught, so any other exception escapes the suspend call instead
            // of landing in the result.
            ZCResult(ZOHOCreatorReportUtil.getReport(true, zcComponent = zcComponent, pageSize = noOfRecordsToFetch), null)
        } catch (exp: ZCException) {
            ZCResult(null, exp)
        }
    }

    @JvmStatic
    suspend fun getReport(zcComponent: ZCComponent, recordID: String): ZCResult<ZCReport> {
        ZCAPIUtil.restrictAccessForConfiguredApplication(zcComponent)
        return try {
            // Fetches the report scoped to a single record ID. Flags are passed positionally as
            // true and false, and, as in the other overload, only ZCException is caught.
            ZCResult(ZOHOCreatorReportUtil.getReport(zcComponent, true, recordID, false), null)
        } catch (exp: ZCException) {
            ZCResult(null, exp)
        }
    }

    @JvmStatic
    suspend fun getReport(appOwnerName: String,
                          appLinkName: String,
                          reportLinkName: String,
                          reportType: ZCComponentType,
                          noOfRecordsToFetch: Int,
                          queryString: String): ZCResult<ZCReport> {
        // appLinkName fills two argument positions of the application, and reportLinkName fills
        // two name positions of the component, so the caller only has to supply link names.
        val zcApp = ZCApplication(appOwnerName, appLinkName, appLinkName, false, null)
        val zcComponent = ZCComponent(zcApp, reportType, reportLinkName, reportLinkName, queryString)
        // Delegates to the component overload, which performs the access check on the newly built
        // component.
        return getReport(zcComponent, noOfRecordsToFetch)
    }

    @JvmStatic
    suspend fun executeCustomAction(zcReport: ZCReport, workflowLinkName: String, recordIDs: List<String>): ZCResult<ZCActionResult> {
        ZCAPIUtil.restrictAccessForConfiguredApplication(zcReport)
        return try {
            ZCResult(ZOHOCreatorNew.executeCustomAction(zcReport, workflowLinkName, recordIDs), null)
        } catch (exp: ZCException) {
            ZCResult(null, exp)
        }
    }

    @JvmStatic
    suspend fun deleteRecords(zcReport: ZCReport, recordIDs: List<String>): ZCResult<ZCActionResult> {
        // The permission flag is checked before the access check and outside the try, so a report
        // that forbids deletion throws a RuntimeException instead of returning a failed ZCResult.
        if (!zcReport.isDeleteAllowed) {
            throw RuntimeException("Delete not allowed")
        }

        ZCAPIUtil.restrictAccessForConfiguredApplication(zcReport)

        return try {
            ZCResult(ZOHOCreatorReportUtil.deleteRecords(zcReport, recordIDs, true), null)
        } catch (exp: ZCException) {
            ZCResult(null, exp)
        }
    }

    @JvmStatic
    suspend fun duplicateRecords(zcReport: ZCReport, recordIDs: List<String>): ZCResult<ZCActionResult> {
        // Follows the same guard order as deleteRecords. A report that disallows duplication fails
        // with a thrown RuntimeException, not with a result holding an exception.
        if (!zcReport.isDuplicateAllowed) {
            throw RuntimeException("Duplicate not allowed")
        }

        ZCAPIUtil.restrictAccessForConfiguredApplication(zcReport)

        return try {
            ZCResult(ZOHOCreatorReportUtil.duplicateRecords(zcReport, recordIDs), null)
        } catch (exp: ZCException) {
            ZCResult(null, exp)
        }
    }

    @JvmStatic
    fun getFileDownloadURL(fileDownloadURLParams: FileDownloadURLParams): String {

        // This call is not suspending and has no access check or exception wrapping. It maps every
        // field of the params object onto getFileDownloadURLPair and flattens the pair with
        // toURLString.
        return ZOHOCreator.getFileDownloadURLPair(fileDownloadURLParams.filepath,
            fileDownloadURLParams.appOwner,
            fileDownloadURLParams.appLinkName,
            fileDownloadURLParams.viewLinkName,
            fileDownloadURLParams.isImage,
            fileDownloadURLParams.fieldLinkName,
            fileDownloadURLParams.imageResolutionSize,
            fileDownloadURLParams.viewIDOfRelatedDataBlock,
            fileDownloadURLParams.recordId
        ).toURLString()
    }

    @JvmStatic
    suspend fun getRecordsCount(zcReport: ZCReport, isWithCriteria: Boolean): ZCResult<Int> {
        ZCAPIUtil.restrictAccessForConfiguredApplication(zcReport)
        return try {
            // The fetched count is narrowed with toInt() before it is wrapped.
            val count = ZOHOCreatorReportUtil.getRecordsCountForReport(zcReport, isWithCriteria)
            ZCResult<Int>(count.toInt(), null)
        } catch (exp: ZCException) {
            // On failure the value is -1, not null, so callers receive both a sentinel count and
            // the exception.
            ZCResult<Int>(-1, exp)
        }
    }

    @JvmStatic
    suspend fun getReportExportURL(zcComponent: ZCComponent, reportExportURLParams: ReportExportURLParams): URLPair {
        ZCAPIUtil.restrictAccessForConfiguredApplication(zcComponent)
        // Returns the URLPair directly instead of a ZCResult, so any exception from the util call
        // propagates to the caller. The app and link name come from the component, and the file
        // type and selected record IDs come from the params.
        return ZOHOCreatorReportUtil.getReportExportURL(
            zcComponent.getZCApp(),
            reportExportURLParams.fileType,
            zcComponent.componentLinkName,
            0,
            1,
            reportExportURLParams.selectedRecordsId,
            null
        )
    }

    @JvmStatic
    suspend fun getPrintContent(zcReport: ZCReport, recordIDs: List<String>): ZCResult<String> {
        ZCAPIUtil.restrictAccessForConfiguredApplication(zcReport)
        return try {
            // Returns the custom record summary content for the given record IDs as a string, for
            // use as print content.
            ZCResult(ZOHOCreatorReportUtil.getCustomRecordSummaryContent(zcReport, recordIDs, true), null)
        } catch (exp: ZCException) {
            ZCResult(null, exp)
        }
    }

    @JvmStatic
    suspend fun loadMoreRecordsInKanbanColumn(zcReport: ZCReport, zcComponent: ZCComponent, zcKanbanColumn: ZCKanbanColumn): ZCResult<ZCStatusCode> {
        ZCAPIUtil.restrictAccessForConfiguredApplication(zcReport)
        ZCAPIUtil.restrictAccessForConfiguredApplication(zcComponent)
        return try {
            // Whatever this call returns is discarded; on success the result carries only
            // ZCStatusCode.SUCCESS.
            ZOHOCreatorReportUtil.loadMoreKanbanColumnRecords(zcComponent, zcReport, zcKanbanColumn, true, false)
            ZCResult(ZCStatusCode.SUCCESS, null)
        } catch (exp: ZCException) {
            // On failure the status code is derived from the exception, so the value slot is
            // non-null even when the exception slot is set.
            ZCResult(ZCStatus.getStatusCode(exp), exp)
        }
    }

    @JvmStatic
    suspend fun loadMoreKanbanColumns(zcReport: ZCReport,
                                      zcComponent: ZCComponent,
                                      neededColumnsToLoad: List<ZCKanbanColumn>): ZCResult<ZCStatusCode> {
        ZCAPIUtil.restrictAccessForConfiguredApplication(zcReport)
        return try {
            // As with the single-column load, the util's return value is dropped and only a status
            // code comes back.
            ZOHOCreatorReportUtil.loadMoreKanbanColumns(zcComponent, zcReport, neededColumnsToLoad, true, false)
            ZCResult(ZCStatusCode.SUCCESS, null)
        } catch (exp: ZCException) {
            ZCResult(ZCStatus.getStatusCode(exp), exp)
        }
    }

    @JvmStatic
    suspend fun updateRecordInReport(zcReport: ZCReport, zcRecord: ZCRecord, toColumn: ZCKanbanColumn): ZCResult<ZCActionResult> {
        ZCAPIUtil.restrictAccessForConfiguredApplication(zcReport)
        return try {
            // The safe call means that when updateRecordInKanbanReport returns null, the ZCResult
            // holds a null value and a null exception.
            ZCResult(ZOHOCreatorReportUtil.updateRecordInKanbanReport(zcReport, zcRecord, toColumn, true)?.asZCActionResult, null)
        } catch (exp: ZCException) {
            ZCResult(null, exp)
        }
    }

    @JvmStatic
    suspend fun updateRecordsForKanbanColumn(zcReport: ZCReport,
                                             zcComponent: ZCComponent,
                                             columnsToRefresh: List<ZCKanbanColumn>): ZCResult<ZCStatusCode> {
        ZCAPIUtil.restrictAccessForConfiguredApplication(zcReport)
        ZCAPIUtil.restrictAccessForConfiguredApplication(zcComponent)
        return try {
            // Refreshes the listed columns in place and reports SUCCESS, or on ZCException the
            // status code derived from it.
            ZOHOCreatorReportUtil.refreshKanbanColumns(zcComponent, zcReport, columnsToRefresh, true)
            ZCResult(ZCStatusCode.SUCCESS, null)
        } catch (exp: ZCException) {
            ZCResult(ZCStatus.getStatusCode(exp), exp)
        }
    }

    @JvmStatic
    suspend fun getReportForRelatedDatablock(zcReport: ZCReport,
                                             recordLinkId: String,
                                             datablock: ZCDatablock): ZCResult<ZCReport> {
        // There is no access check here. The datablock's viewID and identifier are passed
        // alongside the record link ID to build the related report.
        return try {
            ZCResult(ZOHOCreatorReportUtil.getReportForRelatedDatablock(zcReport, datablock.viewID, recordLinkId, datablock.identifier, true), null)
        } catch (exp: ZCException) {
            ZCResult(null, exp)
        }
    }

    @JvmStatic
    suspend fun getReportForSubformRecord(
        baseApp: ZCApplication,
        zcReport: ZCReport,
        subformRecordParams: SubformRecordParams
    ): ZCResult<ZCReport> {
        ZCAPIUtil.restrictAccessForConfiguredApplication(zcReport)

        return try {
            // The four !! assertions run inside the try. If subformAppLinkName,
            // subformViewLinkName, linkedBaseViewLinkName or the report app's appLinkName is null,
            // the resulting NullPointerException is caught below and returned as an INTERNAL_ERROR
            // ZCException, not thrown.
            ZCResult(
                ZOHOCreatorReportUtil.getReportForSubformRecord(
                    baseApp,
                    subformRecordParams.field.subformAppLinkName!!,
                    subformRecordParams.field.subformViewLinkName!!,
                    subformRecordParams.field.linkSubViewCompId,
                    subformRecordParams.subformRecordID,
                    subformRecordParams.field.isLinkedSubform,
                    true,
                    subformRecordParams.field.linkedBaseViewLinkName!!,
                    zcReport,
                    subformRecordParams.field.isInlineSubform,
                    subformRecordParams.baseReportRecordID,
                    zcReport.getZCApp().appLinkName!!,
                    subformRecordParams.field
                ), null
            )
        } catch (exp: Exception) {
            // This catch takes every Exception, which is what turns the null assertions above into
            // a failed ZCResult. A ZCException passes through unchanged.
            if (exp is ZCException) {
                ZCResult(null, exp)
            } else {
                ZCResult(null, ZCException(ZCStatusCode.INTERNAL_ERROR.toString(), exp))
            }
        }
    }

    @JvmStatic
    suspend fun getPivotReportURL(zcComponent: ZCComponent): ZCResult<String> {
        ZCAPIUtil.restrictAccessForConfiguredApplication(zcComponent)
        return try {
            // Returns the pivot report URL as a string inside a ZCResult. Only ZCException is
            // caught, as in the other single-call wrappers.
            ZCResult(ZOHOCreatorReportUtil.getPivotReportURL(zcComponent), null)
        } catch (exp: ZCException) {
            ZCResult(null, exp)
        }
    }

}
