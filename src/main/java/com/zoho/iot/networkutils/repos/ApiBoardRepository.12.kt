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
 * Dashboard calls: cloning dashboard details, generating a dashboard URL and
 * invoking access to a dashboard. Each call checks connectivity, runs the
 * request on the IO dispatcher and maps any failure through the exception handler.
 */
class ApiBoardRepository : ApiRepository {

    private lateinit var userApi: userApi

    
    override suspend fun cloneDashBoardDetails(
        dashBoardId: kotlin.String,
        body: kotlin.String
    ): Resource<*> {
        // Connectivity is checked first, so an offline device gets Resource.Network at once and no
        // request is attempted.
        return if (IOTUtils.isInternetAvailable()) {
            try {
                // The request runs on the IO dispatcher so the caller's context is never blocked
                // by network work.
                withContext(Dispatchers.IO) {
                    ResponseHandle(
                        getUserApi().cloneDashBoardDetails(
                            dashBoardId,
                            body
                        )
                    )
                }
            } catch (throwable: Exception) {
                // Any Exception from the request or from ResponseHandle becomes a Resource through
                // exceptionHandle instead of reaching the caller.
                throwable.exceptionHandle()
            }
        } else Resource.Network("no Internet")
    }

    
    /**
     * This calls generatePublicUrl with the dashboard id and the raw body string, and follows the
     * same offline and failure rules as cloneDashBoardDetails.
     */
    override suspend fun generateUrlDashBoard(
        dashBoardId: kotlin.String,
        body: kotlin.String
    ): Resource<*> {
        return if (IOTUtils.isInternetAvailable()) {
            try {
                withContext(Dispatchers.IO) {
                    ResponseHandle(
                        getUserApi().generatePublicUrl(
                            dashBoardId,
                            body
                        )
                    )
                }
            } catch (throwable: Exception) {
                throwable.exceptionHandle()
            }
        } else Resource.Network("no Internet")

    }

    
    /**
     * This sends the request through invokeAccessPublicUrl, with the same offline and failure
     * rules as the calls above.
     */
    override suspend fun invokeAccessDashBoard(
        dashBoardId: kotlin.String,
        body: kotlin.String
    ): Resource<*> {
        return if (IOTUtils.isInternetAvailable()) {
            try {
                withContext(Dispatchers.IO) {
                    ResponseHandle(
                        getUserApi().invokeAccessPublicUrl(
                            dashBoardId,
                            body
                        )
                    )
                }
            } catch (throwable: Exception) {
                throwable.exceptionHandle()
            }
        } else Resource.Network("no Internet")

    }

}
