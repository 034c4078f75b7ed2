package com.zoho.iot.networkutils.repos

import com.zoho.iot.networkutils.ktor.ApiRepository
import com.zoho.iot.networkutils.ktor.Resource
import com.zoho.iot.networkutils.ktor.exceptionHandle
import com.zoho.iot.networkutils.ktor.ResponseHandle
import com.zoho.iot.networkutils.ktor.userApi
import com.zoho.iot.utils.IOTUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Data requests that check connectivity and then fetch and handle action, widget and
 * record data on the IO dispatcher.
 */
class ApiBoardRepository : ApiRepository {

    //API repository
    private lateinit var userApi: userApi

    override suspend fun getActionDataApi(itemId: String, ids: String): Resource<*> {
        // Connectivity is checked first, so an offline call returns Resource.Network at once and
        // never reaches the API.
        if (!IOTUtils.isInternetAvailable()) return Resource.Network("no Internet")
        return try {
            // Both the request and ResponseHandle run on the IO dispatcher, and the result is
            // handed back to the caller's context.
            withContext(Dispatchers.IO) {
                val response = getUserApi().getActionData(itemId, ids)
                ResponseHandle(response)
            }
        } catch (e: Exception) {
            // Any exception thrown by the request or by ResponseHandle is turned into a Resource
            // by exceptionHandle instead of propagating to the caller.
            return exceptionHandle(e)
        }
    }

    override suspend fun getWidgetDataWithMeta(
        widgetId: String,
        filterData: String,
        pageCount: Int
    ): Resource<*> {
        if (!IOTUtils.isInternetAvailable()) return Resource.Network("no Internet")
        return try {
            withContext(Dispatchers.IO) {
                // pageCount is passed through unchanged, while the empty string and false are
                // fixed for every call.
                val response = getUserApi().getWidgetDataWithMeta(
                    widgetId,
                    filterData,
                    "",
                    pageCount,
                    false
                )
                ResponseHandle(response)
            }
        } catch (e: Exception) {
            return exceptionHandle(e)
        }
    }

    override suspend fun getWidgetRecordDataWithMeta(
        widgetId: String,
        recordDd: String,
        filterData: String,
        pageCount: Int
    ): Resource<*> {
        if (!IOTUtils.isInternetAvailable()) return Resource.Network("no Internet")
        return try {
            withContext(Dispatchers.IO) {
                // Uses the same fixed empty string and false as getWidgetDataWithMeta, with
                // recordDd passed second.
                val response = getUserApi().getWidgetRecordDataWithMeta(
                    widgetId,
                    recordDd,
                    "",
                    filterData,
                    pageCount,
                    false
                )
                ResponseHandle(response)
            }
        } catch (e: Exception) {
            return exceptionHandle(e)
        }
    }

}
