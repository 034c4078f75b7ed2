/*
 * Arranges its children through a private VirtualLayout, while the real Android views stay
 * attached to this ViewGroup so they draw and receive touches. Added children go into the virtual
 * tree first. Plain views are then added to the ViewGroup directly, and nested VirtualLayouts are
 * flattened so that only their View descendants become real children. Measuring, layout, padding
 * and layout params are forwarded to the virtual layout. A color overlay, transparent until set,
 * is drawn over everything.
 */
package com.zoho.creator.zml.android.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import androidx.annotation.ColorInt

import com.zoho.creator.zml.android.R
import com.zoho.creator.zml.android.util.IView

open class ZMLElementLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs), IZMLViewGroup {
    internal var isRootView: Boolean = false
    private val virtualLayout = VirtualLayout(context)
    var orientation: Int
        get() {
            return virtualLayout.orientation
        }
        set(orientation) {
            virtualLayout.orientation = orientation
        }

    var radius: Int = 0

    override var isMeasureWithLargestChild: Boolean = false

    override var usedWidthInWeightedLayout: Int = 0

    override val defaultLayoutParams: VirtualLayout.VirtualLayoutParams
        get() {
            return virtualLayout.defaultLayoutParams
        }

    override val internalChildCount: Int
        get() {
            return virtualLayout.internalChildCount
        }

    override fun getInternalChildAt(index: Int): IView {
        return virtualLayout.getInternalChildAt(index)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The virtual layout works in this view's own coordinates, so it gets 0,0 and the size.
        // Example: l=10 and r=110 give a width of 100.
        virtualLayout.layout(changed, 0, 0, r - l, b - t)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        virtualLayout.measure(widthMeasureSpec, heightMeasureSpec)
        // This view takes exactly the size the virtual layout measured.
        setMeasuredDimension(virtualLayout.getMeasuredWidth(), virtualLayout.getMeasuredHeight())
    }

    /**
     * The child joins the virtual tree before any ViewGroup change. A nested VirtualLayout gets
     * this view as its parent, and its View descendants are attached here. A plain View is tagged
     * with this layout under elementParent and then attached.
     */
    override fun addView(child: IView) {
        virtualLayout.addView(child)
        if (child is VirtualLayout) {
            child.parent = this
            addViewFromVirtualLayout(child)
            return
        }
        if (child is View) {
            child.setTag(R.id.elementParent, this)
            super.addView(child)
        }
    }

    /**
     * Only the virtual tree and the parent link or tag change here; no view is added to or removed
     * from this ViewGroup.
     */
    override fun updateChild(newChild: IView, oldChild: IView) {
        virtualLayout.updateChild(newChild, oldChild)
        if (newChild is VirtualLayout) {
            newChild.parent = this
            return
        }
        if (newChild is View) {
            newChild.setTag(R.id.elementParent, this)
        }
    }

    /**
     * Walks the tree depth-first, descending into nested VirtualLayouts, so the ViewGroup gets a
     * flat list of real views in tree order.
     */
    private fun addViewFromVirtualLayout(virtualLayout: VirtualLayout) {
        for (i in (0 until virtualLayout.internalChildCount)) {
            val child = virtualLayout.getChildAt(i)
            if (child is VirtualLayout) {
                addViewFromVirtualLayout(child)
                continue
            }
            if (child is View) {
                super.addView(child)
            }
        }
    }

    override fun setRTLSupported(isRTLSupported: Boolean) {
        virtualLayout.setRTLSupported(isRTLSupported)
    }

    override fun generateDefaultLayoutParams(): LayoutParams? {
        return defaultLayoutParams

    }

    override fun generateLayoutParams(p: LayoutParams): LayoutParams? {
        return VirtualLayout.VirtualLayoutParams(p)
    }

    override fun generateLayoutParams(attrs: AttributeSet): LayoutParams? {
        return VirtualLayout.VirtualLayoutParams(context, attrs)
    }

    /**
     * Params are kept in both places: in the virtual layout for its own layout pass, and on the
     * View so the framework sees them too.
     */
    override fun setLayoutParams(params: VirtualLayout.VirtualLayoutParams) {
        virtualLayout.setLayoutParams(params)
        super.setLayoutParams(params)
    }

    /**
     * Bridges the five-argument layout of the shared interface to the View's own layout; the
     * changed flag is not passed on.
     */
    override fun layout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.layout(l, t, r, b)
    }

    /**
     * Padding is stored only in the virtual layout; the View's own padding is not set here.
     */
    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        virtualLayout.setPadding(left, top, right, bottom)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // The overlay is drawn after the children, so it tints the whole content. It starts
        // transparent, which means no tint.
        drawOverlay(canvas)
    }

    private val overlayDrawable: ColorDrawable by lazy {
        ColorDrawable(Color.TRANSPARENT)
    }

    private fun drawOverlay(canvas: Canvas) {
        overlayDrawable.setBounds(0, 0, width, height)
        overlayDrawable.draw(canvas)
    }

    /**
     * Sets the color of overlay to the [ZMLElementLayout]
     *
     * @param color of the integer type on top of other items
     */
    fun setOverlayColor(@ColorInt color: Int) {
        if (overlayDrawable.color != color) {
            // Calling mutate keeps the color change from reaching any other drawable that shares
            // this one's state.
            overlayDrawable.mutate()
            overlayDrawable.color = color
            invalidate() //To refresh the color if color changes
        }
    }
}
