/*
 * Restyles word-cloud text shapes. Highlighting gives a word the colour the chart assigns to its
 * entry at full fill and stroke alpha, and de-highlighting paints it in deHighlightColor at half
 * alpha. The data-set variants reuse the entry-level methods.
 */
package com.drararex.core.highlight

import com.drararex.core.color.Colors
import com.drararex.core.color.RgbColor
import com.drararex.core.data.Entry
import com.drararex.core.shape.IShape
import com.drararex.core.shape.TextShape
import com.drararex.core.viz.ZChart

class WordCloudPlotHighlighter(var zChart: ZChart) : IShapeHighlighter() {

    /**
     * Defaults to grey and can be replaced to change the colour that de-highlighted words take.
     */
    var deHighlightColor :RgbColor = Colors.grey

    override fun atStart() {

    }

    override fun atEnd() {

    }

    override fun highlightEntry(shape: IShape) {
        shape as TextShape;
        var color = zChart.getColor(shape.data as Entry)
        // The chart's colour for the entry must be an RgbColor, otherwise the cast throws.
        shape.color = color as RgbColor
        shape.alpha = 1.0
        shape.strokeAlpha = 1.0
    }

    override fun deHighlightEntry(shape: IShape) {
        shape as TextShape;
        shape.color = deHighlightColor
        shape.alpha = 0.5
        shape.strokeAlpha = 0.5
    }

    override fun highlightDataset(shape: IShape) {
        highlightEntry(shape)

    }

    override fun deHighlightDataset(shape: IShape) {
        deHighlightEntry(shape)
    }
}
