package com.zoho.iot.networkutils.repos

import com.zoho.iot.dashboard_mvi.drilldown.DrillDownData
import com.zoho.iot.dashboard_mvi.drilldown.parseDrillDownResponse
import com.zoho.iot.deviceList.utils.RecordDataBuilder
import com.zoho.iot.networkutils.ktor.ApiRepository
import com.zoho.iot.networkutils.ktor.Resource
import com.zoho.iot.networkutils.ktor.ResponseHandle
import com.zoho.iot.networkutils.ktor.exceptionHandle
import com.zoho.iot.networkutils.ktor.userApi
import com.zoho.iot.utils.IOTUtils
import com.zoho.iot.wms.wmsData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Implements ApiRepository with every call run on Dispatchers.IO and errors returned as a Resource
 * value rather than thrown.
 */
class ApiBoardRepository(private val recordDataBuilder: RecordDataBuilder) : ApiRepository {

    /**
     * Never assigned directly; calls go through getUserApi().
     */
    private lateinit var userApi: userApi

    override suspend fun getAlarmInfoData(
        entityDataId: String,
        widgetId: String,
        recordId: String
    ): Resource<Any> {
        // Checked before switching to the IO dispatcher, so an offline call returns Network
        // without a request being made.
        if (!IOTUtils.isInternetAvailable()) {
            return Resource.Network("no Internet")
        }
        return try {
            withContext(Dispatchers.IO) {
                ResponseHandle(getUserApi().getAlarmInfoData(entityDataId, widgetId, recordId))
            }
        } catch (e: Exception) {
            exceptionHandle(e)
        }
    }

    suspend fun setWmsSubscribe(
        headers: Map<String, String>,
        url: String,
        data: wmsData,
        orgScope: String,
        userScope: String,
        oprScope: String
    ) {
    }

    override suspend fun getDrillDownDataWithMeta(
        widgetId: String, seriesKey: String, measureId: String, measureDataId: String,
        perPage: Int, page: Int, meta: Boolean, isCompareWithDrillDown: Boolean,
        period: String, filter: String, recordId: String, sliceKey: String, aggregation: String
    ): Resource<DrillDownData> {
        // The connectivity check comes first, so the try covers only the request and its handling.
        return if (IOTUtils.isInternetAvailable()) try {
            withContext(Dispatchers.IO) {
                val response = getUserApi().getDrillDownData(
                    widgetId, seriesKey, measureId, measureDataId,
                    perPage, page, meta, isCompareWithDrillDown,
                    period, filter, recordId, sliceKey, aggregation
                )
                // Each branch is rebuilt instead of returned because ResponseHandle yields
                // Resource<Any>, and only Success needs its payload converted to DrillDownData.
                when (val handled = ResponseHandle(response)) {
                    is Resource.Success -> {
                        // The result may arrive either as a parsed JSON object or as raw JSON text
                        try {
                            val result = handled.result
                            val jsonObject = when (result) {
                                is JSONObject -> result
                                is String -> JSONObject(result)
                                else -> null
                            }
                            if (jsonObject != null) {
                                Resource.Success(parseDrillDownResponse(jsonObject, recordDataBuilder))
                            } else {
                                // A null, a number or any other payload type ends here as a
                                // failure with status code 0, distinct from any HTTP status.
                                Resource.Failure("Unexpected response format", "", "Unexpected response format", 0)
                            }
                        } catch (e: Exception) {
                            // Malformed JSON text and errors thrown while parsing are turned into
                            // a Failure here, so they never reach the outer catch.
                            Resource.Failure(
                                e.message ?: "Failed to parse drill-down response",
                                "",
                                e.message ?: "Failed to parse drill-down response",
                                0
                            )
                        }
                    }
                    is Resource.Failure -> Resource.Failure(
                        handled.exception, handled.code, handled.message, handled.statusCode
                    )
                    is Resource.Network -> Resource.Network(handled.network)
                    else -> Resource.Failure("Unknown error", "", "Unknown error", 0)
                }
            }
        } catch (e: Exception) {
            // Resource is generic in its payload only, so this unchecked cast is not verified at
            // runtime; the caller gets whatever exceptionHandle built, typed as DrillDownData.
            exceptionHandle(e) as Resource<DrillDownData>
        } else {
            Resource.Network("no Internet")
        }
    }
}
