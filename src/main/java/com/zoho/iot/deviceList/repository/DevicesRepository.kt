package com.zoho.iot.deviceList.repository

import com.zoho.iot.IOTDelegate
import com.zoho.iot.deviceList.AllowedValueKeyMeta
import com.zoho.iot.models.commonModel.DropDownMenuDetailsData
import com.zoho.iot.models.commonModel.ExpandableCustomViewModel
import com.zoho.iot.networkutils.ApiInterface
import com.zoho.iot.networkutils.FiledValueResponseState
import com.zoho.iot.networkutils.ktor.userApi
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * One instance per injection component, so anything held in these fields is shared by every caller
 * of the repository.
 */
@Singleton
class DevicesRepository @Inject constructor(
    private val apiHelper: ApiInterface,
    private val userApi: userApi,

    ) {
    private val menuMap: MutableMap<String, ExpandableCustomViewModel> = HashMap<String, ExpandableCustomViewModel>()
    private val dropDownMenuList: ArrayList<DropDownMenuDetailsData> = arrayListOf()
    private val favouriteMenuList: ArrayList<DropDownMenuDetailsData> = arrayListOf()
    private var defaultCvId = ""
    private var defaultCvLabel = ""

    suspend fun fetchFieldValue(
        url: String,
        uiType: Int,
        moduleApi: String,
        allowedValuesFilterKey: AllowedValueKeyMeta?
    ): FiledValueResponseState {
        // Runs on the IO dispatcher so callers on the main thread do not block while the field
        // values load.
        return withContext(Dispatchers.IO) {
            requestFieldValue(url, uiType, moduleApi, allowedValuesFilterKey)
        }
    }

    suspend fun getUserInfo(): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            apiHelper.getUserDetails(
                IOTDelegate.appRoute?.SETTINGS +
                        IOTDelegate.appRoute?.CURRENT_USER
            )
        }
    }

    /**
     * Unless the caller overrides them, the lookup uses category "module" and type "details".
     */
    suspend fun getStreamId(
        id: String,
        category: String = "module",
        type: String = "details",
        apiName: String
    ): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            // If appRoute is null, the request is made with an empty URL.
            apiHelper.getStreamId(
                IOTDelegate.appRoute?.GET_STREAM_ID_URL ?: "",
                id,
                category,
                type,
                apiName
            )
        }
    }

    suspend fun deleteRecord(url: String, ids: String): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            apiHelper.recordDeleted(url, ids)
        }
    }

    /**
     * The request sent depends on url alone; bannerInfo is not passed on.
     */
    suspend fun getRecordDetail(url: String, bannerInfo: Boolean): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            apiHelper.getRecordDetail(url)
        }
    }


    /**
     * Always asks for "instance_details" meta; the overload below also passes a model id.
     */
    suspend fun getBusinessCardMeta(
        url: String,
        module: String
    ): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            apiHelper.getBusinessCardMeta(
                url,
                "instance_details",
                module
            )
        }
    }

    suspend fun getBusinessCardMeta(
        url: String,
        modelId: String,
        module: String
    ): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            apiHelper.getBusinessCardMeta(url, "instance_details", module, modelId)
        }
    }

}
