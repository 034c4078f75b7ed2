package com.drararex.core.data.datasetoption

import com.drararex.core.color.Color

/**
 * Fill settings on top of the line options; areaFillAlpha is expected in 0 to 1.
 */
class AreaRadarDataSetOption: LineDataSetOption() {
    /**
     * If true, the line will draw the bins area between the lines.
     */
    var drawFilled = true

    /**
     * Sets the fill color for the area that is filled between the lines or the start value specified alongside the line datasets.
     * Note: If an alpha value is already specified for this color, the fill alpha is multiplied with it.
     * You can also use this method if you want to desire gradient for the same area under the curve.
     */
    var areaFillColor: Color? = null

    /**
     * transparency used for filling the area under the line. range: 0-1.
     */
    var areaFillAlpha = 0.5
}
