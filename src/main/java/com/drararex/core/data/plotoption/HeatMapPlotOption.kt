package com.drararex.core.data.plotoption

class HeatMapPlotOption : AxisChartPlotOption() {

    var minHeightPx = 0f
    var minWidPx = 0f
    var fBarSize = 1f
    /**
     * set this value to set the size of markers for
     * visualizing third dimension of data
     */
    var sizeIndex = -1

    /**
     * by default set to true
     * responsible to truncate long data labels
     */
    var truncateLongDataLabels = true
}
