package com.zoho.iot.dashboard_mvi.drilldown

import com.zoho.iot.deviceList.utils.RecordDataBuilder
import org.json.JSONObject

/**
 * Reads one page of a widget's drill-down records: the "data" array holds the records, "info"
 * the paging as the program's record lists give it (per_page, count, page, more_records) and
 * "meta"'s "fields" the table's columns by display label. The records stay as the server sent
 * them.
 */
fun parseDrillDownResponse(response: JSONObject, recordDataBuilder: RecordDataBuilder): DrillDownData {
    val data = response.optJSONArray("data")
    val rows = (0 until (data?.length() ?: 0)).mapNotNull { data?.optJSONObject(it) }
    val fields = response.optJSONObject("meta")?.optJSONArray("fields")
    val columns = (0 until (fields?.length() ?: 0)).mapNotNull { index ->
        fields?.optJSONObject(index)?.let { it.optString("display_label").ifEmpty { it.optString("api_name") } }
    }
    val info = response.optJSONObject("info")
    return DrillDownData(
        rows = rows,
        columns = columns,
        hasMoreRecords = info?.optBoolean("more_records") ?: false,
        totalCount = info?.optInt("count") ?: rows.size,
        currentPage = info?.optInt("page", 1) ?: 1,
        perPage = info?.optInt("per_page", 10) ?: 10
    )
}
