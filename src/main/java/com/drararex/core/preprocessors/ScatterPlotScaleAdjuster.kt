/*
 * Works out how far to pad the X axis and each enabled Y axis, in axis domain units, from the
 * largest visible scatter shape's pixel size. Either path first resizes scatter shapes through
 * prepareShapeSize, but only when a scatter option sets both pixel limits and a zoom restriction.
 * It then scans the visible data sets for the largest shape footprint and turns that footprint
 * into padding. Results go to xPadVal, and to setYPadVal keyed by each Y axis's chart index.
 * Rotated charts swap which content-rect dimension feeds each axis.
 */
package com.drararex.core.preprocessors

import com.drararex.core.components.ZAxis
import com.drararex.core.data.ChartData
import com.drararex.core.data.datasetoption.ScatterDataSetOption
import com.drararex.core.data.plotoption.ScatterPlotOption
import com.drararex.core.scale.ZScaleType
import com.drararex.core.utils.FSize
import com.drararex.core.utils.helpers.ScatterBubbleHelper
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.getAsDoubleOrNan
import kotlin.math.ceil
import kotlin.math.log10

/**
 * isBarPresent, set at construction, decides which of the two padding formulas
 * prepareViewportAdjustmentProperties uses.
 */
class ScatterPlotScaleAdjuster(private var isBarPresent: Boolean) : IPlotScaleAdjuster() {

  override fun prepareViewportAdjustmentProperties(chart: ZChart, scaleX: Float) {
    if (isBarPresent) {
      prepareViewportAdjustmentPropertiesForBarOld(chart, scaleX)
    } else {
      prepareViewportAdjustmentPropertiesNew(chart, scaleX)
    }
  }

  /**
   * Picks one square size for every scatter shape. Ordinal X scales use the z-scale step and other
   * scales use the helper's widest gap across visible data. The result is clamped to the option's
   * pixel limits, which stay 0 when no scatter option exists.
   */
  private fun prepareShapeSize(chart: ZChart) {
    val scatterConfig = chart.plotConfig.plotOptions[ChartType.SCATTER] as ScatterPlotOption?
    var minimumAllowedShapeSizeInPixel = 0f
    var maximumAllowedShapeSizeInPixel = 0f
    if (scatterConfig != null) {
      maximumAllowedShapeSizeInPixel = scatterConfig.maximumShapeSizeInPixel
    }
    if (scatterConfig != null) {
      minimumAllowedShapeSizeInPixel = scatterConfig.minimumShapeSizeInPixel
    }
    val currentScaleX = chart.viewPortHandler.scaleX
    val transX = chart.viewPortHandler.transX

    val currentAxis = chart.xAxis!!
    val zScale = currentAxis.zScale!!
    //Reset
    chart.viewPortHandler.xTouchMatrix.a = 1.0
    chart.viewPortHandler.xTouchMatrix.d = 1.0

    var actualShapeSize = zScale.step.toFloat()
    if (chart.xAxis!!.zScale!!.zScaleType != ZScaleType.ORDINAL) {
      actualShapeSize =
        ScatterBubbleHelper.getMaxWidthBetweenEntriesAcrossAllVisibleData(chart, ChartType.SCATTER)
    }

    // With limits 5..30, a measured 42 becomes 30, a measured 2 becomes 5, and 18 is kept.
    if (actualShapeSize in minimumAllowedShapeSizeInPixel..maximumAllowedShapeSizeInPixel) {
      actualShapeSize = actualShapeSize
    } else if (actualShapeSize > maximumAllowedShapeSizeInPixel) {
      actualShapeSize = maximumAllowedShapeSizeInPixel
    } else {
      actualShapeSize = minimumAllowedShapeSizeInPixel
    }

    val dataSets = chart.data!!.getDataSetByType(ChartType.SCATTER)

    // Every scatter set with a ScatterDataSetOption gets the same size; a set whose
    // shapeProperties is null is left as it is.
    for (dataSet in dataSets) {
      ((dataSet.dataSetOption as? ScatterDataSetOption))?.let {
        it.shapeProperties?.size =
          FSize.getInstance(actualShapeSize, actualShapeSize)
      }
    }
    //Restore
    chart.viewPortHandler.xTouchMatrix.a = currentScaleX.toDouble()
    chart.viewPortHandler.xTouchMatrix.d = 1.0
  }

  fun prepareViewportAdjustmentPropertiesNew(chart: ZChart, scaleX: Float) {
    var maxShapeSize = -Float.MAX_VALUE

    val dataSets = chart.data!!.dataSets!!
    val visibleDataSets = ChartData.getVisibleDataSetByType(dataSets, ChartType.SCATTER)
    //Prepare the Shape size first as it is needed for our calculation below
    if (!visibleDataSets.isEmpty()) {

      val scatterConfig = chart.plotConfig.plotOptions[ChartType.SCATTER] as ScatterPlotOption?
      if (scatterConfig != null
        && (scatterConfig.minimumShapeSizeInPixel != 0f)
        && (scatterConfig.maximumShapeSizeInPixel != 0f)
        && (scatterConfig.maxWidthZoomRestrictionPixel != Float.MAX_VALUE)
      ) {
        // Sizes are only recomputed when an option is set, both pixel limits are nonzero and a
        // zoom restriction is set.
        prepareShapeSize(chart)
      }

      // A set's footprint is its smaller side plus stroke plus a fixed 10 px, so a 24x30 shape
      // with stroke 2 gives 36.
      for (set in visibleDataSets) {
        if (set.isVisible) {
          val shapeOption: ScatterDataSetOption = set.dataSetOption as? ScatterDataSetOption
            ?: continue
          val props = shapeOption.shapeProperties
          val shapeSize = Math.min(props!!.size.width, props.size.height)
          val maxDataShapeSize = shapeSize + props.strokeWidth + 10
          if (maxDataShapeSize > maxShapeSize) {
            maxShapeSize = maxDataShapeSize
          }
        }
      }

      //Pad the X-axis by the largest shape size relative to the available content size
      val chartData =
        if (chart.plotConfig.isRotated) chart.contentRect.height.toFloat() else chart.contentRect.width.toFloat()

      val xAxis = chart.xAxis
      val xAxisRange = xAxis.getDomainRange()
      val threadHoldScaledShapeSize = (maxShapeSize)
      // Once pad is added to the range, pad spans exactly threadHoldScaledShapeSize pixels. For
      // example, width 1000, shape 40 and range 96 give pad 4, so the range becomes 100 at 10 px
      // per unit, and 4 units are 40 px. Half of it goes to each side, divided by the zoom factor
      // scaleX.
      val pad = threadHoldScaledShapeSize * xAxisRange / (chartData - threadHoldScaledShapeSize)
      xPadVal = pad / 2 / scaleX

      //Pad each enabled Y-axis the same way
      val chartDataY =
        if (chart.plotConfig.isRotated) chart.contentRect.width.toFloat() else chart.contentRect.height.toFloat()
      for (yAxis in chart.yAxisList) {
        if (yAxis.configs.enabled) {
          val yAxisRange = yAxis.getDomainRange()
          val yPad =
            threadHoldScaledShapeSize * yAxisRange / (chartDataY - threadHoldScaledShapeSize)
          // Y padding is halved but, unlike X, not divided by any zoom factor.
          setYPadVal(chart.indexOf(yAxis), yPad / 2)
        }
      }

    }
  }

  /**
   * Uses the same shape sizing and footprint search as prepareViewportAdjustmentPropertiesNew, but
   * a different padding formula.
   */
  fun prepareViewportAdjustmentPropertiesForBarOld(chart: ZChart, scaleX: Float) {
    var maxShapeSize = -Float.MAX_VALUE

    val dataSets = chart.data!!.dataSets!!
    val visibleDataSets = ChartData.getVisibleDataSetByType(dataSets, ChartType.SCATTER)
    //Prepare the Shape size first as it is needed for our calculation below
    if (!visibleDataSets.isEmpty()) {

      val scatterConfig = chart.plotConfig.plotOptions[ChartType.SCATTER] as ScatterPlotOption?
      if (scatterConfig != null
        && (scatterConfig.minimumShapeSizeInPixel != 0f)
        && (scatterConfig.maximumShapeSizeInPixel != 0f)
        && (scatterConfig.maxWidthZoomRestrictionPixel != Float.MAX_VALUE)
      ) {
        prepareShapeSize(chart)
      }

      for (set in visibleDataSets) {
        if (set.isVisible) {
          val shapeOption: ScatterDataSetOption = set.dataSetOption as? ScatterDataSetOption
            ?: continue
          val props = shapeOption.shapeProperties
          val shapeSize = Math.min(props!!.size.width, props.size.height)
          val maxDataShapeSize = shapeSize + props.strokeWidth + 10
          if (maxDataShapeSize > maxShapeSize) {
            maxShapeSize = maxDataShapeSize
          }
        }
      }

      //Pad the X-axis by the largest shape size relative to the available content size
      val chartData =
        if (chart.plotConfig.isRotated) chart.contentRect.height.toFloat() else chart.contentRect.width.toFloat()

      val xAxis = chart.xAxis
      val xAxisRange = xAxis.getDomainRange()
      val threadHoldScaledShapeSize = (maxShapeSize)
      val pad = xAxisRange + xAxisRange.div((chartData / threadHoldScaledShapeSize))
      // With r = chartData / threadHoldScaledShapeSize, xPadVal = range·(1 + 1/r)/r/scaleX/2.
      // Width 1000, shape 40 and range 96 give r 25, pad 99.84 and xPadVal about 2.0 at scaleX 1.
      xPadVal = pad / (chartData / threadHoldScaledShapeSize) / scaleX / 2
      //Now do with Y-axis

      val chartDataY =
        if (chart.plotConfig.isRotated) chart.contentRect.width.toFloat() else chart.contentRect.height.toFloat()

      for (yAxis in chart.yAxisList) {
        if (yAxis.configs.enabled) {
          val axisIndex = chart.indexOf(yAxis)
          val yAxisRange = yAxis.getDomainRange()
          val minOrderOfMagnitude: Double = ceil(log10(getAxisMinValue(yAxis)))
          val maxrderOfMagnitude: Double = ceil(log10(getAxisMaxValue(yAxis)))
          var ratio = (chartDataY / threadHoldScaledShapeSize).toDouble()
          val orderOfMagnitude: Double = ceil(log10(yAxisRange / ratio))
          val yPad =
            (yAxisRange + ((yAxisRange) / ratio)) / ratio
          // Y follows the same formula shape but divides by the viewport's current scaleY rather
          // than by a parameter.
          val actualPad = yPad / chart.viewPortHandler.scaleY / 2

          setYPadVal(axisIndex, actualPad)
        }
      }
    }
  }

  /**
   * On a category axis, dataMin maps to its index in the current categories, which is -1 when it
   * is absent; other axes go through getAsDoubleOrNan.
   */
  private fun getAxisMinValue(axis: ZAxis): Double {
    return if (axis.isCategoryScale()) {
      axis.getCurrentCategories().indexOf(axis.dataMin).toDouble()
    } else {
      axis.dataMin.getAsDoubleOrNan()
    }
  }

  /**
   * Mirrors getAxisMinValue, using dataMax.
   */
  private fun getAxisMaxValue(axis: ZAxis): Double {
    return if (axis.isCategoryScale()) {
      axis.getCurrentCategories().indexOf(axis.dataMax).toDouble()
    } else {
      axis.dataMax.getAsDoubleOrNan()
    }
  }


}
