package com.zoho.iot.dashboard_mvi

import com.zoho.iot.dashboard_mvi.actionmodule.CommonActionData
import com.zoho.iot.mvi.UiEvents

/**
 * Container for the dashboard screen's UI event types; it holds no state and only scopes the
 * nested Event hierarchy.
 */
class DashBoardContract {

    // Event types that carry dashboard, search, custom view, and widget-enable actions.
    sealed class Event : UiEvents {
        data class CustomDashboardSearchOn(val isSearching: Boolean) : Event()
        data class CustomDashboardSearchText(val query: String) : Event()

        data class CustomViewListExpand(val cvString: String): Event()
        data class CustomViewMenuItemClicked(val menuItemId: String, val menuItemText: String) :
            Event()
        data class CommandExecuteAction(val value: String, val commandId: String, val widgetId: String) : Event()

        data class ExpandCard(val aWidget: ZIotWidget, val isExpand: Boolean) : Event()

        data class EnableManageWidgetSheet(val enable: Boolean) : Event()

        /**
         * Each Enable* event pairs a show/hide flag with its payload, so closing a dropdown still
         * has to supply a CommonActionData.
         */
        data class EnableGlobalPeriodDropDown(val enable: Boolean, val data: CommonActionData) : Event()

        data class EnablePermissionDropDown(val enable: Boolean, val data: CommonActionData) : Event()

        data class EnableModelCheckBox(val enable: Boolean, val data: CommonActionData): Event()

        data class EnableEditActionPage(val enable: Boolean): Event()

        data class EnableCloneActionPage(val enable: Boolean): Event()

        /**
         * Data objects have no fields, so every DeleteDashboard instance is equal and carries no
         * target dashboard.
         */
        data object DeleteDashboard: Event()

        data object EnableWidgetSearch: Event()

        data object DisableWidgetSearch: Event()
    }
}
