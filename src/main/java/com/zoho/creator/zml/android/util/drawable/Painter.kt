package com.zoho.creator.zml.android.util.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Path
import android.graphics.Rect

/**
 * One layer of a [CustomDrawable] (border, shadow ...), drawn around the content path.
 */
interface Painter {
    fun onBoundsChange(bounds: Rect)
    fun onDraw(canvas: Canvas, contentPath: Path)
    fun setAlpha(alpha: Int)
    fun setColorFilter(colorFilter: ColorFilter?)
}
