package com.zoho.iot.networkutils.repos

import com.zoho.iot.dashboard_mvi.zohocommand.CommandPayload
import com.zoho.iot.networkutils.ApiInterface
import com.zoho.iot.networkutils.ktor.ApiRepository
import com.zoho.iot.networkutils.ktor.Resource
import com.zoho.iot.networkutils.ktor.exceptionHandle
import com.zoho.iot.networkutils.ktor.ResponseHandle
import com.zoho.iot.networkutils.ktor.userApi
import com.zoho.iot.utils.IOTUtils
import com.zoho.iot.wms.wmsData
import io.ktor.client.statement.HttpResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Implements ApiRepository, with Ktor calls going through userApi and Retrofit calls through
 * apiInterface. Both are lateinit with private setters, so any call made before they are assigned
 * throws UninitializedPropertyAccessException.
 */
class ApiBoardRepository : ApiRepository {

    lateinit var userApi : userApi
        private set
    lateinit var apiInterface: ApiInterface
        private set

    override suspend fun GetDashboardCategories(): HttpResponse = userApi.getDashBoardCatagory()
    override suspend fun getReportData(reportId: String): Resource<*> {
        // The connectivity check comes first, so when offline no request is made and a
        // Resource.Network result is returned instead of an exception.
        return if(IOTUtils.isInternetAvailable()) {
            try {
                // The request runs on the IO dispatcher, while the result is handed back to the
                // caller's context.
                withContext(Dispatchers.IO) {
                    val response = userApi.getReportData(reportId)
                    ResponseHandle(response)
                }
            } catch (e: Exception) {
                exceptionHandle(e)
            }
        }
        else Resource.Network("no Internet")
    }
    override suspend fun getReportValueData(
        reportId: String,
        page: Int,
        perPage: Int,
        analyticsMode: String,
        period: String,
        groupBy: String
    ): Resource<*> {
        return if(IOTUtils.isInternetAvailable()) {
            try {
                withContext(Dispatchers.IO) {
                    val response = userApi.getReportValueData(reportId,page,perPage,analyticsMode,period,groupBy)
                    ResponseHandle(response)
                }
            } catch (e: Exception) {
                exceptionHandle(e)
            }
        }
        else Resource.Network("no Internet")
    }

    /**
     * Unlike the report calls, this has no connectivity check or catch, so network errors reach
     * the caller.
     */
    override suspend fun executeCommandNw(
        Url: String,
        request: CommandPayload
    ): Response<ResponseBody> = withContext(Dispatchers.IO) {
        apiInterface.setCommandData(Url, request)
    }


    /**
     * This call runs on the caller's dispatcher with no IO switch. authtype, pskey and config are
     * sent as their toString() values.
     */
    override suspend fun wmsSubscribe(
        headers: MutableMap<String, String>, url: String, data : wmsData,
        org_scope : String, user_scope: String, opr_scope: String
    ): Response<ResponseBody> =
        apiInterface.wmsSubscribe(
            headers = headers, action = url, authtype = data.authtype.toString(), dname = data.dname,
            opr = data.opr, pskey = data.pskey.toString(), config = data.config.toString(),
            sid = data.sid, wmsid = data.wmsid, prd = data.prd, authid = data.authid, orgscope= org_scope,
            userscope=user_scope, oprscope = opr_scope
        )



}
