package com.drararex.core.shape

class PackedBubblePlotObject : IPlotObject {

    /**
     * Series to be plot
     */
    var packedBubbleSeries : PlotSeries = PlotSeries()

    /**
     * Draws the plot object
     */
    override fun draw() {
        packedBubbleSeries.draw()
    }

    /**
     * Returns the shape which has given
     * object as it's associated data
     */
    override fun getShapeForObject(other: Any?) : IShape? {
        // A null argument never matches and returns null.
        other?.let {
            packedBubbleSeries.shapeList.forEach {
                // Matches by reference identity, not equals, so only the exact data object finds
                // its shape.
                if((it as AbstractShape).data === other) {
                    return it
                }
            }
        }
        return null
    }
}
