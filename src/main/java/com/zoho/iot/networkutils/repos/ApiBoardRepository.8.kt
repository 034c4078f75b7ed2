package com.zoho.iot.networkutils.repos

import com.zoho.iot.deviceList.AllowedValueKeyMeta
import com.zoho.iot.models.commonModel.ExpandableCustomViewCategories
import com.zoho.iot.networkutils.ApiInterface
import com.zoho.iot.networkutils.FiledValueResponseState
import com.zoho.iot.networkutils.ktor.ApiRepository
import com.zoho.iot.networkutils.ktor.Resource
import com.zoho.iot.networkutils.ktor.ResponseHandle
import com.zoho.iot.networkutils.ktor.exceptionHandle
import com.zoho.iot.networkutils.ktor.userApi
import com.zoho.iot.utils.IOTUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONArray
import retrofit2.Response

class ApiBoardRepository(
    private var applicationScope: CoroutineScope,
    private var contextUtil: ContextUtil,
    private var resourceUtil: IResourceUtil
) : ApiRepository {

    /**
     * Both clients are built once when the repository is constructed, from the same contextUtil.
     */
    var userApi: userApi = UserRetrofitInstance.getUserRetrofitInstance(contextUtil)
    var apiInterface: ApiInterface =
        UserRetrofitInstance.getApiRetrofitInstance(contextUtil)


    override suspend fun fetchFieldValue(
        url: String,
        uiType: Int,
        moduleApi: String,
        allowedValueKeyMeta: AllowedValueKeyMeta
    ): FiledValueResponseState {
        return withContext(Dispatchers.IO) {
            // The repository passes itself so the worker can issue its own requests through this
            // instance.
            fetchFieldValueWork(url, this@ApiBoardRepository, uiType, moduleApi, allowedValueKeyMeta)
        }
    }

    override suspend fun getCustomViews(customViewResponse: JSONArray): Map<String, ExpandableCustomViewCategories> {
        // Parsing the JSON array is CPU work rather than I/O, so it runs on the Default
        // dispatcher.
        return withContext(Dispatchers.Default){
            getCustomViewsWork(customViewResponse)
        }
    }


    override suspend fun getLocationData(
        viewMode: String,
        cvId: String,
        isParent: Boolean,
        isClient: Boolean
    ): Resource<*> {
        // Connectivity is checked before any request, so an offline device gets Resource.Network
        // without a call being attempted or an exception being mapped.
        val isConnected = IOTUtils.isInternetAvailable()
        return if (isConnected) {
            // The try wraps withContext, so exceptions thrown by the request on the IO dispatcher
            // are rethrown here and turned into a Resource by exceptionHandle.
            try {
                withContext(Dispatchers.IO) {
                    val locationDataApiResponse = userApi.getLocationDataApi(viewMode,cvId,isParent,isClient)
                    return@withContext ResponseHandle(locationDataApiResponse)
                }
            } catch (e: java.lang.Exception) {
                // Unlike the sibling methods, this returns from the whole function; the result is
                // the same because the try is the last expression.
                return exceptionHandle(e)
            }
        } else {
            return Resource.Network("no Internet")
        }
    }

    override suspend fun getLocationModuleData(moduleName: String): Resource<*> {
        val isConnected = IOTUtils.isInternetAvailable()
        return if (isConnected) {
            try {
                withContext(Dispatchers.IO) {
                    val locationModuleListResponse = userApi.getLocationModule(moduleName)
                    return@withContext ResponseHandle(locationModuleListResponse)
                }
            } catch (e: Exception) {
                exceptionHandle(e)
            }
        } else {
            Resource.Network("no Internet")
        }
    }

    override suspend fun getActionApi(moduleName: String, cvId: String): Resource<*> {
        val isConnected = IOTUtils.isInternetAvailable()
        return if (isConnected){
            try{
                withContext(Dispatchers.IO){
                    val actionListResponse = userApi.getActionList(moduleName,cvId)
                    return@withContext ResponseHandle(actionListResponse)
                }
            }catch (e: Exception){
                exceptionHandle(e)
            }
        }else{
            Resource.Network("no Internet")
        }
    }

    /**
     * Unlike the other fetches, this skips the connectivity check and exception mapping, so
     * callers get the raw Retrofit response and must handle failures themselves.
     */
    override suspend fun getLocationActionApi(moduleName: String, cvId: String): Response<ResponseBody> {
        return withContext(Dispatchers.IO){
            apiInterface.getLocationModule(moduleName = moduleName, cvId = cvId)
        }
    }

}
