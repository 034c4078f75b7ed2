package com.drararex.core.viz

import com.drararex.core.data.plotoption.PolarPlotBase
import com.drararex.core.highlight.AreaRangeHighlighter
import com.drararex.core.highlight.BarHighlighter
import com.drararex.core.highlight.BarPlotHighlighter
import com.drararex.core.highlight.ChartHighlighter
import com.drararex.core.highlight.DialHighlighter
import com.drararex.core.highlight.FunnelHighlighter
import com.drararex.core.highlight.FunnelPlotHighlighter
import com.drararex.core.highlight.GeoMapHighlighter
import com.drararex.core.highlight.GeoMapPlotHighlighter
import com.drararex.core.highlight.HeatMapPlotHighlighter
import com.drararex.core.highlight.LinePlotHighlighter
import com.drararex.core.highlight.PackedBubbleHighlighter
import com.drararex.core.highlight.PackedBubblePlotHighlighter
import com.drararex.core.highlight.PieHighlighter
import com.drararex.core.highlight.RadarHighlighter
import com.drararex.core.highlight.SankeyHighlighter
import com.drararex.core.highlight.SankeyPlotHighlighter
import com.drararex.core.highlight.ScatterPlotHighlighter
import com.drararex.core.highlight.SunBurstHighlighter
import com.drararex.core.highlight.WaterfallPlotHighlighter
import com.drararex.core.highlight.WordCloudHighlighter
import com.drararex.core.highlight.WordCloudPlotHighlighter
import com.drararex.core.preprocessors.BarPlotScaleAdjuster
import com.drararex.core.preprocessors.BubblePlotScaleAdjuster
import com.drararex.core.preprocessors.HeatMapPlotScaleAdjuster
import com.drararex.core.preprocessors.LinePlotScaleAdjuster
import com.drararex.core.preprocessors.PiePlotScaleAdjuster
import com.drararex.core.preprocessors.PxPaddingScaleAdjuster
import com.drararex.core.preprocessors.ScatterPlotScaleAdjuster
import com.drararex.core.shape.AreaRangePlotObject
import com.drararex.core.shape.BarPlotObject
import com.drararex.core.shape.BarRangePlotObject
import com.drararex.core.shape.BoxPlotObject
import com.drararex.core.shape.BubblePiePlotObject
import com.drararex.core.shape.BubblePlotObject
import com.drararex.core.shape.DialPlotObject
import com.drararex.core.shape.FunnelPlotObject
import com.drararex.core.shape.GeoMapPlotObject
import com.drararex.core.shape.HeatMapPlotObject
import com.drararex.core.shape.LineAreaPlotObject
import com.drararex.core.shape.MariMekkoPlotObject
import com.drararex.core.shape.PackedBubblePlotObject
import com.drararex.core.shape.PiePlotObject
import com.drararex.core.shape.RadarPlotObject
import com.drararex.core.shape.SankeyPlotObject
import com.drararex.core.shape.ScatterPlotObject
import com.drararex.core.shape.SunBurstPlotObject
import com.drararex.core.shape.WaterfallPlotObject
import com.drararex.core.shape.WordCloudPlotObject
import com.drararex.core.utils.helpers.PieHelper
import kotlin.math.abs

open class ZChart : ChartBase() {


  /**
   * this method centre pie when pie is "i" or "n" shape
   *
   */
  private fun centerPlotForPieDial(type: ChartType): Unit {
    // Only polar plot options can be centred; a type without a PolarPlotBase entry leaves the
    // viewport unchanged.
    val polarPlotBase = plotConfig.plotOptions[type] as PolarPlotBase? ?: return
    if (abs(polarPlotBase.maxAngle) > 180f) return // no need to center when pie is greater than 180

    // The radius comes from the current content rect, so this must run before restrainViewPort
    // changes that rect.
    val radius = PieHelper.getRadius(type, mViewPortHandler.contentRect, polarPlotBase)
    val startAngle = polarPlotBase.rotationAngle
    var endAngle = polarPlotBase.maxAngle + startAngle
    // The sign of maxAngle gives the sweep direction, which the half tests below need to tell
    // which side the arc occupies.
    val direction =
        polarPlotBase.maxAngle >= 0 // if direction is in clockwise, positive is true, negative false

    // The end angle is wrapped into [0, 360) by a single step. For example, rotation 270 with
    // maxAngle 150 gives 420, stored as 60; rotation 90 with maxAngle -120 gives -30, stored as
    // 330.
    if (endAngle >= 360f) endAngle -= 360f
    if (endAngle < 0f) endAngle += 360f

    // Shifting is done only when the start and end fall in the same half of the circle; any other
    // sweep keeps the normal offsets.
    if (!PieHelper.isInSameHalfPie(startAngle, endAngle)) return

    // The four offsets are copied as floats and then lowered by one radius on the side or sides
    // the arc does not reach, before being applied together.
    var offsetLeft = mViewPortHandler.offsetLeft().toFloat()
    var offsetRight = mViewPortHandler.offsetRight().toFloat()
    var offsetTop = mViewPortHandler.offsetTop().toFloat()
    var offsetBottom = mViewPortHandler.offsetBottom().toFloat()

    // Within a half, an arc spanning one quadrant moves on two axes, while an arc spanning both
    // quadrants of the half moves only on the axis across that half.
    val sameQuadrant = PieHelper.isInSameQuadrant(startAngle, endAngle)

    when {

      PieHelper.isRightHalf(startAngle, endAngle, direction) -> {
        // The arc crosses both right quadrants, so only the left offset is reduced, by one radius.
        if (!sameQuadrant) offsetLeft -= radius
        else if (0f <= startAngle && startAngle <= 90f || startAngle == 360f) {
          // Whether the end stays in the 0..90 quadrant decides if the top or bottom offset is
          // reduced along with the left.
          if (0f <= endAngle && endAngle <= 90f) {
            offsetLeft -= radius
            offsetTop -= radius
          } else {
            offsetLeft -= radius
            offsetBottom -= radius
          }
        } else {
          offsetLeft -= radius
          offsetBottom -= radius
        }
      }

      PieHelper.isLeftHalf(startAngle, endAngle, direction) -> {
        if (!sameQuadrant) offsetRight -= radius
        else if (180f <= startAngle && startAngle <= 270f && 180f <= endAngle && endAngle <= 270f) {
          offsetRight -= radius
          offsetBottom -= radius
        } else {
          offsetRight -= radius
          offsetTop -= radius
        }
      }

      PieHelper.isUpperHalf(startAngle, endAngle, direction) -> {
        if (!sameQuadrant) offsetBottom -= radius
        else if (180f <= startAngle && startAngle <= 270f && 180f <= endAngle && endAngle <= 270f) {
          offsetBottom -= radius
          offsetRight -= radius
        } else {
          offsetBottom -= radius
          offsetLeft -= radius
        }

      }

      PieHelper.isBottomHalf(startAngle, endAngle, direction) -> {
        if (!sameQuadrant) offsetTop -= radius
        else if (0f <= startAngle && startAngle <= 90f || startAngle == 360f) {
          if (0f <= endAngle && endAngle <= 90f) {
            offsetTop -= radius
            offsetLeft -= radius
          } else {
            offsetTop -= radius
            offsetRight -= radius
          }
        } else {
          offsetTop -= radius
          offsetRight -= radius
        }
      }

    }
    // All offset changes from the branches above are applied in one call; when no half test
    // matches, the original offsets are passed back unchanged.
    mViewPortHandler.restrainViewPort(offsetLeft, offsetTop, offsetRight, offsetBottom)
  }

  private fun initiatePlotObjects() {
    // data must be set before this runs, otherwise the !! throws.
    for (dataSet in data!!.dataSets) {
      // There is at most one plot object per key; data sets that share a type reuse the first
      // object.
      if (plotObjects.containsKey(dataSet.chartType)) continue
      when (dataSet.chartType) {
        ChartType.PIE -> plotObjects[ChartType.PIE] = PiePlotObject()
        ChartType.BAR -> plotObjects[ChartType.BAR] = BarPlotObject()
        ChartType.MARIMEKKO -> plotObjects[ChartType.BAR] = MariMekkoPlotObject()
        ChartType.BAR_RANGE -> plotObjects[ChartType.BAR_RANGE] = BarRangePlotObject()
        ChartType.BOXPLOT -> plotObjects[ChartType.BOXPLOT] = BoxPlotObject()
        ChartType.WATERFALL -> plotObjects[ChartType.WATERFALL] = WaterfallPlotObject()
        ChartType.LINE -> plotObjects[ChartType.LINE] = LineAreaPlotObject()
        // LINE and AREA use the same class but get separate instances under their own keys.
        ChartType.AREA -> plotObjects[ChartType.AREA] = LineAreaPlotObject()
        ChartType.AREA_RANGE -> plotObjects[ChartType.AREA_RANGE] = AreaRangePlotObject()
        ChartType.SCATTER -> plotObjects[ChartType.SCATTER] = ScatterPlotObject()
        ChartType.BUBBLE -> plotObjects[ChartType.BUBBLE] = BubblePlotObject()
        ChartType.FUNNEL -> plotObjects[ChartType.FUNNEL] = FunnelPlotObject()
        ChartType.HEAT_MAP -> plotObjects[ChartType.HEAT_MAP] = HeatMapPlotObject()
        ChartType.DIAL -> plotObjects[ChartType.DIAL] = DialPlotObject()
        ChartType.RADAR -> plotObjects[ChartType.RADAR] = RadarPlotObject()
        ChartType.PACKED_BUBBLE -> plotObjects[ChartType.PACKED_BUBBLE] =
          PackedBubblePlotObject()
        ChartType.WORD_CLOUD -> plotObjects[ChartType.WORD_CLOUD] = WordCloudPlotObject()
        ChartType.SANKEY -> plotObjects[ChartType.SANKEY] = SankeyPlotObject()
        ChartType.BUBBLE_PIE -> plotObjects[ChartType.BUBBLE_PIE] = BubblePiePlotObject()
        ChartType.GEO_HEATMAP -> plotObjects[ChartType.GEO_HEATMAP] = GeoMapPlotObject()
        ChartType.SUNBURST -> plotObjects[ChartType.SUNBURST] = SunBurstPlotObject()
      }
    }
  }

  private fun setHighlighter() {
    // One highlighter is appended per plot object key. Types without a specific highlighter get a
    // generic ChartHighlighter.
    for (key in plotObjects.keys) {
      when (key) {
        ChartType.PIE -> highlighter.add(PieHighlighter(this))
        // The bar-like types share BarHighlighter, which is told its type so it can read the
        // matching plot object.
        ChartType.BAR -> highlighter.add(BarHighlighter(this, ChartType.BAR))
        ChartType.BAR_RANGE -> highlighter.add(BarHighlighter(this, ChartType.BAR_RANGE))
        ChartType.BOXPLOT -> highlighter.add(BarHighlighter(this, ChartType.BOXPLOT))
        ChartType.WATERFALL -> highlighter.add(BarHighlighter(this, ChartType.WATERFALL))
        ChartType.AREA_RANGE -> highlighter.add(AreaRangeHighlighter(this))
        ChartType.FUNNEL -> highlighter.add(FunnelHighlighter(this))
        ChartType.DIAL -> highlighter.add(DialHighlighter(this))
        ChartType.RADAR -> highlighter.add(RadarHighlighter(this))
        ChartType.PACKED_BUBBLE -> highlighter.add(PackedBubbleHighlighter(this))
        ChartType.WORD_CLOUD -> highlighter.add(WordCloudHighlighter(this))
        ChartType.SANKEY -> highlighter.add(SankeyHighlighter(this))
        ChartType.GEO_HEATMAP -> highlighter.add(GeoMapHighlighter(this))
        ChartType.SUNBURST -> highlighter.add(SunBurstHighlighter(this))
        else -> highlighter.add(ChartHighlighter(this))
      }
    }
  }



  private fun initiatePreProcessors() {
    // The adjuster list is cleared first so repeated setup does not stack duplicate adjusters.
    plotScaleAdjusterManager!!.listOfViewPortProcessor.clear()

    for (key in plotObjects.keys) {
      when (key) {
        ChartType.PIE -> plotScaleAdjusterManager!!.add(PiePlotScaleAdjuster())
        ChartType.BAR, ChartType.MARIMEKKO, ChartType.WATERFALL, ChartType.BOXPLOT -> plotScaleAdjusterManager!!.add(
          BarPlotScaleAdjuster(key)
        )
        ChartType.AREA_RANGE -> plotScaleAdjusterManager!!.add(LinePlotScaleAdjuster(key, false))
        ChartType.LINE -> plotScaleAdjusterManager!!.add(LinePlotScaleAdjuster(key, false))
        ChartType.AREA -> plotScaleAdjusterManager!!.add(LinePlotScaleAdjuster(key, false))
        // BUBBLE and BUBBLE_PIE share one adjuster class, which is given the key so each uses its
        // own type.
        ChartType.BUBBLE, ChartType.BUBBLE_PIE -> plotScaleAdjusterManager!!.add(
          BubblePlotScaleAdjuster(
            key,
            false
          )
        )
        ChartType.SCATTER -> plotScaleAdjusterManager!!.add(
          ScatterPlotScaleAdjuster(
            false
          )
        )
        ChartType.HEAT_MAP -> plotScaleAdjusterManager!!.add(HeatMapPlotScaleAdjuster())
        else -> {}
      }
    }

    // pixel padding is always applied after the per-type adjusters
    plotScaleAdjusterManager!!.add(PxPaddingScaleAdjuster())
  }

  private fun initiateDefaultSelectionHighlighter() {
    // This iterates the configured plot option types, not the plot objects, so it can run
    // independently of initiatePlotObjects.
    for (type in chartConfig.plotConfig.plotOptions.keys) {
      when (type) {
        ChartType.BAR, ChartType.BOXPLOT -> defaultHighlighter[type] =
            BarPlotHighlighter(chartConfig.chartData!!)
        ChartType.WATERFALL -> defaultHighlighter[type] = WaterfallPlotHighlighter(this)
        ChartType.LINE, ChartType.AREA, ChartType.AREA_RANGE -> defaultHighlighter[type] =
            LinePlotHighlighter(this)
        ChartType.SCATTER, ChartType.BUBBLE -> defaultHighlighter[type] =
            ScatterPlotHighlighter(chartConfig.chartData!!)
        ChartType.FUNNEL -> defaultHighlighter[type] = FunnelPlotHighlighter(this)
        ChartType.HEAT_MAP -> defaultHighlighter[type] = HeatMapPlotHighlighter(this)
        ChartType.RADAR -> {
          // Radar reuses the line highlighter without the vertical guide line. The return ends the
          // whole loop, so types visited after RADAR get no default highlighter here.
          defaultHighlighter[type] =
              LinePlotHighlighter(this).apply { setNeedVerticalLine(false) }
          return
        }
        ChartType.PACKED_BUBBLE -> defaultHighlighter[type] = PackedBubblePlotHighlighter(this)
        ChartType.WORD_CLOUD -> defaultHighlighter[type] = WordCloudPlotHighlighter(this)
        ChartType.SANKEY -> defaultHighlighter[type] = SankeyPlotHighlighter(this)
        ChartType.GEO_HEATMAP -> defaultHighlighter[type] = GeoMapPlotHighlighter(this)
        else -> {}
      }
    }
  }

}
