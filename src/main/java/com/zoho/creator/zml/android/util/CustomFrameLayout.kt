/*
 * A FrameLayout that clips its content to rounded corners or a circle and strokes a border over
 * its children. cornerRadius drives both parts: its setter installs an outline provider used for
 * clipping, and draw reads the radius again to shape the border. Each background change is
 * reported to an optional listener along with the previous background.
 */
package com.zoho.creator.zml.android.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout

class CustomFrameLayout : FrameLayout, IView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) :
            super(context, attributeSet, defStyle)

    /**
     * Setting the radius rebuilds the outline provider; a value of 0 or less falls back to the
     * plain bounds.
     */
    var cornerRadius: Int = 0
        set(value) {
            field = value
            initCorners()
        }

    private var cornersMask: Path = Path()

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    private var borderColor = 0

    private var borderWidth = 0

    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)


    override fun draw(canvas: Canvas) {
        if (cornerRadius > 0 && width > 0 && height > 0) {
        }

        // Children draw first, so the border stroke lands on top of them.
        super.draw(canvas)

        borderPaint.color = borderColor
        borderPaint.style = Paint.Style.STROKE
        borderPaint.strokeWidth = borderWidth.toFloat()
        val viewWidth = width
        val viewHeight = height

        if (cornerRadius > 0) {
            // A square view whose radius equals half its width is treated as a circle. Every edge
            // is inset by half the border width so the centred stroke stays inside the view; for
            // example, a width of 4 puts the edges 2 px in and shrinks the corner radius by 2.
            if (cornerRadius == viewWidth / 2 && viewWidth == viewHeight) {
                canvas.drawOval((borderWidth / 2).toFloat(), (borderWidth / 2).toFloat(),
                        (viewWidth - borderWidth / 2).toFloat(),
                        (viewHeight - borderWidth / 2).toFloat(), borderPaint)
            } else {
                canvas.drawRoundRect((borderWidth / 2).toFloat(), (borderWidth / 2).toFloat(),
                        (viewWidth - borderWidth / 2).toFloat(),
                        (viewHeight - borderWidth / 2).toFloat(), (cornerRadius - borderWidth / 2).toFloat(),
                        (cornerRadius - borderWidth / 2).toFloat(), borderPaint)
            }
        } else {
            canvas.drawRect((borderWidth / 2).toFloat(), (borderWidth / 2).toFloat(),
                    (viewWidth - borderWidth / 2).toFloat(),
                    (viewHeight - borderWidth / 2).toFloat(), borderPaint)
        }
    }

    private fun initCorners() {
        if (cornerRadius > 0) {
            clipToOutline = true
            // The provider reads cornerRadius, width and height when the outline is requested, not
            // when the provider is created.
            outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    if (cornerRadius == width / 2 && width == height) {
                        outline.setOval(0, 0, view.width, view.height)
                    } else if (cornerRadius > 0) {
                        // The clip's corner radius is cornerRadius + 4, larger than the radius the
                        // border is drawn with.
                        outline.setRoundRect(0, 0, view.width, view.height, (cornerRadius + 4).toFloat())
                    } else {
                        outline.setRect(0, 0, view.width, view.height)
                    }
                }
            }
        } else {
            // clipToOutline is left unchanged here; if an earlier radius enabled it, clipping now
            // follows the rectangular bounds.
            outlineProvider = ViewOutlineProvider.BOUNDS
        }
    }

    var onImageChangeListener: OnImageChangeListener? = null

    @Deprecated("Deprecated in Java")
    override fun setBackgroundDrawable(drawable: Drawable?) {
        val previousBackground = background

        // View.setBackground and setBackgroundResource go through this method, so they notify the
        // listener too.
        super.setBackgroundDrawable(drawable)

        if (onImageChangeListener != null) {
            // previousBackground is taken before the change; it is null on a change from no
            // background.
            onImageChangeListener!!.onImageChange(previousBackground)
        }
    }

    companion object {
        private val pdMode = PorterDuffXfermode(
                PorterDuff.Mode.CLEAR
        )
    }
}
