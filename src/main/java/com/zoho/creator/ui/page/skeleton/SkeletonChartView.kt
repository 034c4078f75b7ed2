/*
 * Draws a placeholder donut chart as three stroked gray arcs: a quarter, a half and a quarter,
 * with 3° gaps between them. The default color is light gray, and a theme's minimal neutral color
 * replaces it when the context supplies one. The arc bounds are recomputed whenever the size
 * changes.
 */
package com.zoho.creator.ui.page.skeleton

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig

public class SkeletonChartView @JvmOverloads constructor (context: Context, attrs: AttributeSet? = null): View(context, attrs) {

    private val paint: Paint
    private val rect = RectF()
    private var startAngle = 0F
    private val strokeWidth = ZCBaseUtil.dp2px(30F, context).toFloat()
    private val gapAngle = 3f
    /**
     * Sweeps of 87°, 177° and 87° plus three 3° gaps add up to exactly 360°.
     */
    private val sweeps = listOf(90f - gapAngle, 180f - gapAngle, 90f - gapAngle)

    init {
        paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            color = Color.LTGRAY
            strokeWidth = this@SkeletonChartView.strokeWidth
        }
        context.getZCNewThemeConfig()?.let {
            paint.color = it.neutralColor.opacity.neutral.minimal
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Insetting by half the stroke keeps the thick stroke inside the view. For example, a 60
        // px stroke gives a 30 px inset on each side.
        rect.set(strokeWidth / 2, strokeWidth / 2, w - strokeWidth / 2, h - strokeWidth / 2)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Resetting on every draw stops the angle from drifting between frames. The arcs then span
        // 1.5–88.5°, 91.5–268.5° and 271.5–358.5°.
        startAngle = gapAngle / 2
        for (sweep in sweeps){
            canvas.drawArc(rect, startAngle, sweep, false, paint)
            startAngle += sweep + gapAngle
        }
    }
}
