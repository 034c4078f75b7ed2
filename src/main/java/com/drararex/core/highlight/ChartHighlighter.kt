package com.drararex.core.highlight

import com.drararex.core.configs.AxisConfig.ZAxisOrient
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.getAxisIndex

import kotlin.math.abs
import kotlin.math.hypot

open class ChartHighlighter(
  protected var chart: ZChart
) : IHighlighter {

  protected var lastSelected: Highlight? = null

  /**
   * buffer for storing previously highlighted values
   */
  protected var mHighlightBuffer = mutableListOf<Highlight>()

  protected var closestEntryForSetMap = hashMapOf<Int, List<Entry>>()

  protected var xDistance = Double.MAX_VALUE

  /**
   * Returns the corresponding Highlight for the given x-value.
   *
   * @param x
   */
  override fun getHighlight(x: Float, y: Float): Highlight? {
    // Both buffers are cleared per touch so highlights from an earlier touch never mix with this
    // one.
    mHighlightBuffer.clear()
    closestEntryForSetMap.clear()
    lastSelected = getHighlightForX(x, y)
    return lastSelected
  }

  /**
   * Returns the corresponding Highlight for the given x and y-value.
   *
   * @param x
   * @param y
   * the x-pixel from which to receive the nearest Highlight with
   */
  protected fun getHighlightForX(x: Float, y: Float): Highlight? {
    // Only the axis side whose nearest highlight lies closest in y to the touch is searched; when
    // the two distances tie, the right (or bottom, when rotated) side wins.
    val closestValues = getHighlightsClosestToX(x, y)!!
    if (closestValues.isEmpty()) {
      return null
    }
    val leftAxisMinDist = getMinimumDistance(
      closestValues, y, if (chart.getPlotConfig().isRotated) ZAxisOrient.TOP else ZAxisOrient.LEFT
    )
    val rightAxisMinDist = getMinimumDistance(
      closestValues, y, if (chart.getPlotConfig().isRotated) ZAxisOrient.BOTTOM else ZAxisOrient.RIGHT
    )
    val axis = if (leftAxisMinDist < rightAxisMinDist) {
      if (chart.getPlotConfig().isRotated) ZAxisOrient.TOP else ZAxisOrient.LEFT
    } else {
      if (chart.getPlotConfig().isRotated) ZAxisOrient.BOTTOM else ZAxisOrient.RIGHT
    }
    // This is the starting bound of the search, so a highlight farther than it from the touch is
    // never returned.
    val minSelectionDistance = chart.getPlotConfig().maxHighlightDistance
    return getNewClosestHighlightByPixel(closestValues, x, y, axis, minSelectionDistance)
  }

  protected open fun getHighlightsClosestToX(x: Float, y: Float): List<Highlight>? {
    // Named distance but holds the chart data; a chart with no data yields null, which the
    // caller's !! turns into an exception.
    var distance = chart.getData() ?: return null
    val dataSetCount = distance.getDataSetCount()
    var i = 0

    while (i < dataSetCount) {
      val dataSet = distance.getDataSetByIndex(i)

      // extract all y-values from all DataSets at the given x-value.
      if (!dataSet!!.isHighlightEnabled() || dataSet.isEmptyOrHidden()) {
        i++ //don't collect data from this datasets to highlight.
        continue
      }
      mHighlightBuffer.addAll(getHighlightsClosestToX(dataSet, i, x))
      i++
    }

    return mHighlightBuffer
  }

  protected open fun getHighlightsClosestToX(set: DataSet, dataSetIndex: Int, pixelX: Float): List<Highlight> {
    val vals = mutableListOf<Highlight>()
    val xAxis = chart.getXAxis() ?: return vals
    val yAxis = chart.getYAxis(set.getAxisIndex()) ?: return vals
    // Per-axis render info, indexed by dataset index and then enabled-entry index; its height
    // value is computed but unused.
    val renderInfo = chart.getFinalYDataValues()[set.getAxisIndex()]!!
    val entries = set.getValues()!!
    var closest = Double.MAX_VALUE
    var entry: Entry? = null
    // pick the visible entry whose x-position is nearest to the touched pixel
    for (candidate in entries) {
      if (!candidate.isVisible()) {
        continue
      }
      val x = chart.getDataInfo().getX(candidate)
      val xDiff = abs(xAxis.getZScale()!!.getRange(x) - pixelX)
      if (xDiff < closest) {
        closest = xDiff
        entry = candidate
      }
    }
    entry ?: return vals
    val entryX = chart.getDataInfo().getX(entry)
    // get all entries that could be candidates to get highlight for current chart type
    val candidateEntries = chart.getDataInfo().getVisibleEntriesForX(set, entryX)
    if (candidateEntries.isEmpty()) {
      return vals
    }
    // store candidate entries in buffer
    closestEntryForSetMap[dataSetIndex] = candidateEntries
    candidateEntries.forEachIndexed { index, candEntry ->
      val selectedIndex = set.getEnabledEntryIndex(candEntry)
      val x = chart.getDataInfo().getX(candEntry)
      val y = chart.getDataInfo().getY(candEntry)
      val height = if (renderInfo.isEmpty())
        0f
      else renderInfo[dataSetIndex]!![selectedIndex]?.to ?: 0f
      val xPosInPixel = xAxis.getZScale()!!.getRange(x).toFloat()
      val yPosInPixel = yAxis.getZScale()!!.getRange(y).toFloat()
      // dataIndex is the position in candidateEntries, not in the dataset.
      val highlight = Highlight(x, y, null, xPosInPixel, yPosInPixel, 0f, dataSetIndex, 0, index, yAxis.getConfigs().orient)
      vals.add(highlight)
    }

    return vals
  }

  protected open fun getNewClosestHighlightByPixel(
    closestValues: List<Highlight>,
    x: Float,
    y: Float,
    axis: ZAxisOrient,
    minSelectionDistance: Float
  ): Highlight? {
    var closest: Highlight? = null
    var distance = minSelectionDistance

    for (i in closestValues.indices) {
      val high = closestValues[i]
      // Identity comparison on the enum; highlights on the other axis side are ignored.
      if (high.getAxis() === axis) {
        val candidateEntries = closestEntryForSetMap[high.dataSetIndex]
        val entry = candidateEntries!![high.dataIndex]
        val cDistance = getDistance(x, y, high.xPx, high.yPx)
        // Strictly less than, so a highlight exactly at minSelectionDistance is rejected, and on
        // equal distances the first one wins.
        if (cDistance < distance) {
          closest = high
          distance = cDistance
        }
      }
    }

    return closest
  }

  /**
   * Calculates the distance between the two given points.
   *
   * @param x1
   * @param y1
   * @param x2
   * @param y2
   * @return
   */
  protected fun getDistance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
    val x = x1 - x2
    val y = y1 - y2

    // E.g. (0,0) to (3,4) gives 5.
    return hypot(x.toDouble(), y.toDouble()).toFloat()
  }

  /**
   * Returns the minimum distance from a touched y-value ( in pixels ) to the
   * closest y-value ( in pixels ) that is displayed in the chart.
   *
   * @param closestValues
   * @param pos
   * @param axis
   * @return
   */
  protected fun getMinimumDistance(
    closestValues: List<Highlight>?,
    pos: Float,
    axis: ZAxisOrient
  ): Float {
    // Stays Float.MAX_VALUE when no highlight is on the given axis, so that side loses the
    // comparison in getHighlightForX.
    var distance = Float.MAX_VALUE

    for (i in closestValues!!.indices) {
      val high = closestValues[i]
      if (high.getAxis() === axis) {
        val tempDistance = abs(getHighlightPos(high) - pos)
        if (tempDistance < distance) {
          distance = tempDistance
        }
      }
    }

    return distance
  }

  protected fun getHighlightPos(h: Highlight): Float {
    return h.yPx
  }

  override fun getEntryForHighlight(highlight: Highlight): Entry? {
    val dataInfo = chart.getDataInfo()
    val dataSet = chart.getData()!!.getDataSetByIndex(highlight.dataSetIndex)!!
    val candidateEntries = dataInfo.getVisibleEntriesForX(dataSet, highlight.x)
    // Recomputes the entries at the highlight's x; returns null if the dataIndex no longer fits,
    // e.g. after entries were hidden.
    return if (candidateEntries.isEmpty()) null else if (highlight.dataIndex < candidateEntries.size) candidateEntries[highlight.dataIndex] else null
  }

  override fun getLastHighlighted(): Highlight? {
    return lastSelected
  }
}
