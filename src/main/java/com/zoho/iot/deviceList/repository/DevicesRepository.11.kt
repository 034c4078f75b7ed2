package com.zoho.iot.deviceList.repository

import com.google.gson.Gson
import com.zoho.iot.models.CustomViewFieldDetailsDataClass
import com.zoho.iot.models.commonModel.ParentEntity
import com.zoho.iot.networkutils.ApiInterface
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response

@Singleton
class DevicesRepository(private val apiHelper: ApiInterface)
{
    /**
     * Returns null when the key is absent, and also when its value is not a JSON object:
     * optJSONObject gives null, and Gson returns null for null input.
     */
    private fun getParentEntity(actionInfoJson: JSONObject): ParentEntity?
    {
        return if (actionInfoJson.has("parent_entity")) {
            Gson().fromJson(
                actionInfoJson.optJSONObject("parent_entity")?.toString(),
                ParentEntity::class.java
            )
        } else {
            null
        }
    }

    /**
     * A global refresh of the already-selected menu counts as selected regardless of indices.
     * Otherwise groups need both sub and main index at 0, and non-groups only the main index at 0.
     */
    fun getMenuSelected(refreshForGlobal: Boolean, selectedMenuId: String, currentMenuId: String, isForGroup: Boolean, subMenuIndex: Int, mainMenuIndex: Int): Boolean {
        return if (refreshForGlobal && selectedMenuId == currentMenuId) true
        else if (isForGroup) {
            subMenuIndex == 0 && mainMenuIndex == 0
        } else {
            mainMenuIndex == 0
        }
    }

    /**
     * Each call runs on Dispatchers.IO so the network request never blocks the calling coroutine's
     * thread.
     */
    suspend fun getLayoutDetails(url: String?,
                                 layout_details: Boolean,
                                 viewMode: String?,
                                 uiProperties: Boolean
    ) = withContext(Dispatchers.IO){
        apiHelper.getUiAndFieldRecordsV2(url, layout_details, viewMode, uiProperties)
    }

    suspend fun getRecordsCountWithFilter(url: String?,filterString:String?,cvId:String?)=withContext(Dispatchers.IO){
        // cvId goes before filterString here, the reverse of this method's parameter order.
        apiHelper.getRecordsCountWithFilters(url,cvId,filterString)
    }

    suspend fun getRecordsCount(url: String?,cvid:String?)=withContext(Dispatchers.IO){
        apiHelper.getRecordsCount(url,cvid)
    }

    suspend fun addToFavorites(url: String?, moduleName: String?,customView:String?) = withContext(Dispatchers.IO) {
        apiHelper.addToFavorites(url,moduleName,customView)
    }

    suspend fun removeFromFavorites(url: String?, moduleName: String?,customView:String?) = withContext(Dispatchers.IO) {
        apiHelper.removeFromFavorites(url,moduleName,customView)
    }

    suspend fun fetchFieldMetaForCvID(url: String?, moduleName: String?,
                                      fieldDetails: Boolean = true,
                                      uiProperties: Boolean = true
    ): Response<CustomViewFieldDetailsDataClass> = withContext(Dispatchers.IO) {
                apiHelper.fetchFieldMetaForCvId(url, moduleName, fieldDetails, uiProperties)
    }

    suspend fun fetchRecordTreeDetails(url: String?,
                                      moduleName: String?,
                                      id: String?,
                                      category: String?
    ): Response<ResponseBody> = withContext(Dispatchers.IO) {
        // category is passed before moduleName, unlike this method's parameter order.
        apiHelper.getTreesRecordDetails(url, category, moduleName, id, true)
    }


    
}
