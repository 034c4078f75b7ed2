/*
 * Gives a LinearLayout configurable borders and rounded or circular clipping, and reports
 * configuration changes and background replacements to listeners. The border setters store colors
 * and the width and turn on drawing. onDraw then picks exactly one border mode: a rounded or oval
 * stroke when cornerRadius is positive, otherwise a full rectangle when borderColor is set,
 * otherwise independent per-side lines. Setting cornerRadius installs a ViewOutlineProvider, so
 * content is clipped to the same shape that the border follows.
 */
package com.zoho.creator.zml.android.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.LinearLayout

@SuppressLint("NewApi")
class CustomLinearLayout : LinearLayout, IView {
    var onConfigChangeListener: OnConfigChangeListener? = null
    var onImageChangeListener: OnImageChangeListener? = null

    /**
     * Every color starts at 0, which equals Color.TRANSPARENT, so no border of that kind is drawn
     * until a setter supplies a color.
     */
    private var borderColor = 0
    private var borderLeftColor = 0
    private var borderTopColor = 0
    private var borderRightColor = 0
    private var borderBottomColor = 0
    private var borderWidth = 0

    private var extraPadding = 0

    // Changing the radius also rebuilds the outline used for clipping
    var cornerRadius: Int = 0
        set(radius) {
            // The field is assigned before initCorners runs because that method reads cornerRadius
            // to choose between a shaped outline and plain bounds.
            field = radius
            initCorners()
        }

    private var cornersMask = Path()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val borderPaint =
        Paint(Paint.ANTI_ALIAS_FLAG)

    constructor(context: Context) : super(context)

    @SuppressLint("CustomViewStyleable")
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    @SuppressLint("CustomViewStyleable")
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    @SuppressLint("NewApi")
    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    public override fun onDraw(canvas: Canvas) {
        if (this.cornerRadius > 0 && this.width > 0 && this.height > 0) {
        }
        // The border is painted after the layout's own drawing, but View.draw runs dispatchDraw
        // after onDraw, so child views still draw over it.
        super.onDraw(canvas)

        // The paint is reset on every pass because the per-side branch below leaves a side color
        // in it.
        borderPaint.setColor(borderColor)
        borderPaint.style = Paint.Style.STROKE
        borderPaint.strokeWidth = this.borderWidth.toFloat()

        val width = this.width
        val height = this.height
        val radius = this.cornerRadius
        // With a positive radius only borderColor is used, and the per-side colors are ignored
        // because of the return below.
        if (radius > 0) {
            // A square with radius equal to half its width becomes a circle. For example, 100x100
            // with radius 50 matches, and so does 101x101 with radius 50, because 101 / 2 is 50.
            if (radius == width / 2 && width == height) {
                // A stroke is centred on its path, so insetting by borderWidth / 2 keeps the whole
                // stroke inside the view. With width 100 and borderWidth 4, the oval spans 2 to
                // 98.
                canvas.drawOval(
                    (this.borderWidth / 2).toFloat(),
                    (this.borderWidth / 2).toFloat(),
                    (width - this.borderWidth / 2).toFloat(),
                    (height - this.borderWidth / 2).toFloat(), borderPaint
                )
            } else {
                // The corner radius shrinks by the same half-stroke inset, so the stroke's centre
                // line follows the clip. For example, radius 20 with borderWidth 4 draws at 18.
                canvas.drawRoundRect(
                    (this.borderWidth / 2).toFloat(),
                    (this.borderWidth / 2).toFloat(),
                    (width - this.borderWidth / 2).toFloat(),
                    (height - this.borderWidth / 2).toFloat(),
                    (radius - this.borderWidth / 2).toFloat(),
                    (radius - this.borderWidth / 2).toFloat(), borderPaint
                )
            }
            return
        }

        // A uniform border color takes priority, and the per-side colors are skipped when it is
        // set.
        if (this.borderColor != Color.TRANSPARENT) {
            canvas.drawRect(
                (this.borderWidth / 2).toFloat(),
                (this.borderWidth / 2).toFloat(),
                (width - this.borderWidth / 2).toFloat(),
                (height - this.borderWidth / 2).toFloat(), borderPaint
            )
            return
        }

        // Each side is drawn on its own and spans the full edge, so adjacent sides overlap at the
        // corners. Sides drawn later (top, right, then bottom) paint over earlier ones.
        if (this.borderLeftColor != Color.TRANSPARENT) {
            borderPaint.setColor(this.borderLeftColor)
            canvas.drawLine(
                (this.borderWidth / 2).toFloat(),
                height.toFloat(),
                (this.borderWidth / 2).toFloat(),
                0f,
                borderPaint
            )
        }
        if (this.borderTopColor != Color.TRANSPARENT) {
            borderPaint.setColor(this.borderTopColor)
            canvas.drawLine(
                0f,
                (this.borderWidth / 2).toFloat(),
                width.toFloat(),
                (this.borderWidth / 2).toFloat(),
                borderPaint
            )
        }
        if (this.borderRightColor != Color.TRANSPARENT) {
            borderPaint.setColor(this.borderRightColor)
            canvas.drawLine(
                (width - this.borderWidth / 2).toFloat(),
                height.toFloat(),
                (width - this.borderWidth / 2).toFloat(),
                0f,
                borderPaint
            )
        }
        if (this.borderBottomColor != Color.TRANSPARENT) {
            borderPaint.setColor(this.borderBottomColor)
            canvas.drawLine(
                0f,
                (height - this.borderWidth / 2).toFloat(),
                width.toFloat(),
                (height - this.borderWidth / 2).toFloat(),
                borderPaint
            )
        }
    }

    /**
     * This only stores the width and does not enable drawing; one of the color setters has to do
     * that.
     */
    fun setBorderWidth(width: Int) {
        this.borderWidth = width
    }

    /**
     * A ViewGroup skips onDraw by default unless it has a background, so every color setter clears
     * the will-not-draw flag.
     */
    fun setBorderColor(color: Int) {
        this.borderColor = color
        setWillNotDraw(false)
    }

    fun setBorderLeftColor(color: Int) {
        this.borderLeftColor = color
        setWillNotDraw(false)
    }

    fun setBorderTopColor(color: Int) {
        this.borderTopColor = color
        setWillNotDraw(false)
    }

    fun setBorderRightColor(color: Int) {
        this.borderRightColor = color
        setWillNotDraw(false)
    }

    fun setBorderBottomColor(color: Int) {
        this.borderBottomColor = color
        setWillNotDraw(false)
    }

    /**
     * Sets the uniform color and the width in one call.
     */
    fun setBorder(color: Int, width: Int) {
        this.borderColor = color
        borderWidth = width
        setWillNotDraw(false)
    }

    /**
     * A positive radius installs a provider that gives a circular outline for a square view with
     * half-width radius and a rounded rectangle otherwise. Any other radius restores the plain
     * view bounds.
     */
    private fun initCorners() {
        if (this.cornerRadius > 0) {
            setClipToOutline(true)
            outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    // This uses the same circle test as onDraw, so the clip shape and the border
                    // shape agree.
                    if (cornerRadius == width / 2 && width == height) {
                        outline.setOval(0, 0, view.width, view.height)
                    } else if (cornerRadius > 0) {
                        outline.setRoundRect(
                            0,
                            0,
                            view.width,
                            view.height,
                            (cornerRadius + 4).toFloat()
                        )
                    } else {
                        outline.setRect(0, 0, view.width, view.height)
                    }
                }
            }
        } else {
            outlineProvider = ViewOutlineProvider.BOUNDS
        }
    }

    private fun initRoundedCorners() {
        setClipToOutline(true)
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                val halfWidth = view.width / 2
                val halfHeight = view.height / 2
                outline.setRoundRect(
                    this@CustomLinearLayout.extraPadding,
                    this@CustomLinearLayout.extraPadding,
                    view.width,
                    view.height,
                    halfHeight.toFloat()
                )
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The listener is notified on a later frame rather than inside the configuration callback
        if (onConfigChangeListener != null) {
            post {
                onConfigChangeListener!!.onConfigChanged(this, newConfig)
            }
        }
    }

    companion object {
        private val pdMode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    @Deprecated("Deprecated in Java")
    override fun setBackgroundDrawable(background: Drawable?) {
        // View.setBackground forwards to setBackgroundDrawable, so overriding this method catches
        // both routes. The old drawable is read before super replaces it.
        val oldBackground: Drawable? = this.getBackground()
        super.setBackgroundDrawable(background)
        if (onImageChangeListener != null) {
            // The old background is null when the layout had none.
            onImageChangeListener!!.onImageChange(oldBackground)
        }
    }
}
