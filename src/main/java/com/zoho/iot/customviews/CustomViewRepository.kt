/*
 * Wraps the calls on ApiInterface for custom view categories, reports and dashboards, and parses a
 * custom view category JSON into grouped entries for display. Each fetch method switches to the IO
 * dispatcher and returns the raw Retrofit response body without reading it. getDefaultDashboard
 * instead runs its request in the shared scope held by GlobalScopeProvider.
 * processCustomViewCategory parses on the Default dispatcher and returns a map of category names
 * to expandable lists, with a favourites entry built from items across every category.
 */
package com.zoho.iot.customviews

import com.zoho.iot.models.ReportCategoriesType
import com.zoho.iot.models.commonModel.CustomViewCategories
import com.zoho.iot.models.commonModel.CustomViewCategoryItemData
import com.zoho.iot.models.commonModel.CustomViewGroupItemData
import com.zoho.iot.models.commonModel.ExpandableCustomViewCategories
import com.zoho.iot.networkutils.ApiInterface
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response

class CustomViewRepository @Inject constructor(private val apiInterface: ApiInterface) {

    /**
     * Holds one scope that lives for the whole process and is not tied to any caller's lifecycle.
     */
    object GlobalScopeProvider {
        /**
         * With SupervisorJob, a failed child does not cancel the scope or its other children, so
         * later requests can still start in it.
         */
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }

    /**
     * This method calls the suspended  getReportCategories() function
     */

    suspend fun customViewCategories(url: String): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            apiInterface.getReportCategories(url)
        }
    }

    @Suppress("KotlinConstantConditions")
    suspend fun customViewOverViewCategories(
        url: String,
        type: String,
        modelId: String,
        module: String,
        instanceId: String
    ): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            // The arguments are passed in the order modelId, module, type, instanceId, which
            // differs from the order of this method's parameters.
            apiInterface.getOverViewReportCategories(url, modelId, module, type, instanceId)
        }
    }

    suspend fun getCategoryCustomViews(url: String, groupId: String): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            apiInterface.getCategoriesCv(url, groupId)
        }
    }

    suspend fun getInstanceCategoryCustomViews(
        url: String,
        modelId: String,
        module: String,
        type: String,
        instanceId: String
    ): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            apiInterface.getInstanceCategoriesCv(url, modelId, module, type, instanceId)
        }
    }

    /**
     * Overload resolution picks this version when the third argument is an Int (perPage) and the
     * next one when it is a String (groupId).
     */
    suspend fun getDashboardGroupCategories(url: String, page: Int, perPage: Int): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            apiInterface.getDashboardGroupCategories(url,page,perPage)
        }
    }

    suspend fun getDashboardGroupCategories(
        url: String,
        page: Int,
        groupId: String
    ): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            apiInterface.getDashboardGroupCategories(url,page,groupId)
        }
    }

    suspend fun searchDashboardGroupCategories(url: String, page: Int, perPage: Int, searchQuery: String): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            apiInterface.searchDashboardGroupCategories(url,page,perPage,searchQuery)
        }
    }

    /**
     * This method calls the suspended  getDefaultReport() function
     */

    suspend fun getDefaultReport(url: String): Response<ResponseBody> {

        return withContext(Dispatchers.IO) {
            apiInterface.getDefaultReport(url,true)
        }
    }

    suspend fun getDefaultReport(url: String,categoryId: String): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            // Adds the fixed scope "global" and the category id to the same request that the
            // single-argument overload makes.
            apiInterface.getDefaultReport(url,true, "global",categoryId)
        }
    }

    /**
     * The async job is a child of GlobalScopeProvider.scope, not of the caller. Cancelling the
     * caller only stops the await, and the request keeps running. Any exception from the call is
     * rethrown by await.
     */
    suspend fun getDefaultDashboard(url: String): Response<ResponseBody> = GlobalScopeProvider.scope.async {
        apiInterface.getDefaultDashboard(url,true, "global")
    }.await()

    /**
     * This method calls the suspended  favouriteActions() function
     */
    suspend fun favourite(url: String): Response<ResponseBody> {

        return withContext(Dispatchers.IO) {
            apiInterface.favouriteActions(url)
        }
    }

    suspend fun defaultApi(url: String): Response<ResponseBody> {

        return withContext(Dispatchers.IO) {
            apiInterface.setDefaultAction(url)
        }
    }

    suspend fun processCustomViewCategory(
        customViews: JSONObject,
        apiName: String
    ): Map<String, ExpandableCustomViewCategories> {
        // Runs on Default rather than IO because the work here is CPU-bound JSON parsing with no
        // network access.
        return withContext(Dispatchers.Default) {
            // For apiName "report", this reads the array under "report_categories".
            val categories = customViews.optJSONArray(apiName + "_categories")
            val loadData = mutableMapOf<String, ExpandableCustomViewCategories>()
            val favouriteCustomViews = mutableListOf<CustomViewCategoryItemData>()
            // Throws NullPointerException if that key is missing or is not an array. An empty
            // array makes the range 0..-1, so the loop never runs and the result is an empty map
            // with no favourites entry.
            for (category in 0..categories!!.length() - 1) {
                val items = mutableListOf<CustomViewCategories>()
                // Each element is turned into text and parsed again as a JSONObject. An element
                // that is not an object throws JSONException.
                val eachCategoryObject = JSONObject(categories!![category].toString())
                val categoryName = eachCategoryObject.optString("name")
                val eachCategoryArray = eachCategoryObject.optJSONArray("items")
                for (eachArray in 0..eachCategoryArray!!.length() - 1) {
                    val eachItem = JSONObject(eachCategoryArray[eachArray].toString())
                    val eachGroupName = eachItem.optString("type")
                    val eachItemObject = eachItem.optJSONObject("info")
                    // Items whose type equals apiName become single entries. Any other type is
                    // treated as a group whose children sit under the key apiName + "s".
                    if (eachGroupName == apiName) {
                        // A missing info object throws here. A missing id becomes an empty string,
                        // because optString returns an empty string by default.
                        val reportId = eachItemObject?.optString("id")!!
                        val name = eachItemObject.optString("name")
                        // Favourites are encoded as 0 and the rest as -1. For example,
                        // is_favourite true gives 0, and false or absent gives -1.
                        val isFavourite = (if (!eachItemObject.optBoolean("is_favourite")) -1 else 0)
                        val isDefault = eachItemObject.optBoolean("is_default")
                        val reportType = (eachItemObject.optString("report_type"))
                        val customViewCategoryItemData = CustomViewCategoryItemData(
                            reportType, reportId, name,
                            isFavourite, isDefault, type = apiName, false
                        )
                        items.add(
                            customViewCategoryItemData
                        )
                        // The same object instance goes into both the category list and the
                        // favourites list, so changing one changes what both show.
                        if (eachItemObject.optBoolean("is_favourite")) {
                            favouriteCustomViews.add(
                                customViewCategoryItemData
                            )
                        }
                    } else {
                        //DataObjectsList
                        val dataObjects = mutableListOf<CustomViewCategoryItemData>()
                        // For apiName "report", this reads the "reports" array of the group. If it
                        // is missing, the !! throws.
                        val dataObjectsArray = eachItemObject!!.optJSONArray(apiName + "s")
                        for (dataObject in 0..dataObjectsArray!!.length() - 1) {
                            val dataItemObject =
                                JSONObject(dataObjectsArray[dataObject].toString())
                            val reportId = dataItemObject.optString("id")
                            val name = dataItemObject.optString("name")
                            val isFavourite =
                                (if (!dataItemObject.optBoolean("is_favourite")) -1 else 0)
                            val isDefault = dataItemObject.optBoolean("is_default")
                            val reportType = (dataItemObject.optString("report_type"))
                            val customViewCategoryItemData = CustomViewCategoryItemData(
                                reportType,
                                reportId,
                                name,
                                isFavourite,
                                isDefault,
                                type = apiName,
                                false
                            )
                            dataObjects.add(
                                customViewCategoryItemData
                            )
                            if (dataItemObject.optBoolean("is_favourite")) {
                                favouriteCustomViews.add(
                                    customViewCategoryItemData
                                )
                            }
                        }
                        val groupId = eachItemObject.optString("id")
                        val groupName = eachItemObject.optString("name")
                        // The group is wrapped with the type string for ReportCategoriesType.None,
                        // -1 in place of the favourite value, type "group", and isLive false. The
                        // group itself is never added to the favourites.
                        items.add(
                            CustomViewGroupItemData(
                                ReportCategoriesType.None.toString(),
                                dataObjects,
                                false,
                                groupId,
                                groupName,
                                -1,
                                type = "group",
                                isLive = false
                            )
                        )
                    }
                }
                // The favourites list is shared by all categories, so the key, e.g. "Favourite
                // reports" for apiName "report", holds the favourites of every category.
                loadData["Favourite" + " " + apiName + "s"] =
                    ExpandableCustomViewCategories(true, favouriteCustomViews)
                // mutableMapOf keeps insertion order. The favourites key is inserted on the first
                // pass, and writing to an existing key does not move it, so favourites always
                // comes first. Categories with the same name overwrite earlier ones and keep the
                // first one's position.
                loadData[categoryName] = ExpandableCustomViewCategories(true, items)
            }
            // The map is returned as the result of withContext, so the caller receives it back on
            // its own dispatcher.
            loadData
        }
    }
}
