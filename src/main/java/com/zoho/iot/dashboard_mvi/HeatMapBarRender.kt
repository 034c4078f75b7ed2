/*
 * Draws heat-map cells as bars with all four corners rounded, and skips any cell marked as empty.
 */
package com.zoho.iot.dashboard_mvi

import com.drararex.compose.RoundedCornerBarRenderer
import com.drararex.core.data.Entry
import com.drararex.core.shape.BarShape
import com.drararex.core.shape.IShape

class HeatMapBarRender : RoundedCornerBarRenderer(4f, 4f, 4f, 4f) {
    override fun drawShape(shape: IShape) {
        // Cells whose value is -1.0 are left empty
        if (((shape as? BarShape)?.data as? Entry)?.values?.let { it[2] == -1.0 } == true) {
            return
        }
        super.drawShape(shape)
    }
}
