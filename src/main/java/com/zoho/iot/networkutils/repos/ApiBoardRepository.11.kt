package com.zoho.iot.networkutils.repos

import com.zoho.iot.networkutils.ktor.ApiRepository
import com.zoho.iot.networkutils.ktor.Resource
import com.zoho.iot.networkutils.ktor.ResponseHandle
import com.zoho.iot.networkutils.ktor.exceptionHandle
import com.zoho.iot.networkutils.ktor.userApi
import com.zoho.iot.utils.IOTUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// API board calls that fetch model filters, dashboard action modes and
// dashboard details, each run on the IO dispatcher with connectivity checks
// and exception handling.
class ApiBoardRepository : ApiRepository {

    private var userApi: userApi? = null

    override suspend fun getModelFilterList(
        module: String,
        modelId: String,
        viewMode: String
    ): Resource<*> {
        // Connectivity is checked once before any request, so with no connection no API call is
        // made and no thread switch happens.
        val connection = IOTUtils.isInternetAvailable()
        if (connection) {
            return try {
                // The network call and ResponseHandle both run on the IO dispatcher. The result is
                // returned to the caller's context.
                withContext(Dispatchers.IO) {
                    ResponseHandle(getUserApi().getModelFieldList(modelId, module, viewMode))
                }
            } catch (e: Exception) {
                // Any Exception from the call or from ResponseHandle becomes a Resource through
                // exceptionHandle, so this method returns a Resource instead of throwing.
                exceptionHandle(e)
            }
        } else {
            // When offline, callers get Resource.Network rather than an error result.
            return Resource.Network("no Internet")
        }
    }

    override suspend fun getDashBoardActionMode(
        id: String,
        category: String,
        recordId: String,
        isMenu: Boolean
    ): Resource<*> {
        val connection = IOTUtils.isInternetAvailable()
        if (connection) {
            return try {
                withContext(Dispatchers.IO) {
                    ResponseHandle(
                        getUserApi().getDashBoardActionMode(
                            id,
                            category,
                            recordId,
                            isMenu
                        )
                    )
                }
            } catch (e: Exception) {
                exceptionHandle(e)
            }
        } else {
            return Resource.Network("no Internet")
        }
    }

    /**
     * The body string is forwarded unchanged. This method does no encoding or validation.
     */
    override suspend fun updateDashBoardDetails(dashBoardId: String, body: String): Resource<*> {
        val connection = IOTUtils.isInternetAvailable()
        if (connection) {
            return try {
                withContext(Dispatchers.IO) {
                    ResponseHandle(getUserApi().updateDashBoardDetails(dashBoardId, body))
                }
            } catch (e: Exception) {
                exceptionHandle(e)
            }
        } else {
            return Resource.Network("no Internet")
        }
    }
}
