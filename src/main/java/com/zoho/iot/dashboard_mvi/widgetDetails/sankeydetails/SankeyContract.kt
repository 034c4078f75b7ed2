/*
 * Defines the state and events for a Sankey chart widget's detail screen. The screen's state is
 * the widget data class. One event carries a time-period choice from the dropdown. No effects are
 * declared.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails.sankeydetails

import androidx.compose.runtime.MutableState
import com.zoho.iot.dashboard_mvi.PeriodObject
import com.zoho.iot.dashboard_mvi.widgetDetails.DropDownSelectorMenu
import com.zoho.iot.dashboard_mvi.widgetDetails.PeriodDropDownMenu
import com.zoho.iot.mvi.UiEffect
import com.zoho.iot.mvi.UiEvents
import com.zoho.iot.mvi.UiState

class SankeyContract {

    /**
     * Holds one widget's state. The period and dataState fields are Compose MutableState holders,
     * so setting their value updates observers in place without copying the widget.
     */
    data class ZIotSankeyChartWidget(
        val name: String,
        val id: String,
        val recordId: String,
        val isGlobalPeriod: Boolean,
        val period: MutableState<PeriodObject>,
        val periodKey: String,
        val filterKey: String,
        val isLive: Boolean,
        val isShow: Boolean,
        val dataState: MutableState<SankeyDetailState>,

        val timePeriods: MutableList<DropDownSelectorMenu> = mutableListOf(
            PeriodDropDownMenu("Last Hr", "lasthour", "Last Hr"),
            PeriodDropDownMenu("Last 24 Hrs", "last24hours", "Last 24 Hrs"),
            PeriodDropDownMenu("Today", "today", "Today"),
            PeriodDropDownMenu("Yesterday", "yesterday", "Yesterday"),
            PeriodDropDownMenu("This Week", "thisweek", "This Week"),
            PeriodDropDownMenu("Last 7 Days", "last7days", "Last 7 Days"),
            PeriodDropDownMenu("Last Week", "lastweek", "Last Week"),
            PeriodDropDownMenu("This Month", "thismonth", "This Month"),
            PeriodDropDownMenu("Last Month", "lastmonth", "Last Month"),
            PeriodDropDownMenu("Last 30 Days", "last30days", "Last 30 Days"),
            PeriodDropDownMenu("This Year", "thisyear", "This Year"),
            PeriodDropDownMenu("Last Year", "lastyear", "Last Year")
        ),
        val selectedTimePeriodTitle: String,
        val selectedTimePeriod: String,
        val isCustomPeriod : Boolean,
        val customJson : String
    )  : UiState

    sealed class Effect : UiEffect{

    }

    sealed class Event : UiEvents{

        /**
         * Carries the picked menu item together with the custom-period flag and JSON. These match
         * the isCustomPeriod and customJson fields of the widget state.
         */
        data class OnTimePeriodClickEvent(
            val widgetId: String,
            val period: DropDownSelectorMenu,
            val isCustomPeriod : Boolean,
            val customJson : String
        ) : Event()
    }

}
