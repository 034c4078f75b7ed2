/*
 * Holds a reference line's value, color, width of getPx(2), and whether it is shown.
 */
package com.drararex.core.data

import com.drararex.core.color.Color
import com.drararex.core.color.Colors
import com.drararex.core.viz.getPx

class BaseLine {
    var value = 0.0
    var lineColor: Color = Colors.black
    var lineWidth = getPx(2)
    var showLine = true
}
