/*
 * Finds the dial entry under a touch point. The touch must fall within the ring between the dial's
 * inner and outer radius, both derived from the content area. The enabled dial shape containing
 * the point then supplies the entry. A highlight built from that entry's x and y values and the
 * touch pixel is stored as the last selection.
 */
package com.drararex.core.highlight

import com.drararex.core.configs.AxisConfig
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.data.plotoption.DialPlotOption
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.DialPlotObject
import com.drararex.core.utils.helpers.DialHelper
import com.drararex.core.utils.helpers.PieHelper
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

class DialHighlighter(
  chart: ZChart,
): PieRadarHighlighter(mChart = chart){

  override fun getHighlight(x: Float, y: Float): Highlight? {
    val options = getMChart().getPlotConfig().getPlotOptions()[ChartType.DIAL] as DialPlotOption
    val distanceToCenter: Float = PieHelper.distanceToCenter(getMChart(), x, y)
    val maxWidth: Double = getMChart().getViewPortHandler().getContentRect().width
    val maxHeight: Double = getMChart().getViewPortHandler().getContentRect().height
    val radius: Float = DialHelper.getRadius(options, maxWidth, maxHeight).toFloat()
    val innerRadius: Float = DialHelper.getInnerRadius(options, maxWidth, maxHeight).toFloat()
    // Outside the ring the stored selection is cleared, while the later null returns below leave
    // it unchanged.
    if (distanceToCenter > radius || distanceToCenter < innerRadius) {
      setLastSelected(null)
      return null
    }
    val shape = getMChart().getPlotObjects()[ChartType.DIAL] as DialPlotObject
    var selectedEntry: Entry? = null
    if (shape.getDialSeries() != null) {
      // Every shape is checked, so when several contain the point the last one in the list wins.
      for (shapeValue in shape.getDialSeries()!!.getShapeList()) {
        shapeValue as AbstractShape
        if (shapeValue.isEnabled() && shapeValue.contains(x, y)) {
          selectedEntry = shapeValue.getData() as Entry
        }
      }
    }


    if (selectedEntry == null) {
      return null
    }
    // Only the first dial data set supplies the highlight's data set index.
    val dataSet: DataSet? = getMChart().getData()?.getDataSetByType(
      ChartType.DIAL
    )?.get(0)
    if (dataSet != null) {
      setLastSelected(
        Highlight(
          getMChart().getDataInfo().getX(selectedEntry),
          getMChart().getDataInfo().getY(selectedEntry), null, x, y,
          0f,
          getMChart().getData()!!.getIndexOfDataSet(dataSet),
          0, 0, AxisConfig.ZAxisOrient.LEFT
        )
      )
      return getLastSelected()
    }
    return null
  }

  override fun getClosestHighlight(index: Int, x: Float, y: Float): Highlight? {
    return null
  }
}
