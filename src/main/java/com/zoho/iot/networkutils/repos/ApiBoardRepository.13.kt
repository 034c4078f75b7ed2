package com.zoho.iot.networkutils.repos

import com.zoho.iot.networkutils.ktor.ApiRepository
import com.zoho.iot.networkutils.ktor.Resource
import com.zoho.iot.networkutils.ktor.ResponseHandle
import com.zoho.iot.networkutils.ktor.exceptionHandle
import com.zoho.iot.networkutils.ktor.userApi
import com.zoho.iot.utils.IOTUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Suspending calls that fetch widget data, location custom views and banner info,
// each with an internet check and error handling.
class ApiBoardRepository(var userApi: userApi) : ApiRepository {

    /**
     * filterData and period are nullable and passed to the API unchanged.
     */
    override suspend fun getWidgetDataAndMeta(
        widgetId: String,
        recordId: String,
        filterData: String?,
        period: String?
    ) : Resource<*> {
        // The connectivity check runs before any request, so with no connection the API is never
        // called and the caller gets a Network resource instead of an exception.
        return if (IOTUtils.isInternetAvailable()) {
            try {
                // The blocking request runs on the IO dispatcher, so callers may invoke this from
                // the main thread.
                withContext(Dispatchers.IO) {
                    ResponseHandle(
                        userApi.getWidgetDataAndMeta(
                            widgetId,
                            recordId,
                            filterData,
                            period
                        )
                    )
                }
            } catch (e: Exception) {
                // Any Exception from the request or from wrapping the response is turned into a
                // Resource here, so this method never throws one to its caller.
                e.exceptionHandle()
            }
        } else {
            Resource.Network("no Internet")
        }
    }

    override suspend fun getLocationCustomView(
        moduleName: String,
        id: String
    ) : Resource<*> {
        return if (IOTUtils.isInternetAvailable()) {
            try {
                withContext(Dispatchers.IO) {
                    ResponseHandle(
                        userApi.getLocationCustomList(
                            moduleName,
                            id
                        )
                    )
                }
            } catch (e: Exception) {
                e.exceptionHandle()
            }
        } else {
            Resource.Network("no Internet")
        }
    }

    override suspend fun getBannerInfo(
        apiName: String,
        id: String,
        bannerInfo: Boolean
    ) : Resource<*> {
        return if (IOTUtils.isInternetAvailable()) {
            try {
                withContext(Dispatchers.IO) {
                    // bannerInfo is forwarded unchanged as the last argument of the request.
                    ResponseHandle(userApi.getBannerInfoData(apiName, id, bannerInfo))
                }
            } catch (e: Exception) {
                e.exceptionHandle()
            }
        } else {
            Resource.Network("no Internet")
        }
    }

}
