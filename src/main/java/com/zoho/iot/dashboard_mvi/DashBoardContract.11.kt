package com.zoho.iot.dashboard_mvi

import com.zoho.iot.mvi.UiEvents
import org.json.JSONObject

/**
 * Holds the dashboard screen's MVI types: the events the UI sends, the URL generation states and
 * the data models for instances and paging.
 */
class DashBoardContract {

    sealed class Event : UiEvents {

        // keep all the events which needed on the UI
        data class UpdateSearchOn(val isSearching: Boolean) : Event()
        data class UpdateSearchText(val searchable: String) : Event()
        data object onRefresh : Event()


        data class UpdateDashboardSubMenu(val menuJSONObject: JSONObject) : Event()
        /**
         * Carries the list of widgets next to the card, so whoever handles the event can rebuild
         * the list with that card expanded or collapsed.
         */
        data class SplitExpandCard(
            val aWidget: ZIotCardData, val isExpand: Boolean,
            val listWidget: List<ZIotWidget>,
        ) : Event()
    }

    // --- GENERATE URL STATE ---
    sealed class GenerateUrlState {
        data object Idle : GenerateUrlState()
        data object Loading : GenerateUrlState()
        data object Success : GenerateUrlState()
        data object Error : GenerateUrlState()
    }

    /**
     * customJson stays empty unless the period is custom.
     */
    data class GlobalPeriod(
        val label: String,
        val key: String,
        val customJson: String = ""
    )

    data class InstanceModelData(
        val instanceUiState: InstanceUiState,
        val selectedInstanceName: String,
        val isShowBottomSheetUi: Boolean,
        val isSearchOn: Boolean,
        val searchState: SearchUiState
    )

    data class InstanceModel(val data: List<Instance>, val display_field: DisplayField)

    data class Instance(val id: String, val name: String, val record_image: String)

    /**
     * more_records reports whether another page can be fetched after this one.
     */
    data class Info(
        val count: Int,
        val more_records: Boolean,
        val page: Int,
        val per_page: Int
    )
}
