package com.zoho.iot.networkutils.repos

import com.zoho.iot.networkutils.ktor.ApiRepository
import com.zoho.iot.networkutils.ktor.Resource
import com.zoho.iot.networkutils.ktor.ResponseHandle
import com.zoho.iot.networkutils.ktor.exceptionHandle
import com.zoho.iot.networkutils.ktor.userApi
import com.zoho.iot.utils.IOTUtils
import io.ktor.client.statement.HttpResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Repository for board and widget calls; guarded methods check connectivity first and wrap results
 * in a Resource instead of throwing.
 */
class ApiBoardRepository : ApiRepository {

    private lateinit var userApi: userApi

    override suspend fun getOverviewInstanceDashboardData(modelId: String,model:String,
                                                          isMenu:Boolean,
                                                          dashBoardType:String,
                                                          recordId:String,
                                                          dashBoardId:String
        ): Resource<*> =
        if (IOTUtils.isInternetAvailable()) {
            try {
                // The request runs on the IO dispatcher so the calling coroutine's thread is not
                // blocked.
                withContext(Dispatchers.IO) {
                    return@withContext ResponseHandle(
                        getUserApi().getOverviewInstanceDashboard(
                            modelId,model,isMenu,dashBoardType,recordId,dashBoardId))
                }
            } catch (e: Exception) {
                // Any exception from the call is mapped to a Resource rather than propagated.
                exceptionHandle(e)
            }
        } else {
            // Offline returns a Network resource without attempting the request.
            Resource.Network("no Internet")
        } as Resource<*>

    /**
     * No connectivity check, IO dispatch or exception wrapping here, so network failures reach the
     * caller and it must call from a suitable context.
     */
    override suspend fun getWidgetAllData(widgetId: String): HttpResponse {
        // Reads the field directly rather than through getUserApi(); if that field was never
        // assigned, this throws UninitializedPropertyAccessException.
        return userApi.getWidgetAllData(widgetId)
    }

    override suspend fun getWidgetPeriodData(
        widgetId: String,
        period: String,
        filterData: String,
        widgetStyle: String,
        meta: Boolean
    ) = if (IOTUtils.isInternetAvailable()) {
        try {
            withContext(Dispatchers.IO) {
                return@withContext ResponseHandle(
                    getUserApi().getWidgetPeriodData(
                        widgetId,
                        period,
                        filterData,
                        widgetStyle,
                        meta
                    )
                )
            }

        } catch (e: Exception) {
            exceptionHandle(e)
        }
    } else {
        Resource.Network("no Internet")
    }
}
