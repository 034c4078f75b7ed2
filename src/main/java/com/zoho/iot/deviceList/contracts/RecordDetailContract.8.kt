package com.zoho.iot.deviceList.contracts

import androidx.paging.PagingData
import com.zoho.iot.models.DropDownSelectorMenu
import com.zoho.iot.models.records.LiveMessageData
import com.zoho.iot.mvi.UiEvents
import kotlinx.coroutines.flow.Flow

/**
 * Declares the event types and the historic and live messaging UI state holders
 * used by the record detail screen.
 */
class RecordDetailContract {

    sealed class Event: UiEvents {

        data object fetchOverviewDashboardMessageData: Event() {
            /**
             * The explicit toString gives a fixed event name, so logs that print events show this
             * label and not a default form.
             */
            override fun toString(): String {
                return "fetchOverviewDashboardMessageData"
            }
        }
        data object clearLiveMessages: Event() {
            override fun toString(): String {
                return "clearLiveMessages"
            }
        }
        /**
         * Carries the menu type that is active when the edit menu visibility is updated.
         */
        data class UpdateShowEditMenu(val currentMenuType: String): Event()
    }

    data class LiveMessagingUiState(
        val topic: List<String>,
        val status: String,
        val isLive: Boolean,
        val liveMessages: List<LiveMessageData>,
        val liveMessageString: String,
        val isLoading: Boolean,
        val errorMessage: String,
        val isError: Boolean
    )

    /**
     * dropDownMenus is a mutable HashMap of mutable lists, so copying this state keeps the same
     * map, and changing it in place affects every copy.
     */
    data class HistoricMessageUiState(
        val isLoading: Boolean,
        val isRefreshing: Boolean,
        val selectedTimePeriodTitle: String,
        val selectedTimePeriod: String,
        val showTimePeriodDropDown: Boolean,
        val dropDownMenus: HashMap<String, MutableList<DropDownSelectorMenu>>,
        val topic: List<String>,
        val selectedStream: String,
        val messagePager: Flow<PagingData<LiveMessageData>>,
        val selectedRange: DropDownSelectorMenu,
        val lastTimeStamp: Long,
        val currentlySelectedFilter: DropDownSelectorMenu,
        val lastFiveMessages: List<LiveMessageData>,
        val rangeLastTimeStamp: String
    )
}
