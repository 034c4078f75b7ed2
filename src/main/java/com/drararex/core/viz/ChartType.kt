package com.drararex.core.viz

/**
 * Enum defining different types of charts supported by the library.
 */
enum class ChartType {
    /** Pie chart for showing proportions of a whole */
    PIE,

    /** Bar chart for comparing categories */
    BAR,

    /** Bar chart for showing ranges or intervals on each category */
    BAR_RANGE,

    /** Line chart for showing trends over categories or time */
    LINE,

    /** Area chart for showing cumulative trends with filled area */
    AREA,

    /** Area chart for showing range (min-max) over time */
    AREA_RANGE,

    /** Scatter plot for showing relationship between two variables */
    SCATTER,

    /** Bubble chart for showing three dimensions of data */
    BUBBLE,

    /** Funnel chart for showing process stages or conversion rates */
    FUNNEL,

    /** Heat map for showing density or intensity using color */
    HEAT_MAP,

    /** Dial/Gauge chart for showing single value progress */
    DIAL,

    /** Radar/Spider chart for multivariate data comparison */
    RADAR,

    /** Packed bubble chart for hierarchical data visualization */
    PACKED_BUBBLE,

    /** Word cloud for text frequency visualization */
    WORD_CLOUD,

    /** Bubble pie chart combining pie and bubble characteristics */
    BUBBLE_PIE,

    GEO_HEATMAP,

    WATERFALL,

    BOXPLOT,

    SUNBURST,

    SANKEY,

    MARIMEKKO
    ;

    /**
     * Charts drawn on an x/y plane; BUBBLE_PIE counts here although it is pie-like.
     */
    internal fun isXYCoordinateChart(): Boolean = when (this) {
        BAR, BAR_RANGE, LINE, AREA, AREA_RANGE, SCATTER, BUBBLE, HEAT_MAP, BUBBLE_PIE, WATERFALL, BOXPLOT-> true
        else -> false
    }

    /**
     * SUNBURST is both polar and hierarchical, so these checks are not exclusive.
     */
    val isPolarChart: Boolean
        @JvmName("isPolarChartGet") get() = isPolarChart()
    internal fun isPolarChart(): Boolean = when (this) {
        PIE, FUNNEL, DIAL,RADAR, SUNBURST -> true
        else -> false
    }

    val isHierarchyChart: Boolean
        @JvmName("isHierarchyChartGet") get() = isHierarchyChart()
    internal fun isHierarchyChart(): Boolean = when (this) {
        PACKED_BUBBLE, SUNBURST -> true
        else -> false
    }

    /**
     * RADAR, DIAL and MARIMEKKO are absent here, so isAxisChart reports them as axis charts.
     */
    val isNonAxisChart: Boolean
        @JvmName("isNonAxisChartGet") get() = isNonAxisChart()
    internal fun isNonAxisChart(): Boolean = when (this) {
        PIE, FUNNEL, PACKED_BUBBLE, WORD_CLOUD, GEO_HEATMAP, SUNBURST, SANKEY-> true
        else -> false
    }

    /**
     * Any type not listed as non-axis, including ones added later, counts as an axis chart.
     */
    internal fun isAxisChart(): Boolean = when {
        isNonAxisChart() -> false
        else -> true
    }
}
