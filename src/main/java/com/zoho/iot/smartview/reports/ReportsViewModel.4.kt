package com.zoho.iot.smartview.reports

import androidx.lifecycle.viewModelScope
import com.zoho.iot.IOTDelegate
import com.zoho.iot.R
import com.zoho.iot.customviews.CustomViewTextUiState
import com.zoho.iot.customviews.DefaultCustomViewUiState
import com.zoho.iot.customviews.DefaultUiState
import com.zoho.iot.enums.ReportTypes
import com.zoho.iot.models.CustomViewWrapperResponse
import com.zoho.iot.models.commonModel.CustomViewCategories
import com.zoho.iot.models.commonModel.CustomViewGroupItemData
import com.zoho.iot.models.commonModel.ExpandableCustomViewCategories
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.navigation.ZohoIotDestinations
import com.zoho.iot.reports.CustomViewsState
import com.zoho.iot.screens.maps.CustomViewSearchResult
import com.zoho.iot.utils.Log
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import records.RecordsContract

@HiltViewModel
class ReportsViewModel @Inject constructor(
    private val reportRepository: ReportRepository,
    private var customViewsRepository: CustomViewsRepository,
    private val powerUserRepository: PowerUserRepository,
    private val scheduleReportsRepository: ScheduleReportsRepository
) : BaseViewModel<ReportsContract.Event, ReportsContract.Effect, ReportsContract.ReportUiState>() {


    private suspend fun processCustomViewCategory(customViews: JSONObject): Map<String, ExpandableCustomViewCategories> {
        return withContext(Dispatchers.Default) {
            val res: MutableMap<String, ExpandableCustomViewCategories> = LinkedHashMap()
            // If "categories" is absent or is not an array, the safe cast yields null and an empty
            // map is returned. LinkedHashMap keeps the categories in server order.
            customViews["categories"].let { it as? JSONArray }?.let { array ->
                for (idx in 0 until array.length()) {
                    val category = array.getJSONObject(idx)
                    val categoryGroup: CustomViewGroupItemData
                    val moduleArray = category.getJSONArray("modules")
                    // The first module decides the shape. If it has a "name", the modules array is
                    // passed as it is and the group is flagged true. Otherwise the array is
                    // wrapped in an outer array and treated as a nested group. An empty modules
                    // array makes optJSONObject(0) null, so the has call throws.
                    if (moduleArray.optJSONObject(0).has("name")) {
                        categoryGroup = CustomViewGroupItemData.getCustomViewGroupItemData(
                            moduleArray, category.getString("category_id"), true
                        )
                        // getOrPut keeps only the first category seen under a given name. A later
                        // category with the same name is built and then dropped.
                        res.getOrPut(category.getString("name")) {
                            ExpandableCustomViewCategories(
                                expanded = false,
                                customViewList = mutableListOf(categoryGroup.copy(categoryName = category.getString("name")))
                            )
                        }
                    } else {
                        categoryGroup = CustomViewGroupItemData.getCustomViewGroupItemData(
                            JSONArray().put(category.getJSONArray("modules")),
                            category.getString("category_id"), false
                        )
                        res.getOrPut(category.getString("name")) {
                            ExpandableCustomViewCategories(
                                expanded = false,
                                customViewList = mutableListOf(categoryGroup.copy(isNestedGroup = true, nestedGroupName = category.getString("name")))
                            )
                        }
                    }
                } }
            res
        }
    }

    private suspend fun processReportCategory(customViews: JSONObject): Map<String, ExpandableCustomViewCategories> {
        return withContext(Dispatchers.Default) {
            val res: MutableMap<String, ExpandableCustomViewCategories> = LinkedHashMap()
            customViews["categories"].let { it as? JSONArray }?.let { array ->
                for (idx in 0 until array.length()) {
                    val category = array.getJSONObject(idx)
                    val categoryGroup: CustomViewGroupItemData
                    val moduleArray = category.getJSONArray("modules")
                    // This differs from the custom-view version by testing the second module
                    // rather than the first. With one module or none, the category always falls
                    // into the nested branch.
                    val level_1_name = if(moduleArray.length() > 1) moduleArray.optJSONObject(1).has("name") else false
                    if (level_1_name) {
                        categoryGroup = CustomViewGroupItemData.getCustomViewGroupItemData(
                            moduleArray, category.getString("category_id"), true
                        )
                        // In this branch the group keeps the name from the parsed modules. It is
                        // not given the category name, unlike the custom-view variant.
                        res.getOrPut(category.getString("name")) {
                            ExpandableCustomViewCategories(
                                expanded = false,
                                customViewList = mutableListOf(categoryGroup)
                            )
                        }
                    } else {
                        categoryGroup = CustomViewGroupItemData.getCustomViewGroupItemData(
                            JSONArray().put(category.getJSONArray("modules")),
                            category.getString("category_id"), false
                        )
                        res.getOrPut(category.getString("name")) {
                            ExpandableCustomViewCategories(
                                expanded = false,
                                customViewList = mutableListOf(
                                    categoryGroup.copy(
                                        isNestedGroup = true,
                                        nestedGroupName = category.getString("name")
                                    )
                                )
                            )
                        }
                    }
                }
            }
            res
        }
    }

    private fun changeCvExpandCollapse(cvKey: String) {
        val customViewData = uiState.value.customViewTextUiState.customViewData
        // This cast assumes the custom views are loaded. Any other state of customViewData throws
        // here.
        val categories = (customViewData as CustomViewsStateData.Data).categories
        val res = mutableMapOf<String, ExpandableCustomViewCategories>()
        // Only the entry whose key matches cvKey has its expanded flag inverted. Every other
        // category is carried over unchanged into a new map, so the state gets a fresh instance.
        categories.map {
            res += if (it.key == cvKey) {
                val expandedRes = it.value.copy(expanded = !it.value.expanded)
                Log.e("updateCv","expandedRes-- $expandedRes")
                (it.key to expandedRes)
            } else {
                (it.key to it.value)
            }
        }
        setState {
            copy(
                customViewTextUiState = customViewTextUiState.copy(
                    customViewData = CustomViewsState.Data(res)
                )
            )
        }
    }

    private fun changeGroupExpand(cvKey: String, groupTitle: String) {
        val searchOn = uiState.value.isSearchOn
        val res = mutableMapOf<String, ExpandableCustomViewCategories>()
        // Expanding a group during search must start from the search result's categories, since
        // those are what is on screen. The cast assumes search is in the Found state whenever
        // isSearchOn is true.
        val cvMap = if (searchOn) {
            val customViewSearch = uiState.value.customViewTextUiState.customViewSearch
            (customViewSearch as CustomViewSearchResult.Found).categories
        } else {
            val customViewData = uiState.value.customViewTextUiState.customViewData
            (customViewData as CustomViewsStateData.Data).categories
        }
        // Nothing is done to cvMap directly. The toggled result lands in res, and both branches
        // below publish that new map.
        expandGroup(cvMap, res, cvKey, groupTitle)
        // This first write always replaces customViewData, even when search is on. In that case
        // the un-searched category data is replaced by the searched subset held in res.
        setState {
            copy(
                customViewTextUiState = customViewTextUiState.copy(
                    customViewData = CustomViewsState.Data(res)
                )
            )
        }
        if(searchOn){
            setState {
                copy(
                    customViewTextUiState = customViewTextUiState.copy(
                        customViewSearch = CustomViewSearchResult.Found(res)
                    )
                )
            }
        }
        else{
            setState {
                copy(
                    customViewTextUiState = customViewTextUiState.copy(
                        customViewData = CustomViewsState.Data(res)
                    )
                )
            }
        }
    }

    // Copies cvMap into resMap, toggling the expanded flag of the group with id cvId inside category cvKey.
    private fun expandGroup(
        cvMap: Map<String, ExpandableCustomViewCategories>,
        resMap: MutableMap<String, ExpandableCustomViewCategories>,
        cvKey: String,
        cvId: String
    ) {
        val list = mutableListOf<CustomViewCategories>()
        cvMap.map {
            resMap += if (it.key == cvKey) {
                // Only the category whose key equals cvKey is rebuilt. Items in it whose id equals
                // cvId get their expanded flag flipped, and every other item is copied through by
                // reference.
                it.value.customViewList.map { item ->
                    list += if (item.id == cvId) {
                        Log.e("customViewKey","---$cvId ****  ${item.id}")
                        (item as CustomViewGroupItemData).copy(expanded = !item.expanded)
                    } else {
                        item
                    }
                }
                // The list is created once, outside the loop over categories. This is only correct
                // because at most one key can equal cvKey, so it is filled a single time.
                it.key to it.value.copy(customViewList = list)
            } else {
                it.key to it.value
            }
        }
    }

    private fun favouriteApi(
        id: String,
        cvKey: String,
        groupTitle: String = "",
        isFav: Boolean,
        reportItem: CustomViewCategories
    ) {
        // isFav is the current state, so the action chosen is the opposite. The same isFav is
        // later written into the view, as shown in processFavourites.
        val actionsStr = if (isFav) "unset_favourite" else "set_favourite"
        viewModelScope.launch {
            val res = reportRepository.favourite(
                "${IOTDelegate.appRoute?.CUSTOMIZATION_URL}/reports/${id}/actions/${actionsStr}"
            )
            // Local state is changed only after the server confirms with HTTP 200. On any other
            // response nothing changes and no error is surfaced.
            if (res.code() == 200 && res.isSuccessful) {
                processFavourites(id, cvKey, groupTitle, isFav, reportItem)
            }
        }
    }

    private suspend fun processFavourites(
        id: String,
        cvKey: String,
        groupTitle: String,
        isFav: Boolean,
        reportItem: CustomViewCategories,
    ) {
        val customViewData = uiState.value.customViewTextUiState.customViewData
        val categories = (customViewData as CustomViewsStateData.Data).categories
        val res = mutableMapOf<String, ExpandableCustomViewCategories>()
        // The rebuild runs on Dispatchers.Default. Categories were read before the switch, so
        // updates made to the state in the meantime are overwritten by the setState below.
        withContext(Dispatchers.Default) {
            categories.forEach {
                val resList: MutableList<CustomViewCategories> = it.value.customViewList.map { item ->
                    if ((item as CustomViewGroupItemData).id == cvKey) {
                        item.copy(viewList = item.viewList.map { view ->
                            if (view.id == id) {
                                view.copy(isFavourite = isFav)
                            } else {
                                view
                            }
                        }.toMutableList())
                    } else {
                        item
                    }
                }.toMutableList()
                res[it.key] = it.value.copy(customViewList = resList)
            }
        }
        setState {
            copy(
                customViewTextUiState = customViewTextUiState.copy(
                    customViewData = CustomViewsState.Data(res)
                )
            )
        }
    }


    /**
     * The initial state has no report, an empty category map, and search and select mode both off.
     * Metadata starts as Loading.
     */
    override fun createInitialState(): ReportsContract.ReportUiState {
        return ReportsContract.ReportUiState(
            exportRequestUiState = DefaultCustomViewStateData.Idle,
            reports = "",
            infoText = "",
            reportId = "",
            exportUiState = ReportsContract.ExportUiState.Idle,
            tabOptions = arrayListOf(),
            tabsOptionValues = arrayListOf(),
            reportMetaDataState = ReportsContract.ReportMetaDataState.Loading,
            destinationFlow = ZohoIotDestinations.Main,
            groupTypeUiState = ReportTypes.group,
            isSearchOn = false,
            customViewSearchVal = "",
            reportsArray = JSONArray(),
            scheduleReportsState = "",
            isScheduleReportState = false,
            currentSideOpenValue = "",
            cvSearchForActionBar = "",
            infoMeta = ReportsContract.InfoMeta(false, 1, 0),
            isSelectMode = false,
            showSelectAllHeader = false,
            customViewTextUiState = CustomViewTextUiState(
                "", "", R.drawable.cheveron_down, "",
                false, false, "", false, "", false,
                CustomViewsState.Data(mutableMapOf()), CustomViewSearchResult.Idle, 0, false,
                false, "", "", false, DefaultUiState.Idle, RecordsContract.CustomViewErrorState.Idle, "", "",
                emptyList(), CustomViewWrapperResponse.Idle, false, DefaultCustomViewUiState.Idle
            ),
        )
    }
}
