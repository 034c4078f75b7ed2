/*
 * Places its children in a single row or column packed against the end edge. A horizontal row
 * fills from the right edge leftward; a vertical column fills from the bottom edge upward.
 * onMeasure adds up the main-axis sizes and keeps the largest cross-axis size, then re-measures
 * fill-space children so they stretch across the cross axis. onLayout then places each child
 * against a moving edge and steps past the child and its margins, with gravity choosing the
 * cross-axis position. Children flagged ignoreSuperMeasure are skipped by both passes.
 */
package com.zoho.creator.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import com.zoho.creator.library.R

open class EndAlignLayout @JvmOverloads constructor(
    private val mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1) : ViewGroup(mContext, attrs, defStyleAttr) {
    @Retention(AnnotationRetention.SOURCE)
    annotation class OrientationMode
    @OrientationMode
    private var orientation = ORIENTAION_HORIZONTAL
    /**
     * 0 is start, 1 is center and 2 is end; any other value is handled by the start branch in both
     * layout methods.
     */
    private var gravity = GRAVITY_CENTER
    /**
     * Reused on every measure pass and cleared at its start; it holds only the fill-space children
     * of the current pass.
     */
    private val tempList: MutableList<View> = ArrayList(0)

    /**
     * -1 marks an absent attribute, so the defaults stay in place unless XML sets a value.
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.EndAlignLayout)
            val layout = styledAttributes.getInt(R.styleable.EndAlignLayout_android_orientation, -1)
            if (layout != -1) {
                setOrientation(layout)
            }
            val gravityVal = styledAttributes.getInt(R.styleable.EndAlignLayout_gravity, -1)
            if (gravityVal != -1) {
                setGravity(gravityVal)
            }
            styledAttributes.recycle()
        }
    }

    /**
     * Does nothing when the value is unchanged, so no extra layout pass is requested.
     */
    fun setGravity(gravity: Int) {
        if (this.gravity != gravity) {
            this.gravity = gravity
            requestLayout()
        }
    }

    fun setOrientation(@OrientationMode orientation: Int) {
        if (this.orientation != orientation) {
            this.orientation = orientation
            requestLayout()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val verticalAlign = orientation == ORIENTAION_VERTICAL
        var layoutWidth = 0
        var layoutHeight = 0
        var maxChildWidth = 0
        var maxChildHeight = 0

        tempList.clear()
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val params = child.layoutParams as LayoutParams
            if (child.visibility != GONE) {
                // These children are neither measured nor counted toward this layout's size.
                if (params.isIgnoreSuperMeasure) {
                    continue
                }
                // Collected before measuring; they are stretched only after this view's own size
                // is known.
                if (params.isFillSpace) {
                    tempList.add(child)
                }
                // The space already used on the main axis is passed as widthUsed or heightUsed, so
                // each child gets only what is left. For example, a first child 40 wide with 5+5
                // margins leaves 50 used for the next child.
                measureChildWithMargins(child, widthMeasureSpec, maxChildWidth, heightMeasureSpec, maxChildHeight)
                if (verticalAlign) {
                    layoutWidth = Math.max(layoutWidth, child.measuredWidth + params.leftMargin + params.rightMargin + paddingLeft + paddingRight)
                    layoutHeight += child.measuredHeight + params.topMargin + params.bottomMargin
                    maxChildHeight = layoutHeight
                } else {
                    layoutHeight = Math.max(layoutHeight, child.measuredHeight + params.topMargin + params.bottomMargin + paddingTop + paddingBottom)
                    layoutWidth += child.measuredWidth + params.leftMargin + params.rightMargin
                    maxChildWidth = layoutWidth
                }
            }
        }
        // Main-axis padding is added once here; cross-axis padding is already inside each
        // per-child max above.
        if (verticalAlign) {
            layoutHeight += paddingTop + paddingBottom
        } else {
            layoutWidth += paddingLeft + paddingRight
        }
        // resolveSize takes the exact size for EXACTLY, caps the content size under AT_MOST, and
        // keeps the content size otherwise.
        layoutWidth = View.resolveSize(layoutWidth, widthMeasureSpec)
        layoutHeight = View.resolveSize(layoutHeight, heightMeasureSpec)
        setMeasuredDimension(layoutWidth, layoutHeight)

        // Stretch fill-space children across the remaining cross-axis size
        var i = 0
        val size = tempList.size
        while (i < size) {
            val childView = tempList[i]
            val params = childView.layoutParams as LayoutParams
            // hPadding holds top plus bottom padding, the cross-axis padding of the horizontal
            // orientation; vPadding holds left plus right padding for the vertical one.
            val hPadding = paddingTop + paddingBottom
            val vPadding = paddingLeft + paddingRight
            if (verticalAlign) {
                val margins = params.leftMargin + params.rightMargin + vPadding
                // Only widens a child. With layoutWidth 200, margins 10+10 and padding 8+8, the
                // target is 164: a 100-wide child is re-measured at exactly 164 with its height
                // kept, while a child already at least 164 wide is left as it is.
                if (childView.measuredWidth < layoutWidth - margins) {
                    childView.measure(
                        MeasureSpec.makeMeasureSpec(layoutWidth - margins, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(childView.measuredHeight, MeasureSpec.EXACTLY))
                }
            } else {
                val margins = params.topMargin + params.bottomMargin + hPadding
                if (childView.measuredHeight < layoutHeight - margins) {
                    childView.measure(
                        MeasureSpec.makeMeasureSpec(childView.measuredWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(layoutHeight - margins, MeasureSpec.EXACTLY))
                }
            }
            i++
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (orientation == ORIENTAION_VERTICAL) {
            layoutVertical(l, t, r, b)
        } else {
            layoutHorizontal(l, t, r, b)
        }
    }

    private fun layoutHorizontal(l: Int, t: Int, r: Int, b: Int) {
        val viewLayoutDirection = ViewCompat.getLayoutDirection(this)
        // RTL is assumed if either the view or the configuration says so. In LTR child 0 ends up
        // rightmost; in RTL the last child does.
        val rtl = viewLayoutDirection == ViewCompat.LAYOUT_DIRECTION_RTL ||
                mContext.resources.configuration.layoutDirection == ViewCompat.LAYOUT_DIRECTION_RTL
        val childCount = childCount
        var startChildIndex = 0
        var childIndexStep = 1
        if (rtl) {
            startChildIndex = childCount - 1
            childIndexStep = -1
        }
        // Bounds are converted to this view's own coordinates, so the row starts at the width
        // minus right padding.
        val rightEdge = r - l - paddingRight
        var currrent = rightEdge
        // Height inside the padding, used to centre each child vertically.
        val availabilityHeight = b - paddingTop - paddingBottom - t
        for (i in 0 until childCount) {
            val child = getChildAt(startChildIndex + childIndexStep * i)
            val params = child.layoutParams as LayoutParams
            if (child.visibility != GONE) {
                if (params.isIgnoreSuperMeasure) {
                    continue
                }
                var childTop = 0
                var childLeft: Int
                when (gravity) {
                    GRAVITY_CENTER -> {
                        // For example, availabilityHeight 100 and a 40-high child with margins 4
                        // and 6 gives paddingTop + (100 - 50) / 2 + 4 = paddingTop + 29.
                        childTop =
                            paddingTop + (availabilityHeight - (child.measuredHeight + params.topMargin + params.bottomMargin)) / 2 + params.topMargin
                    }
                    GRAVITY_END -> {
                        childTop = b - t - paddingBottom - params.bottomMargin - child.measuredHeight
                    }
                    else -> {
                        childTop = paddingTop + params.topMargin
                    }
                }
                // Right edge 300 and a 50-wide child with 5+5 margins gives bounds 245..295, and
                // the next child starts from 240. Nothing wraps, so a row wider than the space
                // runs past the left padding.
                childLeft = currrent - params.rightMargin
                child.layout(
                    childLeft - child.measuredWidth,
                    childTop,
                    childLeft,
                    childTop + child.measuredHeight)
                childLeft -= child.measuredWidth + params.leftMargin
                currrent = childLeft
            }
        }
    }

    private fun layoutVertical(l: Int, t: Int, r: Int, b: Int) {
        // Children are always taken from index 0, so child 0 sits at the bottom whatever the
        // layout direction.
        var currrent = b - t - paddingBottom
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val params = child.layoutParams as LayoutParams
            if (child.visibility != GONE) {
                if (params.isIgnoreSuperMeasure) {
                    continue
                }
                var childLeft = 0
                var childTop: Int
                when (gravity) {
                    GRAVITY_CENTER ->                         //l- left, t- top ,r - right, b - bottom
                        childLeft = paddingLeft + (r - paddingRight - paddingLeft - l - (child.measuredWidth + params.leftMargin + params.rightMargin)) / 2 + params.leftMargin
                    // End gravity in a column means the right edge, inside the right padding and
                    // margin.
                    GRAVITY_END -> childLeft = r - l - paddingRight - params.rightMargin - child.measuredWidth
                    else -> childLeft = paddingLeft + params.leftMargin
                }
                childTop = currrent - params.bottomMargin
                child.layout(
                    childLeft,
                    childTop - child.measuredHeight,
                    childLeft + child.measuredWidth,
                    childTop)
                // Steps the edge above this child and its top margin, ready for the next child.
                childTop -= child.measuredHeight + params.topMargin
                currrent = childTop
            }
        }
    }

    /**
     * Children added without params get wrap_content in both directions with both flags false.
     */
    override fun generateDefaultLayoutParams(): LayoutParams {
        return LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun generateLayoutParams(layoutParams: ViewGroup.LayoutParams): ViewGroup.LayoutParams {
        // Width and height, and the margins of margin params, are copied from foreign params; the
        // custom flags fall back to their defaults.
        return if (layoutParams is MarginLayoutParams) LayoutParams(layoutParams) else LayoutParams(layoutParams.width, layoutParams.height)
    }

    override fun generateLayoutParams(attrs: AttributeSet): LayoutParams {
        return LayoutParams(mContext, attrs)
    }

    /**
     * Any other params type fails here; ViewGroup then converts it through generateLayoutParams
     * before adding the child.
     */
    override fun checkLayoutParams(layoutParams: ViewGroup.LayoutParams): Boolean {
        return layoutParams is LayoutParams
    }

    /**
     * Reads its two flags from the same styleable as the layout itself; both default to false.
     */
    class LayoutParams : MarginLayoutParams {
        var isIgnoreSuperMeasure = false
        var isFillSpace = false

        constructor(c: Context?, attrs: AttributeSet?) : super(c, attrs) {
            // Throws if no context is given.
            val a = c!!.obtainStyledAttributes(attrs, R.styleable.EndAlignLayout)
            isIgnoreSuperMeasure = a.getBoolean(R.styleable.EndAlignLayout_ignoreSuperMeasure, isIgnoreSuperMeasure)
            isFillSpace = a.getBoolean(R.styleable.EndAlignLayout_fillSpace, isFillSpace)
            a.recycle()
        }

        constructor(width: Int, height: Int) : super(width, height)
        constructor(source: MarginLayoutParams?) : super(source)
        constructor(source: ViewGroup.LayoutParams?) : super(source)
    }

    companion object {
        /**
         * ORIENTAION_HORIZONTAL and GRAVITY_START share the value 0.
         */
        const val ORIENTAION_HORIZONTAL = 0
        const val ORIENTAION_VERTICAL = 1
        const val GRAVITY_START = 0
        const val GRAVITY_CENTER = 1
        const val GRAVITY_END = 2
    }

    /**
     * Declared after the property initializers, so the defaults are set first and XML values then
     * override them.
     */
    init {
        init(mContext, attrs)
    }
}
