/*
 * Streams one page of a report's JSON response through a Gson JsonReader, turns each record into
 * ContentValues and writes them into the offline records table, then updates that table's row in
 * the offline view details table. parseAndInsertRecordForOffline packs the fixed settings into
 * InputModel and the mutable state into OutputModel: buffered rows, counters, group maps and the
 * record cursor. processResponse walks the top-level keys and hands "data" or "kanbanData" to the
 * matching handlers, which fill OutputModel. processOutputModel must run only after the whole
 * response is read, because it depends on the final counts and cursor.
 */
package com.zoho.creator.framework.utils

import android.content.ContentValues

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.type.ZCKanbanReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.components.report.ReportOfflineUtilNew
import com.zoho.creator.framework.utils.parser.AbstractJsonObjectParser
import com.zoho.creator.framework.utils.parser.components.report.ReportDataParser

import org.json.JSONArray
import org.json.JSONObject

object ReportOfflineStreamResponseParserUtil
{

	// startIndex is the position of this page's first record, so the running download count starts
	// one below it; recordLimit caps the total across pages, and -1 means no cap.
	fun parseAndInsertRecordForOffline(reader: JsonReader, zcReport: ZCReport, reportPropertyParams: ReportOfflineUtil.ReportPropertyParams, tableName: String, startIndex: Int, pageSize: Int, recordLimit: Int, isRecordCursorFlow: Boolean)
	{
		// Kanban reports are downloaded without a record limit
		val effectiveRecordLimit = if(zcReport.type === ZCComponentType.KANBAN) -1 else recordLimit
		// With no records DB helper, nothing is read or written and the method returns quietly.
		val recordsDBHelper = ZOHOCreator.getRecordDBHelper() ?: return

		val dateFormat = reportPropertyParams.dataFormat
		val timezone = reportPropertyParams.timeZone

		// "view_details" becomes parentTableName, the table that processOutputModel updates with
		// status, counts and cursor.
		val inputModel = InputModel(recordsDBHelper, "view_details", zcReport, tableName, dateFormat, timezone, pageSize, effectiveRecordLimit, isRecordCursorFlow, Gson())
		val outputModel = OutputModel(startIndex)

		processResponse(reader, inputModel, outputModel)
		processOutputModel(inputModel, outputModel)
	}

	// Reads the top-level object one key at a time, so large "data" arrays are parsed record by
	// record and never held whole. Error fields are only collected during the loop. They are acted
	// on after endObject, so records read earlier in the same response may already have been
	// handled.
	private fun processResponse(reader: JsonReader,  inputModel: InputModel, outputModel: OutputModel)
	{
		reader.beginObject()

		var responseReceived = false
		var errMsg : String? = null
		var errCode = -1

		while (reader.hasNext())
		{
			when (reader.nextName())
			{
				"code" -> { errCode = reader.nextInt() }
				"message", "Description", "description" ->  { errMsg = reader.nextString() }
				"errorlist" ->
				{
					// The Gson array is turned into an org.json JSONArray through its string form,
					// because the error-list checker takes an org.json array.
					val errlist  = (inputModel.gson.fromJson(reader, JsonElement::class.java) as JsonArray).toString()
					AbstractJsonObjectParser.checkAndThrowFromErrorListArray(JSONArray(errlist))
				}
				"meta" -> { reader.skipValue() }
				"kanbanData" ->
				{
					processKanbanDataTag(reader, inputModel, outputModel)
					responseReceived = true
				}
				"data" ->
				{
					processDataTagBlindly(reader, inputModel, outputModel)
					responseReceived = true
				}
				"record_cursor" -> { outputModel.recordCursor = reader.nextString() }
				else -> reader.skipValue()
			}
		}

		reader.endObject()

		// An error message is checked even if data arrived: it goes first through the generic
		// response check and then through the report-specific common error check.
		if(!errMsg.isNullOrEmpty())
		{
			AbstractJsonObjectParser.checkAndThrowErrorForResponse(errCode, errMsg)
			ReportDataParser.checkAndParseCommonErrorResponse(errCode, errMsg)
		}
		else if(!responseReceived)
		{
			// A response with no error message and neither "data" nor "kanbanData" is treated as
			// invalid and fails with error code 5.
			val errMsg = ZOHOCreator.getResourceString().getString("an_error_has_occured")
			throw ZCException(errMsg, 5, "Invalid response")
		}
	}

	// Handles one group object of a grouped response: "titleordered" gives the group's column
	// values and "records" gives its rows. Other keys are skipped.
	private fun processSingleElementInDataArrayForGroupedRecords(reader: JsonReader, inputModel: InputModel, responseModel: RecordsState, outputModel: OutputModel)
	{
		reader.beginObject()

		while(reader.hasNext())
		{
			when(reader.nextName())
			{
				"titleordered" ->
				{
					processTitleTagInDataArray(reader, inputModel, outputModel)
				}
				"records" ->
				{
					processRecordsTagInDataArray(reader, inputModel, responseModel, outputModel)
				}
				else ->
				{
					reader.skipValue()
				}
			}
		}
		reader.endObject()
	}

	// Reads a "titleordered" array of objects that map column link names to group values and
	// stores one ordered map per array as an offline group. Values wrapped in square brackets lose
	// the brackets; for example "[Open]" becomes "Open".
	private fun processTitleTagInDataArray(reader: JsonReader, inputModel: InputModel, outputModel: OutputModel)
	{
		val report = inputModel.report
		val dateFormat: String? = inputModel.dateFormat
		val timeZone: String? = inputModel.timezone
		val groupsMap = LinkedHashMap<String, String>()
		val jsonStr = (inputModel.gson.fromJson(reader, JsonElement::class.java) as JsonArray).toString()
		val jsonArray = JSONArray(jsonStr)
		val jsonArrayLength = jsonArray.length()
		for(titleOrderedIndex in 0 until jsonArrayLength)
		{
			val titleOrderedJsonObject = jsonArray.getJSONObject(titleOrderedIndex)
			val titleOrderedKeysIterator = titleOrderedJsonObject.keys()

			while(titleOrderedKeysIterator.hasNext())
			{
				val linkName = titleOrderedKeysIterator.next()
				var value = titleOrderedJsonObject.getString(linkName)
				if(value.startsWith("[") && value.endsWith("]"))
				{
					value = value.substring(1, value.length - 1)
				}

				val field = report.getColumn(linkName)

				// Conversion runs only for known columns and a non-empty date format. The timezone
				// is then forced non-null, so a null timezone throws here. A DATE value gets "
				// 00:00:00" appended before conversion, so midnight in that timezone is stored.
				if(field != null && dateFormat != null && dateFormat.isNotEmpty())
				{
					if(field.type == ZCFieldType.DATE)
					{
						val dateValue = "$value 00:00:00"
						value = "" + ZCOfflineUtil.convertDateTimeStringToLong(dateValue, dateFormat, timeZone!!)
					}
					else if(field.type == ZCFieldType.DATE_TIME)
					{
						value = "" + ZCOfflineUtil.convertDateTimeStringToLong(value, dateFormat, timeZone!!)
					}
					else if(linkName == "Modified_Time" || linkName == "Added_Time")
					{
						value = "" + ZCOfflineUtil.convertDateTimeStringToLong(value, dateFormat, timeZone!!)
					}
					else if(field.type == ZCFieldType.TIME)
					{
						value = ZCOfflineUtil.convertTimeStringToLong(value, timeZone!!).toString()
					}
				}

				groupsMap[linkName] = value
			}
		}
		outputModel.addToOfflineGroupsList(groupsMap)
	}

	// The first array element is probed by tryRecordParsingManually to tell whether the response
	// is grouped or flat. recordCount stops at 1, so every later element follows the isGrouped
	// flag set during that probe.
	private fun processDataTagBlindly(reader: JsonReader, inputModel: InputModel, outputModel: OutputModel)
	{
		reader.beginArray()
		var recordCount = 0
		var responseModel = RecordsState(null)
		while(reader.hasNext())
		{
			if(recordCount == 0)
			{
				tryRecordParsingManually(reader, inputModel, responseModel, outputModel)
				recordCount++
			}
			else if(responseModel.isGrouped)
			{
				processSingleElementInDataArrayForGroupedRecords(reader, inputModel, responseModel, outputModel)
			}
			else
			{
				processRecordJsonObject(reader, inputModel, responseModel, outputModel)
			}
		}
		reader.endArray()
	}

	private fun processRecordsTagInDataArray(reader: JsonReader, inputModel: InputModel, responseModel: RecordsState, outputModel: OutputModel)
	{
		reader.beginArray()

		while(reader.hasNext())
		{
			processRecordJsonObject(reader, inputModel, responseModel, outputModel)
		}

		reader.endArray()
	}

	// Scans the first data element. A "titleordered" array, a "title" object or a "records" array
	// marks the response as grouped and is processed in place. Otherwise each field is copied into
	// newJsonObject, and once the object ends the copy is stored as an ordinary record.
	private fun tryRecordParsingManually(reader: JsonReader, inputModel: InputModel, responseModel: RecordsState, outputModel: OutputModel)
	{
		reader.beginObject()
		val newJsonObject = JsonObject()
		while(reader.hasNext())
		{
			val name = reader.nextName()
			when(name)
			{
				"titleordered" ->
				{
					if(reader.peek() === JsonToken.BEGIN_ARRAY)
					{
						responseModel.isGrouped = true
						processTitleTagInDataArray(reader, inputModel, outputModel)
					}
					else
					{
						newJsonObject.add(name, inputModel.gson.fromJson(reader, JsonElement::class.java) as JsonObject)
					}
				}
				"title" ->
				{
					if(reader.peek() === JsonToken.BEGIN_OBJECT)
					{
						responseModel.isGrouped = true
						reader.skipValue()
					}
					else
					{
						newJsonObject.add(name, inputModel.gson.fromJson(reader, JsonElement::class.java))
					}
				}
				"records" ->
				{
					if(reader.peek() === JsonToken.BEGIN_ARRAY)
					{
						responseModel.isGrouped = true
						processRecordsTagInDataArray(reader, inputModel, responseModel, outputModel);
					}
					else
					{
						newJsonObject.add(name, inputModel.gson.fromJson(reader, JsonElement::class.java) as JsonObject)
					}
				}
				else ->
				{
					// Once grouping is detected, all remaining plain fields of this element are
					// dropped.
					if(responseModel.isGrouped)
					{
						reader.skipValue()
					}
					else
					{
						val isRecord = checkAndConstructForRecord(reader, inputModel, newJsonObject, name)
						if(isRecord)
						{
							responseModel.isGrouped = false
						}
					}
				}
			}
		}
		// This check happens after the whole object is read. Fields copied before a grouping
		// marker appeared are therefore discarded rather than stored as a record.
		if(!responseModel.isGrouped)
		{
			val newJsonObjectToString = newJsonObject.toString()
			processRecordJsonObjectFromString(newJsonObjectToString, inputModel, responseModel, outputModel)
		}

		reader.endObject()
	}

	// Copies one field into newJsonObject. It returns true only for "ID", "conditionalFormatings"
	// or a name that is a report column, meaning the field looks like record data. Map-event
	// fields such as "start-time" or "lat" are copied as strings and return false.
	private fun checkAndConstructForRecord(reader: JsonReader, inputModel: InputModel, newJsonObject: JsonObject, name: String): Boolean
	{
		return  when(name)
		{
			"start-time", "end-time", "lat", "lon" ->
			{
				newJsonObject.addProperty(name, reader.nextString())
				false
			}
			"ID" ->
			{
				// A numeric ID is kept as a long so the rebuilt record keeps its number type; any
				// other ID token is read as a string.
				if(reader.peek() == JsonToken.NUMBER)
					newJsonObject.addProperty(name, reader.nextLong())
				else
					newJsonObject.addProperty(name, reader.nextString())
				true
			}
			"conditionalFormatings" ->
			{
				newJsonObject.add(name, inputModel.gson.fromJson(reader, JsonElement::class.java) as JsonObject)
				true
			}
			else ->
			{
				newJsonObject.add(name, inputModel.gson.fromJson(reader, JsonElement::class.java))
				inputModel.report.getColumn(name) != null
			}
		}
	}

	// Each kanban array element is one column, with "key" as the column value and "records" as its
	// rows; a non-kanban report fails the cast. When "key" comes before "records", every row is
	// stamped with the key at once and the buffer may be flushed every 100 rows. When "records"
	// comes first, rows stay buffered until the key is known.
	private fun processKanbanDataTag(reader: JsonReader, inputModel: InputModel, outputModel: OutputModel)
	{
		val report = inputModel.report
		val kanbanReport = report as ZCKanbanReport
		reader.beginArray()
		while(reader.hasNext())
		{
			var kanbanGroupFieldValueKey: String? = null

			reader.beginObject()
			while(reader.hasNext())
			{
				val name = reader.nextName()
				when{
					name == "key" -> kanbanGroupFieldValueKey = reader.nextString()
					name == "records" -> {
						outputModel.processRecordsIntermediately = kanbanGroupFieldValueKey != null
						val responseModel = RecordsState(kanbanGroupFieldValueKey)
						processRecordsTagInDataArray(reader, inputModel, responseModel, outputModel)
					}
					else -> reader.skipValue()
				}
			}

			// Back-fills the column key on buffered rows that lack the group field. Rows already
			// stamped keep their own key, because containsKey skips them.
			if(!outputModel.processRecordsIntermediately)
			{
				outputModel.getContentValuesList().forEach {
					if(!it.containsKey(kanbanReport.kanbanGroupFieldLinkName))
					{
						it.put(kanbanReport.kanbanGroupFieldLinkName, kanbanGroupFieldValueKey)
					}
				}
			}

			reader.endObject()
		}
		reader.endArray()
	}

	// Once the running count reaches recordLimit, later records are skipped. For example, with
	// startIndex 1 and recordLimit 3, the count starts at 0 and every record after the third is
	// skipped.
	private fun processRecordJsonObject(jsonReader: JsonReader, inputModel: InputModel, responseModel: RecordsState, outputModel: OutputModel)
	{
		if (outputModel.getDownloadedCount() == inputModel.recordLimit)
		{
			jsonReader.skipValue()
			return
		}

		// The record is serialized and re-parsed as an org.json JSONObject, because the shared
		// record parser takes that type.
		val jsonObject =  inputModel.gson.fromJson(jsonReader, JsonElement::class.java) as JsonObject
		val jsonObjectStr = jsonObject.toString()

		processRecordJsonObjectFromString(jsonObjectStr, inputModel, responseModel, outputModel)
	}

	private fun processRecordJsonObjectFromString(jsonObjectStr: String, inputModel: InputModel, responseModel: RecordsState?, outputModel: OutputModel)
	{
		val jsonObject =  JSONObject(jsonObjectStr)
		// Converts the record into ContentValues for tableName using the report's columns and the
		// page's date format and timezone.
		val values = JSONParserKt.parseAndInsertRecordForOffline(jsonObject, inputModel.recordsDBHelper, inputModel.tableName, inputModel.report, inputModel.dateFormat, inputModel.timezone)

		// Kanban rows that lack the group field receive the column key of the RecordsState they
		// came from.
		if(inputModel.report is ZCKanbanReport && responseModel?.kanbanColumnKey != null)
		{
			if(!values.containsKey((inputModel.report as ZCKanbanReport).kanbanGroupFieldLinkName))
			{
				values.put((inputModel.report as ZCKanbanReport).kanbanGroupFieldLinkName, responseModel.kanbanColumnKey)
			}
		}

		outputModel.getContentValuesList().add(values)
		// downloadedCount is cumulative across pages and is compared with recordLimit;
		// recordsCount counts only this response and decides whether the last page was reached.
		outputModel.setDownloadedCount(outputModel.getDownloadedCount() + 1)
		outputModel.setRecordsCount(outputModel.getRecordsCount() + 1)

		// In streaming mode, the buffer is written and cleared at 100 rows to bound memory. The
		// rest is written by processOutputModel.
		if(outputModel.processRecordsIntermediately)
		{
			if(outputModel.getContentValuesList().size >= 100)
			{
				processIntermediateOutputModel(inputModel, outputModel)
			}
		}
	}

	private fun processIntermediateOutputModel(inputModel: InputModel, outputModel: OutputModel)
	{
		if(outputModel.getContentValuesList().size >= 100)
		{
			inputModel.recordsDBHelper.insertBulkValuesIntoTableByReplace(inputModel.tableName, outputModel.getContentValuesList())
			outputModel.getContentValuesList().clear()
		}
	}

	// Writes any rows still buffered, publishes the cursor and offline groups to the report, and
	// updates view details. The download is done when, in cursor flow, no cursor came back, or
	// otherwise when the page was short: with pageSize 200, 150 records means done. Reaching
	// recordLimit also finishes, but without marking the report as last reached.
	private fun processOutputModel(inputModel: InputModel, outputModel: OutputModel)
	{
		val recordsDBHelper = inputModel.recordsDBHelper
		val tableName = inputModel.parentTableName
		val tableNameForReportRecords = inputModel.tableName
		val isRecordCursorFlow = inputModel.isRecordCursorFlow
		val report = inputModel.report
		val pageSize = inputModel.pageSize
		val recordLimit = inputModel.recordLimit

		val contentValuesList = outputModel.getContentValuesList()
		val recordCursor = outputModel.recordCursor
		val recordsCount = outputModel.getRecordsCount()
		val downloadedCount = outputModel.getDownloadedCount()

		if(contentValuesList.size > 0)
		{
			recordsDBHelper.insertBulkValuesIntoTableByReplace(tableNameForReportRecords, contentValuesList)
		}
		report.nextRecordSetCursor = recordCursor
		for (offlineGroup in outputModel.getOfflineGroupsList())
		{
			report.addToOfflineGroupsMap(offlineGroup)
		}
		val done = (isRecordCursorFlow && recordCursor == null) || (!isRecordCursorFlow && (recordsCount < pageSize))
		if(done || (recordLimit != -1 && downloadedCount == recordLimit))
		{
			// For view-cache tables, each group-by column is ASC unless the first group's value
			// sorts after any later group's value, compared as strings. For example, first "c"
			// then "b" gives DESC. The result is encoded as "Status@@zcGrpVal@@DESC", with
			// "@@zcgrpSep@@" between columns.
			if(tableNameForReportRecords.startsWith("zcViewCache_"))
			{
				val groupByColumnsList = ArrayList<String>()

				val offlineGroupsMap = report.offlineGroupsMap
				if(offlineGroupsMap.size > 0)
				{
					val groupByColumnsMaxValueMap = offlineGroupsMap[0]!!
					for (entry in groupByColumnsMaxValueMap)
					{
						val groupByLinkName = entry.key
						groupByColumnsList.add(groupByLinkName)
					}

					//Finding which record has max value of group by columns to find out correct sort order of group by fields
					val groupMaxRecordMap = offlineGroupsMap[0]
					val groupMaxValueMap = LinkedHashMap<String, String>()
					for (groupByColumn in groupByColumnsList)
					{
						var sortOrder = "ASC"
						val maxValue = groupMaxRecordMap!![groupByColumn]
						val groupSize = offlineGroupsMap.size
						for (index in 1 until groupSize) {
							val groupByMaxValues = offlineGroupsMap[index]
							val groupByMaxValue = groupByMaxValues!![groupByColumn]
							if (maxValue!!.compareTo(groupByMaxValue!!) > 0) {
								sortOrder = "DESC"
								break
							}
						}
						groupMaxValueMap[groupByColumn] = sortOrder
					}

					val stringBuffer = StringBuffer()
					for (index in groupByColumnsList.indices)
					{
						val columnName = groupByColumnsList[index]
						stringBuffer.append(columnName + "@@zcGrpVal@@" + groupMaxValueMap[columnName])
						if (index != (groupByColumnsList.size - 1))
						{
							stringBuffer.append("@@zcgrpSep@@")
						}
					}

					val groupColumns = stringBuffer.toString()
					recordsDBHelper.updateValuesInOfflineViewsDetailTable(tableName, groupColumns, "GROUP_BY_COLUMNS", tableNameForReportRecords)
				}
			}

			// This write runs for every table, using the report's own group-by string, or an empty
			// value when there is none.
			recordsDBHelper.updateValuesInOfflineViewsDetailTable(tableName, ReportOfflineUtilNew.getGroupByColumnsString(report) ?: "", "GROUP_BY_COLUMNS", tableNameForReportRecords)

			if (done)
			{
				report.setIsLastReachedForReport(true)
			}

			recordsDBHelper.updateValuesInOfflineViewsDetailTable(tableName, "1", "STATUS", tableNameForReportRecords)
			// On completion, STATUS becomes "1", and DOWNLOADED_COUNT is taken from the real row
			// count of the table, not from the counter.
			recordsDBHelper.updateValuesInOfflineViewsDetailTable(tableName, "" + recordsDBHelper.getRowsCount(tableNameForReportRecords), "DOWNLOADED_COUNT", tableNameForReportRecords)
		}
		else
		{
			// In the unfinished case, the running counter is stored so the next page can continue
			// from it.
			recordsDBHelper.updateValuesInOfflineViewsDetailTable("view_details", "" +downloadedCount, "DOWNLOADED_COUNT", tableNameForReportRecords)
		}

		// The cursor is saved on every page, including an empty value when there are no more pages.
		recordsDBHelper.updateValuesInOfflineViewsDetailTable(tableName, recordCursor ?: "", "NEXT_RECORD_SET_CURSOR", tableNameForReportRecords)
	}

	// Fixed settings for one response: the target tables, the report, the date and time settings,
	// the paging limits and a shared Gson instance.
	class InputModel(val recordsDBHelper: ZCRecordsDBHelper, val parentTableName: String, val report: ZCReport, val tableName: String, val dateFormat: String?, val timezone: String?, val pageSize: Int, val recordLimit: Int, val isRecordCursorFlow: Boolean, val gson: Gson)

	// Per-array state: the kanban column key for its rows, and whether the "data" array turned out
	// to be grouped.
	class RecordsState(val kanbanColumnKey: String?)
	{
		var isGrouped = false
	}

	// Mutable state filled while streaming and read by processOutputModel.
	class OutputModel(startIndex: Int)
	{
		var recordCursor: String? = null
		private var recordsCount = 0
		private val offlineGroupsList = ArrayList<LinkedHashMap<String, String>>()
		private val contentValuesList = ArrayList<ContentValues>()
		private var downloadedCount = startIndex - 1
		/**
		 * Stays true unless a kanban column delivers its records before its key, in which case
		 * rows are held in memory so the key can be back-filled.
		 */
		var processRecordsIntermediately = true
		fun addToOfflineGroupsList(toAdd: LinkedHashMap<String, String>)
		{
			offlineGroupsList.add(toAdd)
		}
		fun getDownloadedCount(): Int
		{
			return downloadedCount
		}
		fun setDownloadedCount(downloadedCount: Int)
		{
			this.downloadedCount = downloadedCount
		}
		fun getRecordsCount(): Int
		{
			return recordsCount
		}

		fun setRecordsCount(recordsCount: Int)
		{
			this.recordsCount = recordsCount
		}
		fun getContentValuesList(): ArrayList<ContentValues>
		{
			return contentValuesList
		}
		fun getOfflineGroupsList(): List<LinkedHashMap<String, String>>
		{
			return offlineGroupsList
		}
	}
}
