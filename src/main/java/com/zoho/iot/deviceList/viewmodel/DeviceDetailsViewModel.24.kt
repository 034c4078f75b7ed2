package com.zoho.iot.deviceList.viewmodel

import androidx.lifecycle.viewModelScope
import com.zoho.iot.IOTDelegate
import com.zoho.iot.dashboard_mvi.DashBoardContract
import com.zoho.iot.deviceList.TextFieldValueMeta
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.deviceList.datasource.local.DetailFieldUiState
import com.zoho.iot.deviceList.repository.DevicesRepository
import com.zoho.iot.models.PeriodDropDownMenu
import com.zoho.iot.models.records.DashboardEntityState
import com.zoho.iot.models.records.FieldShowType
import com.zoho.iot.models.records.MeRelatedData
import com.zoho.iot.models.records.OverViewTabs
import com.zoho.iot.models.records.OverViewTreeMenu
import com.zoho.iot.models.records.RecordDetailTreeMenu
import com.zoho.iot.models.records.RecordsDataModel
import com.zoho.iot.models.records.RecordsDetailResponse
import com.zoho.iot.models.records.TreeDetailResponse
import com.zoho.iot.mvi.base.BaseViewModel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject

class DeviceDetailsViewModel(
    private val deviceRepository: DevicesRepository
) : BaseViewModel<RecordDetailContract.Event, RecordDetailContract.Effect, RecordDetailContract.RecordDetailUiState>() {

    companion object

    private var apiName : String? = null


    private suspend fun fetchDetailField(module: String, recordId: String) {
        val resultData = mutableListOf<RecordsDataModel.SimpleFieldLabeledData>()
        val resp = deviceRepository.fetchDetailFields(
            url = IOTDelegate.appRoute?.SETTINGS + IOTDelegate.appRoute?.FIELDS,
            type = "details",
            true, module = module
        )
        // Only an exact 200 with a non-null, successful body is parsed. Anything else, such as a
        // 204 or a 404, goes to the Error state with the response message and code.
        if (resp.code() == 200 && resp.body() != null && resp.isSuccessful) {
            val stringResponse = resp.body()!!.string()
            val detailFieldsObject = JSONObject(stringResponse)
            // optJSONArray gives null when "fields" is missing or is not an array. resultData then
            // stays empty, but fetchDetailData still runs with the empty list.
            val fields = detailFieldsObject.optJSONArray("fields")
            fields?.let { field ->
                for (i in 0..field.length() - 1) {
                    val data = field.get(i)
                    // Each element is re-parsed from its string form. An element that is not a
                    // JSON object makes this constructor throw JSONException.
                    val fieldJSON = JSONObject(data.toString())
                    // Every field starts with an empty TextFieldValueMeta value and is marked
                    // SHOW.
                    RecordsDataModel.SimpleFieldLabeledData(
                        type = fieldJSON.optInt("ui_type"),
                        id = fieldJSON.optString("id"),
                        name = fieldJSON.optString("field_label"),
                        apiName = fieldJSON.optString("api_name"),
                        value = TextFieldValueMeta(""),
                        shownType = FieldShowType.SHOW
                    ).let {
                        resultData.add(it)
                    }
                }

            }
            fetchDetailData(module, recordId, resultData)

        } else {
            setState {
                copy(
                    detailFieldUiState = DetailFieldUiState.Error(
                        resp.message(),
                        resp.code()
                    )
                )
            }

        }
    }

    private fun refreshRelatedList(currentMenu: RecordDetailTreeMenu) {
        (uiState.value.treeUiState as TreeDetailResponse.Success).data
        val drawerContext = ArrayList<RecordDetailTreeMenu>()
        setState {
            copy(
                treeUiState = TreeDetailResponse.Success(drawerContext)
            )
        }

    }

    private fun refreshMeRelatedList() {
        val state = uiState.value.meRelatedListUiState

        var isEror = false
        val relatedLists = state.relationMap
        // refresh is set true before any request starts. Only a combined request that returns a
        // body sets it back to false.
        setState {
            copy(
                meRelatedListUiState = state.copy(refresh = true)
            )
        }

        relatedLists.forEach {
            // Each related list gets its own coroutine in viewModelScope, and these run
            // independently of one another.
            viewModelScope.launch {
                // Skips the request if the scope was cancelled before this coroutine started.
                if (!isActive) return@launch
                val res = deviceRepository.fetchMeRelatedListTreeMenu(
                    getApiName() ?: "",
                    getRecordId(),
                    it.value
                )
                // The response is used only to set the flag. The body itself is not kept.
                if (isActive && res?.body() == null) {
                    isEror = true
                }
            }
        }
        // Falls back to one combined request when no single list failed
        if (!isEror) {
            viewModelScope.launch {
                if (!isActive) return@launch
                val res =
                    deviceRepository.fetchMeRelatedListWithMenu(
                        getApiName() ?: "",
                        getRecordId(),
                        relatedLists.keys.toList()
                    )
                if (isActive && res?.body() != null) {
                    setState {
                        copy(
                            meRelatedListUiState = this.meRelatedListUiState.copy(
                                refresh = false
                            )
                        )
                    }
                }
            }

        }
    }

    private fun refreshRelation() {
        val state = uiState.value.relationsWrapperState
        val relationLists = state.relationMap
        var isEror = false
        setState {
            copy(
                relationsWrapperState = state.copy(refresh = true)
            )
        }

        relationLists.forEach {
            viewModelScope.launch {
                if (!isActive) return@launch
                // One count request is made per relation, keyed by that relation's id.
                val res = deviceRepository.fetchRelationCount(it.value.id)
                if (res.body() == null) {
                    isEror = true
                }
            }
        }
        if (!isEror) {
            val menuList =
                uiState.value.relationsWrapperState.relationMap.entries.map { it.value.id }
            // Relation ids are sent comma-joined, so ids "a" and "b" become "a,b".
            fetchRelationCategoryCount(menuList.joinToString(","))
        }
    }

    fun updateSelectedTimePeriodRelation(
        selectedTimePeriod: PeriodDropDownMenu,
        relation: MeRelatedData,
        currentMenu: RecordDetailTreeMenu
    ) {
        // Requires the tree state to already be Success, or this cast throws ClassCastException.
        val state = uiState.value.treeUiState as TreeDetailResponse.Success
        var isEror = true
        viewModelScope.launch {
            if (!isActive) return@launch
            val res =
                deviceRepository.fetchRelatedListTreeMenu(
                    getApiName() ?: "",
                    getRecordId(),
                    currentMenu.label,
                    currentMenu.apiName,
                    selectedTimePeriod
                )
            if (isActive && res?.body() != null) {
                isEror = false
                // state.data was captured before the request, so the tree is re-emitted as a new
                // Success wrapping the same list.
                setState {
                    copy(
                        treeUiState = TreeDetailResponse.Success(state.data)
                    )
                }
            }
        }
    }

    fun loadMenuMetaBasedType(menu: RecordDetailTreeMenu) {
        // Menu types are matched as plain strings, and any unknown type clears the filter.
        when (menu.type) {

            "analytics" -> {
                fetchDashboardMeasures(
                    false,
                    uiState.value.dataExplorerUiState.dataPointListResponseState
                )
            }

            "me_related_list" -> {
                val relationMap = uiState.value.meRelatedListUiState.relationMap
                viewModelScope.launch {
                    if (!isActive) return@launch
                    val res =
                        deviceRepository.fetchMeRelatedListWithMenu(
                            getApiName() ?: "",
                            getRecordId(),
                            relationMap.keys.toList()
                        )
                    if (isActive && res?.body() != null) {
                        setState {
                            copy(
                                meRelatedListUiState = this.meRelatedListUiState.copy(
                                    refresh = false
                                )
                            )
                        }
                    }
                }
            }

            "relations" -> {
                val menuList =
                    uiState.value.relationsWrapperState.relationMap.entries.map { it.value.id }
                fetchRelationCategoryCount(menuList.joinToString(","))
            }

            "related_list" -> {
                // Requires the tree state to already be Success, or this cast throws
                // ClassCastException.
                val state = uiState.value.treeUiState as TreeDetailResponse.Success
                var isEror = true
                viewModelScope.launch {
                    if (!isActive) return@launch
                    val res =
                        deviceRepository.fetchRelatedListTreeMenu(
                            getApiName() ?: "",
                            getRecordId(),
                            menu.label,
                            menu.apiName
                        )
                    if (isActive && res?.body() != null) {
                        isEror = false
                        setState {
                            copy(
                                treeUiState = TreeDetailResponse.Success(state.data)
                            )
                        }
                    }
                }
            }

            "overview" -> {
                // The overview dashboard is requested only while its widget state is not yet
                // Success.
                if (uiState.value.overviewDashboardUiState.dashBoardWidgetState !is DashBoardContract.DashBoardWidgetState.Success) {
                    // Overview menus must be OverViewTreeMenu here, or this cast throws.
                    val menu = menu as OverViewTreeMenu
                    // A template overview with a known entity loads that entity's dashboard and
                    // passes the tab type name. Every other overview uses the menu's own
                    // dashboardId.
                    if (menu.dashboardType == OverViewTabs.template_overview && menu.entity is DashboardEntityState.DashboardEntity) {
                        this@DeviceDetailsViewModel.getDashBoardData(
                            dashboardId = (menu.entity as DashboardEntityState.DashboardEntity).id,
                            dashBoardSelectedType = menu.dashboardType.name
                        )
                    } else {
                        this@DeviceDetailsViewModel.getDashBoardData(
                            dashboardId = menu.dashboardId
                        )
                    }
                }


            }

            "details" -> {
                // Details load only from Idle or Error, so a response that is already loading or
                // loaded is not fetched again.
                if (uiState.value.detailsDataUiState.detailResponse is RecordsDetailResponse.Idle || uiState.value.detailsDataUiState.detailResponse is RecordsDetailResponse.Error)
                    viewModelScope.launch {
                        getLayoutDetailsForDevices(
                            IOTDelegate.appRoute?.BASE_URL_V1 + getApiName() + "/" + getRecordId(),
                            true,
                            type = "details",
                            true, apiName = getApiName()
                        )
                    }
            }

            else -> clearFilter()
        }

    }
}
