package com.drararex.core.shape

/**
 * @className: WhiskerShape
 *
 * @description: Shape class for WhiskerPlot
 */
class WhiskerShape : LineShape() {
    override var shapeRenderer: IShapeRenderer? = null
    /**
     * The point that the whisker's midpoint is joined to.
     */
    var connectToX = 0f
    var connectToY = 0f
}
