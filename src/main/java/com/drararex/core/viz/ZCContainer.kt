/*
 * Lays out and draws a whole chart: construction builds the color scale and then a title,
 * subtitle, legend and chart view, in that order. layoutFrame insets the frame by the border, lets
 * enabled titles and then the legend claim strips of the remaining area, and gives the rest to the
 * chart view. prepareShapes adds a background before the children prepare their own shapes.
 */
package com.drararex.core.viz

import com.drararex.core.configs.LegendConfig
import com.drararex.core.configs.ZChartConfig
import io.dorlelio.geom.RectGeom

class ZCContainer(val chart: ZChartObject) : BaseZCView() {

    override var subViews: MutableList<ZCView> = mutableListOf()

    /**
     * Computed once, on first access, by exact runtime class; init fills subViews before any
     * lookup can happen.
     */
    private val viewTypeMap by lazy {
        subViews.groupBy { it::class }
    }

    init {

        // The color scale is built only when data exists.
        chart.data?.let { dataset ->
            chart.colorDataProcessor.prepareScale(dataset.dataSets)
        }


        val titleView = ZCTitle(chart.chartConfig.titleConfig)
        val subTitleView = ZCTitle(chart.chartConfig.subTitleConfig)

        val legendView = ZCLegend(chart.chartConfig.plotConfig.legendData).apply {
            this.legendEntries = chart.colorDataProcessor.prepareLegendEntries()
            this.createSubViews()
        }

        val chartView = ZCChart(chart)

        subViews = mutableListOf(
            titleView,
            subTitleView,
            legendView,
            chartView
        )
    }

    /**
     * Each lookup yields empty or null when no view of that exact class exists.
     */
    fun getTitleViews(): List<ZCTitle> = viewTypeMap[ZCTitle::class]?.filterIsInstance<ZCTitle>().orEmpty()
    fun getLegendView(): ZCLegend? = viewTypeMap[ZCLegend::class]?.firstOrNull() as? ZCLegend
    fun getChartView(): ZCChart? = viewTypeMap[ZCChart::class]?.firstOrNull() as? ZCChart


    override fun layoutFrame(frame: RectGeom) {
        this.frame = frame
        // A border size of 2 on a 400x300 frame at 0,0 gives content at 2,2 sized 396x296.
        val borderWidth = chart.chartConfig.borderConfig.size.toDouble()
        val borderWH = (chart.chartConfig.borderConfig.size * 2).toDouble()
        val contentFrame = RectGeom(
            frame.x + borderWidth,
            frame.y + borderWidth,
            frame.width - borderWH,
            frame.height - borderWH
        )
        val contentFrameCopy = contentFrame.copy()
        val enabledTitles = getTitleViews()
            .filter { it.titleConfig.enable }
        // Titles with different alignments sort by ordinal. With equal TOP alignment the first
        // enabled title goes first, and with equal BOTTOM alignment the second one does.
        enabledTitles
            .sortedWith { a, b ->
                val aV = a.titleConfig.vAlign
                val bV = b.titleConfig.vAlign
                if(aV == bV) {
                    when (aV) {
                        ZChartConfig.VerticalAlignmentPosition.TOP -> if(a == enabledTitles.getOrNull(0)) -1 else 1
                        ZChartConfig.VerticalAlignmentPosition.BOTTOM -> if(a == enabledTitles.getOrNull(1)) -1 else 1
                        else -> 0
                    }
                } else {
                    aV.ordinal.compareTo(bV.ordinal)
                }

            }
            .forEach { titleView ->
                titleView.layoutFrame(contentFrameCopy)
                // A TOP title moves the free area down by its height: y 2 and height 296 with a
                // 30-high title give y 32 and height 266. A BOTTOM title only trims the height,
                // and other alignments claim nothing.
                val freeHeight = contentFrameCopy.height - titleView.frame.height
                when (titleView.titleConfig.vAlign) {
                    ZChartConfig.VerticalAlignmentPosition.TOP -> {
                        contentFrameCopy.y += titleView.frame.height
                        contentFrameCopy.height = freeHeight
                    }

                    ZChartConfig.VerticalAlignmentPosition.BOTTOM -> {
                        contentFrameCopy.height = freeHeight
                    }

                    else -> {
                    }
                }
            }
        // The legend is measured in the space the titles left.
        getLegendView()?.let { legendView ->
            legendView.layoutFrame(contentFrameCopy)
            val (hAlign, vAlign) = legendView.getAlignment(legendView.legendConfig)
            // A horizontal or horizontally centered legend takes height, as the titles do.
            if (getLegendView()?.legendConfig?.orientation == LegendConfig.Orientation.HORIZONTAL
                || hAlign == ZChartConfig.HorizontalAlignmentPosition.CENTER
            ) {
                val freeHeight = contentFrameCopy.height - legendView.frame.height
                when (vAlign) {
                    ZChartConfig.VerticalAlignmentPosition.TOP -> {
                        contentFrameCopy.y += legendView.frame.height
                        contentFrameCopy.height = freeHeight
                    }

                    ZChartConfig.VerticalAlignmentPosition.BOTTOM -> {
                        contentFrameCopy.height = freeHeight
                    }

                    else -> {
                    }
                }
            }

            // A vertical or vertically centered legend takes width instead: LEFT shifts x, while
            // RIGHT only trims the width.
            if (getLegendView()?.legendConfig?.orientation == LegendConfig.Orientation.VERTICAL
                || vAlign == ZChartConfig.VerticalAlignmentPosition.CENTER
            ) {
                val freeWidth = contentFrameCopy.width - legendView.frame.width
                when (hAlign) {
                    ZChartConfig.HorizontalAlignmentPosition.LEFT -> {
                        contentFrameCopy.x += legendView.frame.width
                        contentFrameCopy.width = freeWidth
                    }

                    ZChartConfig.HorizontalAlignmentPosition.RIGHT -> {
                        contentFrameCopy.width = freeWidth
                    }

                    else -> {
                    }
                }
            }
        }
        // The chart view is laid out last, so it receives only the leftover area.
        getChartView()?.layoutFrame(contentFrameCopy)
    }

    override fun prepareShapes() {
        super.prepareShapes()

        // The background covers the full frame, border included, not the inset content area.
        addBackgroundShape(
            frame,
            chart.chartConfig.borderConfig,
            chart.chartConfig.backgroundColor,
            chart.chartConfig.backgroundColorAlpha
        )
        subViews.forEach {
            it.prepareShapes()
        }
    }

    override fun draw() {
        // Only this container's own shapes are drawn here, in insertion order.
        subShapes.forEach {
            it.draw()
        }
    }
}
