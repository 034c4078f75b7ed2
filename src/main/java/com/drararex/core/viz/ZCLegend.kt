/*
 * Builds and sizes a chart legend, either as one range slider for a continuous legend or as one
 * ZCLegendCell per entry, then places it inside the frame its parent gives. createSubViews must
 * run after legendEntries is set and before measureView, since measuring reads the subviews'
 * frames. measureView caps the legend at a share of the available size chosen from orientation and
 * alignment, wraps the cells into lines to get the content size, then adds border and offset.
 * layoutFrame aligns the legend's own frame and places the cells in legend-local coordinates, and
 * prepareShapes adds the background inside the offsets before each subview's shapes.
 */
package com.drararex.core.viz

import com.drararex.core.color.Color
import com.drararex.core.components.LegendEntry
import com.drararex.core.configs.LegendConfig
import com.drararex.core.configs.ZChartConfig
import com.drararex.core.configs.ZChartConfig.HorizontalAlignmentPosition
import com.drararex.core.configs.ZChartConfig.VerticalAlignmentPosition
import io.dorlelio.geom.RectGeom
import io.dorlelio.geom.Size
import kotlin.math.max
import kotlin.math.min

/**
 * legendConfig is read on every pass, while legendEntries must be assigned before createSubViews
 * turns them into subviews.
 */
class ZCLegend(val legendConfig: LegendConfig) : BaseZCView() {
    //region legend
    var legendEntries: List<LegendEntry> = listOf()

    //The max height available for the view
    val ZC_LEGEND_maxHeightVertRatio = 0.8f

    //The max max height available for horizontal legend  view
    val ZC_LEGEND_maxHeightHoriRatio = 0.2f


    //The max max width available for vertical legend  view
    val ZC_LEGEND_maxWidthVertRatio = 0.2f

    //The max width available for the view
    val ZC_LEGEND_maxWidthHoriRatio = 1.0f

    //The max max width available for horizontal legend center view
    val ZC_LEGEND_maxCenterWidth = 0.3f

    //The max max height available for vertical legend  view
    val ZC_LEGEND_maxCenterHeight = 0.3f

    //endregion


    fun createSubViews() {
        // Clearing first means a repeated call rebuilds the subviews instead of appending a second
        // set.
        subViews.clear()
        if (legendConfig.continuousLegend) {
            val rSlider = ZCRangeSlider().apply {
                setConfig(legendConfig.rangeSliderConfig)
            }
            val colorData = legendEntries.getOrNull(0)
            // A LINEAR first entry supplies both slider values and colours from its own data and
            // colour list; otherwise each entry gives one value and its first colour. A missing
            // first entry counts as not linear.
            val isColorLinear = colorData?.type == LegendConfig.Type.LINEAR
            val sliderData = if (isColorLinear) {
                // If the first entry's data is not a MutableList, the slider falls back to an
                // empty value list.
                colorData?.data as? MutableList<Any> ?: mutableListOf()
            } else {
                legendEntries.map { it.data }.toMutableList()
            }
            val rangeSliderData = sliderData.toMutableList()
            val data = if (isColorLinear) {
                colorData?.colors?.toTypedArray() ?: arrayOf()
            } else {
                // Entries with no colour are dropped here, so the colour array can be shorter than
                // the value list built from every entry.
                legendEntries.mapNotNull { it?.colors?.getOrNull(0) }.toTypedArray()
            }
            rSlider.rangeSliderObject.apply {
                colors = arrayOf<Color?>(*data)
                isLinear = isColorLinear
                values = rangeSliderData as MutableList<Any>
            }
            subViews.add(rSlider)
        } else {
            // One cell per entry in list order, which is also the order layoutFrame places them
            // in.
            legendEntries.forEach {
                //Add individual legendCells
                subViews.add(
                    ZCLegendCell(
                        it,
                        legendConfig.formProperties,
                        legendConfig.labelProp,
                        legendConfig.formLabelMarginInPx,
                        legendConfig.itemWidth,
                        legendConfig.itemHeight,
                        legendConfig.itemMargin
                    )
                )
            }
        }
    }

    /**
     * Returns the (width, height) fractions of the available size the legend may fill. A
     * HORIZONTAL legend aligned TOP or BOTTOM gets (1.0, 0.2), otherwise (0.3, 0.8); a VERTICAL
     * legend aligned LEFT or RIGHT gets (0.2, 0.8), otherwise (1.0, 0.3). Alignment comes from
     * getAlignment, so centre-centre is handled as right-aligned.
     */
    private fun getRatioOfViewSize(config: LegendConfig): Pair<Float, Float> {
        val hAn = getAlignment(legendConfig)
        val hAlign = hAn.first
        val vAlign = hAn.second

        val horizontalMaxWidth: Float
        val horizontalMaxHeight: Float

        if (config.orientation == LegendConfig.Orientation.HORIZONTAL
            || config.orientation == LegendConfig.Orientation.HORIZONTAL_ZIGZAG
        ) {
            //Case for top bottom
            horizontalMaxWidth = if (vAlign == ZChartConfig.VerticalAlignmentPosition.TOP ||
                vAlign == ZChartConfig.VerticalAlignmentPosition.BOTTOM
            ) {
                ZC_LEGEND_maxWidthHoriRatio
            } else {
                ZC_LEGEND_maxCenterWidth
            }
            horizontalMaxHeight = if (vAlign == ZChartConfig.VerticalAlignmentPosition.TOP ||
                vAlign == ZChartConfig.VerticalAlignmentPosition.BOTTOM
            ) {
                ZC_LEGEND_maxHeightHoriRatio
            } else {
                ZC_LEGEND_maxHeightVertRatio
            }
        } else {
            //Case for vertical
            horizontalMaxWidth = if (hAlign == ZChartConfig.HorizontalAlignmentPosition.LEFT ||
                hAlign == ZChartConfig.HorizontalAlignmentPosition.RIGHT
            ) {
                ZC_LEGEND_maxWidthVertRatio
            } else {
                ZC_LEGEND_maxWidthHoriRatio
            }
            horizontalMaxHeight = if (hAlign == ZChartConfig.HorizontalAlignmentPosition.LEFT ||
                hAlign == ZChartConfig.HorizontalAlignmentPosition.RIGHT
            ) {
                ZC_LEGEND_maxHeightVertRatio
            } else {
                ZC_LEGEND_maxCenterHeight
            }
        }
        return Pair(horizontalMaxWidth, horizontalMaxHeight)
    }


    /**
     * When both alignments are CENTER the horizontal one becomes RIGHT; any other pair is returned
     * unchanged. Sizing and layout both go through here, so they agree on placement.
     */
    fun getAlignment(config: LegendConfig): Pair<HorizontalAlignmentPosition, VerticalAlignmentPosition> {
        var hAlign = config.hAlign
        val vAlign = config.vAlign
        //Change hAlign if both are center
        if (hAlign == HorizontalAlignmentPosition.CENTER && vAlign == VerticalAlignmentPosition.CENTER) {
            hAlign = HorizontalAlignmentPosition.RIGHT
        }
        return Pair(hAlign, vAlign)
    }

    override fun measureView(size: Size) {
        // A disabled legend leaves its frame untouched, and layoutFrame returns early the same
        // way.
        if (!legendConfig.enable) return
        //process this view first, then children
        val sizeRatios = getRatioOfViewSize(legendConfig)
        val maxWidthRatio = sizeRatios.first
        val maxHeightRatio = sizeRatios.second

        var entriesWidth = 0.0
        var entriesHeight = 0.0

        this.let {
            val padding = legendConfig.offset
            //get max width
            val borderWidth = legendConfig.borderConfig.size.toDouble()
            //Start at full width and height
            var maxWidth =
                legendConfig.maxWidth?.toDouble() ?: (size.width * maxWidthRatio)
            // The border is taken off both sides here and added back below, so content plus border
            // stays within the cap. Example: width 400, ratio 0.2, border 2 leaves 76 for content.
            // An explicit maxWidth or maxHeight replaces the ratio.
            maxWidth -= 2 * borderWidth
            var maxHeight =
                legendConfig.maxHeight?.toDouble() ?: (size.height * maxHeightRatio)
            maxHeight -= 2 * borderWidth


            // The base view gets the border-reduced bounds; the subview frame sizes read below are
            // expected to be set once it returns.
            super.measureView(Size(maxWidth, maxHeight))

            //Continuous slider view
            if (legendConfig.continuousLegend) {
                // The slider is the only subview in this mode; with none, the content size is
                // zero.
                val (subviewWidth, subviewHeight) = subViews.getOrNull(0)?.let {
                    Pair(it.frame.width, it.frame.height)
                } ?: Pair(0.0, 0.0)
                entriesWidth = min(maxWidth, subviewWidth)
                entriesHeight = min(maxHeight, subviewHeight)
            } else {
                // Cells are wrapped against the content width, and each dimension is clamped so
                // overflow is cut off instead of enlarging the legend.
                val (subviewWidth, subviewHeight) = measureSubViews(maxWidth)
                entriesWidth = min(maxWidth, subviewWidth)
                entriesHeight = min(maxHeight, subviewHeight)
            }
            //Add the border size too
            entriesWidth += 2 * borderWidth
            entriesHeight += 2 * borderWidth
            //Add padding for the view
            this.frame.apply {
                // offset acts as outer padding outside the border; prepareShapes subtracts the
                // same offsets to get the background rect.
                this.width = entriesWidth + padding.left + padding.right
                this.height = entriesHeight + padding.top + padding.bottom
            }
        }

    }

    /**
     * Returns the content (width, height) of the cells, with itemMargin added to each cell's width
     * and height.
     */
    private fun measureSubViews(maxWidth: Double): Pair<Double, Double> {
        //(maxWidth, maxHeight)
        return when (legendConfig.orientation) {
            LegendConfig.Orientation.VERTICAL -> {
                var cWidth = 0.0
                var cHeight = 0.0
                subViews.forEach {
                    // Vertical: width is the widest cell, height the sum of all cells, with no
                    // wrapping against maxWidth.
                    cWidth = max(cWidth, it.frame.width + legendConfig.itemMargin)
                    cHeight = cHeight + it.frame.height + legendConfig.itemMargin
                }
                Pair(cWidth, cHeight)
            }
            LegendConfig.Orientation.HORIZONTAL,
            LegendConfig.Orientation.HORIZONTAL_ZIGZAG -> {
                val itemMargin = legendConfig.itemMargin

                var maxWidthLine = 0.0
                var maxHeight = 0.0
                var currentWidth = 0.0
                var currentHeight = 0.0
                // Horizontal: cells fill a line left to right until the next one would pass
                // maxWidth, then a new line starts; a line is as tall as its tallest cell.
                // Example: maxWidth 100, margin 10, widths 30, 40, 20 and heights 10 give padded
                // widths 40, 50, 30; the third would reach 120 and wraps, so the result is (90,
                // 40).
                subViews.forEach {
                    val viewWidth = it.frame.width + itemMargin
                    val viewHeight = it.frame.height + itemMargin

                    if ((currentWidth + viewWidth) > maxWidth) {
                        //Create new line if there is a wrap
                        if (currentWidth > 0) {
                            maxHeight += currentHeight
                            maxWidthLine = max(maxWidthLine, currentWidth)
                            currentWidth = 0.0
                            currentHeight = 0.0
                        }
                    }
                    currentWidth += viewWidth
                    currentHeight = max(currentHeight, viewHeight)
                }
                // The last line never triggers a wrap, so it is folded in here.
                maxWidthLine = max(maxWidthLine, currentWidth)
                maxHeight += currentHeight //Last line
                Pair(maxWidthLine, maxHeight)
            }
        }
    }

    /**
     * Layout subviews if necessary
     */
    override fun layoutFrame(frame: RectGeom) {
        if (!legendConfig.enable) return

        // These sizes were set by measureView and already include border and offset.
        val contentRectWidth = this.frame.width
        val contentRectHeight = this.frame.height

        //Get alignment then layout
        val (hAlign, vAlign) = getAlignment(legendConfig)

        // Now lay out the content rect based on horizontalPlacement
        var xPos: Double = when (hAlign) {
            ZChartConfig.HorizontalAlignmentPosition.LEFT -> frame.x
            // CENTER splits the leftover space evenly, RIGHT lines up the right edges. Example:
            // container x 0 and width 500 with a 120-wide legend give 190 and 380.
            ZChartConfig.HorizontalAlignmentPosition.CENTER -> {
                val xxPos =
                    (frame.width - contentRectWidth) / 2.0
                frame.x + xxPos
            }
            ZChartConfig.HorizontalAlignmentPosition.RIGHT -> frame.x + (frame.width - contentRectWidth)
        }
        // Similarly for vertical placement
        var yPos: Double = when (vAlign) {
            ZChartConfig.VerticalAlignmentPosition.TOP -> frame.y
            ZChartConfig.VerticalAlignmentPosition.CENTER -> {
                frame.y + ((frame.height - contentRectHeight) / 2.0)
            }
            ZChartConfig.VerticalAlignmentPosition.BOTTOM -> frame.y + (frame.height - contentRectHeight)
        }

        // The parent frame only decides the position; the legend keeps its measured size.
        this.frame.x = xPos
        this.frame.y = yPos

        //layout individual subviews. Layout should be row by row. Row height should be the max of the columns in it.

        val padding = legendConfig.offset.left + (legendConfig.itemMargin / 2) + legendConfig.borderConfig.size
        val topPadding = legendConfig.offset.top + (legendConfig.itemMargin / 2) + legendConfig.borderConfig.size
        var previousRowHeight = 0.0 //Keep track of previous row height for wrapping
        var startX: Double = padding.toDouble()
        var startY: Double = topPadding.toDouble()

        subViews.forEach { subview ->

            val subviewWidth = subview.frame.width
            val subviewHeight = subview.frame.height
            //Check if it overflows
            if ((startX + subviewWidth) > contentRectWidth) {
                //New row or column
                startY += previousRowHeight
                // A cell that would pass the legend's full width, offsets included, moves down by
                // the tallest height seen since the last wrap and returns to the left padding.
                startX = padding.toDouble()
                previousRowHeight = 0.0
            }
            //Layout the subview at the current startX and startY
            subview.layoutFrame(
                RectGeom(
                    startX, startY, subviewWidth, subviewHeight
                )
            )

            // Vertical legends only move down, so startX stays at the left padding; horizontal
            // ones move right and rely on the wrap check above for new rows.
            when (legendConfig.orientation) {
                LegendConfig.Orientation.VERTICAL -> {
                    //Update the vertical position only
                    startY += subviewHeight + legendConfig.itemMargin
                }
                LegendConfig.Orientation.HORIZONTAL, LegendConfig.Orientation.HORIZONTAL_ZIGZAG -> {
                    //Update the horizontal position only
                    startX += subviewWidth + legendConfig.itemMargin
                }
            }
            // Tracks the tallest cell plus margin since the last wrap, which the next wrap adds to
            // startY.
            previousRowHeight = max(previousRowHeight, subviewHeight + legendConfig.itemMargin)
        }
    }

    override fun prepareShapes() {
        super.prepareShapes()
        //Add border and background shape
        val width = frame.width - legendConfig.offset.left - legendConfig.offset.right
        // The background covers the frame minus the offsets, that is the content plus border.
        val height = frame.height - legendConfig.offset.top - legendConfig.offset.bottom

        addBackgroundShape(
            RectGeom(legendConfig.offset.left.toDouble(), legendConfig.offset.top.toDouble(), width, height),
            legendConfig.borderConfig, legendConfig.backgroundColor,
            legendConfig.backgroundColorAlpha
        )
        //Do the same for subviews
        subViews.forEach {
            // Subview shapes are prepared after the background shape has been added.
            it.prepareShapes()
        }
    }
}
