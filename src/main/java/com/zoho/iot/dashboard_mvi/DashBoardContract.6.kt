package com.zoho.iot.dashboard_mvi

import com.zoho.iot.dashboard_mvi.drilldown.DrillDownData
import com.zoho.iot.mvi.UiEffect
import com.zoho.iot.mvi.UiEvents

// Data holders and the state and event types of the dashboard screen.
class DashBoardContract {

    data class DisplayField(val api_name : String,val id : String)

    /**
     * Only one drill-down state holds at a time; Idle is the state with nothing loaded or
     * requested.
     */
    sealed class DrillDownState {
        data object Idle : DrillDownState()
        data object Loading : DrillDownState()
        /**
         * Carries the data already loaded, so the screen can keep showing current results while
         * the next page is fetched.
         */
        data class LoadingMore(val data: DrillDownData) : DrillDownState()
        data class Success(val data: DrillDownData) : DrillDownState()
        data class Error(val message: String) : DrillDownState()

    }

    sealed class Event : UiEvents {
        data class ChangeGroupExpand(val cvKey : String, val cvId : String) : Event()
        data class ClearDrillDown(val widgetId: String) : Event()
        data class ChangeCommandExecutionStateToIdle(val widgetId: String) : Event()
        data class ChangeDashBoardType(val dashBoardType : String, val dashBoardTypeName : String) : Event()
        data object CancelShareDialog : Event()
        data object CancelManageWidget : Event()
    }

    /**
     * No effects are declared yet, so this screen emits no one-off effects.
     */
    sealed class Effect : UiEffect {

    }

    data class DashboardPinItems(val type: String,
                                 val pinInfo: PinInfo,
                                 val isSelected: Boolean)

    /**
     * Empty and NoNetWork are separate from Error, so the screen can tell "no pins", "offline" and
     * a failed load apart.
     */
    sealed class DashboardPinState {
        data object Empty : DashboardPinState()
        data object Idle : DashboardPinState()
        data object Loading : DashboardPinState()
        data object NoNetWork : DashboardPinState()
        data class Success(val data: List<DashboardGroupCategories>) : DashboardPinState()
        data class Error(val error: String) : DashboardPinState()
    }
}
