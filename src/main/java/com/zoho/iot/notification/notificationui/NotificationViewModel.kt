/*
 * Holds the state of a notification list screen: the full feed and an unread-only filtered feed,
 * the push badge count, and the results of badge-reset and mark-as-read calls. Events from the
 * screen come in through handleEvent. It sends each one to a private method that calls
 * NotificationRepo and writes the result back through setState, which copies the current
 * NotificationUiState. Each list keeps its own page number, more-key, paging flag and list state,
 * and isFilterOn picks which set a fetch reads and writes. fetchNotificationsApi takes a snapshot
 * of the state, runs the request on the IO dispatcher, then hands the response to
 * applyNotificationResponse on the main dispatcher.
 */
package com.zoho.iot.notification.notificationui

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zoho.iot.IOTDelegate
import com.zoho.iot.gobalNotification.global_banner_ui.RefreshBadgeCount
import com.zoho.iot.moremenuitems.PNSBadgeCountState
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.navigation.ZohoIotDestinations
import com.zoho.iot.networkutils.repos.NotificationRepo
import com.zoho.iot.notification.NotificationFetchType
import com.zoho.iot.notification.NotificationResponseState
import com.zoho.iot.notification.NotificationsMeta
import com.zoho.iot.notification.notificationui.NotificationContract.BadgeResetState
import com.zoho.iot.notification.notificationui.NotificationContract.MarkerPNSAsReadState
import com.zoho.iot.notification.notificationui.NotificationContract.NotificationState
import com.zoho.iot.notification.notificationui.NotificationContract.NotificationUiState
import com.zoho.iot.utils.Log
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Gets NotificationRepo and the navigation SavedStateHandle from Hilt, and the UI state's starting
 * values come from createInitialState.
 */
@HiltViewModel
class NotificationViewModel @Inject constructor(private var notificationRepo: NotificationRepo, private val savedStateHandle: SavedStateHandle) :
    BaseViewModel<NotificationContract.Event, NotificationContract.Effect, NotificationContract.NotificationUiState>() {

    /**
     * Reads the badge count and start destination from the navigation arguments. It asks the
     * server for a fresh count unless the screen was opened from "Main".
     */
    init {
        // The argument is turned into a String with toString and then parsed with toInt below, so
        // it must hold a whole number in decimal text.
        var notificationInfo: String = savedStateHandle.get<Any>("notificationInfo").toString()
        var startDestination = savedStateHandle.get<Any>("startDestination").toString()
        setState {
            copy(badgeCount = notificationInfo.toInt(), startDestinations = startDestinations)
        }
        if (startDestination != "Main") {
            getBadgeCountApi()
        }
    }

    /**
     * Sets the badge state to Loading, then replaces it with whatever the repo returns. badgeCount
     * changes only on Success, where the count text is parsed, so "5" gives 5; any other result
     * keeps the previous number.
     */
    private fun getBadgeCountApi() {
        setState {
            copy(pnsBadgeCountState = PNSBadgeCountState.Loading)
        }
        viewModelScope.launch {
            val state = notificationRepo.pnsBadgeCount(IOTDelegate.appRoute?.PNS_BADGE_COUNT_URL!!)
            setState {
                copy(
                    badgeCount = if (state is PNSBadgeCountState.Success) {
                        state.count.toInt()
                    } else {
                        badgeCount
                    },
                    pnsBadgeCountState = state
                )
            }
        }
    }

    /**
     * Loads one page of the list that isFilterOn selects. With the filter on, it always asks for
     * unread items, whatever fetchType is passed. isRefreshing sends a null more-key so the server
     * starts from the top, and otherwise the stored more-key for that list is sent.
     */
    private fun fetchNotificationsApi(fetchType: NotificationFetchType = NotificationFetchType.all,isRefreshing : Boolean = false) {
        viewModelScope.launch(Dispatchers.IO) {
            // Every value below comes from this one snapshot, which is also passed to
            // applyNotificationResponse. Later setState calls in this coroutine do not change what
            // the rest of the method sees.
            val uiState = uiState.value
            val isFilterOn = uiState.isFilterOn
            val pageLoad = if (isFilterOn) uiState.currentFilterPage else uiState.currentPage
            val isPaginating = if (isFilterOn) uiState.canPagingFilterData else uiState.canPagingData
            val currentListState = if (isFilterOn) uiState.filterListState else uiState.listState
            val srk = if (isFilterOn) uiState.currentFilterMoreKey else uiState.currentMoreKey
            val type = when {
                isFilterOn -> NotificationFetchType.unread
                else -> fetchType
            }

            // Check for refresh conditions
            val shouldRefresh = pageLoad == 1 && !uiState.isRefreshing && !uiState.isFilterRefreshing

            // Return if conditions for the request are not met
            if (pageLoad != 1 && (pageLoad <= 1 || !isPaginating || currentListState != LoadMoreListState.IDLE)) return@launch

            // Show the loading state on a first-page load
            if (shouldRefresh){
                if (isFilterOn) {
                    setState {
                        copy(
                            filteredNotification = NotificationState.Loading
                        )
                    }
                } else {
                    setState {
                        copy(
                            notificationModel = NotificationState.Loading
                        )
                    }
                }
            }

            // The footer state is LOADING for a first load, IDLE during a pull-to-refresh (the
            // refresh indicator shows progress instead) and PAGINATING for page 2 and later.
            if (isFilterOn) {
                setState {
                    copy(
                        filterListState = if (pageLoad == 1) {
                            if (uiState.isFilterRefreshing) {
                                LoadMoreListState.IDLE
                            } else {
                                LoadMoreListState.LOADING
                            }
                        } else {
                            LoadMoreListState.PAGINATING
                        }
                    )
                }
            } else {
                setState {
                    copy(
                        listState = if (pageLoad == 1) {
                            if (uiState.isRefreshing) {
                                LoadMoreListState.IDLE
                            } else {
                                LoadMoreListState.LOADING
                            }
                        } else {
                            LoadMoreListState.PAGINATING
                        }
                    )
                }
            }
            // Fetch the notification list from the repo
            val count = IOTDelegate.appRoute?.PNS_NOTIFICATION_LIST_URL
            val state = if (!isRefreshing) {
                notificationRepo.getNotificationList(count!!,srk, type)
            } else {
                notificationRepo.getNotificationList(count!!,null,type)
            }

            // Handle response state
            withContext(Dispatchers.Main) {
                applyNotificationResponse(state, uiState, pageLoad)
            }
        }
    }

    /**
     * Writes a list response into the state of whichever list uiStateValue.isFilterOn names, using
     * page to choose between replacing the list and appending to it.
     */
    fun applyNotificationResponse(
        response: NotificationResponseState,
        uiStateValue: NotificationUiState,
        page: Int
    ) {
        val isFilterOn = uiStateValue.isFilterOn

        when (response) {
            is NotificationResponseState.Error -> {
                if (isFilterOn) {
                    // Update state for filtered notifications
                    setState {
                        copy(
                            filteredNotification = NotificationState.Error(
                                error = response.error,
                                errorCode = response.errorCode
                            ),
                            isFilterRefreshing = false,
                            canPagingFilterData = false,
                            filterListState = LoadMoreListState.ERROR
                        )
                    }
                } else {
                    // Update state for general notifications
                    setState {
                        copy(
                            notificationModel = NotificationState.Error(
                                error = response.error,
                                errorCode = response.errorCode
                            ),
                            isRefreshing = false,
                            canPagingData = false,
                            listState = LoadMoreListState.ERROR
                        )
                    }
                }
            }

            is NotificationResponseState.Success -> {
                // Page 1 replaces the list. A later page appends the new items to the earlier
                // items from the snapshot, or uses only the new ones if that list was not in a
                // Success state.
                val notifications = if (page == 1) {
                    response.notifications
                } else {
                    // Handle pagination
                    val previousData = if (isFilterOn) {
                        (uiStateValue.filteredNotification as? NotificationState.Success)?.data
                    } else {
                        (uiStateValue.notificationModel as? NotificationState.Success)?.data
                    }

                    mutableListOf<NotificationsMeta>().apply {
                        previousData?.let { addAll(it) }
                        addAll(response.notifications)
                    }
                }

                // The page number moves up only when the server reports more data. For example,
                // page 1 with hasMore true sets the page to 2 and stores moreKey for the next
                // request. With hasMore false the page stays and the paging flag becomes false, so
                // later fetches of that list stop at the early return.
                if (isFilterOn) {
                    setState {
                        copy(
                            filteredNotification = NotificationState.Success(notifications),
                            isFilterRefreshing = false,
                            canPagingFilterData = response.hasMore,
                            filterListState = LoadMoreListState.IDLE,
                            currentFilterPage = if (response.hasMore) currentFilterPage + 1 else currentFilterPage,
                            currentFilterMoreKey = response.moreKey,
                            hasMoreFilterData = response.hasMore
                        )
                    }
                } else {
                    setState {
                        copy(
                            notificationModel = NotificationState.Success(notifications),
                            isRefreshing = false,
                            canPagingData = response.hasMore,
                            listState = LoadMoreListState.IDLE,
                            currentPage = if (response.hasMore) currentPage + 1 else currentPage,
                            currentMoreKey = response.moreKey,
                            hasMore = response.hasMore
                        )
                    }
                }
            }

            // An empty result sets the list state to ERROR and leaves the page number, more-key
            // and paging flags as they were.
            NotificationResponseState.Empty -> {
                if (isFilterOn) {
                    setState {
                        copy(
                            filteredNotification = NotificationState.Empty,
                            isFilterRefreshing = false, filterListState = LoadMoreListState.ERROR
                        )
                    }
                } else {
                    setState {
                        copy(
                            notificationModel = NotificationState.Empty,
                            isRefreshing = false,
                            listState = LoadMoreListState.ERROR
                        )
                    }
                }
            }
        }
    }

    /**
     * Resets the server badge count. Only an HTTP 200 response with a body counts as success.
     */
    private fun resetBadgeCountApi() {
        setState {
            copy(
                badgeReset = BadgeResetState.Loading
            )
        }
        viewModelScope.launch {
            val state = notificationRepo.resetBadgeCount(IOTDelegate.appRoute?.PNS_BADGE_COUNT_RESET_URL!!)
            if (state.isSuccessful && state.code() == 200 && state.body() != null) {
                // With the filter on, the filtered list is replaced by Empty.
                if (uiState.value.isFilterOn) {
                    val notificationModel = uiState.value.filteredNotification
                    val updatedItems = when (notificationModel) {
                        is NotificationState.Success -> notificationModel.data.map { it.copy(isRead = true) }
                        else -> emptyList()
                    }

                    setState {
                        copy(
                            filteredNotification = NotificationState.Empty
                        )
                    }
                }
                // The full list is marked read in the same step that zeroes the badge. If that
                // list was not in a Success state, it becomes Success with an empty list.
                val notificationModel = uiState.value.notificationModel
                val updatedItems = when (notificationModel) {
                    is NotificationState.Success -> notificationModel.data.map { it.copy(isRead = true) }
                    else -> emptyList()
                }
                setState {
                    copy(
                        notificationModel = NotificationState.Success(updatedItems),
                        badgeReset = BadgeResetState.Success(state.body()!!),
                        badgeCount = 0
                    )
                }
            } else {
                // Any non-200 response, or a response without a body, keeps the lists and badge as
                // they are and records the HTTP message and code.
                setState {
                    copy(badgeReset = BadgeResetState.Error(state.message(), state.code()))
                }
            }
        }
    }

    /**
     * Both lists start on page 1 with paging off and no filter. The start destination begins as
     * Main until init overwrites the state.
     */
    override fun createInitialState(): NotificationContract.NotificationUiState {
        return NotificationContract.NotificationUiState(
            notificationModel = NotificationContract.NotificationState.Idle,
            readMode = NotificationReadMode.all,
            filteredNotification = NotificationContract.NotificationState.Idle,
            isRefreshing = false,
            isFilterRefreshing = false,
            badgeCount = 0,
            badgeReset = NotificationContract.BadgeResetState.Idle,
            markerPNSAsReadState = NotificationContract.MarkerPNSAsReadState.Idle,
            canPagingData = false,
            hasMore = false,
            currentPage = 1,
            currentMoreKey = "",
            isFilterOn = false,
            listState = LoadMoreListState.IDLE,
            currentFilterPage = 1,
            currentFilterMoreKey = "",
            hasMoreFilterData = false,
            canPagingFilterData = false,
            pnsBadgeCountState = PNSBadgeCountState.Idle,
            startDestinations = ZohoIotDestinations.Main, filterListState = LoadMoreListState.IDLE
        )
    }

    /**
     * Runs each screen event, and most branches start network work in viewModelScope instead of
     * waiting for it.
     */
    override suspend fun handleEvent(events: NotificationContract.Event) {
        when (events) {
            is NotificationContract.Event.MarkerPNSAsRead -> {
                markPNSAsReadApi(events.sKey,events.fdk)
            }
            // Resets the page of the active list to 1 and raises its refresh flag before fetching.
            // The fetch then counts as a pull-to-refresh: it sends no more-key, shows no Loading
            // placeholder and leaves the footer IDLE. Only the full list also reloads the badge
            // count.
            NotificationContract.Event.StartRefreshing -> {
                if (uiState.value.isFilterOn){
                    setState { copy(isFilterRefreshing = true, currentFilterPage = 1) }
                    fetchNotificationsApi(fetchType = NotificationFetchType.unread, isRefreshing = true)
                }else{
                    setState { copy(isRefreshing = true, currentPage = 1) }
                    getBadgeCountApi()
                    fetchNotificationsApi(isRefreshing = true)
                }
            }

            // Clears only isRefreshing; the filter's isFilterRefreshing is left as it is.
            NotificationContract.Event.StopRefreshing -> {
                setState {
                    copy(isRefreshing = false)
                }
            }

            is NotificationContract.Event.NotificationExpanded -> {
                val id = events.notificationId
                if (uiState.value.isFilterOn) {
                    val filterNotificationModel = uiState.value.filteredNotification
                    val updatedFilterItems = when (filterNotificationModel) {
                        is NotificationState.Success -> filterNotificationModel.data.map { item ->
                            if (item.sKey == id) {
                                // Toggle isExpanded for the selected item
                                item.copy(isExpanded = !item.isExpanded)
                            } else {
                                // Collapse other items
                                item.copy(isExpanded = false)
                            }
                        }

                        else -> emptyList()
                    }
                    setState {
                        copy(
                            filteredNotification = NotificationState.Success(updatedFilterItems)
                        )
                    }
                }
                val notificationModel = uiState.value.notificationModel
                val updatedItems = when (notificationModel) {
                    is NotificationState.Success -> notificationModel.data.map { item ->
                        if (item.sKey == id) {
                            // Toggle isExpanded for the selected item
                            item.copy(isExpanded = !item.isExpanded)
                        } else {
                            // Collapse other items
                            item.copy(isExpanded = false)
                        }
                    }

                    else -> emptyList()
                }
                setState {
                    copy(
                        notificationModel = NotificationState.Success(updatedItems)
                    )
                }
            }

            NotificationContract.Event.OnStart -> {
                Log.e("onStart","--notification onStart call")
                fetchNotificationsApi()
            }

            // Only flips the flag. The filtered items, page and more-key stay in the state, and
            // the next FilterOn fetches from the stored filter page.
            NotificationContract.Event.FilterOff -> {
                setState { copy(isFilterOn = false) }
            }



            NotificationContract.Event.FilterOn -> {
               setState { copy(isFilterOn = true) }
                fetchNotificationsApi(NotificationFetchType.unread)
            }

            NotificationContract.Event.LoadNotificationsFromServer -> {
                fetchNotificationsApi()
            }

            // Sends the global badge refresh event in its own coroutine, so it runs alongside the
            // reset request and is not ordered after it.
            NotificationContract.Event.ResetPNSBadgeCount -> {
                viewModelScope.launch {
                    RefreshBadgeCount.sendBadgeCountRefreshEvent()
                }
                resetBadgeCountApi()
            }
        }
    }

    /**
     * Marks one notification as read. The body is {"data": {sKey: fdk}}, built as a map and turned
     * into a Gson JsonObject by going through JSON text.
     */
    private fun markPNSAsReadApi(sKey: String,fdk: String) {
        val data = mapOf("data" to mapOf(sKey to fdk))
        val jsonStringData = Gson().toJson(data)
        val payLoad = Gson().fromJson(jsonStringData, JsonObject()::class.java)
        // Lowers the badge before the request is sent. For example, a count of 3 becomes
        // badgeCount 2 with pnsBadgeCountState Success("2"), while 0 stays at 0 and "0". The error
        // branch below does not restore it.
        setState {
            val updatedCount = if (badgeCount > 0) badgeCount - 1 else 0
            // pnsBadgeCountState follows the same lowered count as badgeCount.
            val count = badgeCount
            val state = PNSBadgeCountState.Success(
                if (count > 0) {
                    (count - 1).toString()
                } else {
                    "0"
                }
            )
            copy(
                markerPNSAsReadState = NotificationContract.MarkerPNSAsReadState.Loading,
                badgeCount = updatedCount,
                pnsBadgeCountState = state
            )
        }

        viewModelScope.launch {
            // The URL is read with !!, so a null route or PNS_MARK_AS_READ throws before the
            // request.
            val state = notificationRepo.markPNSAsRead(IOTDelegate.appRoute?.PNS_MARK_AS_READ!!,payLoad)
            if (state.isSuccessful && state.code() == 200 && state.body() != null) {
                setState { copy(markerPNSAsReadState = NotificationContract.MarkerPNSAsReadState.Success) }
                // In the filtered list, the item is marked read only when that list is already a
                // Success state; otherwise it is left as it is.
                if (uiState.value.isFilterOn) {
                    val filterNotificationModel = uiState.value.filteredNotification
                    if (filterNotificationModel is NotificationState.Success) {
                        val updatedFilterItems = filterNotificationModel.data.map { item ->
                            if (item.sKey == sKey) {
                                // Mark the selected item as read
                                item.copy(isRead = true)
                            } else {
                                item
                            }
                        }
                        setState {
                            copy(
                                filteredNotification = NotificationState.Success(updatedFilterItems)
                            )
                        }
                    }
                }

                // The full list is always updated. If it was not a Success state, it becomes
                // Success with an empty list, because of the else branch.
                val notificationModel = uiState.value.notificationModel
                val updatedItems = when (notificationModel) {
                    is NotificationState.Success -> notificationModel.data.map { item ->
                        if (item.sKey == sKey) {
                            // Mark the selected item as read
                            item.copy(isRead = true)
                        } else {
                            item
                        }
                    }

                    else -> emptyList()
                }
                setState {
                    copy(
                        notificationModel = NotificationState.Success(updatedItems)
                    )
                }

            } else {
                // A failed call records the HTTP message and code and leaves the item's isRead
                // flag as it was.
                setState { copy(markerPNSAsReadState = MarkerPNSAsReadState.Error(state.message(), state.code())) }
            }
        }
    }
}
