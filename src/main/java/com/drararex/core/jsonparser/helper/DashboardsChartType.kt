/*
 * Lists every chart kind a dashboard can hold and answers classification questions about each one.
 * Most predicates build a fresh list on each call and test membership in it, while the small ones
 * compare with ==. Composite properties such as isXOrdinal, isOrdinalX, isOrdinalY and isChart
 * combine the family checks, so editing one family's list also changes their results. Many checks
 * are paired with a function under a JvmName, so Java callers get both an isX() and an isXFn()
 * form without a JVM signature clash.
 */
package com.drararex.core.jsonparser.helper

enum class DashboardsChartType {
    Pie,
    Funnel,
    HalfDonut,
    Donut,
    Bar,
    HBar,
    Stacked,
    HStacked,
    Grouped,
    HGrouped,
    WATER_FALL,
    BoxPlot,
    BarRange,
    MARIMEKKO,
    Line,
    SmoothLine,
    Area,
    SmoothArea,
    StackedArea,
    SSmoothArea,
    AreaRange,
    Scatter,
    Bubble,
    PackedBubble,
    BubblePie,
    HeatMap,
    HeatMapSize,
    Combo,
    Web,
    Table,
    Pivot,
    Bullet,
    Dial,
    FullDial,
    TextCard,
    NoData,
    None,
    WordCloud,
    GeoHeatMap,
    Sankey,
    SunBurst,
    ;


    /**
     * Bar gives true and Pie gives false, while kinds such as Web, BubblePie and Table appear
     * neither here nor in isNonAxisChart.
     */
    fun isAxisChart(): Boolean {
        val axisChart = arrayListOf(
            Bar, HBar, Grouped, HGrouped, Stacked, HStacked, WATER_FALL, BoxPlot, BarRange,
            MARIMEKKO, Line, SmoothLine, Area, SmoothArea, StackedArea, AreaRange, Scatter,
            Bubble, PackedBubble, HeatMap, HeatMapSize, Combo, Bullet
        )
        return axisChart.contains(this);
    }

    /**
     * SSmoothArea, NoData and None are the only kinds left out, so they give false here and
     * therefore also fail isChart.
     */
    fun isChartSupported(): Boolean {
        val supportedCharts = arrayListOf(
            Pie, Donut, HalfDonut, Funnel, Bar, HBar, Grouped, HGrouped, Stacked, HStacked,
            WATER_FALL, BoxPlot, BarRange, MARIMEKKO, Line, SmoothLine, Area, SmoothArea,
            StackedArea, AreaRange, Scatter, Bubble, PackedBubble, BubblePie, HeatMap,
            HeatMapSize, Combo, Web, TextCard, Bullet, Dial, FullDial, Table, Pivot, WordCloud,
            GeoHeatMap, Sankey, SunBurst
        )
        return supportedCharts.contains(this)
    }

    /**
     * Unlike isChartSupported, this leaves out BarRange, BubblePie, the four widget kinds,
     * WordCloud, GeoHeatMap, Sankey and SunBurst.
     */
    val isInteractiveChart: Boolean
        get() {
            val interactiveChart = arrayListOf(
                Pie, Donut, HalfDonut, Funnel, Bar, HBar, Grouped, HGrouped, Stacked, HStacked,
                WATER_FALL, BoxPlot, MARIMEKKO, Line, SmoothLine, Area, SmoothArea, StackedArea,
                AreaRange, Scatter, Bubble, PackedBubble, Combo, HeatMap, HeatMapSize, Web, Table
                , Pivot
            )
            return interactiveChart.contains(this)
        }

    fun isHorizontal(): Boolean {
        val hor = arrayListOf(HBar, HGrouped, HStacked);
        return hor.contains(this)
    }

    /**
     * Area kinds count here too, so Area is both line-family and isArea, while SSmoothArea is in
     * neither.
     */
    fun isLineFamily(): Boolean {
        return arrayListOf(
            Line, SmoothLine, Area, SmoothArea, StackedArea, AreaRange
        ).contains(this)
    }

    val isBarFamily: Boolean
        /**
         * The getter is renamed because a Kotlin property starting with "is" gets a JVM getter
         * named isBarFamily(), which would clash with the function below.
         */
        @JvmName("isBarFamilyGet") get() = isBarFamily()
    fun isBarFamily(): Boolean {
        // Bullet is also a widget, so bar-based checks such as isXOrdinal give true for it.
        return arrayListOf(Bar, Stacked, Grouped, HBar, HGrouped, HStacked, Bullet).contains(this)
    }

    @JvmName("isXOrdinalFn") fun isXOrdinal() = isXOrdinal
    /**
     * Pie gives false here but true for isOrdinalX, which adds Web, PackedBubble and the non-axis
     * kinds to this set.
     */
    val isXOrdinal: Boolean
        get() = this.isBarFamily() || this.isHeatMapFamily || this == WATER_FALL || this == BoxPlot || this == BarRange || this == MARIMEKKO

    val isMultiBar: Boolean
        get() = arrayListOf(Grouped, HGrouped).contains(this)

    @JvmName("isStackedFn") fun isStacked() = isStacked
    /**
     * StackedArea counts as stacked, so this check is not limited to bar kinds.
     */
    val isStacked: Boolean
        get() = this == Stacked || this == HStacked || this == StackedArea

    val isNonAxisChart: Boolean
        @JvmName("isNonAxisChartGet") get() = isNonAxisChart()
    fun isNonAxisChart(): Boolean {
        return arrayListOf(Pie, Donut, HalfDonut, Funnel, WordCloud, GeoHeatMap, Sankey)
            .contains(this)
    }

    fun isGeoMap(): Boolean {
        return arrayListOf(GeoHeatMap).contains(this)
    }

    val isDoughNut: Boolean
        get() = arrayListOf(Donut, HalfDonut).contains(this)

    val isArea: Boolean
        get() = this == Area || this == SmoothArea || this == StackedArea || this == AreaRange

    val isLine: Boolean
        get() = this == Line || this == SmoothLine

    @JvmName("isWebFn") fun isWeb() = isWeb
    val isWeb: Boolean
        get() = this == Web

    val isWebOrPackedBubble: Boolean
        get() = this == Web || this == PackedBubble


    @JvmName("isWidgetFn") fun isWidget() = isWidget
    val isWidget: Boolean
        get() = arrayListOf(TextCard, Bullet, Dial, FullDial).contains(this)

    val isTexCard: Boolean
        get() = TextCard == this

    @JvmName("isBulletFn") fun isBullet() = isBullet
    val isBullet: Boolean
        get() = Bullet == this

    @JvmName("isDialFn") fun isDial() = isDial
    val isDial: Boolean
        get() = Dial == this || FullDial == this

    val isTable: Boolean
        get() = Table == this || Pivot == this

    val chart: Boolean
        @JvmName("chartGet") get() = isChart
    /**
     * TextCard, Table and Pivot give false even though they are supported, while Pie passes every
     * test and gives true.
     */
    val isChart: Boolean
        get() = !isTexCard && !isTable && (!arrayListOf(None, NoData).contains(this)) && isChartSupported()

    @JvmName("isOrdinalXFn") fun isOrdinalX() = isOrdinalX
    val isOrdinalX: Boolean
        get() = this.isBarFamily() || this.isWebOrPackedBubble || this.isNonAxisChart() || this.isHeatMapFamily || this.isGeoMap() || this == WATER_FALL || this == BoxPlot || this == BarRange || this == MARIMEKKO

    /**
     * No heat-map kind is in the bar family, so this equals isHeatMapFamily: HeatMap and
     * HeatMapSize give true, and all others give false.
     */
    val isOrdinalY: Boolean
        get() = this.isHeatMapFamily && this.isBarFamily().not()

    @JvmName("isBubbleFamilyFn") fun isBubbleFamily() = isBubbleFamily
    val isBubbleFamily: Boolean
        get() = this == Bubble || this == BubblePie

    @JvmName("isHeatMapFamilyFn") fun isHeatMapFamily() = isHeatMapFamily
    val isHeatMapFamily: Boolean
        get() = this == HeatMap || this == HeatMapSize

    @JvmName("isHierarchyFamilyFn") fun isHierarchyFamily() = isHierarchyFamily
    val isHierarchyFamily: Boolean
        get() = this == PackedBubble || this == SunBurst

}
