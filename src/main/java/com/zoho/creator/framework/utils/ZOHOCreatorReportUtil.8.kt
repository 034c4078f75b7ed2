package com.zoho.creator.framework.utils

import com.zoho.creator.framework.api.ReportAPI
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.report.ExportConfig
import com.zoho.creator.framework.model.components.report.SubFormReportProperties
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.type.ZCPivotReport
import com.zoho.creator.framework.model.components.report.type.ZCRelatedReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.Collections

class ZOHOCreatorReportUtil {

	@Throws(ZCException::class)
	suspend fun getPivotReportURL(zcComponent: ZCComponent): String {
		// Always asks for the report as if the network is available.
		val report = getPivotReport(zcComponent, true)
		return report.urlString
	}

	@Throws(ZCException::class)
	suspend fun getPivotReport(zcComponent: ZCComponent, isNetworkAvailable: Boolean): ZCPivotReport {
		// Throws ZCException with code 5 when the fetched component is not a pivot report.
		val report = getReportNew(isNetworkAvailable, zcComponent)
		if (report is ZCPivotReport) {
			return report
		} else {
			throw ZCException("Not a Pivot report", 5)
		}
	}

	@Throws(ZCException::class)
	suspend fun executeCustomAction(zcReport: ZCReport, customActionId: Long, workflowLinkName: String, recordIDs: MutableList<String>): ZCActionResult {
		// customActionId is not forwarded. The action is picked by workflowLinkName alone.
		val zcActionResult = ZOHOCreatorNew.executeCustomAction(zcReport, workflowLinkName, recordIDs)
		return zcActionResult
	}

	fun getReportExportURLV2(zcReport: ZCReport, fileType: String, selectedRecordsId: MutableList<String>?, query: MutableList<BasicNameValuePair>?): String {
		val exportReportAPIV2 = ReportAPI.V2.getExportReportAPIV2(zcReport.zcApp, zcReport.componentLinkName, fileType, selectedRecordsId, query)
		val paramsList: ArrayList<BasicNameValuePair> = arrayListOf()
		// The API's pairs are copied into a fresh list so that adding criteria does not change the
		// list held by the API object.
		if (exportReportAPIV2.nvPair != null) {
			(paramsList as ArrayList<BasicNameValuePair>).addAll(0, exportReportAPIV2.nvPair!!)
		}
		// Criteria params are appended after the export API's own pairs. Those pairs were inserted
		// at index 0, so they always come first in the query string.
		addCriteriaParamsForRecordsFetch(zcReport, false, paramsList)
		return ZOHOCreator.getURLString(exportReportAPIV2.url, paramsList)
	}

	fun getReportExportURL(zcApp: ZCApplication,
						   fileType: String,
						   viewLinkName: String,
						   recordsCount: Int,
						   startIndex: Int,
						   selectedRecordsId: MutableList<String>?,
						   query: MutableList<BasicNameValuePair>?,
						   exportConfig: ExportConfig? = null): URLPair {
		// Throws if the application has no link name.
		val appLinkName = zcApp.appLinkName!!
		return getReportExportURLPair(zcApp, fileType, viewLinkName, recordsCount, startIndex, appLinkName, selectedRecordsId, query,exportConfig)
	}

	private fun getReportExportURLPair(zcApp: ZCApplication,
									   fileType: String,
									   viewLinkName: String,
									   recordsCount: Int,
									   startIndex: Int,
									   appLinkName: String,
									   selectedRecordsId: MutableList<String>?,
									   query: MutableList<BasicNameValuePair>?,
									   exportConfig: ExportConfig? = null): URLPair {
		// recordsCount, startIndex and appLinkName are not used when the URL is built.
		return ZCURLNew.getExportReportAPIV2(zcApp, viewLinkName, fileType, selectedRecordsId, query, exportConfig)
	}

	// Maps a report action event to the analytics event id for the report's type
	fun addReportJAnalyticsEvent(zcReport: ZCReport, eventId: Int) {
		// Only events 18000 to 18005 are logged. Any other id, or a report type with no branch,
		// records nothing. MAP has no branch under 18000, 18004 and 18005, so those events are
		// dropped for maps.
		when (eventId) {
			18000 -> when (zcReport.type) {
				ZCComponentType.CALENDAR, ZCComponentType.TIMELINE -> ZOHOCreator.addJAnalyticsEvent(3028)
				ZCComponentType.KANBAN -> ZOHOCreator.addJAnalyticsEvent(13025)
				ZCComponentType.REPORT,
				ZCComponentType.GRID,
				ZCComponentType.SPREADSHEET,
				ZCComponentType.SUMMARY,
				ZCComponentType.RECORD_SUMMARY -> ZOHOCreator.addJAnalyticsEvent(15036)
				else -> {
				}
			}

			18001 -> when (zcReport.type) {
				ZCComponentType.CALENDAR, ZCComponentType.TIMELINE -> ZOHOCreator.addJAnalyticsEvent(3023)
				ZCComponentType.KANBAN -> ZOHOCreator.addJAnalyticsEvent(13020)
				ZCComponentType.MAP -> ZOHOCreator.addJAnalyticsEvent(1013)
				ZCComponentType.REPORT,
				ZCComponentType.GRID,
				ZCComponentType.SPREADSHEET,
				ZCComponentType.SUMMARY,
				ZCComponentType.RECORD_SUMMARY -> ZOHOCreator.addJAnalyticsEvent(15031)
				else -> {
				}
			}

			18002 -> when (zcReport.type) {
				ZCComponentType.CALENDAR, ZCComponentType.TIMELINE -> ZOHOCreator.addJAnalyticsEvent(3024)
				ZCComponentType.KANBAN -> ZOHOCreator.addJAnalyticsEvent(13021)
				ZCComponentType.MAP -> ZOHOCreator.addJAnalyticsEvent(1014)
				ZCComponentType.REPORT,
				ZCComponentType.GRID,
				ZCComponentType.SPREADSHEET,
				ZCComponentType.SUMMARY,
				ZCComponentType.RECORD_SUMMARY -> ZOHOCreator.addJAnalyticsEvent(15032)
				else -> {
				}
			}

			18003 -> when (zcReport.type) {
				ZCComponentType.CALENDAR, ZCComponentType.TIMELINE -> ZOHOCreator.addJAnalyticsEvent(3025)
				ZCComponentType.KANBAN -> ZOHOCreator.addJAnalyticsEvent(13022)
				ZCComponentType.MAP -> ZOHOCreator.addJAnalyticsEvent(1015)
				ZCComponentType.REPORT,
				ZCComponentType.GRID,
				ZCComponentType.SPREADSHEET,
				ZCComponentType.SUMMARY,
				ZCComponentType.RECORD_SUMMARY -> ZOHOCreator.addJAnalyticsEvent(15033)
				else -> {
				}
			}

			18004 -> when (zcReport.type) {
				ZCComponentType.CALENDAR, ZCComponentType.TIMELINE -> ZOHOCreator.addJAnalyticsEvent(3026)
				ZCComponentType.KANBAN -> ZOHOCreator.addJAnalyticsEvent(13023)
				ZCComponentType.REPORT,
				ZCComponentType.GRID,
				ZCComponentType.SPREADSHEET,
				ZCComponentType.SUMMARY,
				ZCComponentType.RECORD_SUMMARY -> ZOHOCreator.addJAnalyticsEvent(15047)
				else -> {
				}
			}

			18005 -> when (zcReport.type) {
				ZCComponentType.CALENDAR, ZCComponentType.TIMELINE -> ZOHOCreator.addJAnalyticsEvent(3027)
				ZCComponentType.KANBAN -> ZOHOCreator.addJAnalyticsEvent(13024)
				ZCComponentType.REPORT,
				ZCComponentType.GRID,
				ZCComponentType.SPREADSHEET,
				ZCComponentType.SUMMARY,
				ZCComponentType.RECORD_SUMMARY -> ZOHOCreator.addJAnalyticsEvent(15046)
				else -> {
				}
			}

			else -> {
			}
		}
	}


	fun getRecordPDFDownloadURL(zcApp: ZCApplication, viewLinkName: String, isPrintTemplate: Boolean, recordId: String, actionType: ZCActionType? = null): URLPair {
		// A single record is wrapped in a one-item list, which cannot be changed.
		return ReportAPI.V2.printViewURL(zcApp, viewLinkName, Collections.singletonList(recordId), isPrintTemplate, true, actionType)
	}

	// The file name is the last path segment of the stored value
	fun getFileValueFromRecordValue(recordValue: ZCRecordValue): String {
		// Throws ClassCastException when the value is not a String. A value with no "/" comes back
		// whole, and one ending in "/" gives an empty name; for example, "files/2024/a.pdf" gives
		// "a.pdf".
		val urlParts = (recordValue.value as String).split("/")
		return urlParts[urlParts.size - 1]
	}

	fun getFileDownloadURLPair(baseReport: ZCReport, dataBlock : ZCDatablock?, recordID: String,subFormReportProperties: SubFormReportProperties?, recordValue: ZCRecordValue): URLPair {
		return ZOHOCreator.getFileDownloadApiHelper().getFileDownloadURLPair(baseReport, dataBlock, recordID, subFormReportProperties, recordValue)
	}

	internal fun getBaseRecordId(currentRecordId: String, toFetchColumn: ZCColumn): String {
		// Only the record id is used. The base report part of the result is thrown away.
		val baseReportAndRecordId = getBaseReportAndRecordId(toFetchColumn, currentRecordId)
		return baseReportAndRecordId.second
	}

	internal fun getJSONForFileDownload(baseReport: ZCReport, currentRecordId: String, toFetchDataBlock : ZCDatablock?, toFetchColumn: ZCColumn, fieldLinkName:String?, filepath: String, relatedRecordID : String?): JSONObject {
		// The id sent is the base report's record id worked out from the column, not necessarily
		// the id of the record shown.
		val recordId = getBaseRecordId(currentRecordId, toFetchColumn)
		// An explicit field link name takes priority over the column's own field name.
		val s = fieldLinkName?: toFetchColumn.fieldName
		val fileDownloadJson = getJSONForFileDownload(baseReport.appOwner, baseReport.appLinkName, baseReport.componentLinkName, recordId, s, filepath, relatedRecordID)
		val additionalParamsList = getNewAdditionalParamsForReport(currentRecordId, toFetchColumn)
		// Additional report params are written after the base fields. A key that repeats one of
		// them, such as "recordid", replaces the base value.
		for (key in additionalParamsList.keys()) {
			fileDownloadJson.put(key, additionalParamsList.get(key))
		}
		return fileDownloadJson
	}

	@Throws(JSONException::class)
	internal fun getJSONForFileDownload(appOwnerName: String, appLinkName: String, viewLinkName: String, recordId: String, fieldLinkName: String, filepath: String, relatedRecordId: String?): JSONObject {
		return JSONObject().apply {
			put("scopename", appOwnerName)
			put("applinkname", appLinkName)
			put("viewlinkname", viewLinkName)
			put("recordid", recordId)
			// "relatedrecordid" is added only when one is given, so a null leaves the key out
			// instead of sending an empty value.
			relatedRecordId?.let { put("relatedrecordid", it) }
			put("fieldlinkname", fieldLinkName)
			put("filepath", filepath)
			put("authorizedmodule", "report")
		}
	}

	internal fun addAdditionalParamsToURL(params: MutableList<BasicNameValuePair>, additionalParamsList: JSONObject) {
		for (key in additionalParamsList.keys()) {
			// Every value is sent as its toString() form, so nested JSON objects or arrays become
			// their JSON text.
			val value = additionalParamsList.get(key).toString()
			params.add(BasicNameValuePair(key, value))
		}
	}

	internal fun getNewAdditionalParamsForReport(currentReport: ZCReport, recordId: String): JSONObject {
		// A related report is resolved through its base report and parent record. The record id
		// passed in becomes the data block record id, not the record being fetched. Throws if the
		// base report or parent record id is null.
		if(currentReport is ZCRelatedReport) {
			return getNewAdditionalParamsForReport(currentReport.baseReport!!, currentReport.parentRecordId!!, currentReport.parentDataBlockObject, recordId)
		}
		else
			return getNewAdditionalParamsForReport(currentReport, recordId, null,null)
	}


	internal fun getNewAdditionalParamsForReport(recordId: String, field: ZCColumn): JSONObject {
		// Throws if the column has no base view.
		val lastLevelReport = field.baseView!!
		return getNewAdditionalParamsForReport(lastLevelReport, recordId)
	}

	private fun getNewAdditionalParamsForReport(lastLevelReport: ZCReport, toFetchRecordId: String, toFetchDataBlock : ZCDatablock?, toFetchDataBlockRecordId : String?): JSONObject {
		// No linking column is passed, and the app and view link names are taken from the report
		// itself.
		return getNewAdditionalParamsForReportInternal(lastLevelReport, null, lastLevelReport.appLinkName, lastLevelReport.componentLinkName, toFetchRecordId, toFetchDataBlock, toFetchDataBlockRecordId)
	}

	internal fun getNewAdditionalParamsForFetchingNewReport(currentReport: ZCReport, linkingColumn: ZCColumn, toFetchAppLinkName: String, toFetchViewLinkName: String, toFetchRecordId: String): JSONObject {
		// No data block is passed, so the params describe the new report reached through the
		// linking column.
		return getNewAdditionalParamsForReportInternal(currentReport, linkingColumn, toFetchAppLinkName, toFetchViewLinkName, toFetchRecordId, null, null)
	}

}
