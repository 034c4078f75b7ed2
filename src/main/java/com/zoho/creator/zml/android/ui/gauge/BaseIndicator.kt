/*
 * Abstract base for gauge indicators: holds size and colour settings plus a paint, path and rect
 * that subclasses reuse when drawIndicator is called with an angle, centre point and height.
 */
package com.zoho.creator.zml.android.ui.gauge

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF

import com.zoho.creator.zml.android.util.ZMLUtil

abstract class BaseIndicator {
    var indicatorWidth: Float = ZMLUtil.dpToPx(4f).toFloat()
    var indicatorTipWidth = 0f
    var indicatorHeight = 0.59999996f
    var indicatorColor = Color.BLACK
    protected var indicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    protected var pathBuffer = Path()
    protected var rectBuffer = RectF()
    
    internal abstract fun drawIndicator(
        canvas: Canvas, angle: Float, centerX: Float,
        centerY: Float, height: Float
    )
}
