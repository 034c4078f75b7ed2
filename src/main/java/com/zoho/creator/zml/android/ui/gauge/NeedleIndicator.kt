/*
 * Fills a needle path on the canvas: the path is built pointing along +x from the origin, then
 * placed by translating to the centre and rotating by the angle, and the canvas is restored
 * afterwards.
 */
package com.zoho.creator.zml.android.ui.gauge

import android.graphics.Canvas
import android.graphics.Paint

internal class NeedleIndicator : BaseIndicator() {

    internal override fun drawIndicator(
        canvas: Canvas, angle: Float,
        centerX: Float, centerY: Float, height: Float
    ) {
        indicatorPaint.style = Paint.Style.FILL
        indicatorPaint.color = indicatorColor
        canvas.save()
        canvas.translate(centerX, centerY)
        canvas.rotate(angle - 360)

        pathBuffer.reset()

        pathBuffer.moveTo(0f, -indicatorWidth)

        rectBuffer.apply {
            left = -indicatorWidth
            top = -indicatorWidth
            right = indicatorWidth
            bottom = indicatorWidth
        }
        // Sweeps from 270 through 180 to 90, a half circle of radius indicatorWidth behind the
        // centre that ends at (0, indicatorWidth).
        pathBuffer.arcTo(rectBuffer, 270f, -180f)

        pathBuffer.lineTo(height - indicatorTipWidth, indicatorTipWidth)

        rectBuffer.apply {
            left = height - indicatorTipWidth * 2
            top = -indicatorTipWidth
            right = height
            bottom = indicatorTipWidth
        }

        // Tip half circle centred at height - indicatorTipWidth and reaching x = height, so height
        // is the needle's full length.
        pathBuffer.arcTo(rectBuffer, 90f, -180f)
        pathBuffer.lineTo(0f, -indicatorWidth)
        pathBuffer.close()
        canvas.drawPath(pathBuffer, indicatorPaint)
        canvas.restore()
    }
}
