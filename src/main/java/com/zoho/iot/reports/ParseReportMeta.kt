/*
 * Hands report metadata to parserMeta.
 */
package com.zoho.iot.reports

import com.zoho.iot.networkutils.ktor.Resource
import org.json.JSONObject

internal suspend fun ReportsViewModel.parseReportMeta(
    metaConfig: JSONObject?,
    reportResponse: Resource<*>,
    reportType: String,
): ReportsViewModel.Parsed {
    // metaConfig must be non-null and the response a Resource.Success, or the !! or the cast
    // throws.
    return parserMeta(metaConfig!!, (reportResponse as Resource.Success<*>).result, reportType)
}
