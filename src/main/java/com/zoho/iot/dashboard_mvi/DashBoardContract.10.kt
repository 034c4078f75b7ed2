package com.zoho.iot.dashboard_mvi

import com.zoho.iot.dashboard_mvi.widgetDetails.PeriodDropDownMenu
import com.zoho.iot.mvi.UiEvents

class DashBoardContract {

    /**
     * Every user action and lifecycle signal the dashboard screen sends is a subtype here, so one
     * `when` over Event can cover them all.
     */
    sealed class Event: UiEvents {

        data class OnWidgetItemClickEvent(
            val widgetId: String): Event()

        data class OnEditButtonClickEvent(val widgetId: String): Event()

        data class OnWidgetItemMetaDataClickEvent(val widgetId: String, val metaDataTitle: String, val metaDataLabel: String): Event()

        data class OnWidgetItemAlertsClickEvent(val widgetId: String, val instanceId: String): Event()

        data class OnMenuButtonClickEvent(val widgetId: String): Event()

        data class OnChartsOverlayMenuButtonClickEvent(val widgetId: String): Event()

        data class OnInstanceSelected(val instanceName:String, val instanceID: String):Event()

        //widget deletion related
        data class DeleteWidgetClickEvent(val widgetId: String) : Event()
        /**
         * Carries no id, so it acts on the widget picked by an earlier DeleteWidgetClickEvent and
         * only makes sense after one.
         */
        object DeleteWidget : Event()

        //group deletion related
        data class DeleteGroupClickEvent(val groupId: String) : Event()
        /**
         * Carries no id, so it acts on the group picked by an earlier DeleteGroupClickEvent.
         */
        object DeleteGroup: Event()

        // command related events
        data class SetCommandUpdatedValue(val widgetId: String, val value: String): Event()
        /**
         * Takes no value, so it runs with whatever SetCommandUpdatedValue last stored for the same
         * widgetId.
         */
        data class OnExecuteCommandButtonClick(val widgetId: String): Event()
       data class ShowStatus(val widgetId: String, val status:ResponseStatus) : Event()
       data class ResetCommandExecutionState(val widgetId: String) : Event()
        data class SetWidgetStatus(val widgetId: String, val showStatus: Boolean): Event()

        //gauge related events
       data class UpdateGaugeData(val widgetId: String, val gaugeData: List<List<Any>>): Event()

        //manage widget detail sheet events
        data object SaveManageWidget : Event()
        data object ShowBottomSheet: Event()
        data object OnShowBottomSheet: Event()
        data object OnHideBottomSheet: Event()

        //map widget related events
        data class SetMapWidgetLocationData(val widgetId: String, val location: LocationData): Event()
        object HideErrorStatus: Event()

        //global time picker
        data class OnGlobalPeriodClickEvent(
            val period: PeriodDropDownMenu,
            val isCustomPeriod: Boolean,
            val customJson: String
        ): Event()

        /**
         * Carries the whole widget along with its id, so the handler has the widget itself and not
         * only the id.
         */
        data class OnTimePeriodClickEvent(
            val widgetId: String,
            val period: String,
            val periodLabel: String,
            val aWidget: ZIotWidget
        ): Event()

        data class ShowGlobalBanner(
            val message: String,
            val apiName: String
        ): Event()

        /**
         * A null fieldId stands for no inline dropdown being expanded.
         */
        data class OnInlineDropdownExpanded(val fieldId: String?) : Event()

        data class OnGroupExpansionChange(
            val groupId: String,
            val isExpanded: Boolean
        ): Event()


        data class UpdateCvGroupCase(val orgThingDmId: String, val caseId: String, val caseName: String): Event()
        data object RefreshCvGroupList: Event()

        /**
         * Pause and resume are sent as events so that lifecycle changes pass through the same
         * event path as user input.
         */
        data object OnPauseCallBack: Event()
        data object OnResumeCallBack: Event()

    }
}
