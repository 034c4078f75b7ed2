/*
 * Defines the MVI contract for a widget detail chart screen: one immutable UI state, the load
 * states its chart data can be in, the events the screen can send, and an effect type with no
 * subclasses. The state ships default menus for time periods and chart types, so only the
 * data-dependent fields must be passed when it is built. The period and chart-type click events
 * carry the widget id, measure list, detail model and custom-period JSON along with the chosen
 * menu entry.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails

import com.zoho.iot.R
import com.zoho.iot.common.ConnectionStates
import com.zoho.iot.dashboard_mvi.AuxiliariesData
import com.zoho.iot.dashboard_mvi.DashBoardContract
import com.zoho.iot.dashboard_mvi.DataPassChartWidget
import com.zoho.iot.dashboard_mvi.ZIotChartAxisData
import com.zoho.iot.mvi.UiEffect
import com.zoho.iot.mvi.UiEvents
import com.zoho.iot.mvi.UiState
import kotlinx.coroutines.flow.Flow
import org.json.JSONObject

/**
 * Holds no members of its own and only groups the nested contract types under one name.
 */
class WidgetDetailContract {
    /**
     * The menu lists default to mutableListOf but are typed as List, and copy() on this data class
     * reuses the same list instances. Equality also depends on connectionState, a Flow, and
     * jsonData, a JSONObject; neither overrides equals, so both compare by reference.
     */
    data class WidgetDetailUiState(
        val title:String,
        val id:String,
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
            PeriodDropDownMenu("Last 30 Days","last30days","Last 30 Days"),
            PeriodDropDownMenu("This Year","thisyear","This Year"),
            PeriodDropDownMenu("Last 365 Days","last365days","Last 365 Days"),
            PeriodDropDownMenu("Last Year","lastyear","Last Year"),
            PeriodRangeDropDown("Custom Period","customPeriod","","","Custom Period","",false)
        ),
        val timesTypeChart: List<DropDownSelectorMenu> = mutableListOf(
            ChartDropDownMenu("Column Chart","Column Chart","vertical_bar", R.drawable.column_chart),
            ChartDropDownMenu("Bar Chart","Bar Chart","horizontal_bar", R.drawable.horizontal_chart),
            ChartDropDownMenu("Line Chart","Line Chart","line",R.drawable.line_chart),
            ChartDropDownMenu("Area Chart","Area Chart","area",R.drawable.area_chart),
            ChartDropDownMenu("Donut Chart","Donut Chart","pie_donut",R.drawable.donet_chart_icon),
            ChartDropDownMenu("Pie Chart","Pie Chart","pie",R.drawable.pie_chart_icon),
            ChartDropDownMenu("Combined Chart","Combined Chart","single_axis",R.drawable.combined_chart)

        ),
        val modulePropertiesTypeChart: List<DropDownSelectorMenu> = mutableListOf(
            ChartDropDownMenu("Column Chart","Column Chart","vertical_bar", R.drawable.column_chart),
            ChartDropDownMenu("Bar Chart","Bar Chart","horizontal_bar", R.drawable.horizontal_chart),
            ChartDropDownMenu("Line Chart","Line Chart","line",R.drawable.line_chart),
            ChartDropDownMenu("Area Chart","Area Chart","area",R.drawable.area_chart),
            ChartDropDownMenu("Combined Chart","Combined Chart","single_axis",R.drawable.combined_chart)

        ),
        val timeSeriesExtraTypeChart: List<DropDownSelectorMenu> = mutableListOf(
            ChartDropDownMenu("Column Chart","Column Chart","vertical_bar", R.drawable.column_chart),
            ChartDropDownMenu("Bar Chart","Bar Chart","horizontal_bar", R.drawable.horizontal_chart),
            ChartDropDownMenu("Line Chart","Line Chart","line",R.drawable.line_chart),
            ChartDropDownMenu("Area Chart","Area Chart","area",R.drawable.area_chart)

        ),
        val comparisonPropertiesTypeChart: List<DropDownSelectorMenu> = mutableListOf(
            ChartDropDownMenu("Column Chart","Column Chart","vertical_bar", R.drawable.column_chart),
            ChartDropDownMenu("Bar Chart","Bar Chart","horizontal_bar", R.drawable.horizontal_chart),
            ChartDropDownMenu("Line Chart","Line Chart","line",R.drawable.line_chart),
            ChartDropDownMenu("Area Chart","Area Chart","area",R.drawable.area_chart)

        ),
        val widgetDetailState:WidgetDetailState,
        val measureList: List<ZIotChartAxisData>,
        val detailsChartWidget: DataPassChartWidget,
        val chartType: String,
        val selectedTimePeriodTitle: String,
        val selectedTimePeriod: String,
        val showTimePeriodDropDown:Boolean,
        val menuDisplayName : String,
        val selectedChartTitle: String,
        val selectedChartType: String,
        val selectedChartTypeIcon: Int,
        val isCustomPeriod:Boolean,
        val customJson:String,
        val connectionState: Flow<ConnectionStates>,
        val isChartRotate:Boolean,
        val jsonData: JSONObject,
        val isLiveDataReceived:Boolean,
        val isRefreshing:Boolean,
        val entryLabel: MutableList<String>,
        val startDestination: String,
        val drillDownData: Map<String, DashBoardContract.DrillDownState> = emptyMap(),
        val isShowActualData:Boolean,
        val isRelatedListId: Pair<Boolean, String>
    ): UiState

    /**
     * Loading and Empty carry a DynamicDataSet, and Success carries one plus its auxiliaries.
     * Error keeps only a message string and Idle holds nothing, so code that reads chart data must
     * handle those two cases separately.
     */
    sealed class WidgetDetailState {
        /**
         * Holds no data.
         */
        data object Idle : WidgetDetailState();
        data class Loading(val data: DynamicDataSet) : WidgetDetailState();
        data class Success(val data: DynamicDataSet,val auxiliaries: List<AuxiliariesData>):WidgetDetailState()
        data class Error(val error: String):WidgetDetailState();
        data class Empty(val data: DynamicDataSet):WidgetDetailState()
    }

    /**
     * Lifecycle, refresh, rotation, legend, drill-down and menu-selection actions that the screen
     * sends to whatever processes these events.
     */
    sealed class Event:UiEvents{
        /**
         * The period defaults to an empty string when it is not given, and isCompareWithDrillDown
         * is a separate flag passed with the series, measure, slice and aggregation keys.
         */
        data class GetDrillDownData(val widgetId: String, val seriesKey: String, val measureId: String, val measureDataId: String,val isCompareWithDrillDown:Boolean,val period: String = "", val sliceKey: String, val aggregation:String):Event()
        /**
         * Has exactly the same fields and default as GetDrillDownData; only the event type tells a
         * handler whether to fetch a first set of drill-down data or load more.
         */
        data class LoadMoreDrillDown(val widgetId: String, val seriesKey: String, val measureId: String, val measureDataId: String,val isCompareWithDrillDown:Boolean,val period: String = "", val sliceKey: String, val aggregation:String):Event()
        /**
         * Identifies the drill-down to clear by widget id alone.
         */
        data class ClearDrillDown(val widgetId: String):Event()
        data object OnResume: Event()
        data object OnPause: Event()
        /**
         * Carries the requested rotation flag explicitly instead of toggling the current one.
         */
        data class OnRotateChart(val isRotate:Boolean):Event()
        /**
         * The selected entry is typed as the general DropDownSelectorMenu, so it can be either a
         * fixed period or the range entry used for Custom Period.
         */
        data class OnTimePeriodClickEvent(val widgetId:String,val measureList: List<ZIotChartAxisData>, val period: DropDownSelectorMenu, val detailModel:DataPassChartWidget, val isCustomPeriod:Boolean, val customJson: String):Event()
        /**
         * Besides the chosen chart entry, it carries the current period title and API name, so the
         * active period is sent along with the new chart type.
         */
        data class onChartTypeClickEvent(val widgetId:String,val measureList: List<ZIotChartAxisData>, val chartType: ChartDropDownMenu, val detailModel:DataPassChartWidget,val currentPeriodTitle:String,val currentPeriodApiName:String, val isCustomPeriod:Boolean, val customJson:String):Event()
        /**
         * LegendEntryData and LegendEntryDataRemove identify a legend entry only by its label
         * string.
         */
        data class LegendEntryData(val label:String):Event()
        data class LegendEntryDataRemove(val label: String):Event()
        /**
         * Has no payload, so a refresh has to rely on values already held in the current state.
         */
        data object Refresh:Event()
    }

    /**
     * Has no subclasses, so this contract defines no one-off effects to emit.
     */
    sealed class Effect:UiEffect{

    }

}
