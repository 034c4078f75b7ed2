/*
 * Declares the contract for a heat-map widget details screen in an MVI setup: a sealed Event
 * hierarchy of inputs, a sealed Effect type, and one UiState snapshot. Every event names its
 * target by widgetId. The state class bundles chart measures, period selection, heat-map colour
 * settings and per-key drill-down results so a screen renders from one immutable object.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails.heatmapdetails

import com.zoho.iot.dashboard_mvi.DashBoardContract
import com.zoho.iot.dashboard_mvi.EntityObject
import com.zoho.iot.dashboard_mvi.PeriodObject
import com.zoho.iot.dashboard_mvi.ZIotChartAxisData
import com.zoho.iot.dashboard_mvi.ZIotChartValueState
import com.zoho.iot.dashboard_mvi.chartutils.HeatmapColorSettings
import com.zoho.iot.dashboard_mvi.widgetDetails.DropDownSelectorMenu
import com.zoho.iot.dashboard_mvi.widgetDetails.PeriodDropDownMenu
import com.zoho.iot.mvi.UiEffect
import com.zoho.iot.mvi.UiEvents
import com.zoho.iot.mvi.UiState

class HeatMapContract {
    sealed class Effect : UiEffect {
    }

    sealed class Event : UiEvents {
        /**
         * Sent when a period is chosen. It carries the measure list alongside the menu item;
         * customJson travels with isCustomPeriod rather than replacing period.
         */
        data class OnTimePeriodClickEvent(
            val widgetId: String,
            val measureList: List<ZIotChartAxisData>,
            val period: DropDownSelectorMenu,
            val isCustomPeriod: Boolean,
            val customJson: String,
        ) :
            Event()

        /**
         * Identifies one slice by series, measure, measure data id, slice key and aggregation.
         * period defaults to "", so callers may omit it.
         */
        data class GetDrillDownData(
            val widgetId: String,
            val seriesKey: String,
            val measureId: String,
            val measureDataId: String,
            val sliceKey: String,
            val aggregation: String,
            val period : String = "",
        ) : Event()

        /**
         * Needs only the widget id, unlike the drill-down requests, which also need slice
         * identifiers.
         */
        data class ClearDrillDown(
            val widgetId: String,
        ) : Event()

        /**
         * Has exactly the fields of GetDrillDownData; as a separate subclass, an exhaustive when
         * can still tell the two requests apart.
         */
        data class LoadMoreDrillDown(
            val widgetId: String,
            val seriesKey: String,
            val measureId: String,
            val measureDataId: String,
            val sliceKey: String,
            val aggregation: String,
            val period : String = "",
        ) : Event()
    }

    /**
     * The timePeriods default is evaluated per construction, giving each new instance its own
     * nine-entry mutable list, but copy() passes the existing reference, so copies share and see
     * mutations of one list. drillDownData defaults to an empty map keyed by String.
     */
    data class ZIotHeatMapChartWidget(
        val name: String,
        val xAxis : String,
        val id: String,
        val recordId: String,
        val chartMeasureData: List<ZIotChartAxisData>,
        val chartValueState: ZIotChartValueState,
        val period: PeriodObject,
        val heatMapColorSetting: HeatmapColorSettings,
        val entityObject: EntityObject,
        val groupingType: String,
        val isLive: Boolean,
        val isShow: Boolean,
        val chartColorPalette: List<Int>,
        val isGlobalPeriod: Boolean,
        val widgetType: String,
        val timePeriods: MutableList<DropDownSelectorMenu> = mutableListOf(
            PeriodDropDownMenu("This Week", "thisweek", "This Week"),
            PeriodDropDownMenu("Last 7 Days", "last7days", "Last 7 Days"),
            PeriodDropDownMenu("Last Week", "lastweek", "Last Week"),
            PeriodDropDownMenu("This Month", "thismonth", "This Month"),
            PeriodDropDownMenu("Last Month", "lastmonth", "Last Month"),
            PeriodDropDownMenu("Last 30 Days", "last30days", "Last 30 Days"),
            PeriodDropDownMenu("This Year", "thisyear", "This Year"),
            PeriodDropDownMenu("Last Year", "lastyear", "Last Year"),
            PeriodDropDownMenu("Last 365 Days", "last365days", "Last 365 Days")
        ),
        val selectedTimePeriodTitle: String,
        val selectedTimePeriod: String,
        val isCustomPeriod: Boolean,
        val customJson: String,
        val drillDownData: Map<String, DashBoardContract.DrillDownState> = emptyMap(),
        val noDataAvailableState: Boolean = false
    ) : UiState
}
