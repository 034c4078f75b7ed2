/*
 * Backs a map report screen: it loads and reloads the report's records, runs report actions and
 * reloads records after them, and keeps map UI state in state flows. Record loads post loading and
 * then success or failure to recordsUpdated, and action runs post the same sequence to
 * actionResultLiveData. Map centre and radius go onto the loaded report, or onto zcComponent
 * before a network fetch when no report is loaded. Location search is a debounced flow started on
 * the first read of locationResults, and recent searches are kept newest first, capped at 10 and
 * persisted on IO.
 */
package com.zoho.creator.ui.report.map

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCMapReport
import com.zoho.creator.framework.model.general.CompactAddress
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.ViewModelEvent
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.report.base.actions.ListReportZCActionUIHolder
import com.zoho.creator.ui.report.base.actions.ZCActionUIHolder
import com.zoho.creator.ui.report.base.viewmodels.ReportBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MapReportViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    ReportBaseViewModel<ZCMapReport>(application, savedStateHandle) {

    /**
     * Each action run posts a loading event, then either success carrying the action result with
     * its refreshed records, or failure.
     */
    val actionResultLiveData: MutableLiveData<ViewModelEvent<Resource<ListReportZCActionUIHolder>>> =
        MutableLiveData()

    /**
     * Starts at MAP_TYPE_BASIC; setMapType stores any Int it is given.
     */
    private val _mapType = MutableStateFlow(MAP_TYPE_BASIC)
    val mapType: StateFlow<Int> = _mapType

    private val _isMapTypeOptionsShowing = MutableStateFlow(false)
    val isMapTypeShowing: StateFlow<Boolean> = _isMapTypeOptionsShowing

    private val _currentRecordsCount = MutableStateFlow(0)
    val currentRecordsCount: StateFlow<Int> = _currentRecordsCount

    private val _floatingBottomUi = MutableStateFlow(MapFloatingBottomUi.NONE)
    val floatingBottomUi: StateFlow<MapFloatingBottomUi> = _floatingBottomUi

    /**
     * Written by onLocationSearchQueryChanged and read only by the search flow.
     */
    private val _locationQuery = MutableStateFlow("")
    private val locationQuery: StateFlow<String> = _locationQuery.asStateFlow()

    private val _locationResults = MutableStateFlow<Pair<String, List<CompactAddress>>?>(null)
    /**
     * Because of the lazy delegate, the search flow launches once, on the first read. Queries set
     * earlier are kept, and the latest is searched when the flow starts. The pair's first value is
     * the query that produced the addresses, and null means a blank query or no result yet.
     */
    val locationResults: StateFlow<Pair<String, List<CompactAddress>>?> by lazy {
        initLocationSearchFlow()
        _locationResults.asStateFlow()
    }

    /**
     * Filled from the stored recent searches on first access and then changed only in memory by
     * updateRecentLocationSearch.
     */
    private val recentSearches: MutableList<CompactAddress> by lazy {
        ArrayList<CompactAddress>().apply {
            addAll(MapReportUIUtil.getRecentLocationsSearches())
        }
    }

    /**
     * The report is required before the coroutine starts, so a missing report fails on the calling
     * thread. Only ZCException is turned into a failure event.
     */
    fun fetchRecords(isNetworkAvailable: Boolean, asyncProperties: AsyncProperties) {
        val report = requireReportFromLiveData()

        viewModelScope.launch {
            recordsUpdated.postValue(
                ViewModelEvent(
                    Resource.loading(asyncProperties)
                )
            )

            try {
                val recordsHolder = executeAsync(getApplication<Application>(), asyncProperties, null) {
                    report.getReloadRecords(
                        isNetworkAvailable,
                        false,
                        zcComponent!!
                    )
                }

                recordsUpdated.postValue(
                    ViewModelEvent(
                        Resource.success(
                            recordsHolder,
                            asyncProperties
                        )
                    )
                )
            } catch (exception: ZCException) {
                recordsUpdated.postValue(
                    ViewModelEvent(
                        Resource.failure(
                            exception,
                            asyncProperties
                        )
                    )
                )
            }
        }
    }

    /**
     * Map reports need no extra work after the report is fetched.
     */
    override suspend fun actionsToBeDoneInAsyncAfterReportFetch(reportHolder: ReportObjectHolder<ZCMapReport>) {
    }

    /**
     * Does nothing when no report is loaded.
     */
    fun clearRecords() {
        getReportFromLiveData()?.clearRecords()
    }

    /**
     * The action and the reload run in one IO block, so success is posted only after records are
     * refreshed, and a ZCException from either step posts a failure.
     */
    override fun executeActionInBackground(
        action: ZCAction,
        records: List<ZCRecord>,
        asyncProperties: AsyncProperties,
        isNetworkAvailable: Boolean
    ) {
        val report = getReportFromLiveData()!!
        viewModelScope.launch {
            actionResultLiveData.postValue(
                ViewModelEvent(Resource.loading(asyncProperties))
            )

            try {
                val actionResultHolder = withContext(Dispatchers.IO) {
                    // The cast expects ListReportZCActionUIHolder, the type that
                    // provideZCActionUIHolder in this class builds.
                    val actionResult = getZCActionResult(
                        action,
                        records,
                        isNetworkAvailable
                    ) as ListReportZCActionUIHolder
                    val refreshedRecords = report.getReloadRecords(
                        isNetworkAvailable,
                        false,
                        zcComponent!!
                    )
                    // Attaching the reloaded records lets one event carry both the action outcome
                    // and the new record list.
                    actionResult.refreshedRecords = refreshedRecords
                    actionResult
                }

                actionResultLiveData.postValue(
                    ViewModelEvent(
                        Resource.success(
                            actionResultHolder,
                            asyncProperties
                        )
                    )
                )
            } catch (exception: ZCException) {
                actionResultLiveData.postValue(
                    ViewModelEvent(
                        Resource.failure(
                            exception,
                            asyncProperties
                        )
                    )
                )
            }
        }
    }

    /**
     * Reloads using the network state at the time the actions finish.
     */
    override fun onReportActionsExecuted(asyncProperties: AsyncProperties) {
        reloadRecords(asyncProperties)
    }

    override fun provideZCActionUIHolder(
        action: ZCAction,
        records: List<String>,
        actionResult: ZCActionResult?
    ): ZCActionUIHolder {
        return ListReportZCActionUIHolder(action, records, actionResult)
    }

    /**
     * Network availability is read at call time and passed on to fetchRecords.
     */
    fun reloadRecords(asyncProperties: AsyncProperties) {
        fetchRecords(
            ZCBaseUtil.isNetworkAvailable(getApplication<Application>()),
            asyncProperties
        )
    }

    /**
     * Writes the centre and radius only while isGetRecInSpecificLocOFMap is false, and does not
     * reload. The radius is stored as text, so 5.0 becomes "5.0".
     */
    fun setMapValues(radius: Double, latitude: Double, longitude: Double) {
        val report = getReportFromLiveData()
        if (report != null && !report.isGetRecInSpecificLocOFMap()) {
            report.distanceUnit = 2
            report.mapRadius = "$radius"
            report.latitude = latitude
            report.longitude = longitude
        }
    }

    /**
     * Unlike setMapValues, this writes the values whatever the flag is, clears the flag and
     * reloads. With no report loaded, it sets the values on the component and fetches the whole
     * report instead.
     */
    fun setMapValuesAndReload(
        radius: Double,
        latitude: Double,
        longitude: Double,
        asyncProperties: AsyncProperties
    ) {
        val report = getReportFromLiveData()
        if (report != null) {
            report.distanceUnit = 2
            report.mapRadius = "$radius"
            report.latitude = latitude
            report.longitude = longitude
            report.setRecInSpecificLocOFMap(false)
            reloadRecords(asyncProperties)
        } else {
            setMapValuesAndFetchReportFromNetwork(
                radius,
                latitude,
                longitude,
                asyncProperties
            )
        }
    }

    /**
     * Map reports report no record count support.
     */
    override fun isRecordCountSupportedReport(): Boolean {
        return false
    }

    fun setMapValuesAndFetchReportFromNetwork(
        radius: Double,
        latitude: Double,
        longitude: Double,
        asyncProperties: AsyncProperties
    ) {
        // Returns without fetching when there is no component.
        val component = zcComponent ?: return
        component.distanceUnit = 2
        component.mapRadius = "$radius"
        component.latitude = latitude
        component.longitude = longitude
        fetchReportFromNetwork(
            component,
            ZCBaseUtil.isNetworkAvailable(getApplication<Application>()),
            asyncProperties
        )
    }

    /**
     * Returns the backing list itself, so later updates are visible to the holder.
     */
    fun getRecentLocationSearches(): List<CompactAddress> {
        return recentSearches
    }

    fun setMapType(mapType: Int) {
        _mapType.value = mapType
    }

    fun setIsMapTypeOptionsShowing(show: Boolean) {
        _isMapTypeOptionsShowing.value = show
    }

    /**
     * Moves the address to the front. The first equal entry is removed, the address is inserted at
     * index 0, and the last entry is dropped past 10. With 10 entries that do not include it, the
     * size goes to 11 and the oldest is removed. When it is already present, the size stays the
     * same.
     */
    fun updateRecentLocationSearch(searchedAddress: CompactAddress) {
        val recentSearchesCount = recentSearches.size
        for (index in 0 until recentSearchesCount) {
            val address = recentSearches[index]
            if (address == searchedAddress) {
                recentSearches.removeAt(index)
                break
            }
        }
        recentSearches.add(0, searchedAddress)
        // Keep at most 10 recent searches
        if (recentSearches.size > 10) {
            recentSearches.removeAt(recentSearches.size - 1)
        }
        // Persisting the search runs on IO, with the same limit of 10 as the list in memory.
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                ZCBaseUtil.updateRecentSearchedAddressesInMapView(
                    searchedAddress.jsonValue,
                    10
                )
            }
        }
    }

    /**
     * Debounce waits until 200 ms pass without a new query, and distinctUntilChanged skips a query
     * equal to the last one. flowOn moves the lookup to IO, and collectLatest publishes the newest
     * result. A blank query maps to null, which clears shown results.
     */
    private fun initLocationSearchFlow() {
        viewModelScope.launch {
            locationQuery
                .debounce(200)
                .distinctUntilChanged()
                .map { query ->
                    if (query.isBlank()) {
                        null
                    } else {
                        Pair(query, findLocationsForQuery(query))
                    }
                }
                .flowOn(Dispatchers.IO)
                .collectLatest { locations ->
                    _locationResults.value = locations
                }
        }
    }

    fun onLocationSearchQueryChanged(query: String) {
        _locationQuery.value = query
    }

    /**
     * If the primary lookup throws any Exception, the search falls back to locationQueryHelper.
     * Null entries from the primary lookup are dropped.
     */
    internal suspend fun findLocationsForQuery(query: String): List<CompactAddress> {
        return try {
            ZOHOCreator.findLocationsForQuery(query).filterNotNull()
        } catch (e: Exception) {
            e.printStackTrace()
            locationQueryHelper.findLocationsForQuery(query)
        }
    }

    fun setCurrentRecordsCount(count: Int) {
        _currentRecordsCount.value = count
    }

    fun setFloatingBottomUi(ui: MapFloatingBottomUi) {
        _floatingBottomUi.value = ui
    }

    /**
     * Must be assigned before a search can fail, because reading it unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var locationQueryHelper: LocationQueryHelper

    companion object {
        /**
         * Values held by mapType, chosen through setMapType.
         */
        const val MAP_TYPE_BASIC = 100
        const val MAP_TYPE_SATELLITE = 101
        const val MAP_TYPE_HYBRID = 102
        const val MAP_TYPE_TERRAIN = 103
    }
}
