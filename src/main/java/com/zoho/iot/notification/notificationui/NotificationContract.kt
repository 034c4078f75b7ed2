/*
 * Declares the state, events, effect type and result types for a notification list screen, nested
 * in one contract class. NotificationUiState holds one value of each sealed result type
 * (NotificationState, BadgeResetState, MarkerPNSAsReadState) alongside the paging fields. Because
 * every field is a val, a change means building a new copy. Because each hierarchy is sealed, a
 * when over it can be exhaustive.
 */
package com.zoho.iot.notification.notificationui

import com.zoho.iot.moremenuitems.PNSBadgeCountState
import com.zoho.iot.mvi.UiEffect
import com.zoho.iot.mvi.UiEvents
import com.zoho.iot.mvi.UiState
import com.zoho.iot.navigation.ZohoIotDestinations
import com.zoho.iot.notification.NotificationsMeta
import com.zoho.iot.notification.data.model.NotificationBadgeReset

class NotificationContract {

    /**
     * Keeps two parallel sets of list and paging fields. The unfiltered set is notificationModel,
     * currentPage, currentMoreKey, hasMore, listState and canPagingData. The filtered set is
     * filteredNotification, currentFilterPage, currentFilterMoreKey, hasMoreFilterData,
     * filterListState and canPagingFilterData. isFilterOn says which set is active.
     */
    data class NotificationUiState(
        val notificationModel: NotificationState,
        val readMode: NotificationReadMode,
        val filteredNotification: NotificationState,
        val isFilterOn: Boolean,
        val badgeReset: BadgeResetState,
        val markerPNSAsReadState: MarkerPNSAsReadState,
        val isRefreshing : Boolean,
        val isFilterRefreshing : Boolean,
        val badgeCount: Int,
        val canPagingData: Boolean,
        val listState: LoadMoreListState,
        val currentPage: Int,
        val currentMoreKey: String,
        val hasMore: Boolean,
        val canPagingFilterData: Boolean,
        val filterListState : LoadMoreListState,
        val currentFilterPage: Int,
        val currentFilterMoreKey: String,
        val hasMoreFilterData: Boolean,
        val pnsBadgeCountState: PNSBadgeCountState,
        val startDestinations: ZohoIotDestinations
    ): UiState

    sealed class Event: UiEvents{
        data class NotificationExpanded(val notificationId: String): Event()
        data class MarkerPNSAsRead(val sKey: String, val fdk: String): Event()
        data object OnStart : Event()
        data object FilterOn: Event()
        data object FilterOff: Event()
        data object StartRefreshing: Event()
        data object StopRefreshing: Event()
        data object ResetPNSBadgeCount: Event()
        data object LoadNotificationsFromServer: Event()
    }

    /**
     * Declares no subclasses, so no Effect value can be constructed.
     */
    sealed class Effect : UiEffect {

    }

    /**
     * Success with an empty list is a different value from Empty, so code matching on this type
     * must treat both cases.
     */
    sealed class NotificationState{
        data class Error(val error: String, val errorCode: Int): NotificationState()
        data object Loading: NotificationState()
        data object Empty: NotificationState()
        data class Success(val data: List<NotificationsMeta>): NotificationState()
        data object Idle: NotificationState()
        data object NoNetWork: NotificationState()
        data object Refreshing: NotificationState()
    }
    /**
     * Unlike MarkerPNSAsReadState, whose Success carries nothing, Success here carries the
     * NotificationBadgeReset response.
     */
    sealed class BadgeResetState{

        data class Success(val data: NotificationBadgeReset): BadgeResetState()

        data class Error(val error: String, val errorCode: Int): BadgeResetState()
        data object Idle: BadgeResetState()
        data object Loading: BadgeResetState()
        data object Empty: BadgeResetState()

    }
    sealed class MarkerPNSAsReadState{
        data object Success: MarkerPNSAsReadState()
        data class Error(val error: String, val errorCode: Int): MarkerPNSAsReadState()
        data object Idle: MarkerPNSAsReadState()
        data object Loading: MarkerPNSAsReadState()
        data object Empty: MarkerPNSAsReadState()
    }
}
