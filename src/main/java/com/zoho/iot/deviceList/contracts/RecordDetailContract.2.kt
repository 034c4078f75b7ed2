package com.zoho.iot.deviceList.contracts

import com.zoho.iot.R
import com.zoho.iot.dashboard_mvi.widgetDetails.ChartDropDownMenu
import com.zoho.iot.dashboard_mvi.widgetDetails.DropDownSelectorMenu
import com.zoho.iot.dataExplorer.DataExplorerTabs
import com.zoho.iot.dataExplorer.TabSelectionMeta
import com.zoho.iot.dataExplorer.data.DataExplorerSeriesUiState
import com.zoho.iot.dataExplorer.data.SelectableMeasure
import com.zoho.iot.models.GroupPeriodDropDownMenu

/**
 * Namespace only: it holds no state and serves to group the screen's UI state type.
 * DataExplorerUiState is immutable, so a change is made by copying it with new field values.
 * modulePropertiesTypeChart is the one field with a default: five chart options (column, bar,
 * line, area, combined), each with a display label and a chart type key such as "vertical_bar".
 * selectedChartType is not derived from that list, so keep it equal to one of those entries.
 */
class RecordDetailContract {

        // Holds the state of the data explorer screen.
        data class DataExplorerUiState(
            val dataExplorerTabState: List<TabSelectionMeta>,
            val selectedDataPointCount: Int,
            val dataPointListResponseState: DataPointListResponseState,
            val searchedDataPoint: DataPointListResponseState,
            val isSearchOn: Boolean,
            val searchText : String,
            val enableClearFilter : Boolean,
            val enableApplyFilter : Boolean,
            val filterCount: Int,
            val seriesDataUiState: DataExplorerSeriesUiState,
            val modulePropertiesTypeChart : List<DropDownSelectorMenu> = mutableListOf(
                ChartDropDownMenu("Column Chart", "Column Chart", "vertical_bar", R.drawable.column_chart),
                ChartDropDownMenu("Bar Chart", "Bar Chart", "horizontal_bar", R.drawable.horizontal_chart),
                ChartDropDownMenu("Line Chart", "Line Chart", "line", R.drawable.line_chart),
                ChartDropDownMenu("Area Chart", "Area Chart", "area", R.drawable.area_chart),
                ChartDropDownMenu("Combined Chart", "Combined Chart", "single_axis", R.drawable.combined_chart)
            ),
            val  selectedChartType : ChartDropDownMenu,


            val selectedPeriod : GroupPeriodDropDownMenu,
            val selectedTab : DataExplorerTabs,
            val expandChart: Boolean,
            val expandPeriodGroupBy: Boolean,
            val expandPeriod: Boolean,
            val expandDataPointGroupBy : Boolean,
            val selectedMeasureForGroupBy : SelectableMeasure,
            val isRefreshing : Boolean,
            val entryLabel : Set<String>
        )


}
