/*
 * Fills a ReportDataModal's chart data in place. First the chart data processes the view data,
 * then widget and non-widget chart types take separate paths. Non-widget types take the chart
 * data's type and build zChartData only when it is absent. Widget types get bullet data, may be
 * downgraded to NoData, and bullet or dial types then get bullet chart data.
 */
package com.drararex.core.jsonparser.helper

import com.drararex.core.jsonparser.model.BulletData
import java.io.IOException

@Throws(IOException::class)
fun prepareData(reportData: ReportDataModal) {
    reportData.dashboardChartData.prepareChartData(reportData.viewData)
    if (!reportData.chartType.isWidget()) {
        reportData.chartType = reportData.dashboardChartData.chartType
        // An existing zChartData is kept, so repeat calls do not rebuild it.
        if (reportData.dashboardChartData.zChartData == null) {
            val chartData = if (reportData.chartType.isGeoMap()) {
                ReportHelperFunctions.prepareGeoChartData(reportData, reportData.chartType)
            } else {
                ReportHelperFunctions.prepareChartData(reportData, reportData.chartType)
            }
            reportData.dashboardChartData.zChartData = chartData?.copy()
        }
    } else {
        reportData.dashboardChartData.bulletData =
            ReportHelperFunctions.generateWidgetData(reportData.viewData, reportData.chartType)
        if (reportData.chartType.isBullet()) {
            // Empty bullet data falls back to one default BulletData for the count below.
            val bullets = reportData.dashboardChartData.bulletData ?: arrayListOf(BulletData())
            // Counts range entries equal to 0.0 across every bullet. For example, ranges [0.0,
            // 0.0] and [0.0, 4.0] give 3.
            val totalCols = bullets.sumOf { it.bulletRanges?.filter { it == 0.0 }?.size ?: 0 }
            // Range count of the last bullet, 0 when it has none
            val totalRanges = bullets.lastOrNull()?.bulletRanges?.size ?: 0
            // Example: a single bullet with ranges [0.0, 0.0], value 5.0 and target 2.0 gives
            // totalCols 2 = totalRanges 2, no zero value and no zero target, so the type becomes
            // NoData.
            if (totalCols == totalRanges && bullets.count { it.bulletValue == 0.0 } == 0 && (bullets.count { it.bulletTarget == 0.0 } == 0 || bullets.count { it.bulletTarget == null } == 0)) {
                reportData.chartType = DashboardsChartType.NoData
            }
        }
        // The type is read again here, so a switch to NoData above skips building bullet chart
        // data.
        if (reportData.chartType.isBullet() || reportData.chartType.isDial()) {
            val chartData = ReportHelperFunctions.prepareBulletChartData(reportData, true)
            reportData.dashboardChartData.zChartData = chartData?.copy()
        }
    }
}
