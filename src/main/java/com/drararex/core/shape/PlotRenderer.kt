package com.drararex.core.shape

object PlotRenderer {

    /**
     * Draws the shape on the plot canvas
     *
     * @param shape : shape to be plotted
     */
    fun draw(shape: AbstractShape) {
        // Shapes of any type not listed are silently skipped.
        when(shape) {
            is BarShape -> drawRect(shape)
            is TextShape -> drawText(shape)
            is ArcShape -> drawArc(shape)
            is DataPathShape -> drawPath(shape)
            is LineShape -> drawLine(shape)
            is MarkerShape -> drawMarker(shape)
        }
    }
}
