package com.zoho.iot.deviceList.repository

import com.zoho.iot.IOTDelegate
import com.zoho.iot.filter.FilterFieldActionState
import com.zoho.iot.models.CustomViewFieldDetailsDataClass
import com.zoho.iot.models.bottomBarModels.BottomMenuItem
import com.zoho.iot.models.bottomBarModels.GroupedBottomMenu
import com.zoho.iot.models.commonModel.DropDownMenuDetailsData
import com.zoho.iot.models.commonModel.ExpandableCustomViewCategories
import com.zoho.iot.models.commonModel.ExpandableCustomViewModel
import com.zoho.iot.models.records.ComparatorMeta
import com.zoho.iot.models.records.FieldMeta
import com.zoho.iot.models.records.FieldValueState
import com.zoho.iot.models.records.RecordsDataModel
import com.zoho.iot.models.records.TextTypeFieldMeta
import com.zoho.iot.networkutils.ApiInterface
import com.zoho.iot.screens.maps.MapCategoryDataClass
import com.zoho.iot.utils.Log
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import records.filter.FieldValueEnableState
import records.filter.SortingType
import records.filter.ZIotTextFieldKeyboardOptionType
import retrofit2.Response

@Singleton
class DevicesRepository(private val apiHelper: ApiInterface) {

    private var defaultCvId: String? = null
    private var defaultCvLabel: String? = null


    private val menuMap: MutableMap<String, ExpandableCustomViewModel> = LinkedHashMap()
    private val dropDownMenuList = ArrayList<DropDownMenuDetailsData>()
    private val favouriteMenuList = ArrayList<DropDownMenuDetailsData>()


    suspend fun getCustomViews(customViewResponse: CustomViewFieldDetailsDataClass?): Map<String, ExpandableCustomViewCategories> =
        withContext(Dispatchers.Default) {
            return@withContext getCustomViews2(customViewResponse)
        }

    suspend fun getRelationsCount(url: String, fieldIds: String): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            apiHelper.getRelationCategoriesCount(url, fieldIds)
        }
    }

    fun getIconFieldDetails(customViewResponse: CustomViewFieldDetailsDataClass?): List<RecordsDataModel> {
        val customDetails = ArrayList<RecordsDataModel>()
        // Throws if the response or its custom_views is null.
        customViewResponse?.custom_views!!.forEach {
            val fieldList = ArrayList<FieldMeta>()
            it.fields.forEach { fd ->
                fieldList.add(
                    TextTypeFieldMeta(
                        fd.ui_properties.icon ?: "",
                        false,
                        "",
                        fd.id,
                        fd.api_name,
                        fd.ui_type,
                        false,
                        "",
                        emptyList<ComparatorMeta>(),
                        "",
                        "",
                        false,
                        FieldValueEnableState.ENABLE,
                        false,
                        SortingType.Ascending,
                        FieldValueState.TextFieldValue(""),
                        ZIotTextFieldKeyboardOptionType.TEXT,
                        10,
                        FilterFieldActionState.UN_SELECTED
                    )
                )
            }
            // There is one RecordsDataModel per custom view, keyed by its id.
            customDetails.add(RecordsDataModel(it.id, fieldList, false))
        }
        return customDetails
    }


    suspend fun getCustomViewForDevices(customViewResponse: CustomViewFieldDetailsDataClass?): MutableMap<String, ExpandableCustomViewModel> {
        // Throws if appRoute or its mapsCategoryUrl is null.
        val response = apiHelper.getCustomizationMapCategory(
            IOTDelegate.appRoute?.mapsCategoryUrl!!
        )
        // isSuccessful alone would accept any 2xx, but only a 200 response is used.
        if (response.code() == 200 && response.isSuccessful) {
            // filter returns a list, possibly empty, so favItem is null only when the body, the
            // first category or its items are null.
            val favItem =
                if (response.body()?.map_categories?.get(0)?.items
                        ?.filter { item: MapCategoryDataClass.Item -> item.info.is_favourite() } != null
                ) {
                    response.body()?.map_categories?.get(
                        0
                    )?.items?.filter { item: MapCategoryDataClass.Item -> item.info.is_favourite() }
                } else {
                    null
                }
            // Null items throw here, even though favItem already handled that case.
            response.body()?.map_categories?.get(0)?.items!!.forEach {
                val mapsDropDownList = ArrayList<DropDownMenuDetailsData>()
                for (maps in it.info.maps) {
                    // These lists are fields of a singleton and are appended to on every call,
                    // never rebuilt here.
                    this.dropDownMenuList.add(
                        DropDownMenuDetailsData(
                            maps.id,
                            maps.name,
                            if (maps.is_favourite()) 1 else -1,
                            false,
                            ArrayList<DropDownMenuDetailsData>(),
                            ""
                        )
                    )
                }
                if (it.type != "group") {
                    this.dropDownMenuList.add(
                        DropDownMenuDetailsData(
                            it.info.id,
                            it.info.name,
                            if (it.info.is_favourite()) 1 else -1,
                            false,
                            mapsDropDownList,
                            it.type
                        )
                    )
                }
                // Every item writes the same key, the first category's name, where a null name
                // becomes "null", and every write stores the same shared list.
                this.menuMap[response.body()?.map_categories?.get(0)?.name.toString()] =
                    ExpandableCustomViewModel(true, dropDownMenuList)
            }
            if (favItem != null && favItem.isNotEmpty()) {
                favItem.forEach { map ->
                    this.favouriteMenuList.add(
                        DropDownMenuDetailsData(
                            map.info.id,
                            map.info.name, 1, false, ArrayList<DropDownMenuDetailsData>(), map.type
                        )
                    )
                }
                // LinkedHashMap keeps insertion order, so on the first call "Favourite" comes
                // after the category entry.
                this.menuMap["Favourite"] =
                    ExpandableCustomViewModel(true, favouriteMenuList)
            }
        }
        return this.menuMap
    }

    fun getDefaultCvPair(): Pair<String?, String?>{
        return Pair(defaultCvId, defaultCvLabel)
    }

    suspend fun fetchTreeApi(url: String): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            apiHelper.getTreesDetails(
                url
            )
        }
    }

     @Throws(JSONException::class)
     fun getTreeDetails(
        treeJson: JSONObject,
        refreshForGlobal: Boolean,
        menuId: String
    ): Triple<List<BottomMenuItem>,List<BottomMenuItem>,MutableMap<String,Boolean>> {
        val menus = mutableListOf<BottomMenuItem>()
        val bottomMenus = mutableListOf<BottomMenuItem>()
        val defaultExpansionMap = mutableMapOf<String,Boolean>()

        val jsonArray = treeJson.optJSONArray("menus")
        // A missing "menus" array throws a NullPointerException here.
        for (i in 0 until jsonArray?.length()!!) {
            // Each element is re-parsed from its string form, so a non-object element throws
            // JSONException.
            val menuJson =
                JSONObject(jsonArray.get(i).toString())
            extracted(menuJson, menus, i, false, refreshForGlobal, selectedMenuId = menuId)

        }

        // Bottom menus are picked in array order, not by mainMenuIndex: the first four supported
        // menus win, and only then is each list sorted.
        menus.forEach { menu ->
            if (menu.isSupported && bottomMenus.size < 4) {
                bottomMenus.add(menu)
                if (menu is GroupedBottomMenu) {
                    // Only grouped menus that made it into the bottom bar get an entry, and they
                    // start collapsed.
                    defaultExpansionMap[menu.menuId]=false
                }

            }
        }

        Log.e("menus", "--- menus **  $menus")

        if (menus.size > 1) {
            menus.sortWith(compareBy { it.mainMenuIndex })
        }

        if (bottomMenus.size > 1) {
            bottomMenus.sortWith(compareBy { it.mainMenuIndex })
        }

        return Triple(menus,bottomMenus,defaultExpansionMap)

    }

}
