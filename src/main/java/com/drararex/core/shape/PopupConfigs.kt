package com.drararex.core.shape

import com.drararex.core.color.Colors
import com.drararex.core.data.property.TextProperty
import com.drararex.core.viz.getPx

class PopupConfigs {
    /** Length of the arrow, in px */
    var arrowLength = 10f.getPx().toInt()
    /** width of the arrow, in px */
    var arrowWidth = 5f.getPx().toInt()
    /** padding, in px */
    var padding = 5f.getPx().toInt()
    var spaceBetweenText = 5f.getPx().toInt()
    var arrowOffset = 10f.getPx().toInt()
    /** Text Property will be applied on popup */
    var textProperties = TextProperty().apply {
        // Given in px already, since getPx is applied here.
        textSize = 20f.getPx()
        color = Colors.white
    }
}
