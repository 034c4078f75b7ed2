package com.zoho.iot.dashboard_mvi

import com.drararex.core.data.ChartData
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.commons.Cells
import com.zoho.iot.dashboard_mvi.drilldown.DrillDownData
import org.json.JSONObject

/**
 * A drill-down opened from a chart point as a modal: the data point (dp), its parent series and
 * the measure label name what is drilled into; drillDownData holds the rows once fetched.
 */
data class ZIotDrillDownModal(
    val id: String? = null,
    val dp: String = "",
    val parent: String = "",
    val measureLabel: String = "",
    val isIsCompareWithDrillDown: Boolean? = null,
    val drillDownData: ZIotDrillDownData? = null
)

/**
 * One period criteria value of a drill-down: its key (the period), the slice key and the
 * aggregation that the drill-down request carries.
 */
data class ValuesItem(
    val key: String = "",
    val sliceKey: String = "",
    val aggregation: String = ""
)

/** Column of a drill-down table; Position is the index of the column's cell in each row. */
data class ZIotTableColumn(
    val name: String? = null,
    val Position: String? = null
)

/** Row of a drill-down table: its cells and the asset the row belongs to. */
data class ZIotTableRow(
    val Cells: List<Any?>? = null,
    val assetId: String? = null
)

/** Range of the rows that a drill-down page holds. */
data class ZIotDataRange(
    val start: Int? = null,
    val end: Int? = null
)

/** Meta of a drill-down response: the total count, the range of this page and the columns. */
data class ZIotDrillDownMeta(
    val totalCount: Int? = null,
    val dataRange: ZIotDataRange? = null,
    val columns: List<ZIotTableColumn>? = null
)

/** Rows of a drill-down modal with its paging. */
data class ZIotDrillDownData(
    val rows: List<ZIotTableRow>? = null,
    val isHasMoreRecords: Boolean? = null,
    val totalCount: Int = 0,
    val columns: List<ZIotTableColumn> = emptyList(),
    val currentPage: Int = 1,
    val perPage: Int = 10,
    val meta: ZIotDrillDownMeta? = null
)

/** KPI result of a widget for a chosen period. */
data class ZIotKPIModal(
    val id: String = "",
    val data: Any? = null
)

/** State of the period side bar of a drill-down. */
sealed class State {
    data object Idle : State()

    /** The criteria shown in the side bar: the KPI or chart of the period and its defaults. */
    data class SidebarCriteria(
        val kpiDataObj: ZIotKPIModal? = null,
        val chartData: ChartData? = null,
        val existChartType: String = "",
        val defValue: String = "",
        val defChartSubTypePos: Int = 0,
        val burnRate: String = "",
        val burnRateDesc: String = ""
    ) : State()
}

/** Request values of a drill-down for its period criteria. */
object DrillDownUtils {
    /** The period, slice key and aggregation of the criteria, in that order. */
    fun getDrillDownParamsForPeriodCriteria(criteria: ValuesItem): Triple<String, String, String> =
        Triple(criteria.key, criteria.sliceKey, criteria.aggregation)
}

/** The organisation chosen in the app, as the preferences hold it. */
object SharedPrefOperations {
    val selectedOrg: SelectedOrg?
        get() = Prefs.getString("selected_org_record_id", "")
            .takeIf { it.isNotEmpty() }
            ?.let { SelectedOrg(it) }
}

/** An organisation by its record id. */
data class SelectedOrg(val recordId: String?)

/**
 * The rows of a drill-down modal as the dashboard's drill-down table holds them: one JSON object
 * per row, keyed by column name.
 */
fun ZIotDrillDownData.toDrillDownData(): DrillDownData = DrillDownData(
    rows = rows.orEmpty().map { row ->
        JSONObject().apply {
            row.Cells.orEmpty().forEachIndexed { index, cell ->
                put(columns.getOrNull(index)?.name ?: index.toString(), (cell as? Cells)?.value ?: cell)
            }
        }
    },
    columns = columns.map { it.name ?: "" },
    hasMoreRecords = isHasMoreRecords ?: false,
    totalCount = totalCount,
    currentPage = currentPage,
    perPage = perPage
)
