package com.drararex.core.shape

class PiePlotObject : IPlotObject {

    /**
     * Series to be plot
     */
    var pieSeries : PlotSeries = PlotSeries()

    /**
     * Center circle shape
     */
    var centerCircle: IShape? = null

    /**
     * Center text shape
     */
    var centerText: IShape? = null

    var outerRing: IShape? = null

    var innerRing: IShape? = null

    /**
     * Draws the plot object
     */
    override fun draw() {
        // Order sets stacking: rings first, then slices, then the center circle and text on top.
        outerRing?.draw()
        innerRing?.draw()
        pieSeries.draw()
        centerCircle?.draw()
        centerText?.draw()
    }

    /**
     * Returns the shape which has given
     * object as it's associated data
     */
    override fun getShapeForObject(other: Any?) : IShape? {
        other?.let {
            pieSeries.shapeList.forEach {
                // Only pie slices are searched; center and ring shapes are never returned.
                // Matching uses reference identity.
                if((it as AbstractShape).data === other) {
                    return it
                }
            }
        }
        return null
    }
}
