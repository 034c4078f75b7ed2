package com.zoho.iot.networkutils.repos

import com.zoho.iot.networkutils.ktor.ApiRepository
import com.zoho.iot.networkutils.ktor.exceptionHandle
import com.zoho.iot.networkutils.ktor.Resource
import com.zoho.iot.networkutils.ktor.ResponseHandle
import com.zoho.iot.networkutils.ktor.userApi
import com.zoho.iot.utils.IOTUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Each call checks connectivity first and returns Resource.Network without touching the API when
 * offline, so callers get a Resource in every case rather than an exception.
 */
class ApiBoardRepository : ApiRepository {
    private lateinit var userApi: userApi

    override suspend fun getCustomModuleLayout(actionId: String, moduleName: String, viewMode: String): Resource<*> {
        // The try wraps withContext, so failures thrown on the IO dispatcher, including from
        // ResponseHandle, are mapped by exceptionHandle instead of reaching the caller.
        return if (IOTUtils.isInternetAvailable()) try {
            withContext(Dispatchers.IO) {
                // The network call runs on Dispatchers.IO, so this suspend function may be called
                // from the main thread.
                val response =  getUserApi().getUiRecords(actionId, moduleName, viewMode)
                ResponseHandle(response)
            }
        } catch (e: Exception) {
            exceptionHandle(e)
        } else Resource.Network("no Internet")
    }

    override suspend fun getInstanceData(
        apiName: String,
        page: Int,
        perPage: Int,
        modelId: String
    ): Resource<*> {
        // page and perPage are passed through unchecked; any range rules are left to
        // getInstanceData on the API side.
        return if (IOTUtils.isInternetAvailable()) try {
            withContext(Dispatchers.IO) {
                val response = getUserApi().getInstanceData(apiName, page, perPage, modelId)
                ResponseHandle(response)
            }
        } catch (e: Exception) {
            exceptionHandle(e)
        } else Resource.Network("no Internet")
    }

    override suspend fun fetchFieldFilterCriteria(
        url: String,
        cvId: String,
        apiName: String
    ): Resource<*> {
        return if (IOTUtils.isInternetAvailable()) try {
            withContext(Dispatchers.IO) {
                val response = getUserApi().fetchDashBoardFieldFilterCriteria(url, cvId, apiName)
                ResponseHandle(response)
            }
        } catch (e: Exception) {
            exceptionHandle(e)
        } else Resource.Network("no Internet")
    }
}
