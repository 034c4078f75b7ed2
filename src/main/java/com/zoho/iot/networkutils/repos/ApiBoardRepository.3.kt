package com.zoho.iot.networkutils.repos

import com.zoho.iot.networkutils.ktor.ApiRepository
import com.zoho.iot.networkutils.ktor.Resource
import com.zoho.iot.networkutils.ktor.ResponseHandle
import com.zoho.iot.networkutils.ktor.exceptionHandle
import com.zoho.iot.networkutils.ktor.userApi
import com.zoho.iot.utils.IOTUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// The widget data fetch functions check for internet access, call the user API on the
// IO dispatcher, and hand failures to the shared exception handler.
class ApiBoardRepository : ApiRepository {

    /**
     * Assigned only inside getUserApi(), which is not shown; reading it directly before assignment
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var userApi: userApi


    override suspend fun getWidgetData(
        WidgetId: String,
        filterData: String,
        widgetStyle: String,
        meta: Boolean
    ): Resource<*> {

        // Offline, no request is made and the caller gets Resource.Network instead of an
        // exception.
        if (IOTUtils.isInternetAvailable()) {
            return try {
                // The call and the response wrapping both run on the IO dispatcher, so the
                // caller's dispatcher is never blocked.
                withContext(Dispatchers.IO) {
                    val response = getUserApi().getWidgetPeriodDataWithMeta(
                        WidgetId,
                        filterData, widgetStyle, meta
                    )
                    ResponseHandle(response)
                }
            } catch (e: Exception) {
                exceptionHandle(e)
            }
        }
        // Reached only when there is no internet; every online path returns from the try or the
        // catch above.
        return Resource.Network("no Internet")
    }



    override suspend fun getWidgetRecordData(
        WidgetId: String,
        recordid: String,
        filterData: String,
        widgetStyle: String,
        meta: Boolean
    ): Resource<*> {
        if (IOTUtils.isInternetAvailable()) {
            return try {
                withContext(Dispatchers.IO) {
                    val response = getUserApi().getWidgetRecordData(
                        WidgetId,
                        recordid,
                        filterData, widgetStyle, meta
                    )
                    ResponseHandle(response)
                }
            } catch (e: Exception) {
                exceptionHandle(e)
            }
        }
        return Resource.Network("no Internet")
    }

    override suspend fun getWidgetRecordPeriodData(
        WidgetId: String,
        recordid: String,
        period: String,
        filterData: String,
        widgetStyle: String,
        meta: Boolean
    ): Resource<*> {
        if (IOTUtils.isInternetAvailable()) {
            return try {
                withContext(Dispatchers.IO) {
                    // Same API method as the record fetch, but with the extra period argument,
                    // selecting the period overload.
                    val response = getUserApi().getWidgetRecordData(
                        WidgetId,
                        recordid,
                        period,
                        filterData, widgetStyle, meta
                    )

                    ResponseHandle(response)

                }
            } catch (e: Exception) {
                exceptionHandle(e)
            }
        }
        return Resource.Network("no Internet")

    }


}
