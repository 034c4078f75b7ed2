package com.zoho.iot.networkutils.repos

import com.zoho.iot.deviceList.FilterHelpers
import com.zoho.iot.deviceList.utils.RecordDataBuilder
import com.zoho.iot.networkutils.ApiInterface
import com.zoho.iot.networkutils.ktor.ApiRepository
import com.zoho.iot.networkutils.ktor.Resource
import com.zoho.iot.networkutils.ktor.ResponseHandle
import com.zoho.iot.networkutils.ktor.exceptionHandle
import com.zoho.iot.networkutils.ktor.userApi
import com.zoho.iot.utils.IOTUtils
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Repository for dashboard calls. Each method checks connectivity first, then runs the request on
 * the IO dispatcher and turns the response or any exception into a Resource, so callers never see
 * a thrown exception.
 */
class ApiBoardRepository @Inject constructor(
    var userApi: userApi,
    var apiInterface: ApiInterface,
    private val filterHelper: FilterHelpers,
    private val recordDataBuilder: RecordDataBuilder
) : ApiRepository {

    override suspend fun getDashBoardData(id: String, permission: Boolean): Resource<*> {
        // When offline, no request is made and Resource.Network is returned instead.
        return if (IOTUtils.isInternetAvailable()) try {
            withContext(Dispatchers.IO) {
                ResponseHandle(userApi.getdashboard(id, permission))
            }
        } catch (e: Exception) {
            // Catching Exception here also catches coroutine cancellation, so it is returned as a
            // Resource rather than rethrown.
            e.exceptionHandle()
        } else Resource.Network("no Internet")
    }

    override suspend fun getOverviewDashboardData(
        cvId: String,
        modelName: String,
        isMenu: Boolean,
        queryName: String,
        dashboard_id: String,
        dashBoardType: String
    ): Resource<*> {
        // Same offline guard and error mapping as getDashBoardData; all six arguments pass through
        // unchanged.
        return if (IOTUtils.isInternetAvailable()) try {
            withContext(Dispatchers.IO) {
                ResponseHandle(
                    userApi.getOverviewDashboard(
                        cvId,
                        modelName,
                        isMenu,
                        queryName,
                        dashboard_id,
                        dashBoardType
                    )
                )
            }
        } catch (e: Exception) {
            e.exceptionHandle()
        } else Resource.Network("no Internet")
    }

}
