/*
 * Lays out children in a single row or column packed against the end edge: rows fill from the
 * right and columns from the bottom, with the first child nearest that edge, or the last child for
 * rows in right-to-left layout direction. onMeasure sizes the container from its children and then
 * stretches the children flagged isFillSpace across the orientation. onLayout hands off to
 * layoutHorizontal or layoutVertical, which walk the same children and apply gravity on the cross
 * axis. The orientation and gravity fields are read by both passes and come from XML in init or
 * from the setters, while LayoutParams flags decide which children take part.
 */
package com.zoho.creator.zml.android.util

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IntDef
import androidx.core.view.ViewCompat
import com.zoho.creator.zml.android.R
import kotlin.annotation.AnnotationRetention

class EndAlignLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = -1,
) :
    ViewGroup(context, attrs, defStyleAttr),
    IView {
    companion object {
        /**
         * Gravity acts only on the cross axis; any value other than CENTER or END falls through to
         * the start edge in both layout passes.
         */
        const val GRAVITY_START: Int = 0x0000
        const val GRAVITY_CENTER: Int = 0x0001
        const val GRAVITY_END: Int = 0x0002
        const val ORIENTATION_HORIZONTAL: Int = 0
        const val ORIENTATION_VERTICAL: Int = 1
    }

    @IntDef(value = [ORIENTATION_HORIZONTAL, ORIENTATION_VERTICAL])
    @Retention(AnnotationRetention.SOURCE)
    annotation class OrientationMode

    private var mContext: Context? = null
    @OrientationMode
    private var orientation = 0
    /**
     * Defaults to GRAVITY_CENTER (1) when no gravity is set.
     */
    private var gravity = 1
    /**
     * Holds the fill-space children of one measure pass until the container's own size is known;
     * it is cleared at the start of every onMeasure.
     */
    private val tempList = ArrayList<View>(0)

    /**
     * This block must stay below the field declarations: initializers run in declaration order, so
     * a later mContext, orientation or gravity initializer would overwrite the values read from
     * XML.
     */
    init {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        mContext = context
        attrs?.let {
            context.obtainStyledAttributes(it, R.styleable.EndAlignLayout).run {
                // -1 marks an absent attribute, so the field defaults stay in place unless XML
                // supplies a value.
                getInt(R.styleable.EndAlignLayout_android_orientation, -1)
                    .takeIf { oriented -> oriented != -1 }?.let { orientationValue ->
                        setOrientation(orientationValue)
                    }
                getInt(R.styleable.EndAlignLayout_gravity, -1)
                    .takeIf { gravityValue -> gravityValue != -1 }?.let { gravityValue ->
                        setGravity(gravityValue)
                    }
                recycle()
            }
        }
    }

    public fun setGravity(gravity: Int) {
        // Layout is requested only when the value actually changes.
        if (this.gravity != gravity) {
            this.gravity = gravity
            requestLayout()
        }
    }

    public fun setOrientation(@OrientationMode orientation: Int) {
        if (this.orientation != orientation) {
            this.orientation = orientation
            requestLayout()
        }
    }

    /**
     * Sums child sizes along the orientation and takes the largest size across it. Padding is
     * added on both axes.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        this.tempList.clear()
        var heightUsed: Int
        var widthUsed: Int
        val isVertical = this.orientation == ORIENTATION_VERTICAL
        var contentWidth = 0
        var contentHeight: Int
        val childCount = this.childCount
        heightUsed = 0
        contentHeight = 0
        widthUsed = 0
        // Each child is measured with the space taken by earlier children along the orientation
        // passed as used space, so later children only get what is left.
        for (idxChild in 0 until childCount) {
            val child = this.getChildAt(idxChild)
            val lp = child.layoutParams as LayoutParams
            // Gone children and children flagged isIgnoreSuperMeasure add nothing to the size and
            // are not measured in this pass.
            if (child.visibility != GONE && !lp.isIgnoreSuperMeasure) {
                if (lp.isFillSpace) {
                    this.tempList.add(child)
                }
                this.measureChildWithMargins(
                    child,
                    widthMeasureSpec,
                    widthUsed,
                    heightMeasureSpec,
                    heightUsed
                )

                if (isVertical) {
                    // Cross-axis padding is folded into each child's candidate maximum, while
                    // padding along the orientation is added once after the loop.
                    contentWidth = Math.max(
                        contentWidth,
                        child.measuredWidth + lp.leftMargin + lp.rightMargin +
                                this.paddingLeft + this.paddingRight
                    )
                    contentHeight += child.measuredHeight + lp.topMargin + lp.bottomMargin
                    heightUsed = contentHeight
                } else {
                    contentHeight = Math.max(
                        contentHeight,
                        child.measuredHeight + lp.topMargin + lp.bottomMargin +
                                this.paddingTop + this.paddingBottom
                    )
                    contentWidth += child.measuredWidth + lp.leftMargin + lp.rightMargin
                    widthUsed = contentWidth
                }
            }
        }
        if (isVertical) {
            contentHeight += this.paddingTop + this.paddingBottom
        } else {
            contentWidth += this.paddingLeft + this.paddingRight
        }
        // resolveSize caps the content size under an AT_MOST spec and replaces it under an EXACTLY
        // spec, so the final size can differ from the content size.
        val width = View.resolveSize(contentWidth, widthMeasureSpec)
        val height = View.resolveSize(contentHeight, heightMeasureSpec)
        this.setMeasuredDimension(width, height)
        // Fill children are remeasured only after setMeasuredDimension, because their target comes
        // from the resolved container size. For a column of width 200 with padding 10+10 and
        // margins 5+5, the target is 170, so a child measured at 120 is remeasured to exactly 170
        // and keeps its height. A child already at or above the target is left unchanged.
        val childSize = this.tempList.size
        for (eachChild in 0 until childSize) {
            val child = this.tempList[eachChild]
            val lp = child.layoutParams as LayoutParams
            val verticalPadding = paddingTop + paddingBottom
            val horizontalPadding = paddingLeft + paddingRight
            if (isVertical) {
                val childAppliedSize =
                    horizontalPadding + lp.leftMargin + lp.rightMargin
                if (child.measuredWidth < (width - childAppliedSize)) {
                    child.measure(
                        View.MeasureSpec.makeMeasureSpec(
                            width - childAppliedSize,
                            View.MeasureSpec.EXACTLY
                        ), View.MeasureSpec.makeMeasureSpec(
                            child.measuredHeight,
                            View.MeasureSpec.EXACTLY
                        )
                    )
                }
            } else {
                val childAppliedSize = verticalPadding + lp.topMargin + lp.bottomMargin
                if (child.measuredHeight < (height - childAppliedSize)) {
                    child.measure(
                        View.MeasureSpec.makeMeasureSpec(
                            child.measuredWidth,
                            View.MeasureSpec.EXACTLY
                        ), View.MeasureSpec.makeMeasureSpec(
                            (height - (childAppliedSize)),
                            View.MeasureSpec.EXACTLY
                        )
                    )
                }
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Both passes work in the container's own coordinates and use only the differences r - l
        // and b - t.
        if (this.orientation == ORIENTATION_VERTICAL) {
            this.layoutVertical(l, t, r, b)
        } else {
            this.layoutHorizontal(l, t, r, b)
        }
    }

    private fun layoutHorizontal(l: Int, t: Int, r: Int, b: Int) {
        val isLayoutRTL: Boolean = ViewCompat.getLayoutDirection(this) ==
                ViewCompat.LAYOUT_DIRECTION_RTL

        val start = 0
        val dir = 1
        //In case of RTL, start drawing from the last child.
        var end: Int
        var next: Int
        // In RTL the index runs count-1 down to 0 (idx * -1 + count-1), so the last child lands at
        // the right edge; otherwise it runs 0 upward.
        if (isLayoutRTL) {
            end = this.getChildCount() - 1
            next = -1
        } else {
            end = start
            next = dir
        }

        // Placement starts at the inner right edge and moves left by each child's width plus its
        // horizontal margins.
        var position = (r - l) - paddingRight

        val count = this.getChildCount()
        // Height between the top and bottom padding, used only for centering.
        val availableHeight = (b - paddingTop - paddingBottom) - t
        for (idx in 0 until count) {
            val child = this.getChildAt(idx * next + end)
            val lp = child.layoutParams as LayoutParams
            if (child.visibility != GONE && !lp.isIgnoreSuperMeasure) {
                var childTop = paddingTop + lp.topMargin
                // Centering example: availableHeight 100, a child 40 tall with no margins and
                // paddingTop 8 gives childTop 8 + (100 - 40) / 2 = 38.
                when {
                    (this.gravity == GRAVITY_CENTER) -> childTop = paddingTop +
                            (availableHeight -
                                    (child.measuredHeight + lp.topMargin + lp.bottomMargin)) / 2 +
                            lp.topMargin
                    (this.gravity == GRAVITY_END) ->
                        childTop = (b - t) - paddingBottom -
                                lp.bottomMargin - child.measuredHeight
                }

                // Example: width 300, paddingRight 10, a child 50 wide with 5+5 margins spans
                // 235..285 and leaves position at 230; a next child 40 wide with no margins spans
                // 190..230.
                val left = position - lp.rightMargin
                child.layout(
                    left - child.measuredWidth,
                    childTop,
                    left,
                    child.measuredHeight + childTop
                )
                position = left - (child.measuredWidth + lp.leftMargin)
            }
        }
    }

    private fun layoutVertical(
        l: Int, t: Int, r: Int,
        b: Int,
    ) {
        // Children stack upward from the inner bottom edge in index order, so child 0 sits lowest;
        // layout direction is not consulted here.
        var position = (b - t) - paddingBottom
        val count = this.childCount
        for (idx in 0 until count) {
            val child = this.getChildAt(idx)
            val lp = child.layoutParams as LayoutParams
            if (child.visibility != GONE && !lp.isIgnoreSuperMeasure) {
                var childLeft = paddingLeft + lp.leftMargin
                // Same centering rule as the horizontal pass, applied to the width between the
                // left and right padding.
                when {
                    (this.gravity == GRAVITY_CENTER) ->
                        childLeft = paddingLeft + ((r - paddingRight - paddingLeft) - l -
                                (child.measuredWidth + lp.leftMargin + lp.rightMargin)) / 2 +
                                lp.leftMargin
                    (this.gravity == GRAVITY_END) -> childLeft =
                        (r - l) - paddingRight - lp.rightMargin - child.measuredWidth
                }
                val bottom = position - lp.bottomMargin
                child.layout(
                    childLeft,
                    bottom - child.measuredHeight,
                    childLeft + child.measuredWidth,
                    bottom
                )
                position = bottom - (child.measuredHeight + lp.topMargin)
            }
        }
    }

    override fun generateDefaultLayoutParams(): LayoutParams =
        LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    /**
     * The smart cast picks the MarginLayoutParams constructor, which keeps the margins; any other
     * type only passes on its width and height.
     */
    override fun generateLayoutParams(p: ViewGroup.LayoutParams): ViewGroup.LayoutParams =
        if (p is MarginLayoutParams) LayoutParams(p) else LayoutParams(p)

    /**
     * Uses the context stored by init, since this method has no context parameter.
     */
    override fun generateLayoutParams(attrs: AttributeSet): LayoutParams =
        LayoutParams(mContext, attrs)

    /**
     * Rejecting other types lets the measure and layout passes cast every child's params to
     * LayoutParams.
     */
    override fun checkLayoutParams(p: ViewGroup.LayoutParams): Boolean = p is LayoutParams

    class LayoutParams : MarginLayoutParams {
        //Exclude this child from the parent's measure and layout
        var isIgnoreSuperMeasure = false

        //Stretch to the parent's full size across the orientation
        var isFillSpace = false

        /**
         * With a null context both flags keep their false defaults, because each getBoolean result
         * falls back to the current value.
         */
        constructor(c: Context?, attrs: AttributeSet?) : super(c, attrs) {
            val a = c?.obtainStyledAttributes(attrs, R.styleable.EndAlignLayoutParams)
            isIgnoreSuperMeasure = a?.getBoolean(
                R.styleable.EndAlignLayoutParams_ignoreSuperMeasure,
                isIgnoreSuperMeasure
            ) ?: isIgnoreSuperMeasure
            isFillSpace = a?.getBoolean(
                R.styleable.EndAlignLayoutParams_fillParent,
                isFillSpace
            ) ?: isFillSpace
            a?.recycle()
        }

        constructor(width: Int, height: Int) : super(width, height)
        constructor(source: MarginLayoutParams) : super(source)
        constructor(source: ViewGroup.LayoutParams) : super(source)
    }
}
