/*
 * Draws a report screen from ReportsContract.ReportUiState and turns every user action into an
 * Event passed to onEvent, keeping no state of its own beyond the snackbar host. IotAnalytics
 * picks the body from reportMetaDataState, then ReportTable picks a table drawing from
 * reportTableUiState. Cross-section reports go to their own composables, and any other report goes
 * to PlainTable through the caller's tableOf. PlainTable lays out the headers, the FlatNodeRow
 * rows and an optional SummaryFooter inside one horizontal scroll, and PageButton draws the paging
 * buttons.
 */
package com.zoho.iot.reports

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardDoubleArrowLeft
import androidx.compose.material.icons.filled.KeyboardDoubleArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zoho.iot.R
import com.zoho.iot.composeui.commonui.ErrorTextComposable
import com.zoho.iot.customviews.ShowNoInternet
import com.zoho.iot.customviews.ShowNoResultFound
import com.zoho.iot.deviceList.views.ui.theme.md_theme_light_primary
import com.zoho.iot.reports.ReportsContract.Event
import com.zoho.iot.reports.ReportsContract.ReportMetaDataState
import com.zoho.iot.reports.ReportsContract.ReportTableUiState
import com.zoho.iot.reports.newreportmethod.CrossSectionTypeOne
import com.zoho.iot.reports.newreportmethod.CrossSectionTypeThree
import com.zoho.iot.reports.newreportmethod.CrossSectionTypeThreeUi
import com.zoho.iot.reports.newreportmethod.CrossSectionTypeTwo
import com.zoho.iot.reports.newreportmethod.FlatNodeItem
import com.zoho.iot.reports.newreportmethod.FlatNodeRow
import com.zoho.iot.reports.newreportmethod.MeasureHeader
import com.zoho.iot.reports.newreportmethod.SummaryFooter
import com.zoho.iot.reports.newreportmethod.TableState
import com.zoho.iot.reports.newreportmethod.ZIotReport
import com.zoho.iot.reports.reportchart.PeriodSwitchView
import com.zoho.iot.reports.reportchart.ReportChartView
import com.zoho.iot.smartview.reports.iotAnalyticsNewSnackbarEffect

/**
 * The report screen of ReportsViewModel: the report's title, its period, its chart (a report that is not tabulated) and
 * its table, with a shimmer while the table loads, paging, the export dialog and the export's snackbars. tableOf reads a report's table.
 */
@Composable
fun IotAnalytics(
    uiState: ReportsContract.ReportUiState,
    onEvent: (Event) -> Unit,
    tableOf: (ZIotReport) -> TableState?,
    onBack: () -> Unit,
) {
    // Metadata exists only in the Success state; every other state leaves meta null, which hides
    // the download button and both the chart and the period switch below.
    val meta = (uiState.reportMetaDataState as? ReportMetaDataState.Success)?.metaData
    // remember keeps one host across recompositions, so snackbars queued by the export effect are
    // not lost when the screen recomposes.
    val snackbarHostState = remember { SnackbarHostState() }
    val context = LocalContext.current
    // An export's progress, its completion (whose action downloads the file) and the download, as snackbars.
    LaunchedEffect(uiState.exportUiState) { iotAnalyticsNewSnackbarEffect(uiState, snackbarHostState, context, onEvent) }
    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.surface)) {
        Row(Modifier.fillMaxWidth().padding(4.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { Icon(painterResource(R.drawable.cheveron_left), contentDescription = "") }
            // The state's title comes first; while it is empty the metadata name is shown, and
            // with no metadata the title is blank.
            Text(uiState.title.ifEmpty { meta?.name.orEmpty() }, Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
            // This tap only sends DownloadButtonClick; the export dialog at the end is driven
            // solely by openDownLoadBottomSheetDialog, not by the tap itself.
            if (meta != null) IconButton(onClick = { onEvent(Event.DownloadButtonClick) }) {
                Icon(painterResource(R.drawable.file_download), contentDescription = "")
            }
        }
        // NoNetWork, Empty and Error replace the whole body, and their retry goes through
        // OnRefresh. Any other state, including loading ones, falls to the else branch, which
        // draws the table area even while meta is still null.
        when (val state = uiState.reportMetaDataState) {
            ReportMetaDataState.NoNetWork -> ShowNoInternet(retry = { onEvent(Event.OnRefresh) })
            ReportMetaDataState.Empty -> ShowNoResultFound()
            is ReportMetaDataState.Error -> ErrorTextComposable(code = state.code, error = state.error)
            else -> {
                // A report whose reportType is anything but "tabulated" gets the full chart view
                // with chart-type switching. A tabulated one gets only the period and group-by
                // switch, and with no metadata neither is drawn.
                if (meta != null && meta.reportType != "tabulated") ReportChartView(
                    uiState.reportChartSeriesUiState, uiState.selectedChartType, uiState.chartTypes, uiState.selectedTimePeriodTitle,
                    uiState.timePeriods, uiState.groupByOptions, uiState.selectedGroupByKey,
                    onChartTypeChange = { onEvent(Event.ChangeReportChartType(it)) },
                    onPeriodChange = { onEvent(Event.ChangeReportPeriod(it)) },
                    onGroupByChange = { onEvent(Event.ChangeReportGroupBy(it)) },
                    retryChartData = { onEvent(Event.FetchReportChartData) },
                ) else if (meta != null) PeriodSwitchView(
                    meta.reportType, meta.groupingType, meta.analyticsModule, uiState.selectedTimePeriodTitle, uiState.timePeriods,
                    uiState.groupByOptions, uiState.selectedGroupByKey, uiState.entityData, uiState.apiXAxisGroupBy,
                    onPeriodChange = { onEvent(Event.ChangeReportPeriod(it)) },
                    onGroupByChange = { onEvent(Event.ChangeReportGroupBy(it)) },
                )
                // weight(1f) gives the table the height left after the header views and the paging
                // row, so the paging row stays on screen under a long table.
                Box(Modifier.weight(1f)) { ReportTable(uiState.reportTableUiState, onEvent, tableOf) }
                // The paging row shows when there is an earlier page (pageCount above 1) or more
                // records after this one. For example, pageCount 1 with moreRecord true shows
                // Previous disabled and Next enabled.
                if (uiState.infoMeta.pageCount > 1 || uiState.infoMeta.moreRecord) Row(Modifier.fillMaxWidth()) {
                    PageButton("Previous", uiState.infoMeta.pageCount > 1, true) { onEvent(Event.OnPreviousApiCall) }
                    Spacer(Modifier.weight(1f))
                    PageButton("Next", uiState.infoMeta.moreRecord, false) { onEvent(Event.OnNextApiCall) }
                }
            }
        }
        // The host is the last child of the column, so snackbars appear below the table and the
        // paging row.
        SnackbarHost(snackbarHostState)
    }
    // The dialog is composed after the column, not inside it. On export the chosen value, or ""
    // for null, is sent first and the dismissal second, so the confirmation reaches the view model
    // before the dialog flag is cleared.
    if (uiState.openDownLoadBottomSheetDialog) ExportDialogUI(
        onCancel = { onEvent(Event.UserDownLoadConfirmationDismiss) },
        onExport = { onEvent(Event.UserDownLoadConfirmation(it.orEmpty())); onEvent(Event.UserDownLoadConfirmationDismiss) },
    )
}

/** The report's table as its kind draws it, a shimmer while it loads. */
@Composable
private fun ReportTable(state: ReportTableUiState, onEvent: (Event) -> Unit, tableOf: (ZIotReport) -> TableState?) {
    // One shared callback reports that the table has finished drawing; only the three
    // cross-section tables receive it, and PlainTable never calls it.
    val onUIFinished = { onEvent(Event.IsUiRenderCompleted(true)) }
    // Success dispatches on the report's runtime type. A report that is none of the three
    // cross-section types is drawn only when tableOf returns a table; otherwise the area stays
    // empty.
    when (state) {
        // Idle, Loading and Refreshing all show the shimmer, so a refresh hides the previous table
        // until the new state arrives.
        ReportTableUiState.Idle, ReportTableUiState.Loading, ReportTableUiState.Refreshing -> ReportTableFacebookShimmer()
        ReportTableUiState.NoNetWork -> ShowNoInternet(retry = { onEvent(Event.OnRefresh) })
        ReportTableUiState.Empty -> ShowNoResultFound()
        is ReportTableUiState.Error -> ErrorTextComposable(code = state.code, error = state.error)
        is ReportTableUiState.Success -> when (val report = state.data) {
            is CrossSectionTypeOne -> CrossSectionTypeOne(report.dataState, header = report.header, onUIFinished = onUIFinished)
            is CrossSectionTypeTwo -> CrossSectionTypeTwo(report.dataState, header = report.header, categories = report.categoryList, onUIFinished = onUIFinished)
            is CrossSectionTypeThree -> CrossSectionTypeThreeUi(report.dataState, header = report.header, categories = report.categoryList, onUIFinished = onUIFinished)
            else -> tableOf(report)?.let { PlainTable(it) }
        }
    }
}

/** A flat table: the left column and measure titles, a row of cells for each row, and the summary footer. */
@Composable
private fun PlainTable(table: TableState) {
    // These fixed widths are shared by the header, every FlatNodeRow and the footer so their
    // columns line up. For example, two groups of three columns make a row 160 + 6 × 140 = 1000 dp
    // wide.
    val leftColWidth = 160.dp
    val colWidth = 140.dp
    // One horizontal scroll wraps the header, the rows and the footer, so all of them move
    // sideways together.
    Column(Modifier.horizontalScroll(rememberScrollState())) {
        Row(Modifier.height(50.dp)) {
            Box(Modifier.width(leftColWidth), contentAlignment = Alignment.Center) {
                // The corner cell joins every left column's label with " / ", e.g. "Device /
                // Sensor"; with no left columns it is empty.
                Text(table.leftColumns.joinToString(" / ") { it.label }, style = MaterialTheme.typography.titleSmall)
            }
            // Header cells follow group order and then column order, which is the same order
            // FlatNodeRow uses for the measure cells.
            table.groups.forEach { group ->
                group.columns.forEach { column ->
                    Box(Modifier.width(colWidth), contentAlignment = Alignment.Center) {
                        // No icon is passed, so MeasureHeader skips its icon. Its detail line
                        // shows the default aggregation's name and the unit when either is set.
                        MeasureHeader(column.name, "", column.aggregation.default?.name.orEmpty(), column.unit)
                    }
                }
            }
        }
        // weight with fill = false lets the rows take at most the height left in the column and
        // scroll vertically inside it, so the footer stays in view.
        Column(Modifier.weight(1f, fill = false).verticalScroll(rememberScrollState())) {
            table.rows.forEach { row ->
                val left = row.leftValues.firstOrNull()
                // Each table row is wrapped alone in a FlatNodeItem, labelled by its left values
                // joined with " / " and carrying the first left value's recordId, or "" when there
                // is none. No instance-click callback and the unswapped layout are passed.
                FlatNodeRow(FlatNodeItem(row.leftValues.joinToString(" / ") { it.name }, left?.recordId.orEmpty(), "", 0, true, listOf(row)),
                    table, leftColWidth, colWidth, null, false)
            }
        }
        // The footer appears only when some column allows at least one aggregation. It receives
        // only the first left column and a scroll state of its own.
        if (table.groups.any { group -> group.columns.any { it.aggregation.allowed.isNotEmpty() } }) {
            SummaryFooter(table.rows, table.leftColumns.take(1), table.groups, rememberScrollState(), leftColWidth, colWidth)
        }
    }
}

/** "Previous" (icon first) or "Next" (icon last), grey when disabled. */
@Composable
private fun PageButton(label: String, enabled: Boolean, iconFirst: Boolean, onClick: () -> Unit) {
    // Both the tint and the text colour are set by hand, so this grey, not the button's own
    // disabled colour, is what marks a disabled button.
    val color = if (enabled) md_theme_light_primary else Color.Gray
    TextButton(onClick = onClick, enabled = enabled) {
        // The icon is kept as a local composable lambda so that the same Icon call can be placed
        // before or after the label.
        val icon = @Composable {
            Icon(if (iconFirst) Icons.Default.KeyboardDoubleArrowLeft else Icons.Default.KeyboardDoubleArrowRight, contentDescription = label, tint = color)
        }
        // Previous is laid out as icon, gap, label, and Next as label, gap, icon.
        if (iconFirst) { icon(); Spacer(Modifier.width(4.dp)) }
        Text(label, color = color, fontWeight = FontWeight.Medium)
        if (!iconFirst) { Spacer(Modifier.width(4.dp)); icon() }
    }
}
