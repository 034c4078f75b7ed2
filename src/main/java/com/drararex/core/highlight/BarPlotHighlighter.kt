/*
 * Recolors bar shapes to show highlighting: a highlighted bar gets its data set's color for its
 * entry, a dimmed bar turns grey, and the data-set-level calls reuse the same per-entry logic.
 */
package com.drararex.core.highlight

import com.drararex.core.color.Colors
import com.drararex.core.data.ChartData
import com.drararex.core.data.Entry
import com.drararex.core.shape.BarShape
import com.drararex.core.shape.IShape

class BarPlotHighlighter(
  var chartData: ChartData
) : IShapeHighlighter() {

  override fun atStart() {}

  override fun atEnd() {}

  override fun highlightEntry(shape: IShape) {
    shape as BarShape
    // If the entry belongs to no data set, the bar keeps its current color.
    val dataSet = chartData.getDataSetForEntry(shape.data as Entry) ?: return
    shape.setColor(dataSet.getColor(dataSet.getEntryIndex(shape.data as Entry)).toRgb())
  }

  override fun deHighlightEntry(shape: IShape) {
    (shape as BarShape).setColor(Colors.getGrey())
  }

  override fun highlightDataset(shape: IShape) {
    highlightEntry(shape)
  }

  override fun deHighlightDataset(shape: IShape) {
    deHighlightEntry(shape)
  }
}
