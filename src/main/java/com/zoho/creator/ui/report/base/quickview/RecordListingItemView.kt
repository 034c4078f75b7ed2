/*
 * Wraps one record row in a RelativeLayout that places it to the right of a left panel and can
 * draw a rounded border over its children. Border colour, width and radius are plain fields read
 * at draw time. setBorderEnabled must be called before the border can show, since it creates the
 * paint and rectangle that draw relies on.
 */
package com.zoho.creator.ui.report.base.quickview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.zoho.creator.ui.report.base.R

class RecordListingItemView : RelativeLayout {
    private var borderPaint: Paint? = null
    private var borderRect: RectF? = null
    private var borderColor = 0
    private var borderWidth = 1
    private var isBorderEnabled = false
    private var borderCornerRadius = 0
    var recordItemView : View ?= null
        private set

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    /**
     * This constructor calls init, so drawing is enabled when inflated through it.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    constructor(context: Context) : this(context, null) {
        init()
    }

    private fun init(){
        // With this flag left set and no background, the parent may skip draw() and call
        // dispatchDraw directly, so the border override would not run.
        setWillNotDraw(false)
    }

    /**
     * These setters only store values and do not invalidate, so a change appears on the next draw.
     */
    fun setBorderColor(color : Int){
        this.borderColor = color
    }

    fun setBorderWidth(pixel : Int){
        this.borderWidth = pixel
    }

    fun setBorderCornerRadius(pixel : Int){
        this.borderCornerRadius = pixel
    }

    /**
     * Null is ignored. The new view replaces any previous one and goes in at index 0, so later
     * children draw above it. It takes the content_layout id.
     */
    fun addRecordItemView(itemView : View?){
        if(itemView != null) {
            itemView.id = R.id.content_layout
            val oldView = this.recordItemView
            if (oldView != null) {
                removeView(oldView)
            }
            addView(itemView, 0, getRecordItemViewParams() as ViewGroup.LayoutParams?)
            recordItemView = itemView
        }
    }

    /**
     * Full width and content height, placed right of the child with id leftpanel_layout when such
     * a child is present.
     */
    fun getRecordItemViewParams(): LayoutParams {
        val linearLayoutParam =
            LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        linearLayoutParam.addRule(RelativeLayout.RIGHT_OF, R.id.leftpanel_layout)
        return linearLayoutParam
    }


    override fun draw(canvas: Canvas) {
        // The border is drawn after super.draw, so it lies over the background and all children.
        super.draw(canvas)
        if(isBorderEnabled){
            borderPaint!!.color = borderColor
            borderPaint!!.style = Paint.Style.STROKE
            borderPaint!!.strokeWidth = borderWidth.toFloat()
            // A stroke is centred on its path, so the rectangle is inset by half the width to stay
            // inside the view; width 4 insets by 2, and width 1 by 0 through integer division.
            val borderPadding = borderWidth/2
            borderRect!!.left = borderPadding.toFloat()
            borderRect!!.top = borderPadding.toFloat()
            borderRect!!.right = (width - borderPadding).toFloat()
            borderRect!!.bottom = (height - borderPadding).toFloat()
            val radius = borderCornerRadius.toFloat()
            canvas.drawRoundRect(borderRect!!, radius,radius,borderPaint!!)
        }
    }

    override fun setTag(tag: Any) {
        super.setTag(tag)
    }

    /**
     * Paint and rectangle are created on the first call, even one that disables the border, and
     * are reused on every later draw.
     */
    fun setBorderEnabled(borderEnabled: Boolean) {
        isBorderEnabled = borderEnabled
        if(borderPaint == null){
            borderRect = RectF()
            borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        }
    }
}
