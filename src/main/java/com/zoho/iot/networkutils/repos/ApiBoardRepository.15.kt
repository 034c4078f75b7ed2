package com.zoho.iot.networkutils.repos

import com.zoho.iot.networkutils.ktor.ApiRepository
import com.zoho.iot.networkutils.ktor.Resource
import com.zoho.iot.networkutils.ktor.exceptionHandle
import com.zoho.iot.networkutils.ktor.parseBodyAsJsonOrString
import com.zoho.iot.networkutils.ktor.ResponseHandle
import com.zoho.iot.networkutils.ktor.userApi
import com.zoho.iot.utils.IOTUtils
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Each call checks connectivity first and returns Resource.Network without touching the client
 * when offline; request failures are turned into a Resource by exceptionHandle instead of being
 * thrown.
 */
class ApiBoardRepository: ApiRepository {
    /**
     * Starts null; getUserApi supplies the instance used by every call.
     */
    private var userApi: userApi? = null
override suspend fun getDashBoardGroupings(primaryEntity:String,datapointRequired:Boolean): Resource<*> {
    return if (IOTUtils.isInternetAvailable()) {
        try {

            withContext(Dispatchers.IO) {
                val response: HttpResponse =
                    getUserApi().getDashboardGroupings(primaryEntity,datapointRequired)
                response.ResponseHandle()
            }

        } catch (e: Exception) {
            e.exceptionHandle()
        }

    } else
    {
        Resource.Network("no Internet")
    }

}
    /**
     * The raw HttpResponse is returned on success so the caller can read the streamed body itself,
     * rather than having it parsed here.
     */
    override suspend fun streamLlmChat(payload: String): Resource<HttpResponse> {
        return if(IOTUtils.isInternetAvailable())
        {
            try{
                withContext(
                    Dispatchers.IO)
                {
                    val response = getUserApi().streamLlmChat(payload)

                    // Only 200 and 201 count as success; 204 maps to NoData, so an empty reply is
                    // not passed on as a stream.
                    when (response.status.value) {

                        200, 201 ->
                            Resource.Success(response)

                        204 ->
                            Resource.NoData

                        else -> {
                            // For any other status the whole body is read as text and parsed as
                            // JSON or a plain string, along with the status code.
                            val errorJson = response.bodyAsText()
                            parseBodyAsJsonOrString(errorJson,response.status.value)
                        }
                    }
                }
            }catch (e:Exception)
            {
                e.exceptionHandle()
            }
        }
        else
        {
            Resource.Network("no Internet")
        }
    }
    override suspend fun getDashboardCustomPin(
        treeId: String,
        menuId: String
    ): Resource<*> {
        return if (IOTUtils.isInternetAvailable()) {
            try {

                withContext(Dispatchers.IO) {
                    val response =
                        getUserApi().getPinnedRecordsApi(treeId,menuId)
                    response.ResponseHandle()
                }

            } catch (e: Exception) {
                e.exceptionHandle()
            }

        } else
        {
            Resource.Network("no Internet")
        }
    }
}
