/*
 * Holds a chart page element: its data, series, colours, titles and a chart type code from the
 * companion, with UNKNOWN (600) as the default. The three predicates classify chartType:
 * percentage charts count as both stacked and percent, and only the three bar types are
 * horizontal. dataColumnGroupCount, maxStackValuesSize and stackedGroupCount start at 1, and the
 * setter keeps stackedGroupCount at 1 or more.
 */
package com.zoho.creator.zml.android.model

@Suppress("MemberVisibilityCanBePrivate")
class PageChart : PageElement(6) {
    /**
     * Source retention, so any Int is accepted at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class ChartType

    var columnDataList: MutableList<ChartColumnData>? = null
    var dataSets: List<ChartDataSet>? = null
    var isFilterAvailable = false
    var filterCount = 0
    @ChartType
    var chartType = UNKNOWN
    var xAxisTitle: String = ""
    var yAxisTitle: String = ""
    var legendPosition: String = ""

    var seriesLabels: ArrayList<String> = ArrayList()
    var colors: ArrayList<Int> = ArrayList()
    var dataColors: List<Int> = ArrayList(0)
    var seriesList: List<ChartSeries> = ArrayList(0)

    var dataColumnGroupCount = 1
    var maxStackValuesSize = 1

    var stackedGroupCount = 1
        set(value) {
            // Values below 1 become 1, e.g. 0 or -3 stores 1.
            field = maxOf(1, value)
        }

    var jsonString: String = ""

    fun isStackedChart(): Boolean {
        // Covers both column and both bar stacked kinds, plus area and web stacked.
        return chartType == COLUMN_STACKED_CHART ||
                chartType == COLUMN_STACKED_PERCENTAGE_CHART ||
                chartType == BAR_STACKED_CHART ||
                chartType == BAR_STACKED_PERCENTAGE_CHART ||
                chartType == AREA_STACKED_CHART ||
                chartType == WEB_STACKED_CHART
    }

    fun isHorizontalChart(): Boolean {
        when (chartType) {
            BAR_CHART, BAR_STACKED_CHART, BAR_STACKED_PERCENTAGE_CHART -> return true
        }
        return false
    }

    fun isPercentChart(): Boolean {
        return chartType == COLUMN_STACKED_PERCENTAGE_CHART || chartType == BAR_STACKED_PERCENTAGE_CHART
    }

    /**
     * Codes run from 600 to 616 in one unbroken block.
     */
    companion object {
        const val UNKNOWN = 600
        const val COLUMN_CHART = 601
        const val COLUMN_STACKED_CHART = 602
        const val COLUMN_STACKED_PERCENTAGE_CHART = 603
        const val BAR_CHART = 604
        const val BAR_STACKED_CHART = 605
        const val BAR_STACKED_PERCENTAGE_CHART = 606
        const val LINE_CHART = 607
        const val SCATTER_CHART = 608
        const val AREA_CHART = 609
        const val AREA_STACKED_CHART = 610
        const val WEB_CHART = 611
        const val WEB_STACKED_CHART = 612
        const val PIE_CHART = 613
        const val DONUT_CHART = 614
        const val SEMI_DONUT_CHART = 615
        const val FUNNEL_CHART = 616
    }
}
