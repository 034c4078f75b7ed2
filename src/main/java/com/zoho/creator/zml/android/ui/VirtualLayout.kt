package com.zoho.creator.zml.android.ui

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import com.zoho.creator.zml.android.R
import com.zoho.creator.zml.android.util.IView
import com.zoho.creator.zml.android.util.SizeSpec

/**
 * This class is used to build the virtual view while parsing the zml view.
 * This no meant for to draw on the screen.
 */
@Suppress("unchecked_cast")
class VirtualLayout(private val context: Context) : IZMLViewGroup {
    /**
     * This function is used to find whether this view is support the RTL view or not.
     */
    private fun isRTL(): Boolean {
        // RTL needs both this layout's flag and a right-to-left configuration, so
        // setRTLSupported(false) keeps left-to-right placement in RTL locales.
        return isRTLSupported && context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
    }
    /**
     * Must be set through setLayoutParams before layout or getLayoutParams, because reading a
     * lateinit too early throws.
     */
    private lateinit var mParams: VirtualLayoutParams
    /** This property is used to know the id of this view. */
    var id: String? = null
    var orientation: Int = ORIENTATION_HORIZONTAL
    /** This property holds the measured width of this layout. */
    private var measuredWidth: Int = 0
    /** This property holds the measured height of this layout.*/
    private var measuredHeight: Int = 0
    /** This property is used to hold the child views. */
    private val children: ArrayList<IView> = ArrayList(0)
    /** This property is used to get the children width and height. */
    private val mChildrenWH = IntArray(2)
    /** This property holds the native ZMLViewGroup */
    var parent: IZMLViewGroup? = null
    
    /** This property is used to hold the padding properties */
    private val padding: Rect = Rect(0, 0, 0, 0)
    
    override var isMeasureWithLargestChild: Boolean = false
    
    /**
     * Width already taken by other children, subtracted from the exact width before weight
     * percentages apply.
     */
    override var usedWidthInWeightedLayout: Int = 0

    private var isRTLSupported: Boolean = true

    /**
     * This property is used to get and set the whether the views under this layout
     * will be changed as same as the measured largest view or not.
     */

    /**
     * This function is used to find the used width by other child with in weighted layout. 
     */

    /**
     * This function is used to set the used width by other child with in weighted layout.
     */

    /**
     * This function is used to get the layout params of the children.
     * @return VirtualLayoutParams - it returns the default layout params.
     */ 
    override val defaultLayoutParams: VirtualLayoutParams get() {
        return VirtualLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * This function is used to add the child view to group.
     * @param child A View instance to add.
     * If the child view instance is as same as VirtualLayout then we check 
     * whether this object has the another parent or not. If the parent is already set to this view to another VirtualLayout
     * then we throws exception or otherwise we set this view as a parent of this VirtualLayout.
     * If this child is instance of android view then we set the parent as tag variable of the View instance.
     */
    override fun addView(child: IView): Unit {
        setParent(child)
        children.add(child)
    }

    /**
     * This function is used to update the child with new child.
     * @param newChild An IView instance as new child.
     * @param oldChild An IView instance as old child
     * @return Unit
     * In this function, we replace the oldChild with newChild with in the collection and we also updated the parent instance.
     * If both the oldChild and newChild are Android views then we replace the old view with the new view
     * in its parent view group.
     */
    override fun updateChild(newChild: IView, oldChild: IView): Unit {
        // Only the first match is replaced; if oldChild is not a child nothing changes and
        // newChild gets no parent.
        children.forEachIndexed { index, view ->
            if (view == oldChild) {
                setParent(newChild)
                children[index] = newChild
                if (newChild is View && oldChild is View) {
                    val oldView = oldChild as View
                    // Both Views are assumed to be attached: the cast fails if oldChild has no
                    // ViewGroup parent.
                    val parent = oldView.parent as ViewGroup
                    val viewPosition = parent.indexOfChild(oldView)
                    parent.removeViewAt(viewPosition)
                    // Adding at the old index keeps the native sibling order the same as the order
                    // in children.
                    parent.addView(newChild, viewPosition)
                }
                return@updateChild
            }
        }
    }

    /**
     * This function is used to update the RTL support is required to this view or not.
     */
    override fun setRTLSupported(isRTLSupported: Boolean) {
        this.isRTLSupported = isRTLSupported
    }

    /**
     * This function is used to set the parent for the view.
     * @param child - An instance of IView.
     * @return Unit
     * In general, it throws exceptions if the view has parent assigned and the view is the VirtualLayout.
     * If the view is instance of android view then we set the parent tag in such view.
     */
    private fun setParent(child: IView) {
        // A VirtualLayout may have only one parent; adding it a second time throws instead of
        // reparenting it.
        if (child is VirtualLayout) {
            if (child.parent != null) {
                throw RuntimeException("ZMLVirtualViewGroup have parent ...")
            }
            (child as VirtualLayout).parent = this
        } else if (child is View) {
            (child as View).setTag(R.id.elementParent, this)
        }
    }

    /**
     * This function is used to lay out the view.
     * @param changed - boolean
     * @param left - int
     * @param top - int
     * @param right - int
     * @param bottom - int
     * @return Unit
     * In this function, we lay out all the children and align the views as per the specified orientation.
     */
    override fun layout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int): Unit {
        val rtl = isRTL()
        val padLeft = left + resolvedLeftPadding(rtl)
        var cLeft = padLeft
        var cTop = top + padding.top
        val padRight = right - resolvedRightPadding(rtl)
        val padBottom = bottom - padding.bottom
        var start: Int
        var increase: Int
        if (orientation == ORIENTATION_HORIZONTAL) {
            start = 0
            increase = 1
            if (rtl) {
                // In RTL the children are walked from last to first, so the first child ends up on
                // the right while cLeft still grows left to right.
                start = children.size - 1
                increase = -1
            }
            // Default gravity is gravity center horizontal
            val hGravity = resolvedHGravity(mParams.hGravity, rtl)
            when (hGravity) {
                VirtualLayoutParams.GRAVITY_H_CENTER -> {
                    // mChildrenWH holds the totals from the last measure pass, so layout must run
                    // after measure or these offsets use stale sizes.
                    cLeft = cLeft + (padRight - padLeft - mChildrenWH[0]) / 2
                }
                VirtualLayoutParams.GRAVITY_H_RIGHT -> {
                    cLeft = padRight - mChildrenWH[0]
                }
                else -> {
                    cLeft = padLeft
                }
            }
        } else {
            cLeft = padLeft
            // Default gravity is gravity center vertical
            val vGravity = mParams.vGravity
            when (vGravity) {
                VirtualLayoutParams.GRAVITY_V_MIDDLE -> {
                    // Centres the stacked children vertically: with a 500 px padded height and 300
                    // px of children, cTop moves down by 100.
                    cTop = cTop + (padBottom - (top + padding.top) - mChildrenWH[1]) / 2
                }
                VirtualLayoutParams.GRAVITY_V_BOTTOM -> {
                    cTop = padBottom - mChildrenWH[1]
                }
                else -> {
                    cTop = top + padding.top
                }
            }
            start = 0
            increase = 1
        }
        for (index in 0 until children.size) {
            val pos = start + (increase * index)
            val child = children[pos]
            var childWidth: Int
            var childHeight: Int
            // GONE Views and children of unknown types take no space and get no margins.
            val chlidLp = getChildLayoutParams(child, true) ?: continue
            val marginLeft = if (rtl) { chlidLp.rightMargin } else { chlidLp.leftMargin }
            val marginRight = if (rtl) { chlidLp.leftMargin } else { chlidLp.rightMargin }
            if (child is VirtualLayout) {
                val layout = child as VirtualLayout
                childWidth = layout.measuredWidth
                childHeight = layout.measuredHeight
            } else if (child is View) {
                val view = child as View
                // Already skipped by getChildLayoutParams above; kept as a guard for the View
                // branch.
                if (view.visibility == View.GONE) {
                    continue
                }
                childWidth = view.measuredWidth
                childHeight = view.measuredHeight
            } else {
                continue
            }

            // Whether the width or height in layout is scalable or not
            // If there is the view under this layout is exceeding the child height 
            // or width then we scale the view manually.
            if (chlidLp.scaleIfWidthHeightExceeds) {
                // The scaling is applied only once.
                chlidLp.scaleIfWidthHeightExceeds = false
                var isScaling = false
                // Find the available layout width and height
                val aWidth = this.measuredWidth - padding.right - padding.left - marginLeft - marginRight
                val aHeight = this.measuredHeight - padding.top - padding.bottom - chlidLp.topMargin - chlidLp.bottomMargin
                // Scaling the child if the child width is greater than the available width
                if (childWidth > 0 && childWidth > aWidth) {
                    isScaling = true
                    // Scale down keeping the aspect ratio: a 400x200 child in 300 px of available
                    // width becomes 300x150.
                    childHeight = (childHeight * (aWidth / childWidth.toFloat())).toInt()
                    childWidth = aWidth
                }
                // Scaling the child if the child height is greater than the available height
                if (childHeight > 0 && childHeight > aHeight) {
                    isScaling = true
                    // The width is scaled again after the width pass, so a child too wide and too
                    // tall fits both limits, e.g. 300x150 with 100 px of height becomes 200x100.
                    childWidth = (childWidth * (aHeight / childHeight.toFloat())).toInt()
                    childHeight = aHeight
                }
                // The scaled size is written back into the params, so later measures see a fixed
                // width and height instead of the original size.
                if (isScaling) {
                    chlidLp.height = childHeight
                    chlidLp.width = childWidth
                }
            }

            if (orientation == ORIENTATION_HORIZONTAL) {
                cLeft += marginLeft
                when (mParams.vGravity) {
                    VirtualLayoutParams.GRAVITY_V_MIDDLE -> {
                        // Centres the child's margin box on the midpoint of the padded area, then
                        // moves in by the top margin so that cTop is where the child itself
                        // starts.
                        cTop = (padBottom + top + padding.top) / 2 + chlidLp.topMargin - (childHeight + chlidLp.topMargin + chlidLp.bottomMargin) / 2
                    }
                    VirtualLayoutParams.GRAVITY_V_BOTTOM -> {
                        cTop = padBottom - chlidLp.bottomMargin - childHeight
                    }
                    else -> {
                        cTop = top + padding.top + chlidLp.topMargin
                    }
                }
            } else {
                cTop += chlidLp.topMargin
                // Default gravity is gravity center horizontal
                val hGravity = resolvedHGravity(mParams.hGravity, rtl)
                when (hGravity) {
                    VirtualLayoutParams.GRAVITY_H_CENTER -> {
                        // Centres the child's margin box between the padded edges, then moves in
                        // by the leading margin, as the vertical case does above.
                        cLeft = (padLeft + padRight) / 2 + marginLeft - (marginLeft + childWidth + marginRight) / 2
                    }
                    VirtualLayoutParams.GRAVITY_H_RIGHT -> {
                        cLeft = padRight - childWidth - marginRight
                    }
                    else -> {
                        cLeft = padLeft + marginLeft
                    }
                }
            }
            // Gravity can give an origin before the padded start when the children overflow;
            // clamping keeps every child inside the padding.
            cLeft = cLeft.coerceAtLeast(padLeft)
            cTop = cTop.coerceAtLeast(top + padding.top)
            val l = cLeft
            val t = cTop
            // The right and bottom edges are clipped to the padded area, so an oversized child is
            // laid out smaller than its measured size.
            val r = (l + childWidth).coerceAtMost(padRight)
            val b = (t + childHeight).coerceAtMost(padBottom)
            if (child is VirtualLayout) {
                val layout = child as VirtualLayout
                layout.layout(changed, l, t, r, b)
            } else if (child is View) {
                val view = child as View
                view.layout(l, t, r, b)
            }

            if (orientation == ORIENTATION_VERTICAL) {
                cTop += childHeight + chlidLp.bottomMargin
            } else {
                cLeft += childWidth + marginRight
            }
        }
    }

    /**
     * This function is used to measure this view.
     * @param widthMeasureSpec - int
     * @param heightMeasureSpec - int
     * @return Unit
     * In this function, we will measure the view base on the specified orientation.
     */
    override fun measure(widthMeasureSpec: Int, heightMeasureSpec: Int): Unit {
        if (orientation == ORIENTATION_VERTICAL) {
            measureVertical(widthMeasureSpec, heightMeasureSpec)
        } else if (orientation == ORIENTATION_HORIZONTAL) {
            measureHorizontal(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * This function is used to measure the view horizontally
     * @param widthMeasureSpec - int
     * @param heightMeasureSpec - int
     * @return Unit
     */
    private fun measureHorizontal(widthMeasureSpec: Int, heightMeasureSpec: Int): Unit {
        // Measure the specified width of this layout.
        // Based on this specified width we will set the width of this layout.
        // The layout width is WRAP_CONTENT if it is not specified.
        var sizeWidth = 0
        val width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
        if (width) {
            sizeWidth = MeasureSpec.getSize(widthMeasureSpec)
        }

        // Measure the specified height of this layout.
        // Based on this specified height we will set the height of this layout.
        // The layout height is WRAP_CONTENT if it is not specified.
        var sizeHeight = 0
        val height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
        if (height) {
            sizeHeight = MeasureSpec.getSize(heightMeasureSpec)
        }

        mChildrenWH[1] = 0
        mChildrenWH[0] = 0
        var spec: SizeSpec
        var childWidth: Int
        var childHeight: Int
        childWidth = padding.left + padding.right
        val count = children.size

        // This value is used to find the child has filled fill parent as their height.
        // If this value is greater than zero then we calculate every child's height based on the available height
        // and layout height.
        var isFillParent = 0
        childHeight = 0
        for (index in 0 until count) {
            val child = children[index]
            // Standardise the child layout params
            val cLp = getChildLayoutParams(child, true) ?: continue
            // In a horizontal row FILL_SPACE height just means match the row height; the value is
            // not restored after measuring.
            if (cLp.height == VirtualLayoutParams.FILL_SPACE) {
                cLp.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            val isFillSpace = (cLp.width == VirtualLayoutParams.FILL_SPACE)
            if (isFillSpace) {
                // With one child FILL_SPACE takes the whole width; with several it is measured as
                // WRAP_CONTENT and put back to FILL_SPACE after measuring.
                if (children.size == 1) { 
                    // If the layout contain only one child then the width of the weight is 100%
                    cLp.width = ViewGroup.LayoutParams.MATCH_PARENT 
                } else {
                    // Just assign the width as WRAP_CONTENT.
                    cLp.width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
            if (cLp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                isFillParent++
            }
            val h = padding.top + padding.bottom + cLp.topMargin + cLp.bottomMargin
            // Get the child height spec to send with measure spec of the child.
            val childHeightSpec = ViewGroup.getChildMeasureSpec(heightMeasureSpec, h, cLp.height)

            // In weighted layout, child has no specified width then we proceed the layout width math according to weight 
            // that the child maintains as much space as like the weight
            cLp.weight = Math.max(cLp.weight, 0F)
            // Weight is a percentage of the remaining width and applies only when the width is 0;
            // with an exact width of 1000, usedWidthInWeightedLayout 200, no padding and weight
            // 25, the child gets 200 minus its side margins.
            val childWidthSpec = if (cLp.weight > 0F && cLp.width == 0) {
                // In weight based layout, the width of the child is based on the weight percentage
                if (width) {
                    // Calculate the width based on he available width 
                    // and weight of the child.
                    val defWidth = (sizeWidth - usedWidthInWeightedLayout - padding.left - padding.right)
                    // Find the current width proportion to the weight (in percentage 100%)
                    val defAvailableWidth = Math.max((defWidth * cLp.weight / 100), 0F).toInt()
                    // Kept at zero or above when the margins exceed the weighted share.
                    val weightWidth = Math.max(defAvailableWidth - cLp.leftMargin - cLp.rightMargin, 0)
                    MeasureSpec.makeMeasureSpec(weightWidth, MeasureSpec.EXACTLY)
                } else {
                    // Pass the width specification as get child measure specification with the WRAP_CONTENT as width
                    ViewGroup.getChildMeasureSpec(
                        widthMeasureSpec, cLp.leftMargin + childWidth + cLp.rightMargin, ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }
            } else {
                // Pass the width specification as get child measure specification with the child width as width
                ViewGroup.getChildMeasureSpec(widthMeasureSpec, cLp.leftMargin + childWidth + cLp.rightMargin, cLp.width)
            }
            spec = SizeSpec(0, 0)
            measureChildWithMargins(child, cLp, childWidthSpec, childHeightSpec, spec)
            // childWidth already holds the padding plus all earlier children, so each child's spec
            // is offered only the space still left in the row.
            childWidth += spec.width
            mChildrenWH[0] += spec.width
            mChildrenWH[1] = Math.max(mChildrenWH[1], spec.height)
            childHeight = mChildrenWH[1]
            if (isFillSpace) {
                // Reset the fill space property
                cLp.width = VirtualLayoutParams.FILL_SPACE
            }
        }
        val isWeightedLayout = isMeasureWithLargestChild
        // Second pass: after the tallest child is known, children are measured again at that
        // height, either all of them (measure with largest child) or only those whose height
        // matches the parent.
        if (isWeightedLayout || isFillParent > 0) {
            // If any child has no height or height as match parent then we apply the height as child (body height) height
            val isMatchToHeight = (isFillParent > 0 && !isMeasureWithLargestChild)
            for (index in 0 until count) {
                val child: IView = children[index]
                val cLp: VirtualLayoutParams? = getChildLayoutParams(child, true)
                // The FILL_SPACE test never passes here because the first pass already turned
                // FILL_SPACE heights into MATCH_PARENT.
                if (isMatchToHeight && (cLp == null || (cLp.height != VirtualLayoutParams.FILL_SPACE && cLp.height != ViewGroup.LayoutParams.MATCH_PARENT))) {
                    continue
                }
                var h = 0
                if (cLp != null) {
                    h = cLp.topMargin + cLp.bottomMargin
                }
                if (child is VirtualLayout) {
                    val layout = child as VirtualLayout
                    // A remeasure happens only when the height differs, and the width is kept at
                    // its measured value, exact.
                    if (layout.measuredHeight != childHeight) {
                        val w = layout.measuredWidth
                        layout.measure(
                            MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(childHeight - h, MeasureSpec.EXACTLY)
                        )
                    }
                } else if (child is View) {
                    val view = child as View
                    if (view.visibility == View.GONE) {
                        continue
                    }
                    if (view.measuredHeight != childHeight) {
                        val w = view.measuredWidth
                        view.measure(
                            MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(childHeight - h, MeasureSpec.EXACTLY)
                        )
                    }
                }
            }
        }
        this.measuredWidth = if (width) {
            sizeWidth
        } else {
            // A layout without an exact width wraps its children: the sum of their widths with
            // margins plus the padding.
            mChildrenWH[0] + padding.left + padding.right
        }

        this.measuredHeight = if (height) {
            sizeHeight
        } else {
            mChildrenWH[1] + padding.top + padding.bottom
        }
    }

    /**
     * This function is used to measure the view vertically
     * @param widthMeasureSpec - int
     * @param heightMeasureSpec - int
     * @return Unit
     */
    private fun measureVertical(widthMeasureSpec: Int, heightMeasureSpec: Int): Unit {
        // Measure the specified width of this layout.
        // Based on this specified width we will set the width of this layout.
        // The layout width is WRAP_CONTENT if it is not specified.
        var sizeWidth = 0
        val width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
        if (width) {
            sizeWidth = MeasureSpec.getSize(widthMeasureSpec)
        }

        // Measure the specified height of this layout.
        // Based on this specified height we will set the height of this layout.
        // The layout height is WRAP_CONTENT if it is not specified.
        var sizeHeight = 0
        val height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
        if (height) {
            sizeHeight = MeasureSpec.getSize(heightMeasureSpec)
        }

        val widthPadding = padding.left + padding.right
        val heightPadding = padding.top + padding.bottom
        mChildrenWH[0] = 0
        mChildrenWH[1] = 0
        var spec = SizeSpec(0, 0)
        val count = children.size
        // This value is used to find the child has filled fill parent as their height.
        // If this value is greater than zero then we calculate every child's height based on the available height
        // and layout height.
        var isFillParent = 0
        for (index in 0 until count) {
            val child = children[index]
            val cLp = getChildLayoutParams(child, true) ?: continue
            cLp.weight = Math.max(cLp.weight, 0f)
            if (cLp.width == VirtualLayoutParams.FILL_SPACE) {
                // Use MATCH_PARENT if the width parameter of zml view is fill space.
                // Fill parent meaning the width of the view is equal to the layout width.
                cLp.width = ViewGroup.LayoutParams.MATCH_PARENT
            }

            // A FILL_SPACE height only means anything when this layout has an exact height;
            // otherwise it goes through as FILL_SPACE to getChildMeasureSpec.
            val matchParent = height && cLp.height == VirtualLayoutParams.FILL_SPACE
            if (matchParent) {
                // Just assign the height as WRAP_CONTENT and counted as match height.
                if (children.size == 1) {
                    cLp.height = ViewGroup.LayoutParams.MATCH_PARENT
                } else {
                    // With several fill children each is first measured as WRAP_CONTENT; the spare
                    // height is shared out after all children are measured.
                    cLp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    isFillParent++
                }
            }

            // In weighted layout, child has no specified width then we proceed the layout width math according to weight 
            // that the child maintains as much space as like the weight
            val childWidthSpec = if (cLp.weight > 0F && cLp.width == 0) {
                val rawAvailWidth = (sizeWidth - usedWidthInWeightedLayout - widthPadding)
                // In weight based layout, the width of the child is based on the weight percentage
                if (width) {
                    // Find the child width based on the current layout width and the child weight
                    // In same time, it maintains the weight percentage 
                    val weightWidth = Math.max(Math.max(rawAvailWidth * cLp.weight / 100F, 0F).toInt() - cLp.leftMargin - cLp.rightMargin, 0)
                    MeasureSpec.makeMeasureSpec(weightWidth, MeasureSpec.EXACTLY)
                } else {
                    ViewGroup.getChildMeasureSpec(widthMeasureSpec, cLp.leftMargin + widthPadding + cLp.rightMargin, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
            } else {
                // Pass the width specification to its child element.
                ViewGroup.getChildMeasureSpec(widthMeasureSpec, cLp.leftMargin + widthPadding + cLp.rightMargin, cLp.width)
            }
            // The height already used by earlier children counts as used, so each later child is
            // offered only what is left.
            val h = mChildrenWH[1] + cLp.topMargin + cLp.bottomMargin + heightPadding
            // Get the child height spec to send with measure spec of the child.
            val childHeightSpec = ViewGroup.getChildMeasureSpec(heightMeasureSpec, h, cLp.height)
            measureChildWithMargins(child, cLp, childWidthSpec, childHeightSpec, spec)
            mChildrenWH[0] = Math.max(mChildrenWH[0], spec.width)
            mChildrenWH[1] += spec.height
            if (matchParent) {
                // Reset the height to FILL_SPACE
                cLp.height = VirtualLayoutParams.FILL_SPACE
            }
        }
        val avaHeight = sizeHeight - mChildrenWH[1]
        // The spare height is split evenly by integer division; e.g. 250 px over 2 children gives
        // each 125 and drops the remainder. Nothing is shared out if the share rounds to 0 or the
        // children overflow.
        if (isFillParent > 0 && avaHeight / isFillParent > 0) {
            val calculateHeight = avaHeight / isFillParent
            for (index in 0 until count) {
                val child = children[index]
                val cLp = getChildLayoutParams(child, true)
                // The FILL_SPACE height was restored after the first pass, so this picks out
                // exactly the children counted in isFillParent.
                if (cLp != null && height && cLp.height == VirtualLayoutParams.FILL_SPACE) {
                    getMeasuredSize(child, spec)
                    val h = calculateHeight - cLp.topMargin - cLp.bottomMargin
                    // The new exact height is the earlier wrapped size plus this child's share,
                    // less its margins.
                    val fillHeight = spec.height + h
                    val childHeightSpec = MeasureSpec.makeMeasureSpec(fillHeight, MeasureSpec.EXACTLY)
                    val w = cLp.leftMargin + widthPadding + cLp.rightMargin
                    val childWidthSpec = if (cLp.weight > 0F && cLp.width == 0) {
                        MeasureSpec.makeMeasureSpec(spec.width, MeasureSpec.EXACTLY)
                    } else {
                        ViewGroup.getChildMeasureSpec(widthMeasureSpec, w, cLp.width)
                    }
                    measureChildWithMargins(child, cLp, childWidthSpec, childHeightSpec, spec)
                    mChildrenWH[0] = Math.max(mChildrenWH[0], spec.width)
                    // Only the added share is counted, since the child's first measured height is
                    // already in the total.
                    mChildrenWH[1] += h
                }
            }
        }
        this.measuredWidth = if (width) {
            sizeWidth
        } else {
            mChildrenWH[0] + widthPadding
        }

        this.measuredHeight = if (height) {
            sizeHeight
        } else {
            mChildrenWH[1] + heightPadding
        }
    }

    /**
     * This function is used to measure the child and store its size including the margins.
     * @param child - The child to measure.
     * @param params - The layout params of the child.
     * @param childWidthSpec - int
     * @param childHeightSpec - int
     * @param childSpec - Receives the measured width and height of the child with its margins.
     * @return Unit
     */
    private fun measureChildWithMargins(child: IView, params: VirtualLayoutParams, childWidthSpec: Int, childHeightSpec: Int, childSpec: SizeSpec): Unit {
        // childSpec gets the size with margins added; children that are neither a VirtualLayout
        // nor a View count as 0x0.
        if (child is VirtualLayout) {
            val layout = child as VirtualLayout
            layout.measure(childWidthSpec, childHeightSpec)
            childSpec.width = layout.measuredWidth + params.leftMargin + params.rightMargin
            childSpec.height = layout.measuredHeight + params.topMargin + params.bottomMargin
        } else if (child is View) {
            val view = child as View
            view.measure(childWidthSpec, childHeightSpec)
            childSpec.width = view.measuredWidth + params.leftMargin + params.rightMargin
            childSpec.height = view.measuredHeight + params.topMargin + params.bottomMargin
        } else {
            childSpec.width = 0
            childSpec.height = 0
        }
    }

    companion object {
        internal fun getMeasuredSize(view: IView, childSpec: SizeSpec): Unit {
            if (view is VirtualLayout) {
                val layout = view as VirtualLayout
                childSpec.width = layout.measuredWidth
                childSpec.height = layout.measuredHeight
            } else if (view is View) {
                val androidView = view as View
                childSpec.width = androidView.measuredWidth
                childSpec.height = androidView.measuredHeight
            } else {
                childSpec.width = 0
                childSpec.height = 0
            }
        }

        /**
         * With includeVisibility a GONE View gives null so callers skip it; a VirtualLayout always
         * returns its params and throws if setLayoutParams was never called.
         */
        internal fun getChildLayoutParams(child: IView, includeVisibility: Boolean): VirtualLayoutParams? {
            if (child is VirtualLayout) {
                return (child as VirtualLayout).getLayoutParams()
            } else if (child is View) {
                if (includeVisibility) {
                    if (child.visibility == View.GONE) {
                        return null
                    }
                }
                // The cast throws unless the View's params are VirtualLayoutParams.
                return child.getLayoutParams() as VirtualLayoutParams
            }
            return null
        }

        /**
         * This property is used to declare the orientation as vertical.
         * It is used to render all the child elements layout as vertical
         */
        const val ORIENTATION_VERTICAL = 100

        /**
         * This property is used to declare the orientation as horizontal.
         * It is used to render all the child elements layout as horizontal
         */
        const val ORIENTATION_HORIZONTAL = 101
    }

    /**
     * This function is used to get the child at the given position.
     * @return IView? - null if the position is out of range.
     */
    fun getChildAt(position: Int): IView? {
        if (position >= 0 && position < children.size) {
            return children[position]
        }
        return null
    }

    override val internalChildCount: Int get() {
        return children.count()
    }

    override fun getInternalChildAt(index: Int): IView {
        return children[index]
    }

    fun getLayoutParams(): VirtualLayoutParams {
        return mParams
    }

    /**
     * This function is used to get the left padding as per the view direction.
     * @return Int
     */
    private fun resolvedLeftPadding(isRtl: Boolean): Int {
        // In RTL the padding sides swap with the direction, in step with resolvedHGravity.
        return if (isRtl) (padding.right) else (padding.left)
    }

    /**
     * This function is used to get the right padding as per the view direction.
     * @return Int
     */
    private fun resolvedRightPadding(isRtl: Boolean): Int {
        return if (isRtl) (padding.left) else (padding.right)
    }

    /**
     * This function is used to resolve the horizontal gravity as per the view direction.
     */
    private fun resolvedHGravity(hGravity: Int, isRtl: Boolean): Int {
        if (isRtl) {
            return when (hGravity) {
                // In RTL left and right gravity swap, so "left" means the leading edge; centre
                // stays the same.
                VirtualLayoutParams.GRAVITY_H_LEFT -> VirtualLayoutParams.GRAVITY_H_RIGHT
                VirtualLayoutParams.GRAVITY_H_RIGHT -> VirtualLayoutParams.GRAVITY_H_LEFT
                else -> hGravity
            }
        }
        return hGravity
    }

    /**
     * This function is used to update the padding values of this layout.
     * @param left - The padding value of this layout left position.
     * @param top - The padding value of this layout top position.
     * @param right - The padding value of this layout right position.
     * @param bottom - The padding value of this layout bottom position.
     * @return Unit
     */
    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int): Unit {
        padding.set(left, top, right, bottom)
    }

    /**
     * This function is used to get the height of this layout. 
     * @return Int
     */
    override fun getMeasuredHeight(): Int {
        return measuredHeight
    }

    /**
     * This function is used to get the width of this layout. 
     * @return Int
     */
    override fun getMeasuredWidth(): Int {
        return measuredWidth
    }

    /**
     * This function is used to update the layout parameter of this layout.
     */
    override fun setLayoutParams(params: VirtualLayoutParams) {
        mParams = params
    }

    /**
     * This class is used to store the margin values of the class.
     */
    class VirtualLayoutParams : ViewGroup.MarginLayoutParams {
        var weight: Float = 0f
        var hGravity: Int = GRAVITY_H_CENTER
        var vGravity: Int = GRAVITY_V_MIDDLE
        /**
         * When set, the next layout scales the child down to fit, keeping its aspect ratio, and
         * then clears this flag.
         */
        var scaleIfWidthHeightExceeds: Boolean = false
        /**
         * This function is used to initialize the layout parameters
         * @param width - int
         * @param height- int
         */
        constructor(width: Int, height: Int) : super(width, height) 

        /**
         * This function is used to initialize the layout parameters for horizontal and vertical layout align.
         * @param context A [Context] instance.
         * @param attrs An [AttributeSet] instance.
         */
        constructor(context: Context, attrs: AttributeSet) : super(context, attrs) 

        /**
         * This function is used to initialize the [MarginLayoutParams] instance
         * @param source This property is used to hold the margin layout source.
         */
        constructor(source: ViewGroup.MarginLayoutParams) : super(source) 

        /**
         * This function is used to initialize the [MarginLayoutParams] instance
         * @param source This property is used to hold the layout source.
         */
        @Suppress("JoinDeclarationAndAssignment") 
        constructor(source: ViewGroup.LayoutParams) : super(source) {
        }

        companion object {
            /** This property is used to declare the horizontal align of the layout as center. */
            const val GRAVITY_H_CENTER = 0x006E

            /** This property is used to declare the horizontal align of the layout as left. */
            const val GRAVITY_H_LEFT = 0x006F

            /** This property is used to declare the horizontal align of the layout as right. */
            const val GRAVITY_H_RIGHT = 0x0070

            /** This property is used to declare the vertical align of the layout as middle. */
            const val GRAVITY_V_MIDDLE = 0x0078

            /** This property is used to declare the vertical align of the layout as top. */
            const val GRAVITY_V_TOP = 0x0079

            /** This property is used to declare the vertical align of the layout as bottom. */
            const val GRAVITY_V_BOTTOM = 0x007A
            
            /** This property is used to declare the how much the child needs to take the space left in its parent. */
       const val FILL_SPACE = -3
        }
    }
}
