/*
 * Declares the MVI contract for the reports screen: Event subtypes are the UiEvents sent in, and
 * ReportUiState is the single UiState snapshot the screen renders. ReportUiState embeds
 * ReportMetaDataState, ReportTableUiState and ExportUiState, so metadata loading, table loading
 * and export each track their own progress and failure. MetaObjectData, ApiXAxisGroupBy, ApiPeriod
 * and InfoMeta carry report metadata and paging values into that state. The top-level colours are
 * fixed background shades for headers and rows.
 */
package com.zoho.iot.reports

import androidx.compose.ui.graphics.Color
import com.zoho.iot.R
import com.zoho.iot.customviews.CustomViewTextUiState
import com.zoho.iot.dashboard_mvi.widgetDetails.ChartDropDownMenu
import com.zoho.iot.dashboard_mvi.widgetDetails.DropDownSelectorMenu
import com.zoho.iot.dashboard_mvi.widgetDetails.PeriodDropDownMenu
import com.zoho.iot.dashboard_mvi.widgetDetails.PeriodRangeDropDown
import com.zoho.iot.enums.ReportTypes
import com.zoho.iot.models.commonModel.CustomViewCategories
import com.zoho.iot.mvi.UiEffect
import com.zoho.iot.mvi.UiEvents
import com.zoho.iot.mvi.UiState
import com.zoho.iot.navigation.ZohoIotDestinations
import com.zoho.iot.reports.newreportmethod.ZIotReport
import com.zoho.iot.reports.reportchart.ReportChartSeriesUiState
import kotlinx.serialization.Serializable
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds four background colours repeated three times in the same order, giving twelve entries. The
 * same colour therefore recurs every fourth index; for example, indices 0, 4 and 8 are all
 * 0xFFF0F5FA.
 */
val customColors = listOf(
    Color(0xFFF0F5FA),
    Color(0xFFF1F1FE),
    Color(0xFFFFFAE6),
    Color(0xFFFFE6E7),
    Color(0xFFF0F5FA),
    Color(0xFFF1F1FE),
    Color(0xFFFFFAE6),
    Color(0xFFFFE6E7),
    Color(0xFFF0F5FA),
    Color(0xFFF1F1FE),
    Color(0xFFFFFAE6),
    Color(0xFFFFE6E7)
)

/**
 * Both header shades are ARGB longs with alpha FF, so they are fully opaque light greys.
 */
val HeaderBlue: Color = Color(color = 0xFFF6F8FA)
val headerWhite: Color = Color(color = 0xFFFAFAFA)

class ReportsContract {
    // Tracks the lifecycle of the metadata request. Loading carries the reportType being fetched,
    // and Success carries the parsed MetaObjectData.
    @Serializable
    sealed class ReportMetaDataState {
        data object Idle : ReportMetaDataState()
        data object Empty : ReportMetaDataState()
        data class Loading(val reportType: String) : ReportMetaDataState()
        data object Refreshing : ReportMetaDataState()
        data object NoNetWork : ReportMetaDataState()
        data class Success(
            val metaData: MetaObjectData,
        ) : ReportMetaDataState()

        /**
         * Error keeps the message text, a numeric code and a title as separate fields.
         */
        data class Error(val error: String, val code: Int, val title: String) : ReportMetaDataState()
    }

    // Has the same states as ReportMetaDataState but for table data. Here Loading has no payload,
    // and Success wraps a ZIotReport.
    @Serializable
    sealed class ReportTableUiState {
        data object Idle : ReportTableUiState()
        data object Empty : ReportTableUiState()
        data object Loading : ReportTableUiState()
        data object Refreshing : ReportTableUiState()
        data object NoNetWork : ReportTableUiState()
        data class Success(val data: ZIotReport) : ReportTableUiState()
        data class Error(val error: String, val code: Int, val title: String) : ReportTableUiState()
    }

    // Lists the intents sent into the screen. Data objects are payload-free triggers, and data
    // classes carry exactly the values the handler needs for that action.
    sealed class Event : UiEvents {
        data object ShowBottomSheet : Event()
        data object HideBottomSheet : Event()
        data object OnRefresh : Event()
        data object OnCustomViewRefresh : Event()
        /**
         * Carries both the banner text and the apiName, which pair with globalNotificationMessage
         * and globalNotificationApiName in ReportUiState.
         */
        data class ShowGlobalBanner(
            val message: String,
            val apiName: String,
        ) : Event()

        data object HideGlobalBanner : Event()
        data object OnPreviousApiCall : Event()
        data object OnNextApiCall : Event()
        data object GlobalRefresh : Event()
        data class ChangeReportModuleProps(val info: String) : Event()
        data class CustomDashboardSearchOn(val isSearching: Boolean) : Event()
        data class CustomDashboardSearchText(val query: String) : Event()
        /**
         * The period is typed as DropDownSelectorMenu, so any entry of ReportUiState.timePeriods
         * can be sent here, including the PeriodRangeDropDown custom entry.
         */
        data class ChangeReportPeriod(val period: DropDownSelectorMenu) : Event()
        data class IsUiRenderCompleted(val isEnable: Boolean) : Event()
        /**
         * Carries a custom period string together with the label to display for it.
         */
        data class ChangeReportCustomPeriod(val period: String, val displayName: String) : Event()
        data object ShowCustomPeriod : Event()
        /**
         * cvId is the id that ReportRepository.makeMeDefault puts into its path; the title and
         * header travel with it for the UI.
         */
        data class MakeMeDefault(
            val cvId: String,
            val cvTitle: String,
            val cvHeader: String,
        ) : Event()
        data class GetReportValueData(val reportId: String) : Event()
        data object DownloadButtonClick : Event()
        /**
         * The fileId and exportId pair matches the fields of ExportUiState.FileId.
         */
        data class UserDownLoadFile(val fileId: String, val exportId: String) : Event()
        data class UserDownLoadConfirmation(val protectCode: String) : Event()
        data object UserDownLoadConfirmationDismiss : Event()
        data object ResetExport : Event()
        data object FetchReportChartData : Event()
        data class SwitchAggregatedReport(val mode: String) : Event()
        data class ChangeGroupExpand(val cvKey: String, val groupTitle: String) : Event()
        /**
         * FavouriteAction and NonModuleFavouriteAction have identical fields; only the event type
         * tells the handler which favourite path to take.
         */
        data class FavouriteAction(
            val isFav: Boolean,
            val id: String,
            val titleId: String,
            val groupTitle: String,
            val reportItemData: CustomViewCategories,
        ) : Event()
        data class NonModuleFavouriteAction(
            val isFav: Boolean,
            val id: String,
            val titleId: String,
            val groupTitle: String,
            val reportItemData: CustomViewCategories,
        ) : Event()
        data class ChangeXAxisSortOrder(val sortOrder: String) : Event()
        data class ChangeReportGroupBy(val groupByKey: String) : Event()
        data class ChangeReportChartType(val chart: ChartDropDownMenu) : Event()
        data class CustomViewListExpand(val cvKey: String) : Event()
        /**
         * Reports a menu selection with its id, its visible text, the reportType it applies to,
         * and a key identifying the source list.
         */
        data class CustomViewMenuItemClicked(
            val menuItemId: String,
            val menuItemText: String,
            val reportType: String,
            val key: String,
        ) : Event()
    }

    // Holds one immutable snapshot of the whole screen, updated with copy. Fields without defaults
    // must be supplied at construction. Default expressions are evaluated per instance, so each
    // state gets fresh mutable timePeriods and preserveChartData objects unless copy passes them
    // along. timePeriods holds thirteen entries: twelve PeriodDropDownMenu presets, from
    // "lasthour" to "lastyear", plus one PeriodRangeDropDown with key "customPeriod". chartTypes
    // maps each display title to an API chart string; for example, "Bar Chart" gives
    // "horizontal_bar" and "Combined Chart" gives "single_axis". selectedChartType has no default
    // even though chartTypes does.
    data class ReportUiState(
        val reportType: String,
        val categoryId: String,
        val isLivePaused: Boolean,
        val isReloadingPage: Boolean,
        val shouldReload: Boolean,
        val globalNotificationMessage: String,
        val globalNotificationApiName: String,
        val defaultReportState: DefaultCustomViewState,
        val selectedReport: String,
        val defaultReport: String,
        val selectedReportId: String,
        val exportUiState: ExportUiState,
        val responseXAxis: ArrayList<String>,
        val responseValueState: ArrayList<HashMap<String, String>>,
        val reportMetaDataState: ReportMetaDataState,
        val startDestination: ZohoIotDestinations,
        val reportCategoryType: ReportTypes,
        val isGroupedModule: Boolean,
        val menuAsStr: String,
        val subMenu: JSONArray,
        val selectedSubMenu: String,
        val isStartDestinationModule: Boolean,
        val title: String,
        val id: String,
        val infoMeta: InfoMeta,
        val isExportData: Boolean,
        val isSearchOn: Boolean,
        val customViewTextUiState: CustomViewTextUiState,
        val zIotReport: ZIotReport,
        val isDashboardReport: Boolean,
        val timePeriods: MutableList<DropDownSelectorMenu> =
            mutableListOf(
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
                PeriodDropDownMenu("Last Year", "lastyear", "Last Year"),
                PeriodRangeDropDown("Custom Period", "customPeriod", "", "", "Custom Period", "", false),
            ),
        val selectedTimePeriodTitle: String,
        val selectedTimePeriod: String,
        val isCustomPeriod: Boolean,
        val isClickedCustomPeriod: Boolean,
        val customJson: String,
        val isRefreshing: Boolean,
        val isShowCustomBottomSheet: Boolean,
        val isShowCustomViewHeader: Boolean,
        val reportChartSeriesUiState: ReportChartSeriesUiState,
        val reportTableUiState: ReportTableUiState,
        val isToggleLoading: Boolean = false,
        val showSubPeriodSelector: Boolean = true,
        val apiSelectedAnalyticsMode: String = "",
        val apiXAxisGroupBy: ApiXAxisGroupBy? = null,
        val apiPeriod: ApiPeriod? = null,
        val groupByOptions: Map<String, String> = emptyMap(),
        val selectedGroupByKey: String = "",
        val selectedChartType: ChartDropDownMenu,
        val chartTypes: List<ChartDropDownMenu> = listOf(
            ChartDropDownMenu(
                title = "Column Chart",
                displayName = "Column Chart",
                chartType = "vertical_bar",
                icon = R.drawable.column_chart,
            ),
            ChartDropDownMenu(
                title = "Bar Chart",
                displayName = "Bar Chart",
                chartType = "horizontal_bar",
                icon = R.drawable.horizontal_chart,
            ),
            ChartDropDownMenu(
                title = "Line Chart",
                displayName = "Line Chart",
                chartType = "line",
                icon = R.drawable.line_chart,
            ),
            ChartDropDownMenu(
                title = "Area Chart",
                displayName = "Area Chart",
                chartType = "area",
                icon = R.drawable.area_chart,
            ),
            ChartDropDownMenu(
                title = "Combined Chart",
                displayName = "Combined Chart",
                chartType = "single_axis",
                icon = R.drawable.combined_chart,
            )
        ),
        val entityStringJson: String = "",
        val entityData: EntityQueryParam?= null,
        val dashboardGroupingsResponse: JSONObject? = null,
        val actionBarTitle: String = "",
        val aggregatedMode: String = "",
        val chartType: String = "",
        val chartDefaultCharType: String = "",
        val relatedToActionTitle: String = "",
        val widgetDescription: String = "",
        val widgetSelectedType: String = "",
        val selectedReportType: String = "",
        val getCustomViewData: String? = null,
        val selectedCategoryKey: String? = null,
        val getCustomViewListFailure: Boolean = false,
        val getCustomViewListSuccess: Boolean = false,
        val isBottomSheetOpen: Boolean = false,
        val isCustomViewOn: Boolean = false,
        val isExportAvailbel: Boolean = false,
        val isInitialLoader: Boolean = false,
        val isLoading: Boolean = false,
        val isReportsLoaded: Boolean = false,
        val isTableDataLoaded: Boolean = false,
        val isTableLoading: Boolean = false,
        val isUIRenderCompleted: Boolean = false,
        val onlyReportWithOurChartLoadDataFromCache: Boolean = false,
        val openAddDashBoard: Boolean = false,
        val openDownLoadBottomSheetDialog: Boolean = false,
        val shouldShowGlobalBanner: Boolean = false,
        val visibleReportKPI: Boolean = false,
        val preserveChartData: JSONArray = JSONArray(),
        val onlyReportWithDataChart: JSONObject? = null,
        val hasTimeSeriesChart: Boolean = false,
    ) : UiState

    // Stores the metadata for one report. apiXAxisGroupBy and apiPeriod default to null, while
    // viewConfig keeps the raw JSONObject instead of a typed model.
    data class MetaObjectData(
        val name: String,
        val analyticsModule: String,
        val groupingType: String,
        val reportType: String,
        val apiXAxisGroupBy: ApiXAxisGroupBy? = null,
        val apiPeriod: ApiPeriod? = null,
        val showSubPeriodSelector: Boolean,
        val apiSelectedAnalyticsMode: String,
        val viewConfig: JSONObject,
    )

    // Describes the x-axis grouping as a key, a type and a label to display.
    data class ApiXAxisGroupBy(
        val key: String,
        val type: String,
        val label: String,
    )

    // Gives the start and end of a custom range as plain strings, with no date type enforced here.
    data class CustomRangePeriod(
        val fromDate: String,
        val ToDate: String,
    )

    // customRange is non-nullable, so every ApiPeriod must be built with a CustomRangePeriod
    // alongside its key and label.
    data class ApiPeriod(
        val key: String,
        val label: String,
        val customRange: CustomRangePeriod,
    )

    // Models the export flow. Waiting holds only an exportId, FileId adds a fileId and an
    // isExported flag, and DownloadFile wraps the PdfUiState for the fetched bytes.
    sealed class ExportUiState {
        data object Idle : ExportUiState()
        data object Empty : ExportUiState()
        data object NoNetWork : ExportUiState()
        data class Error(val message: String) : ExportUiState()
        data class Waiting(val exportId: String) : ExportUiState()
        data class DownloadFile(val pdfUiSate: PdfUiState) : ExportUiState()
        data class FileId(val fileId: String, val exportId: String, val isExported: Boolean) : ExportUiState()
    }

    // Because this data class holds a ByteArray, its generated equals and hashCode compare
    // pdfBytes by reference. Two states with identical bytes in different arrays are therefore not
    // equal.
    data class PdfUiState(
        val isLoading: Boolean,
        val pdfBytes: ByteArray?,
        val success: Boolean,
        val error: String,
    )

    // Serves as the base for one-off effects; because it is sealed, every subtype must be declared
    // in this package and module.
    sealed class Effect : UiEffect

    // Holds paging values for a report listing: a moreRecord flag alongside the page count, page
    // size and record count.
    data class InfoMeta(
        val moreRecord: Boolean,
        val pageCount: Int,
        val perPage: Int,
        val count: Int,
    )

    // Both request bodies default file_type to "pdf"; only the passcode variant also carries a
    // password.
    data class SendRequestDataWithPasscode(val file_type: String = "pdf", val password: String)

    data class SendRequestData(val file_type: String = "pdf")
    // Describes a period option as a label, a key and a sort_order string.
    data class ReportPeriod(val label: String, val key: String, val sort_order: String)
}
