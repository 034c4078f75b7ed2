/*
 * Defines the MVI contract for a timeline chart widget's detail screen: the event the UI sends,
 * the state it renders and an effect type. The period and data fields are Compose MutableState, so
 * writing to them recomposes readers without building a new state object.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails.timelinedetails

import androidx.compose.runtime.MutableState
import com.zoho.iot.dashboard_mvi.PeriodObject
import com.zoho.iot.dashboard_mvi.widgetDetails.DropDownSelectorMenu
import com.zoho.iot.dashboard_mvi.widgetDetails.PeriodDropDownMenu
import com.zoho.iot.mvi.UiEffect
import com.zoho.iot.mvi.UiEvents
import com.zoho.iot.mvi.UiState

class TimeLineContract {

    sealed class Event : UiEvents {
        /**
         * Bundles the chosen menu entry with a custom-period flag and JSON, so one event covers
         * both preset and custom periods.
         */
        data class OnTimePeriodClickEvent(
            val widgetId: String,
            val period: DropDownSelectorMenu,
            val isCustomPeriod: Boolean,
            val customJson: String
        ) : Event()
    }

    /**
     * The default timePeriods holds ten preset entries, each passing the label twice around a
     * lowercase key. The list is created mutable but exposed as List.
     */
    data class ZIotTimeLineChartWidget(
        val name: String,
        val id: String,
        val recordId: String,
        val isGlobalPeriod: Boolean,
        val period: MutableState<PeriodObject>,
        val periodKey: String,
        val filterKey: String,
        val isLive: Boolean,
        val isShow: Boolean,
        val dataState: MutableState<TimeLineValueState>,
        val timePeriods: List<DropDownSelectorMenu> = mutableListOf(
            PeriodDropDownMenu("Last Hr","lasthour","Last Hr"),
            PeriodDropDownMenu("Last 24 Hrs","last24hours","Last 24 Hrs"),
            PeriodDropDownMenu("Today","today","Today"),
            PeriodDropDownMenu("Yesterday","yesterday","Yesterday"),
            PeriodDropDownMenu("This Week","thisweek","This Week"),
            PeriodDropDownMenu("Last 7 Days","last7days","Last 7 Days"),
            PeriodDropDownMenu("Last Week","lastweek","Last Week"),
            PeriodDropDownMenu("This Month","thismonth","This Month"),
            PeriodDropDownMenu("Last Month","lastmonth","Last Month"),
            PeriodDropDownMenu("Last 30 Days","last30days","Last 30 Days")
        ),
        val selectedTimePeriodTitle: String,
        val selectedTimePeriod: String,
        val isCustomPeriod: Boolean,
        val customJson: String
    ) : UiState

    /**
     * Has no subclasses, so this contract defines no one-off effects.
     */
    sealed class Effect : UiEffect

}
