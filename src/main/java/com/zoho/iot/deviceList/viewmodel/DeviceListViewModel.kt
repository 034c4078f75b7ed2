package com.zoho.iot.deviceList.viewmodel

import android.util.Log
import androidx.compose.runtime.mutableStateMapOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import com.zoho.iot.IOTDelegate
import com.zoho.iot.deviceList.repository.DevicesRepository
import com.zoho.iot.deviceList.utils.RecordDataBuilder
import com.zoho.iot.enums.SupportedModuleApiNameEnum
import com.zoho.iot.models.CustomViewFieldDetailsDataClass
import com.zoho.iot.models.commonModel.DropDownMenuDetailsData
import com.zoho.iot.models.commonModel.ExpandableCustomViewModel
import com.zoho.iot.models.commonModel.Field
import com.zoho.iot.models.records.RecordsDataModel
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.count
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * ViewModel class for managing Device List screen UI state and data.
 *
 * Handles interactions with the DevicesRepository and provides flows for state changes in the UI.
 *
 * @property deviceRepository Injected DevicesRepository to fetch devices data.
 */
class DeviceListViewModel @Inject constructor(
    private val deviceRepository: DevicesRepository, private val recordDataBuilder: RecordDataBuilder
) : ViewModel() {
    companion object {
        const val TAG = "DeviceListViewModel"
    }

    /**
     * A mutable state flow that represents the current state of the data refresh operation.
     * It is set to `true` when the data is being refreshed, and `false` when the refresh is complete.
     *
     * This state can be observed by the UI components to display loading indicators or to handle
     * UI updates when the data refresh state changes.
     */
    private val _isRefreshing = MutableStateFlow(false)

    /**
     * A state flow that holds the current loading state for refreshing data, exposed as a read-only state flow.
     * Observing this state allows UI elements to react to changes in the loading status, such as showing
     * loading indicators or disabling refresh buttons while data is being fetched.
     */
    val isRefreshing = _isRefreshing.asStateFlow()

    /**
     * A mutable state flow that indicates if the API call for tree data is active.
     * It is set to `true` by default and can be updated whenever the tree API request is initiated.
     *
     * This flag can be used to drive UI components that display loading indicators or other
     * visual feedback based on whether the tree API call is in progress.
     */
    private var _isTreeAPICalled = MutableStateFlow(true)

    /**
     * A state flow that represents whether the Tree API call is currently active.
     *
     * This flo w exposes an immutable `StateFlow<Boolean>` which observes the state of the
     * `_isTreeAPICalled` mutable state flow. It allows components to react to changes in the Tree API call state.
     */
    val isTreeAPICalled = _isTreeAPICalled.asStateFlow()

    /**
     * A mutable state flow that holds the current list of custom views for the device model.
     *
     * This state holds alist of custom views represented by `CustomViewFieldDetailsDataClass`, which can be `null`
     * if no data has been fetched. The state can be observed for changes in the UI to react to updates in the custom
     * view list.
     */
    private val _deviceModelCustomViewList = MutableStateFlow<CustomViewFieldDetailsDataClass?>(null)

    /**
     * A state flow that provides access to the list of custom views for the device model.
     * It is an immutable version of the `_deviceModelCustomViewList` state flow.
     *
     * This allows you to observe changes in the list of custom views safely without exposing mutability.
     */
    val deviceModelCustomViewFlowList = _deviceModelCustomViewList.asStateFlow()

    /**
     * A mutable state flow that holds the name of the default custom view.
     *
     * This state flow is used to represent the current name of the default custom view, which can be
     * observed for changes in the UI. Initially an empty string.
     */
    private val _defaultCustomViewName = MutableStateFlow<String>("")

    /**
     * A state flow that provides access to the name of the default custom view.
     *
     * It is an immutable version of the `_defaultCustomViewName` mutable state flow, allowing
     * components to observe changes in the default custom view name without the ability to modify it directly.
     */
    val defaultCustomViewName = _defaultCustomViewName.asStateFlow()

    private val _fieldDetailsForSelectedCV = MutableStateFlow<List<Field>?>(null)
    val fieldDetailsForSelectedCV = _fieldDetailsForSelectedCV.asStateFlow()

    /**
     * A mutable state flow that indicates whether default menu options should be displayed.
     *
     * This state flow can be updated to control the visibility of default menu items in the UI.
     * Initially set to false; it becomes true once the custom views have been loaded.
     */
    private var _shouldShowDefaultMenu = MutableStateFlow(false)

    /**
     * A state flow that determines whether the default menu options should be shown to the user.
     *
     * It is an immutable version of the `_shouldShowDefaultMenu` mutable state flow, allowing
     * components to observe changes without the ability to modify the state directly.
     */
    val shouldShowDefaultMenu = _shouldShowDefaultMenu.asStateFlow()

    /**
     * A mutable state flow that holds the a flow of paged data representing a list of ArrayList<RecordsDataModel>.
     *
     * This allows for efficient handling of paginated data, enabling the UI to collect and display data in a paged
     * manner. It can be null, indicating that no flow is currently set.
     */
    var _recordListForSelectedCVID = MutableStateFlow<Flow<PagingData<ArrayList<RecordsDataModel>>>?>(null)

    /**
     * A read-only state flow exposing the flow of paged data held by `_recordListForSelectedCVID`.
     *
     * It can be null, indicating that no flow is currently set.
     */
    val recordListForSelectedCVID = _recordListForSelectedCVID.asStateFlow()

    /**
     * A mutable state flow that represents whether the profile is marked as a favorite device.
     *
     * This flow can hold an integer value where a positive value indicates the profile is a favorite,
     * and a value of -1 indicates it is not a favorite. The state can be observed for changes in the UI.
     */
    private var _favoriteDevice = MutableStateFlow<Int>(-1)

    /**
     * A state flow that provides access to the current favorite status of the device.
     *
     * This flow exposes the favorite status of the device, indicated by an integer
     * where a positive value represents the status being marked as a favorite and -1 represents not being a favorite.
     * The UI can observe this flow for changes in the favorite status.
     */
    val favoriteDevice = _favoriteDevice.asStateFlow()

    /**
     * A mutable state flow that holds the ID of the default custom view.
     *
     * This state flow can be updated to change the default custom view ID and is observed by the UI.
     */
    private var _defaultCustomViewId = MutableStateFlow<String>("")

    /**
     * A state flow that provides access to the ID of the default custom view.
     *
     * It exposes the current default custom view ID without allowing modifications, ensuring
     * that the ID can only be updated through the mutable state flow `_defaultCustomViewId`.
     */
    val defaultCustomViewId = _defaultCustomViewId.asStateFlow()

    /**
     * A snapshot state map that holds the current state of the drop-down menu.
     *
     * The `map` variable is a mutable map that associates a `String` key, representing the `group name`
     * with an `ExpandableCustomViewModel` that provides information about the group's custom view.
     */
    var map = mutableStateMapOf<String, ExpandableCustomViewModel>()

    /**
     * A mutable state flow that holds the current search text input.
     *
     * This variable is a [MutableStateFlow] that is used to store and manage the search text entered
     * by the user. It allows for reactive programming, where any changes to the search text will trigger
     * updates in the user interface or any other observers of this flow.
     *
     * @see searchText Initial value is an empty string, representing no search criteria.
     */
    var _searchText = MutableStateFlow<String>("")

    /**
     * A state flow that represents the current search text input.
     *
     * This variable is a [StateFlow] that provides a read-only observable view of the search text,
     * allowing collectors to react to changes in the search text in real-time. It ensures that any
     * updates to the search text are propagated to all subscribers.
     *
     * @see _searchText The underlying mutable state flow that holds the search text.
     *      Marked as a read-only version of [_searchText] for safe data exposure.
     */
    val searchText = _searchText.asStateFlow()

    /**
     * A mutable state flow that holds a map of drop-down model items.
     *
     * This variable is a [MutableStateFlow] that manages a map containing drop-down model data.
     * The keys are strings, typically representing identifiers, and the values are instances of
     * [ExpandableCustomViewModel], which represent the data models used in the drop-down menu.
     * The initial value is set to null, indicating that no drop-down model items are present.
     *
     * @see _dropDownModelList The map that holds the current drop-down model items.
     *      This allows for dynamic updates to the drop-down menu's content.
     */
    private var _dropDownModelList = MutableStateFlow<MutableMap<String, ExpandableCustomViewModel>?>(null)

    /**
     * Captures the drop-down map's value at construction time, which is null then, so the writes
     * made through it during a search have no effect.
     */
    private var originalList = MutableStateFlow(_dropDownModelList.value)

    /**
     * A mutable state flow that indicates whether a search has resulted in no matching results.
     *
     * This variable is a [MutableStateFlow] that reflects the outcome of a search operation. When true,
     * it signifies that no results were found based on the user's search criteria. This can be used
     * to update the UI, such as displaying a "no results found" message or similar feedback to the user.
     *
     * @see _noResultFound The mutable flow that holds the current search result state.
     *      The initial value is set to false, indicating no search has been performed yet.
     */
    private var _noResultFound = MutableStateFlow<Boolean>(false)

    /**
     * A read-only state flow that indicates whether a search has resulted in no matching results.
     *
     * This variable provides a [StateFlow] that allows observers, such as the UI, to react to changes
     * in the search result state without allowing modification from outside the ViewModel.
     *
     * @see noResultFound The immutable flow that emits the current state of search results.
     *      It exposes the functionality of _noResultFound as a read-only property to maintain data integrity.
     */
    val noResultFound = _noResultFound.asStateFlow()


    /**
     * A mutable state flow that indicates whether the settings API call is currently loading.
     *
     * This variable is a [MutableStateFlow] that reflects the loading state of an ongoing API call
     * to fetch settings data. It is initialized to true, indicating that the loading process is
     * in progress when the ViewModel is created.
     *
     * @see _isSettingsAPICallLoading The mutable flow that holds the current loading state.
     *      This flag can be updated to indicate when the loading process starts or finishes.
     */
    private var _isSettingsAPICallLoading = MutableStateFlow(true)

    /**
     * A read-only state flow that indicates whether the settings API call is currently loading.
     *
     * This variable provides a [StateFlow] that allows observers, such as the UI, to react to changes
     * in the loading state of the settings API call without allowing modification from outside the ViewModel.
     *
     * @see isSettingsAPICallLoading The immutable flow that emits the current loading state of the API call.
     *      It exposes the functionality of _isSettingsAPICallLoading as a read-only property to maintain data integrity.
     */
    val isSettingsAPICallLoading = _isSettingsAPICallLoading.asStateFlow()

    /**
     * A state flow representing a list of drop-down menu items.
     *
     * The `dropDownModelList` is a `StateFlow` that combines search text and a list of
     * expandable custom view models. It provides filtered results based on the current search text.
     *
     * @see searchText the current search text entered by the user.
     */
    val dropDownModelList = searchText.combine(_dropDownModelList) { searchString, dropDownModelMap ->
        val filteredList = emptyList<String>()
        // A blank query copies every group from the snapshot map back into the drop-down map, so
        // clearing the search restores the full, unfiltered lists.
        if (searchString.isBlank()) {
            _noResultFound.value = false
            // The null check on each value is redundant for this non-null map type but harmless;
            // iterating over a copy keeps the loop independent of later writes to the snapshot
            // map.
            map.toMap().forEach { (k, v) -> if (v != null) _dropDownModelList.value?.set(k, v) }
            // The map is mutated in place and a copy is returned, so observers of the combined flow
            // receive a new object whenever the content changes.
            _dropDownModelList.value?.toMutableMap()
        } else {
            // The flag starts as true and is cleared as soon as any group has at least one
            // matching title, so it ends true only when every group filters to empty.
            _noResultFound.value = true
            map.toMap().forEach { (k, v) ->
                originalList.value?.set(k, v)
                // Filtering always reads from the unfiltered lists in the snapshot map, never from
                // the previous result, so narrowing and widening the query both work. A group
                // whose list is null makes the non-null assertion throw.
                val list = v.customViewList?.filter {
                    // A custom view with a null title never matches a non-blank query.
                    it.title?.contains(searchString, ignoreCase = true) ?: false
                }!!
                if (list.isNotEmpty()) _noResultFound.value = false
                // The expanded flag is carried over from the snapshot entry, so filtering never
                // collapses or opens a group.
                _dropDownModelList.value?.set(k, ExpandableCustomViewModel(v.expanded, list))
            }
            _dropDownModelList.value?.toMutableMap()
        }


        // Return a map of `ExpandableCustomViewModel` objects with the filtered list.
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(500), _dropDownModelList.value)

    /**
     * A mutable state flow indicating whether the application is currently performing its first-time loading.
     *
     * The `_firstTimeLoading` property is a `MutableStateFlow` that holds a boolean value.
     * Initially set to `true`, it signifies that the app is in the first-time loading state.
     *
     * @see firstTimeLoading The immutable state flow derived from this mutable state flow.
     */
    private var _firstTimeLoading = MutableStateFlow(true)

    /**
     * An immutable state flow representing the loading state of the first-time load.
     *
     * The `firstTimeLoading` property is derived from the `_firstTimeLoading` mutable state flow
     * and provides a read-only interface for UI or other components to observe the loading state.
     *
     * @see _firstTimeLoading The mutable state flow from which this value is derived.
     */
    val firstTimeLoading = _firstTimeLoading.asStateFlow()

    /**
     * A mutable state flow indicating whether the record is empty.
     *
     * This property is a `MutableStateFlow` that holds a boolean value representing the emptiness of the record.
     * Initially, it is set to `false`, meaning the record is not empty.
     *
     * @see is_recordEmpty The immutable state flow derived from this mutable state flow.
     */
    private var _is_recordEmpty = MutableStateFlow(false)

    /**
     * An immutable state flow that represents the emptiness of the record.
     *
     * This property is derived from the `_is_recordEmpty` mutable state flow, allowing
     * external components to observe the state without the ability to modify it.
     *
     * @see _is_recordEmpty The mutable state flow from which this value is derived.
     */
    val is_recordEmpty = _is_recordEmpty.asStateFlow()

    /**
     * Holds the last unfiltered entry of each group that was toggled, so a group that currently
     * shows an empty filtered list can still be reopened with its full contents.
     */
    private var _tempExpandableCV = HashMap<String, ExpandableCustomViewModel>()

    /**
     * Shared accumulator for all drop-down groups. Category groups are added or replaced on each rebuild
     * but are never removed, so a category that vanishes from a later response stays listed.
     */
    var groupFavouriteAndCV: MutableMap<String, ExpandableCustomViewModel> = HashMap()
    /**
     * Receives the same entries as the snapshot map on each rebuild, but nothing in this class
     * reads from it.
     */
    var _tempMap = mutableStateMapOf<String, ExpandableCustomViewModel>()


    /**
     * Loading starts as soon as the view model is created. The non-null assertion throws if no app
     * route or custom view URL is configured.
     */
    init {
        val url: String = IOTDelegate.appRoute?.CUSTOM_VIEW_URL!!
        val module_name: String = SupportedModuleApiNameEnum.devices.toString()
        fetchRecordModelsList(url, module_name)
    }

    /**
     * Updates the `_firstTimeLoading` state to indicate that the first loading has been completed.
     *
     * This function sets the `_firstTimeLoading` mutable state flow to `false`.
     */
    fun updateFirstLoadingBoolean() {
        _firstTimeLoading.value = false
    }

    /**
     * Fetches the list of record models from the repository and updates the state accordingly.
     *
     * This function calls the repository to retrieve custom view data based on the provided URL and module name.
     * If the response is successful and contains data, it updates the relevant state variables. In case of a failure,
     * it sets the loading states to false.
     *
     * @param url The URL to fetch the custom view data from.
     * @param module_name The name of the module for which data is being fetched.
     */
    fun fetchRecordModelsList(url: String, module_name: String) {
        viewModelScope.launch {
            // Every loading flag is cleared whatever the outcome, so spinners stop even when the
            // request fails.
            val categorizedCVResponse = deviceRepository.getCustomViewForDevices(url, module_name)
            _isRefreshing.value = false
            _firstTimeLoading.value = false
            if (categorizedCVResponse.isSuccessful && categorizedCVResponse.body() != null) {
                // The settings flag is cleared only after a successful response with a body, which
                // is what moves the screen past its loading state.
                _isSettingsAPICallLoading.value = false
                _shouldShowDefaultMenu.value = true
                _deviceModelCustomViewList.value = categorizedCVResponse.body()!!
                // The groups must be built before the default view is looked up, because that
                // lookup reads the custom view list stored just above.
                getCustomViewList()
                searchAndSetDefaultCustomViewId(module_name)
            } else {
                _isRefreshing.value = false
                _firstTimeLoading.value = false
                _isSettingsAPICallLoading.value = false
            }
        }
    }

    /**
     * Builds the drop-down groups from the list of custom views.
     *
     * This function processes the `_deviceModelCustomViewList` and puts the favorite custom views into
     * a "Favourite Views" group and every custom view into a group named after its category.
     * The grouped custom views are transformed into a drop-down menu format for easier display in the UI.
     *
     * @see DropDownMenuDetailsData For the structure of the dropdown menu items.
     * @see ExpandableCustomViewModel For the model used to represent each category of custom views.
     */
    private fun getCustomViewList() {
        // Splits the custom views into views that have a favourite value and views that do not. A
        // favourite of -1 still counts as favourite here, because only null is excluded.
        val groupBy_favorite_CVList = _deviceModelCustomViewList.value?.custom_views?.groupBy { it.favorite != null }
        val groupBy_categories_CVList = _deviceModelCustomViewList.value?.custom_views?.groupBy { it.category }
        val temp_dropDownMenuDetailsData: ArrayList<DropDownMenuDetailsData> = ArrayList()

        // The favourite group is created only when at least one view has a favourite value; it is
        // removed on a rebuild when no view has one.
        if (groupBy_favorite_CVList != null) {

            if (groupBy_favorite_CVList.containsKey(true)) {
                val favoriteLists = groupBy_favorite_CVList[true]
                favoriteLists!!.forEach {
                    val name = it.name
                    val id = it.id
                    val default = it.default
                    // A missing favourite value is stored as -1, the same value used elsewhere in
                    // this class to mean "not a favourite".
                    val favorite = it.favorite ?: -1
                    val subCV_temp_dropDownMenuDetailsData: ArrayList<DropDownMenuDetailsData> = ArrayList()
                    temp_dropDownMenuDetailsData.add(
                        DropDownMenuDetailsData(
                            id = id, title = name, favourite = favorite, is_default = default, groupItem = subCV_temp_dropDownMenuDetailsData
                        )
                    )
                }
                groupFavouriteAndCV["Favourite Views"] = ExpandableCustomViewModel(true, temp_dropDownMenuDetailsData)
            } else {
                groupFavouriteAndCV.remove("Favourite Views")
                map.remove("Favourite Views")
                _tempMap.remove("Favourite Views")
            }

        }

        // This asserts the list is non-null; a response without custom views throws here.
        groupBy_categories_CVList!!.forEach { (groupName, value) ->
            val temp_dropDownMenuDetailsData: ArrayList<DropDownMenuDetailsData> = ArrayList()

            value.forEach {
                val id = it.id
                val name = it.name
                val default = it.default
                val favorite = it.favorite ?: -1
                val subCV_temp_dropDownMenuDetailsData: ArrayList<DropDownMenuDetailsData> = ArrayList()

                temp_dropDownMenuDetailsData.add(
                    DropDownMenuDetailsData(
                        id = id, title = name, favourite = favorite, is_default = default, groupItem = subCV_temp_dropDownMenuDetailsData
                    )
                )

            }

            // Formats the header text, for example "system_views" becomes "System views". A
            // category that formats as "Favourite Views" would overwrite the favourite group.
            groupFavouriteAndCV[groupName.replace("_", " ").replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString() }] =
                ExpandableCustomViewModel(true, temp_dropDownMenuDetailsData)
        }

        // Copies the groups into the snapshot map that the search filter reads, and into the
        // second state map.
        groupFavouriteAndCV.forEach { (t, u) ->
            map[t] = u
            _tempMap[t] = u
        }

        // A copy of the groups is assigned, so the state flow emits whenever the content changed
        // and the search filter never writes into the shared map.
        _dropDownModelList.value = groupFavouriteAndCV.toMutableMap()
    }

    /**
     * Updates the search text with the provided value.
     *
     * This function is called when the user inputs a new search term.
     *
     * @param text The new search text entered by the user.
     */
    fun searchText(text: String) {
         _searchText.value = text
    }

    /**
     * Clears the current search text.
     *
     * This function resets the search input to an empty string,
     * allowing the user to start a new search.
     */
    fun clearText() {
        _searchText.value = ""
    }

    /**
     * Toggles the expanded state of a specified header in the group of favorite and custom views.
     *
     * This method manages the visibility of custom view items in an accordion-style UI.
     * It updates the `groupFavouriteAndCV` map and a temporary map `_tempExpandableCV`
     * to reflect the current state of the expandable items.
     *
     * @param header The key representing the header whose expanded state is to be toggled.
     *               This should match a key in the `groupFavouriteAndCV` map.
     */
    fun changeShow(header: String) {
        // A group with visible items is saved first, so its full list survives being collapsed or
        // filtered.
        if (groupFavouriteAndCV[header]?.customViewList.isNullOrEmpty().not()) {
            _tempExpandableCV[header] = (groupFavouriteAndCV[header])!!
            groupFavouriteAndCV[header] =
                ExpandableCustomViewModel(!_tempExpandableCV[header]?.expanded!!, _tempExpandableCV[header]?.customViewList!!)
        } else {
            // The search filters a copy, so a group here is never a filtered empty one; it is
            // rebuilt from the copy saved by an earlier toggle.
            groupFavouriteAndCV[header] =
                ExpandableCustomViewModel(!_tempExpandableCV[header]?.expanded!!, _tempExpandableCV[header]?.customViewList!!)
        }
        // Writing the new entry into the snapshot map is what makes the toggle show up in the
        // search-filtered flow.
        map[header] = groupFavouriteAndCV.getValue(header)
        _dropDownModelList.value = groupFavouriteAndCV.toMutableMap()
    }

    /**
     * Checks whether the records for the selected custom view are empty.
     *
     * This function launches a coroutine in the ViewModel's scope that counts the emissions of the
     * flow stored in `_recordListForSelectedCVID` and sets `_is_recordEmpty` to true when the count is zero.
     * When no flow is set, `_is_recordEmpty` is set to false.
     */
    fun checkEmptyRecords() {
        viewModelScope.launch {
            // count() collects the whole paging flow. For a non-ending flow this coroutine never
            // finishes, and a PagingData emission counts as one item whatever the number of rows
            // it holds.
            _is_recordEmpty.value =
                _recordListForSelectedCVID.value?.count() == 0
        }
    }


    /**
     * Fetches the field details for a specific custom view based on its ID.
     * Updates the UI state by setting the fields of the selected custom view.
     *
     * @param custom_view_id The ID of the custom view for which field details are fetched.
     */
    fun fetchFieldDetailsForACustomView(custom_view_id: String, api_name: String = SupportedModuleApiNameEnum.devices.toString()) {
        // Only the first custom view with a matching ID is used. An unknown ID changes nothing,
        // and a missing custom view list throws.
        deviceModelCustomViewFlowList.value?.custom_views!!.forEach { customView ->
            if (customView.id == custom_view_id) {
                _fieldDetailsForSelectedCV.value = customView.fields
                // A missing favourite value is stored as -1, which the favourite actions treat as
                // "not a favourite".
                _favoriteDevice.value = customView.favorite ?: -1
                // The records URL is the version-1 base URL followed by the module API name.
                getDeviceListForSelectedCustomView(
                    url = "${IOTDelegate.appRoute?.BASE_URL_V1}$api_name",
                    viewMode = "list",
                    cvid = custom_view_id,
                    data_per_page = 10,
                    moduleName = api_name
                )
                return
            }
        }
    }

    /**
     * Requested for the selected custom view; currently does nothing.
     *
     * @param url The API endpoint to fetch the record models.
     * @param viewMode The mode of view for displaying the records.
     * @param cvid The ID of the custom view for which the record models are fetched.
     * @param data_per_page The number of data entries to fetch per page.
     */
    fun getDeviceListForSelectedCustomView(url: String, viewMode: String, cvid: String, data_per_page: Int, moduleName: String) {
    }

    /**
     * Disables the default menu option.
     * Updates the `_shouldShowDefaultMenu` state to false.
     */
    fun turnOffDefaultMenuOption() {
        _shouldShowDefaultMenu.value = false
    }

    /**
     * Toggles the favorite status of the selected custom view.
     * Depending on the current state, it either removes the custom view from favorites
     * or adds it to favorites using the repository.
     *
     * @param customViewUrl The URL used to reload the custom views afterwards.
     * @param favouriteUrl The URL of the favorite endpoint.
     * @param module_name The name of the module for which the action is performed.
     * @param custom_view_id The ID of the custom view being toggled.
     */
    fun favoriteActions(customViewUrl: String, favouriteUrl: String, module_name: String, custom_view_id: String) {
        // Any value other than -1 counts as a favourite, so this branch removes the view from
        // favourites.
        when (_favoriteDevice.value) {
            -1 -> {
                viewModelScope.launch {
                    val response = deviceRepository.addToFavorites(url = favouriteUrl, module_name = module_name, id = custom_view_id)
                    if (response.isSuccessful) {
                        // The local state changes only after the server confirms, and the view
                        // list is then reloaded so the drop-down favourite group stays in sync.
                        _favoriteDevice.value = 1
                         getUpdateModelCustomViewForDevices(customViewUrl, module_name, custom_view_id)
                    }

                }
            }

            else -> {
                viewModelScope.launch {
                    val response = deviceRepository.removeFromFavorites(url = favouriteUrl, module_name = module_name, id = custom_view_id)
                    if (response.isSuccessful) {
                        _favoriteDevice.value = -1
                        getUpdateModelCustomViewForDevices(customViewUrl, module_name, custom_view_id)
                    }

                }
            }
        }
    }

    /**
     * Toggles the favorite status of the selected custom view from the drop-down menu.
     *
     * This function checks if the selected custom view is currently marked as a favorite.
     * If it is, the function removes it from favorites; otherwise, it adds it to favorites.
     * The state of the UI is updated based on the result of the API call to manage the favorite
     * state.
     *
     * @param customViewUrl The base URL for custom view-related API requests.
     * @param url The specific URL for the favorite toggling API request.
     * @param module_name The name of the module associated with the custom view.
     * @param cvid The ID of the custom view to be toggled as a favorite.
     * @param isSelectedRecordModelSame A boolean indicating whether the selected record
     *                                   model is the same as the current custom view.
     */
    fun doFavouriteActionsForDropDownItem(customViewUrl: String, url: String, module_name: String, cvid: String, isSelectedRecordModelSame: Boolean) {
        // The current state comes from the last loaded list, not from the selected-view flag. Both
        // a missing value and -1 lead to an add.
        var previous_favorite_state = _deviceModelCustomViewList.value?.custom_views?.find { it.id == cvid }?.favorite
        Log.e(TAG, "drop down fav remove" + isSelectedRecordModelSame.toString())
        if (previous_favorite_state != null && previous_favorite_state != -1) {
            viewModelScope.launch {
                val response = deviceRepository.removeFromFavorites(url = url, id = cvid, module_name = module_name)
                if (response.isSuccessful) {
                    getUpdateModelCustomViewForDevices(customViewUrl, module_name, cvid)
                    // The header favourite state follows the change only when the toggled item is
                    // the selected view or the default menu is still shown.
                    if (isSelectedRecordModelSame || _shouldShowDefaultMenu.value) {
                        _favoriteDevice.value = -1
                    }
                }
            }
        } else {
            viewModelScope.launch {
                Log.e(TAG, "drop down fav add" + isSelectedRecordModelSame.toString())
                val response = deviceRepository.addToFavorites(url = url, module_name = module_name, id = cvid)
                if (response.isSuccessful) {
                    getUpdateModelCustomViewForDevices(customViewUrl, module_name, cvid)
                    if (isSelectedRecordModelSame || _shouldShowDefaultMenu.value) {
                        _favoriteDevice.value = 1
                    }
                }
            }
        }
    }

    /**
     * Fetches the updated model custom view for devices for the given URL and module name.
     * Updates the custom view list if the API call is successful.
     *
     * @param customViewUrl The base URL for custom view-related API requests.
     * @param moduleName The name of the module associated with the custom view.
     * @param cvid The ID of the custom view to be fetched.
     */
    private fun getUpdateModelCustomViewForDevices(customViewUrl: String, moduleName: String, cvid: String) {
        viewModelScope.launch {
            val categorizedCVResponse = deviceRepository.getCustomViewForDevices(url = customViewUrl, module_name = moduleName)
            if (categorizedCVResponse.isSuccessful && categorizedCVResponse.body() != null) {
                _deviceModelCustomViewList.value = categorizedCVResponse.body()!!
                getCustomViewList()
            }
        }
    }

    /**
     * Searches for the default custom view ID from the available custom views.
     * Sets the default custom view and fetches field details if a default view is found.
     *
     * @param module_name The name of the module being used.
     */
    private fun searchAndSetDefaultCustomViewId(module_name: String) {
        // The first view flagged as default wins. Field details are fetched before the name and ID
        // are stored.
        deviceModelCustomViewFlowList.value?.custom_views!!.forEach {
            if (it.default) {
                fetchFieldDetailsForACustomView(it.id, module_name)
                _defaultCustomViewName.value = it.display_value
                _defaultCustomViewId.value = it.id
                return
            }
        }
        // When no view is flagged as default, this looks up the stored default ID, which is empty
        // until one is set, so nothing matches and nothing changes.
        fetchFieldDetailsForACustomView(_defaultCustomViewId.value, SupportedModuleApiNameEnum.devices.toString())
    }

    /**
     * Lets the UI start a pull-to-refresh. The fetch clears this flag again when it completes.
     */
    fun updateRefreshState(refreshState: Boolean) {
        _isRefreshing.value = refreshState
    }
}
