/*
 * Draws each bar through the base bar renderer, then paints a filled, anti-aliased red circle
 * centered on the top edge of the shape's bounds.
 */
package com.zoho.iot.dashboard_mvi.zohocommand

import android.content.res.Resources
import android.graphics.Color
import android.graphics.Paint

import androidx.compose.ui.graphics.nativeCanvas

import com.drararex.compose.BarComposeRenderer
import com.drararex.compose.ComposeUtils
import com.drararex.core.shape.IShape
import com.zoho.iot.utils.Log

class BulletChartRenderer : BarComposeRenderer() {

    override fun drawShape(shape: IShape) {
        super.drawShape(shape)
        // The radius is scaled by the system density, so 14 at density 3.0 becomes 42 px.
        val mDpi: Float = Resources.getSystem().displayMetrics.density

        val paint = Paint()
        paint.color = Color.RED
        paint.style = Paint.Style.FILL
        paint.strokeWidth = 4f
        paint.isAntiAlias = true
        paint.alpha = 255
        Log.e("shapeTop", "--shape top  - > ${shape.bound.top}")
        // Nothing extra is drawn when no compose draw scope or canvas is available.
        ComposeUtils.getDrawScope()?.drawContext?.canvas?.nativeCanvas?.drawCircle(
            shape.bound.centerX(), shape.bound.top, 14 * mDpi, paint
        )
    }

}
