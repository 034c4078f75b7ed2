package com.zoho.iot.deviceList.repository

import com.zoho.iot.networkutils.ApiInterface
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Response

@Singleton
class DevicesRepository @Inject constructor(private val apiHelper: ApiInterface) {
    /** Returns the badge count of each tree menu, keyed by menu id; empty when the call fails. */
    suspend fun fetchTreeDetailBadge(
        url: String,
        moduleName: String,
        id: String,
        category: String,
    ): Map<String, Int> {
        // The call runs on the IO dispatcher, so callers may invoke this from the main thread.
        return withContext(Dispatchers.IO) {
            val api =
                apiHelper.getTreesBadgeDetails(
                    url,
                    category,
                    moduleName,
                    id,
                    true,
                )
            val map = mutableMapOf<String, Int>()
            // Only status 200 fills the map; any other status, including other 2xx codes such as
            // 204, returns an empty map.
            if (api.code() == 200 && api.isSuccessful && api.body() != null) {
                api.body()?.let { response ->
                    for (menu in response.trees.menus) {
                        // When two menus share an id, the later menu's badge overwrites the
                        // earlier one.
                        map[menu.id] = menu.badge
                    }
                }
            }
            return@withContext map
        }
    }

    suspend fun getRelatedList(
        url: String,
        per_page: Int,
        view_mode: String,
        fields: String,
        relationName: String,
        page: Int,
        period: String?,
    ): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            // Here period is passed through as is, and may be null; getRelationList calls the
            // overload without it.
            apiHelper.getRelatedList(
                url,
                period,
                per_page,
                view_mode,
                fields,
                page,
            )
        }
    }

    suspend fun getRelationList(
        url: String,
        per_page: Int,
        view_mode: String,
        fields: String,
        relationName: String,
        page: Int,
    ): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            apiHelper.getRelatedList(
                url,
                per_page,
                view_mode,
                fields,
                page,
            )
        }
    }

    suspend fun getModelRelationList(
        url: String,
        per_page: Int,
        view_mode: String,
        fields: String,
        relationName: String,
        page: Int,
        model_id: String,
    ): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            apiHelper.getModelRelatedList(
                url,
                per_page,
                view_mode,
                fields,
                page,
                model_id,
            )
        }
    }

    suspend fun callMeRelation(
        url: String,
        per_page: Int,
        view_mode: String,
        fields: String,
        relationName: String,
        page: Int,
    ): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            apiHelper.getCallMeRelation(
                url,
                per_page,
                view_mode,
                fields,
                page,
            )
        }
    }

    suspend fun getTimeLineData(
        url: String,
        per_page: Int,
        page: Int,
        period: String,
        id: String,
        module: String
    ): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            // Arguments go to getTimeLineData in the order period, page, per_page, which differs
            // from this method's own parameter order, so keep them matched to the ApiInterface
            // signature.
            apiHelper.getTimeLineData(
                url,
                period,
                page,
                per_page,
                id,
                module
            )
        }
    }

    /**
     * Every argument except url has a default, so a call with only url uses these fixed values.
     */
    suspend fun getDataExplo(
        url: String,
        module: String = "devices",
        widget_style: String = "vertical_bar",
        minimal_field: Boolean = true,
        widget_type: String = "series",
        instance_id: String = "491000000225581",
        grouping_type: String = "time"
    ) {
        withContext(Dispatchers.IO) {
            apiHelper.getDataExplo(
                url,
                module,
                widget_style,
                minimal_field,
                widget_type,
                instance_id,
                grouping_type
            )
        }
    }
}
