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
 * Each call checks connectivity first and returns Resource.Network("no Internet") without making a
 * request, so callers get a Resource back in either case.
 */
class ApiBoardRepository :ApiRepository{

    private lateinit var userApi: userApi

    override suspend fun setManageWidgetStatus(payLoad: String,dashBoardId:String): Resource<*> {
        if (IOTUtils.isInternetAvailable()) {
            return try {
                // The request and ResponseHandle run on Dispatchers.IO, so callers can invoke
                // these suspend functions from the main thread.
                withContext(Dispatchers.IO){
                    val response = getUserApi().setManageWidgetStatus(payLoad,dashBoardId)
                    ResponseHandle(response)
                }
            } catch (exception: Exception) {
                exceptionHandle(exception)
            }
        } else return Resource.Network("no Internet")
    }

    /**
     * Uses the same connectivity check, IO dispatch and exception mapping as
     * setManageWidgetStatus.
     */
    override suspend fun deleteDashBoard(dashBoardId:String): Resource<*> {
        if (IOTUtils.isInternetAvailable()) {
            return try {
                withContext(Dispatchers.IO){
                    val response = getUserApi().deleteDashBoard(dashBoardId)
                    ResponseHandle(response)
                }
            } catch (exception: Exception) {
                exceptionHandle(exception)
            }
        } else return Resource.Network("no Internet")
    }

    override suspend fun getProfile(module: String, meta: Boolean): Resource<*> {
        if (IOTUtils.isInternetAvailable()) {
            return try {
                withContext(Dispatchers.IO){
                    val response = getUserApi().getProfileData(module,meta)
                    ResponseHandle(response)
                }
            } catch (exception: Exception) {
                exceptionHandle(exception)
            }
        } else return Resource.Network("no Internet")
    }

}
