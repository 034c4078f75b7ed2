package com.zoho.iot.deviceList.contracts

import com.zoho.iot.models.GroupPeriodDropDownMenu
import com.zoho.iot.mvi.UiEvents

/**
 * Holds no state of its own; it only namespaces the Event hierarchy so callers refer to
 * RecordDetailContract.Event.
 */
class RecordDetailContract {

    /**
     * Sealed class representing the Events specific to Device Detail screens
     */
    sealed class Event : UiEvents {
        // Dashboard related Events

        /**
         * Represents the event for changing dashboard type.
         *
         * @property dashBoardType Type of the dashboard.
         */
        data class ChangeDashBoardType(val dashBoardType: String, val dashBoardTypeName: String) :
            Event()

        /**
         * Carries only the tab name, so the handler must match it against the names it knows.
         */
        data class ChangeDataExplorerTab(val tabName: String) : Event()

        /**
         * A data object has no fields, so every dispatch of it is equal to every other.
         */
        data object CollapseDEExpandGroupBys : Event()

        /**
         * Represents the event for changing group-by options.
         *
         * @property period Time period for grouping.
         * @property groupBy Condition for grouping.
         */
        data class ChangeGroupBy(val period: String, val groupBy: String) : Event()

        data class ChangeMeasureGroupBy(val groupBy: String) : Event()

        data class ChangeDEWidgetGroupBy(val groupBy: String) : Event()

        data class ChangePeriod(val selectedPeriod: GroupPeriodDropDownMenu) : Event()

        /**
         * The refreshing flag lets one retry event serve both a pull-to-refresh and a plain retry.
         */
        data class DataExplorerMeasureRetry(val refreshing: Boolean) : Event()

        /**
         * Represents an event to create a message string.
         */
        data object CreateLiveMessageString : Event()

        /**
         * Represents an event to initiate the process of clearing the alarm
         */
        data object ClearAlarm : Event()

        data object ClearFilter : Event()

        /**
         * Represents an action event for executing a command.
         *
         * @property value Value of the action.
         * @property commandId The Unique Identifier of every command.
         */
        data class CommandExecuteAction(
            val value: String,
            val commandId: String,
            val widgetId: String
        ) : Event()

        /**
         * Carries both the id and the display text of the menu item that was clicked.
         */
        data class CustomViewMenuItemClicked(val menuItemId: String, val menuItemText: String) :
            Event()

        data class DashboardApi(val dashboardId: String) : Event()

        data class DataPointSelection(val dpId: String) : Event()

        /**
         * Carries the module API name alongside the record id, so the deletion is scoped to a
         * module.
         */
        data class DeleteRecord(val recordId : String, val moduleApiName : String) : Event()
    }

}
