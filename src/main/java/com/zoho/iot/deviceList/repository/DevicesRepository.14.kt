package com.zoho.iot.deviceList.repository

import com.zoho.iot.networkutils.ApiInterface
import com.zoho.iot.networkutils.DefaultActionRequestParam
import com.zoho.iot.utils.Log
import com.zoho.iot.wms.wmsData
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * One shared instance; every call moves its request onto Dispatchers.IO, so callers may suspend
 * from the main thread.
 */
@Singleton
class DevicesRepository (private val apiHelper: ApiInterface) {

    suspend fun fetchPeriodicHistoricMessageWithTimeStamp(
        url: String,
        id: String,
        module: String,
        per_page: Int, period: String,
        periodLastTimeStamp: String

    ): Response<ResponseBody> =
        withContext(Dispatchers.IO) {
            apiHelper.getPeriodicHistoricMessagesWithTimeStamp(
                url,
                id,
                module,
                per_page,
                period,
                periodLastTimeStamp

            )
        }

    suspend fun fetchLastFiveHistoricMessage(
        url: String,
        recordId: String,
        module: String, per_page: Int,
    ): Response<ResponseBody> =
        withContext(Dispatchers.IO) {
            apiHelper.getHistoricLastFiveMessages(
                url,
                recordId,
                module,
                per_page
            )
        }

    suspend fun setWmsSubscribe(
        headers: Map<String, String>,
        url: String,
        data: wmsData,
        orgScope: String,
        userScope: String,
        oprScope: String
    ): Response<ResponseBody> =
        withContext(Dispatchers.IO) {
            // authtype, config and pskey are sent as text; if any of them is null, Kotlin turns it
            // into the string "null" rather than leaving it out.
            apiHelper.wmsSubscribe(
                headers = headers,
                url = url,
                authtype = "${data.authtype}",
                dname = data.dname,
                opr = data.opr,
                pskey = data.pskey.toString(),
                config = "${data.config}",
                sid = data.sid,
                wmsid = data.wmsid,
                prd = data.prd,
                authid = data.authid,
                orgScope = orgScope,
                userScope = userScope,
                oprScope = oprScope
            )
        }

    suspend fun setWmsUnSubscribe(
        headers: Map<String, String>,
        url: String,
        data: wmsData,
        orgScope: String,
        userScope: String,
        oprScope: String
    ): Response<ResponseBody> {
        // This runs on the caller's dispatcher, before the switch to IO.
        Log.e("unsubscribe", "--- ${data}")
        return withContext(Dispatchers.IO) {
            // Same endpoint as setWmsSubscribe. Only opr is replaced with "unsubscribe" and
            // data.opr is ignored; every other field is sent exactly as in a subscribe.
            apiHelper.wmsSubscribe(
                headers = headers,
                url = url,
                authtype = "${data.authtype}",
                dname = data.dname,
                opr = "unsubscribe",
                pskey = data.pskey.toString(),
                config = "${data.config}",
                sid = data.sid,
                wmsid = data.wmsid,
                prd = data.prd,
                authid = data.authid,
                orgScope = orgScope,
                userScope = userScope,
                oprScope = oprScope
            )
        }
    }

    suspend fun favouriteApi(
        isFav: Boolean,
        module: String,
        id: String,
        url: String
    ): Response<ResponseBody> =
        withContext(Dispatchers.IO) {
            // The explicit label is needed because inside withContext, plain this is the
            // CoroutineScope, not the repository.
            favouriteApiRequest(isFav,this@DevicesRepository, url, id, module)
        }

    suspend fun makeMeDefault(
        key: DefaultActionRequestParam,
        url: String
    ): Response<ResponseBody> =
        withContext(Dispatchers.IO) {
            apiHelper.makeMeDefault(url, key)

        }

    suspend fun getActionMode(
        url: String, module: String, cvId: String,category:String
    ): Response<ResponseBody> =
        withContext(Dispatchers.IO) {
            apiHelper.getActionMode(url,module,cvId,category)

        }

    suspend fun getActionModeDetails(
        url: String, module: String, id: String,
        category: String
    ): Response<ResponseBody> =
        withContext(Dispatchers.IO) {
            apiHelper.getActionModeDetails(url,module,id,category)

        }


}
