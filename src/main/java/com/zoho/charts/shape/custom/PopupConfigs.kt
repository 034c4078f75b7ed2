/*
 * Holds the default look of a popup tooltip: white label text at 20 dp plus arrow, padding and
 * line-gap sizes, each converted from dp and truncated to whole pixels when an instance is
 * created.
 */
package com.zoho.charts.shape.custom

import android.graphics.Color
import com.zoho.charts.model.property.TextProperty
import com.zoho.charts.plot.utils.Utils

class PopupConfigs {
    var textProperties = TextProperty().apply {
        textSize = Utils.convertDpToPixel(20F).toInt()
        color = Color.WHITE
    }
    var arrowLength: Int = Utils.convertDpToPixel(10F).toInt()
    var arrowWidth: Int = Utils.convertDpToPixel(5F).toInt()
    var padding: Int = Utils.convertDpToPixel(5F).toInt()
    var spaceBetweenText: Int = Utils.convertDpToPixel(5F).toInt()

}
