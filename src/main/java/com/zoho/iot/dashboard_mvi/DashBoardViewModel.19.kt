package com.zoho.iot.dashboard_mvi

import android.os.CountDownTimer
import androidx.lifecycle.viewModelScope
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.IOTDelegate
import com.zoho.iot.dashboard_mvi.chartutils.subscribeWidgetDeviceId
import com.zoho.iot.models.commonModel.CustomViewCategoryItemData
import com.zoho.iot.models.commonModel.CustomViewGroupItemData
import com.zoho.iot.models.commonModel.ExpandableCustomViewCategories
import com.zoho.iot.models.commonModel.SimpleCustomView
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.reports.CustomViewsState
import com.zoho.iot.screens.maps.CustomViewSearchResult
import com.zoho.iot.screens.maps.MapEntityWrapper
import com.zoho.iot.utils.IOTUtils
import com.zoho.iot.utils.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore

internal class DashBoardViewModel : BaseViewModel<DashBoardContract.Event, DashBoardContract.Effect, DashBoardContract.DashBoardUiState>() {
    private var subscribeJob: Job? = null
    lateinit var initOperator: String

    private var liveDeviceId: ArrayList<EntityDetails> = ArrayList()

    private fun subscribeMapEntities(entities: List<MapEntityWrapper>) {
        Log.e("dashBoardWidgetState", "--dashBoardWidgetState *** subscribeMapEntities")
        // This local list hides the field of the same name, so map entities are never added to the
        // field.
        val liveDeviceId = ArrayList<EntityDetails>()
        entities.forEach { entity ->
            liveDeviceId.add(
                EntityDetails(
                    entityId = entity.recordId,
                    apiName = entity.entity.info.module.api_name
                )
            )
        }

        // Ticks every 30,000 ms for 3,000,000 ms (50 minutes), about 100 ticks, with the first
        // tick at start. Every tick sends "subscribe", never "resubscribe". The timer is not
        // stored, so nothing here can stop it early.
        object : CountDownTimer(3000000, 30000) {
            override fun onTick(millisUntilFinished: Long) {
                // Each tick starts a new coroutine on Main, so the connects run off the timer
                // callback itself.
                viewModelScope.launch(Dispatchers.Main) {
                    subscribeMapTimer(
                        "subscribe",
                        liveEntities = liveDeviceId
                    )
                }
            }

            override fun onFinish() {}
        }.start()
    }

    /**
     * The first pass uses initOperatorValue. Afterwards initOperator is always "resubscribe",
     * whatever was passed in.
     */
    fun subscribeMapTimer(
        initOperatorValue: String,
        liveEntities: List<EntityDetails>
    ) {

        val limitedParallelism = 5
        val semaphore = Semaphore(limitedParallelism)
        liveEntities.forEach {
            // Only an "admin" login, or a "client" with a portalId, subscribes. Any other login
            // value sends nothing.
            if (Prefs.getString("loginuser") == "admin") {

                // The topic is "IO_<APP_ID>_me_<apiName>_<entityId>". For example, apiName
                // "devices" and entityId "42" give "IO_<APP_ID>_me_devices_42". If appRoute is
                // null, APP_ID renders as "null".
                val finalOperator = "IO_${IOTDelegate.appRoute?.APP_ID}_me_${it.apiName}_${it.entityId}"
                // Connectivity is checked for each entity, so a drop partway through skips only
                // the rest.
                if (IOTUtils.isInternetAvailable()) {
                    wmsConnect(finalOperator, initOperatorValue)
                }
            } else if (Prefs.getString("loginuser") == "client" && IOTDelegate.clientSdk.currentUser.portalId != null) {
                val finalOperator = "IO_${IOTDelegate.appRoute?.APP_ID}_me_${it.apiName}_${it.entityId}"
                if (IOTUtils.isInternetAvailable()) {
                    wmsConnect(finalOperator, initOperatorValue)
                }
            }

        }
        this.initOperator = "resubscribe"
    }

    fun callSubscribe(widgetData: List<ZIotWidget>) {
        val subscribeIds = subscribeWidgetDeviceId(widgetData = widgetData)
        // The field only grows here. Ids from earlier calls are kept alongside the new ones.
        liveDeviceId.addAll(subscribeIds)
        Log.e("subscribeIds", "--$subscribeIds")
        // Cancelling the old loop first keeps just one resubscribe loop, for the latest widget
        // set.
        subscribeJob?.cancel()

        subscribeJob = viewModelScope.launch(Dispatchers.IO) {
            subscribeTimer(
                "subscribe",
                subscribeIds = subscribeIds
            )
            // The first call is "subscribe". After that, "resubscribe" is sent every 30 s until
            // the job is cancelled or viewModelScope is cleared.
            delay(30000)
            while (isActive) {
                // With no ids, the loop keeps waiting but sends nothing.
                if (subscribeIds.isNotEmpty()) {
                    subscribeTimer(
                        "resubscribe",
                        subscribeIds
                    )
                }
                delay(30000)
            }
        }
    }

    override fun onCleared() {
        SigmaWebViewCache.clear()
    }


    fun subscribeTimer(
        initOperatorValue: String,
        subscribeIds: ArrayList<EntityDetails>
    ) {

        // Ids that are equal are sent once per pass.
        val disctinctsubscribeis = subscribeIds.distinct()
        disctinctsubscribeis.forEach {
            if (Prefs.getString("loginuser") == "admin") {

                val finalOperator =
                    "IO_${IOTDelegate.appRoute?.APP_ID}_me_${it.apiName}_${it.entityId}"
                if (IOTUtils.isInternetAvailable()) {
                    wmsConnect(finalOperator, initOperatorValue)
                }
            } else if (Prefs.getString("loginuser") == "client" && IOTDelegate.clientSdk.currentUser.portalId != null) {
                val finalOperator = "IO_${IOTDelegate.appRoute?.APP_ID}_me_${it.apiName}_${it.entityId}"
                if (IOTUtils.isInternetAvailable()) {
                    wmsConnect(finalOperator, initOperatorValue)
                }
            }
        }
        this.initOperator = "resubscribe"

    }

    private fun doSearch(query: String) {
        val previousState = uiState.value
        // This needs the Data state. Any other CustomViewsState throws here.
        val customViewData = previousState.instanceData.customViewData as CustomViewsState.Data
        val categoriesData: MutableMap<String, ExpandableCustomViewCategories> =
            customViewData.categories

        // isBlank already covers the empty case. A blank query resets the result to Idle.
        if (query.isEmpty() || query.isBlank()) {
            setState {
                copy(
                    instanceData = instanceData.copy(
                        customViewSearchResult = CustomViewSearchResult.Idle
                    )
                )
            }
        } else {
            // This flag is reversed. It stays true only while nothing matches, and any item match
            // sets it to false.
            var isFound = true
            // Every category is kept and set to expanded, even one whose list filters down to
            // empty.
            val filteredCategories = categoriesData.mapValuesTo(mutableMapOf()) { (_, categories) ->

                val filteredCategories =
                    categories.customViewList.mapNotNull { category ->

                        if (category is SimpleCustomView) { // Simple Custom View
                            // Titles match as a case-insensitive substring.
                            if (category.title.contains(query, true)) {
                                isFound = false
                                category
                            } else null
                        } else { // Grouped Card Custom view

                            // Every entry that is not a SimpleCustomView is taken to be a group.
                            // Any other type throws here.
                            val groupItem = category as CustomViewGroupItemData
                            val filteredItems = groupItem.groupItem.filter {
                                if (it.title.contains(query, true)) {
                                    isFound = false
                                    true
                                } else false
                            }

                            when {
                                // Matching children take priority: the group keeps only those
                                // children. If only the group title matches, the whole group is
                                // kept unchanged.
                                filteredItems.isNotEmpty() ->
                                    groupItem.copy(groupItem = filteredItems)  // check whether group has items matching search

                                // A match on the group title alone does not clear isFound, so on
                                // its own it gives NotFound.
                                groupItem.title.contains(query, true) ->
                                    category // check Group has matching title

                                else -> null
                            }
                        }

                    }
                categories.copy(
                    isExpand = true,
                    customViewList = filteredCategories
                )

            }

            if (isFound) {
                setState {
                    copy(
                        instanceData = instanceData.copy(
                            customViewSearchResult = CustomViewSearchResult.NotFound("No such dashboard found")
                        )
                    )
                }
            } else {
                setState {
                    copy(
                        instanceData = instanceData.copy(
                            customViewSearchResult = CustomViewSearchResult.Found(filteredCategories)
                        )
                    )
                }
            }
        }
    }

    private fun doSearchCustomView(query: String) {

        Log.e(
            "customDashboardSearch",
            "--custom dashboard ${uiState.value.isSearchOn} " +
                    "${uiState.value.customViewTextUiState.isSearchOn}"
        )

        // Nothing happens unless search is on.
        if (uiState.value.isSearchOn) {

            val customViewData = uiState.value.customViewTextUiState.customViewData as CustomViewsState.Data
            val categoriesData: MutableMap<String, ExpandableCustomViewCategories> =
                customViewData.categories

            // Unlike doSearch, a blank query here shows all categories unfiltered, as Found.
            if (query.isEmpty() || query.isBlank()) {

                setState {
                    copy(
                        customViewTextUiState = customViewTextUiState.copy(
                            customViewSearchResult = CustomViewSearchResult.Found(categoriesData)
                        )
                    )
                }
            } else {
                var isFound = true
                val filteredCategories = categoriesData.mapValuesTo(mutableMapOf()) { (_, categories) ->

                    val filteredCategories = categories.customViewList.mapNotNull { category ->
                        if (category is CustomViewCategoryItemData) { // Single card custom view
                            Log.e(
                                "searchQuery",
                                "--- vm search text $query ${category.title} ${
                                    category.title.contains(query, true)
                                }"
                            )
                            if (category.title.contains(query, true)) {
                                isFound = false
                                category
                            } else null
                        } else { // Grouped Card Custom view

                            val groupItem = category as CustomViewGroupItemData
                            val filteredItems = groupItem.groupItem.filter {
                                if (it.title.contains(query, true)) {
                                    isFound = false
                                    true
                                } else false
                            }

                            when {
                                // Groups with matching children are shown expanded.
                                filteredItems.isNotEmpty() ->
                                    groupItem.copy(
                                        groupItem = filteredItems,
                                        isExpanded = true
                                    )

                                groupItem.title.contains(query, true) ->
                                    category // check Group has matching title

                                else -> null
                            }
                        }

                    }

                    // The category's isExpand is left as it was, unlike in doSearch.
                    categories.copy(
                        customViewList = filteredCategories
                    )

                }
                if (isFound) {
                    setState {
                        copy(
                            customViewTextUiState = customViewTextUiState.copy(
                                customViewSearchResult = CustomViewSearchResult.NotFound("No such dashboard found")
                            )
                        )
                    }
                } else {
                    setState {
                        copy(
                            customViewTextUiState = customViewTextUiState.copy(
                                customViewSearchResult = CustomViewSearchResult.Found(filteredCategories)
                            )
                        )
                    }
                }

            }
        }

    }

    private fun getLoaderWidget(aWidget: ZIotWidget, period: String, periodLabel: String) {
        // This runs on viewModelScope's default Main dispatcher and is cancelled when the
        // ViewModel is cleared.
        viewModelScope.launch {
            loadLoaderWidget(periodLabel, period, widgetData = aWidget)
        }
    }

}
