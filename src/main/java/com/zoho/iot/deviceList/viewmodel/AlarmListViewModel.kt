/*
 * Loads the alarm module's custom views, groups them into an expandable, searchable drop-down, and
 * tracks which view is selected and whether it is a favourite. Construction starts the first
 * fetch; a successful response rebuilds the groups in getCustomViewList and then picks the default
 * view, whose fields and favourite flag are published. The full groups live in map and
 * groupFavouriteAndCV, while _dropDownModelList holds what the drop-down shows, and
 * dropDownModelList recomputes it from map whenever the search text or that flow changes.
 * Favourite toggles call the repository and, on success, refetch the views so the groups are
 * rebuilt. Most state is exposed as read-only StateFlows over private mutable flows.
 */
package com.zoho.iot.deviceList.viewmodel

import androidx.lifecycle.viewModelScope
import com.zoho.iot.IOTDelegate
import com.zoho.iot.deviceList.utils.RecordDataBuilder
import com.zoho.iot.models.CustomViewFieldDetailsDataClass
import com.zoho.iot.models.commonModel.Field
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.count
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class AlarmListViewModel @javax.inject.Inject constructor(
    private val deviceRepository: com.zoho.iot.deviceList.repository.DevicesRepository,
    private val recordDataBuilder: RecordDataBuilder,
) : androidx.lifecycle.ViewModel() {

    /**
     * Set by updateRefreshState and cleared by fetchRecordModelsList once a response arrives,
     * whether or not it succeeded.
     */
    private val _isRefreshing = kotlinx.coroutines.flow.MutableStateFlow(false)
    val isRefreshing = _isRefreshing.asStateFlow()

    private var _isTreeAPICalled = kotlinx.coroutines.flow.MutableStateFlow<Boolean>(true)
    val isTreeAPICalled = _isTreeAPICalled.asStateFlow()

    private val _deviceModelCustomViewList =
        kotlinx.coroutines.flow.MutableStateFlow<CustomViewFieldDetailsDataClass?>(value = null)
    val deviceModelCustomViewFlowList = _deviceModelCustomViewList.asStateFlow()

    private val _defaultCustomViewName = kotlinx.coroutines.flow.MutableStateFlow<String>("")
    val defaultCustomViewName = _defaultCustomViewName.asStateFlow()

    private val _fieldDetailsForSelectedCV =
        kotlinx.coroutines.flow.MutableStateFlow<List<Field>?>(value = null)
    val fieldDetailsForSelectedCV = _fieldDetailsForSelectedCV.asStateFlow()

    private var _shouldShowDefaultMenu =
        kotlinx.coroutines.flow.MutableStateFlow<Boolean>(value = false)
    val shouldShowDefaultMenu = _shouldShowDefaultMenu.asStateFlow()

    var _recordListForSelectedCVID =
        kotlinx.coroutines.flow.MutableStateFlow<kotlinx.coroutines.flow.Flow<androidx.paging.PagingData<java.util.ArrayList<com.zoho.iot.models.records.RecordsDataModel>>>?>(null)
    val recordListForSelectedCVID = _recordListForSelectedCVID.asStateFlow()

    /**
     * Holds -1 when the selected view is not a favourite and 1 after a successful add; a view's
     * own favorite value is copied in when it is selected.
     */
    private var _favoriteDevice =
        kotlinx.coroutines.flow.MutableStateFlow<Int>(value = -1)
    val favoriteDevice = _favoriteDevice.asStateFlow()

    private var _defaultCustomViewId = kotlinx.coroutines.flow.MutableStateFlow<String>("")
    val defaultCustomViewId = _defaultCustomViewId.asStateFlow()

    /**
     * Holds the full, unfiltered groups keyed by header; the search in dropDownModelList always
     * filters from these lists, never from an earlier filtered result.
     */
    var map =
        androidx.compose.runtime.mutableStateMapOf<String, com.zoho.iot.models.commonModel.ExpandableCustomViewModel?>()

    var _searchText = kotlinx.coroutines.flow.MutableStateFlow<String>("")
    val searchText = _searchText.asStateFlow()

    private var _dropDownModelList =
        kotlinx.coroutines.flow.MutableStateFlow<MutableMap<String, com.zoho.iot.models.commonModel.ExpandableCustomViewModel>?>(
            null
        )

    private var originalList =
        kotlinx.coroutines.flow.MutableStateFlow<MutableMap<String, com.zoho.iot.models.commonModel.ExpandableCustomViewModel>?>(
            _dropDownModelList.value
        )

    /**
     * Rebuilds the grouped drop-down whenever the search text or the group map changes. It edits
     * the map held in _dropDownModelList in place and emits a copy of it. With blank text,
     * every non-null group from map is written back, restoring the full lists. Otherwise each
     * group's list is cut down to views whose title contains the text, ignoring case.
     */
    val dropDownModelList: kotlinx.coroutines.flow.StateFlow<MutableMap<String, com.zoho.iot.models.commonModel.ExpandableCustomViewModel>?> =
        kotlinx.coroutines.flow.combine(searchText, _dropDownModelList) { text, cv ->
            var filteredList: List<com.zoho.iot.models.commonModel.DropDownMenuDetailsData> = emptyList()
            // Because the filter starts from map each time, narrowing the text from "ab" to "abc"
            // and widening it back to "a" both filter the full lists.
            if (text.isBlank()) {
                _noResultFound.value = false
                // The loop walks a copy of map, so writes to map elsewhere do not disturb this
                // pass.
                for (i in map.toMap()) {
                    val key = i.key
                    val value = i.value
                    if (value != null) {
                        // The map inside the flow is edited in place, so the flow's value is not
                        // reassigned and the edit does not make combine fire again.
                        _dropDownModelList.value?.put(key, value)
                    }
                }
                return@combine _dropDownModelList.value?.toMutableMap()
            } else {
                // This starts as true and is cleared as soon as any group keeps at least one
                // match, so it stays true only when no group matches.
                _noResultFound.value = true
                for (i in map.toMap()) {
                    var key = i.key
                    var value = i.value
                    // value!! throws if map holds a null value for a header while a search is
                    // active.
                    originalList.value?.put(key, value!!)
                    // Views with a null title never match, and the match ignores case, so "tem"
                    // keeps a view titled "High Temp".
                    filteredList = value?.customViewList?.filter { view ->
                        view.title?.contains(text, true) == true
                    }!!
                    if (filteredList.isNotEmpty()) {
                        _noResultFound.value = false
                    }
                    _dropDownModelList.value?.put(
                        key, com.zoho.iot.models.commonModel.ExpandableCustomViewModel(
                            value!!.expanded, filteredList
                        )
                    )
                }
            }
            // A fresh map is emitted each time, so later in-place edits to the held map do not
            // change a value that collectors already hold.
            _dropDownModelList.value?.toMutableMap()
        }.stateIn(
            scope = viewModelScope,
            started = kotlinx.coroutines.flow.SharingStarted.WhileSubscribed(500),
            initialValue = _dropDownModelList.value
        )

    private var _firstTimeLoading = kotlinx.coroutines.flow.MutableStateFlow<Boolean>(value = true)
    val firstTimeLoading = _firstTimeLoading.asStateFlow()

    private var _is_recordEmpty = kotlinx.coroutines.flow.MutableStateFlow<Boolean>(value = false)
    val is_recordEmpty = _is_recordEmpty.asStateFlow()

    /**
     * The combine lambda above writes this flow before its declaration line; this works because
     * WhileSubscribed starts the upstream only when a collector appears, after construction.
     */
    private var _noResultFound =
        kotlinx.coroutines.flow.MutableStateFlow<Boolean>(value = false)
    val noResultFound = _noResultFound.asStateFlow()
    private var _isSettingsAPICallLoading =
        kotlinx.coroutines.flow.MutableStateFlow<Boolean>(value = true)
    val isSettingsAPICallLoading = _isSettingsAPICallLoading.asStateFlow()
    private var api_name =
        kotlinx.coroutines.flow.MutableStateFlow<String>("")


    private var _tempExpandableCV: MutableMap<String, com.zoho.iot.models.commonModel.ExpandableCustomViewModel> =
        java.util.HashMap()
    var groupFavouriteAndCV: MutableMap<String, com.zoho.iot.models.commonModel.ExpandableCustomViewModel> =
        java.util.HashMap()

    var _tempMap =
        androidx.compose.runtime.mutableStateMapOf<String, com.zoho.iot.models.commonModel.ExpandableCustomViewModel>()


    /**
     * Throws at construction if appRoute or its CUSTOM_VIEW_URL is null.
     */
    init {
        fetchRecordModelsList(
            IOTDelegate.appRoute?.CUSTOM_VIEW_URL!!,
            com.zoho.iot.enums.SupportedModuleApiNameEnum.alarms.toString()
        )
    }

    companion object {
        const val TAG = "DeviceListViewModel"
    }

    public fun fetchRecordModelsList(
        url: String, module_name: String
    ) {
        viewModelScope.launch {
            val response = deviceRepository.getCustomViewForDevices(
                url, module_name
            )
            // The loading flags are cleared before the result is checked, so a failed request also
            // ends the loading state.
            _isRefreshing.value = false
            _firstTimeLoading.value = false
            if (response.isSuccessful && response.body() != null) {
                _isSettingsAPICallLoading.value = false
                _shouldShowDefaultMenu.value = true
                _deviceModelCustomViewList.value = response.body()
                getCustomViewList()
                // This must follow getCustomViewList, because both read the body just stored in
                // _deviceModelCustomViewList.
                searchAndSetDefaultCustomViewId(module_name)
            } else {
                _isRefreshing.value = false
                _firstTimeLoading.value = false
                _isSettingsAPICallLoading.value = false
            }
        }

    }

    /**
     * Precondition: _deviceModelCustomViewList must hold a list of views, because
     * groupedByCategory!! throws when custom_views is null.
     */
    private fun getCustomViewList() {
        val favGroup =
            _deviceModelCustomViewList.value?.custom_views?.groupBy { it.favorite != null }
        val groupedByCategory =
            _deviceModelCustomViewList.value?.custom_views?.groupBy { it.category }
        var favList = java.util.ArrayList<com.zoho.iot.models.commonModel.DropDownMenuDetailsData>()
        var headerText = ""
        groupFavouriteAndCV.clear()
        map.clear()
        _tempMap.clear()
        // A favourite view is listed both under the favourites header and under its own category.
        if (favGroup != null && favGroup.containsKey(true)) {
            headerText = "Favourite Views"

            for (j in favGroup[true]!!) {
                favList.add(
                    com.zoho.iot.models.commonModel.DropDownMenuDetailsData(
                        j.id,
                        j.name, j.favorite ?: -1, j.default, java.util.ArrayList()
                    )
                )
            }
            groupFavouriteAndCV[headerText] =
                com.zoho.iot.models.commonModel.ExpandableCustomViewModel(
                    expanded = true,
                    customViewList = favList
                )
        }
        groupedByCategory!!.forEach { k ->
            var nonFavList =
                java.util.ArrayList<com.zoho.iot.models.commonModel.DropDownMenuDetailsData>()
            headerText = k.key
            for (i in groupedByCategory[k.key]!!) {
                nonFavList.add(
                    com.zoho.iot.models.commonModel.DropDownMenuDetailsData(
                        i.id, i.name, i.favorite ?: -1, i.default, java.util.ArrayList()
                    )
                )
            }
            // The header comes from the category key, with underscores turned into spaces and the
            // first letter upper-cased, so "system_views" becomes "System views".
            groupFavouriteAndCV[headerText.replace(
                "_", " "
            ).replaceFirstChar { if (it.isLowerCase()) it.titlecase(java.util.Locale.ROOT) else it.toString() }] =
                com.zoho.iot.models.commonModel.ExpandableCustomViewModel(
                    expanded = true,
                    customViewList = nonFavList
                )
        }
        // groupFavouriteAndCV is cleared first, so only headers from the latest response remain.
        _dropDownModelList.value = groupFavouriteAndCV.toMutableMap()
        // groupFavouriteAndCV is a HashMap, so the order of headers follows hashing rather than
        // the order the categories arrived in.
        for (i in groupFavouriteAndCV) {
            map[i.key] = i.value
            _tempMap[i.key] = i.value
        }
    }

    public fun searchText(text: String) {
        _searchText.value = text
    }

    public fun clearText() {
        _searchText.value = ""
    }

    /**
     * Toggles the expanded flag of one header. The else branch reads the copy saved in
     * _tempExpandableCV by an earlier toggle of the same header, or the current entry when none is
     * saved; an unknown header is ignored.
     */
    fun changeShow(header: String) {
        // groupBy never yields an empty group, so this branch runs for every header that
        // getCustomViewList built.
        if (groupFavouriteAndCV[header] != null && groupFavouriteAndCV[header]?.customViewList?.isNotEmpty() == true) {
            _tempExpandableCV[header] = groupFavouriteAndCV[header]!!
            groupFavouriteAndCV[header] = com.zoho.iot.models.commonModel.ExpandableCustomViewModel(
                !_tempExpandableCV[header]?.expanded!!, _tempExpandableCV[header]?.customViewList!!
            )
        } else {
            val saved = _tempExpandableCV[header] ?: groupFavouriteAndCV[header] ?: return
            groupFavouriteAndCV[header] = com.zoho.iot.models.commonModel.ExpandableCustomViewModel(
                !saved.expanded!!, saved.customViewList!!
            )
        }

        _dropDownModelList.value = groupFavouriteAndCV.toMutableMap()
        // Reaching this line means the header exists, because the else branch returns for an
        // unknown header, so getValue does not throw.
        map[header] = groupFavouriteAndCV.getValue(header)
    }

    /**
     * count() collects the whole flow and counts the PagingData values it emits, not the records
     * inside them; with no flow set, the null result compared with 0 gives false.
     */
    fun checkEmptyRecords() {
            viewModelScope.launch {
                _is_recordEmpty.value = _recordListForSelectedCVID.value?.count() == 0
            }
    }

    /**
     * Does nothing when no view has the given id; throws if the fetched list of views is missing.
     */
    fun fetchFieldDetailsForACustomView(
        custom_view_id: String,api_name:String=com.zoho.iot.enums.SupportedModuleApiNameEnum.alarms.toString()
    ) {
        for (i in deviceModelCustomViewFlowList.value?.custom_views!!) {
            if (i.id == custom_view_id) {
                _fieldDetailsForSelectedCV.value = i.fields
                _favoriteDevice.value = i.favorite?:-1
                // Asks for the first page in list mode, 10 records per page, from a URL built as
                // the base URL followed by the module api name.
                getDeviceListForSelectedCustomView("${IOTDelegate.appRoute?.BASE_URL_V1}$api_name","list", custom_view_id, 10,api_name)
                break
            }
        }

    }

    fun turnOffDefaultMenuOption() {
        _shouldShowDefaultMenu.value = false
    }

    fun favoriteActions(
        customViewUrl: String,
        favouriteUrl: String,
        module_name: String,
        custom_view_id: String
    ) {
        // The current flag chooses the call: -1 adds the view to favourites, and any other value
        // removes it. A failed response leaves the flag unchanged.
        if (_favoriteDevice.value == -1) {
            viewModelScope.launch {
                val response =
                    deviceRepository.addToFavorites(favouriteUrl, module_name, custom_view_id)
                if (response.isSuccessful) {
                    _favoriteDevice.value = 1
                    getUpdateModelCustomViewForDevices(customViewUrl, module_name, custom_view_id)
                }
            }
        } else {
            viewModelScope.launch {
                val response =
                    deviceRepository.removeFromFavorites(favouriteUrl, module_name, custom_view_id)
                if (response.isSuccessful) {
                    _favoriteDevice.value = -1
                    getUpdateModelCustomViewForDevices(customViewUrl, module_name, custom_view_id)
                }
            }
        }


    }

    /**
     * Unlike favoriteActions, this decides add or remove from the favorite value stored on the
     * view in the fetched list, so it works for any drop-down item, not only the selected view.
     */
    fun doFavouriteActionsForDropDownItem(
        customViewUrl: String,
        url: String,
        module_name: String,
        cvid: String,
        isSelectedRecordModelSame: Boolean
    ) {
        val cv = _deviceModelCustomViewList.value?.custom_views?.find { it.id == cvid }
        val favState = cv?.favorite
        android.util.Log.e("DeviceListViewModel", "drop down fav remove$isSelectedRecordModelSame")
        // A null or -1 favorite means the view is not a favourite, so the else branch adds it.
        if (favState != null && favState != -1) {
            viewModelScope.launch {
                val response = deviceRepository.removeFromFavorites(url, module_name, cvid)
                if (response.isSuccessful) {
                    // The refetch starts its own coroutine, so the flag below is set before the
                    // refreshed list arrives.
                    getUpdateModelCustomViewForDevices(customViewUrl, module_name, cvid)

                    // The shared favourite flag changes only when the toggled item is the selected
                    // view or the default menu is showing; otherwise only the drop-down list is
                    // refreshed.
                    if (isSelectedRecordModelSame || shouldShowDefaultMenu.value) _favoriteDevice.value =
                        -1
                }
            }
        } else {
            viewModelScope.launch {
                android.util.Log.e("DeviceListViewModel", "drop down fav add$isSelectedRecordModelSame")

                val response = deviceRepository.addToFavorites(url, module_name, cvid)
                if (response.isSuccessful) {
                    getUpdateModelCustomViewForDevices(customViewUrl, module_name, cvid)
                    if (isSelectedRecordModelSame || shouldShowDefaultMenu.value) _favoriteDevice.value =
                        1
                }
            }
        }
    }

    /**
     * Unlike fetchRecordModelsList, this leaves the loading flags and the selected view alone and
     * only rebuilds the groups, so the current selection survives a favourite toggle.
     */
    private fun getUpdateModelCustomViewForDevices(customViewUrl: String, moduleName: String, cvid: String) {
        viewModelScope.launch {
            val response =
                deviceRepository.getCustomViewForDevices(
                    customViewUrl, moduleName
                )
            if (response.isSuccessful && response.body() != null) {
                _deviceModelCustomViewList.value = response.body()
                getCustomViewList()
            }
        }
    }

    /**
     * Precondition: a list of views must be loaded, because custom_views!! throws otherwise.
     */
    private fun searchAndSetDefaultCustomViewId(module_name: String) {
        for (i in _deviceModelCustomViewList.value?.custom_views!!) {
            if (i.default) {
                // The first view marked default wins; its fields are loaded with the given module
                // name, and its name and id are stored afterwards.
                fetchFieldDetailsForACustomView(i.id,module_name)
                _defaultCustomViewName.value = i.display_value
                _defaultCustomViewId.value = i.id
                return
            }
        }
        // With no view marked default, this falls back to the id stored by an earlier call, always
        // with the alarms module name.
        fetchFieldDetailsForACustomView(
            defaultCustomViewId.value, com.zoho.iot.enums.SupportedModuleApiNameEnum.alarms.toString()
        )
    }

    fun getDeviceListForSelectedCustomView(
        url: String,
        viewMode: String,
        cvid: String,
        data_per_page: Int,
        moduleName: String
    ) {
    }

    /**
     * Only sets the flag; fetchRecordModelsList clears it when its request returns.
     */
    fun updateRefreshState(refreshState: Boolean) {
        _isRefreshing.value = refreshState
    }
}
