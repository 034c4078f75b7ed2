package com.zoho.iot.networkutils.repos

import com.zoho.iot.networkutils.ktor.ApiRepository
import com.zoho.iot.networkutils.ktor.Resource
import com.zoho.iot.networkutils.ktor.ResponseHandle
import com.zoho.iot.networkutils.ktor.exceptionHandle
import com.zoho.iot.networkutils.ktor.userApi
import com.zoho.iot.utils.IOTUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Each call checks connectivity first, runs the request on the IO dispatcher, and returns every
 * outcome as a Resource instead of throwing.
 */
class ApiBoardRepository : ApiRepository {
    /**
     * userApi is read only inside the try blocks, so an uninitialized access also reaches
     * exceptionHandle.
     */
    lateinit var userApi: userApi
        private set
    override suspend fun getReportSeriesData(
        reportId: String,
        period: String,
        groupBy: String,
        analyticsMode: String
    ): Resource<*> =
        if (!IOTUtils.isInternetAvailable()) {
            // With no connection, a Network resource is returned and no request is made.
            Resource.Network("no Internet")
        } else {
            try {
                // Exceptions thrown inside withContext propagate out to the surrounding catch.
                withContext(Dispatchers.IO) {
                    val response =
                        userApi.getReportSeriesData(reportId, period, groupBy, analyticsMode)
                    ResponseHandle(response)
                }
            } catch (e: Exception) {
                // CancellationException is an Exception too, so cancellation is also turned into a
                // Resource here.
                exceptionHandle(e)
            }
        }
    override suspend fun getPortalData(type: String): Resource<*> =
        if (!IOTUtils.isInternetAvailable()) {
            Resource.Network("no Internet")
        } else {
            try {
                withContext(Dispatchers.IO) {
                    val response = userApi.getPortalData(type)
                    ResponseHandle(response)
                }
            } catch (e: Exception) {
                exceptionHandle(e)
            }
        }

    override suspend fun getOverviewDashboard(cvId:String, modelName:String, editPermission:Boolean, dashboard_id:String):
            Resource<*> = if(!IOTUtils.isInternetAvailable()){
        Resource.Network("no Internet")
    }else {
        try{
            withContext(Dispatchers.IO){
                val response= userApi.getOverviewDashboard(dashboard_id, cvId, modelName)
                ResponseHandle(response)

            }
        }catch (e:Exception)
        {
            exceptionHandle(e)
        }
    }

}
