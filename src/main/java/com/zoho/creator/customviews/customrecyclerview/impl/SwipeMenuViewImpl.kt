/*
 * A horizontal LinearLayout that holds SwipeMenuItem children and can place dividers between them.
 * Each added child is type-checked and registered for clicks. Its clicks are forwarded to the
 * OnSwipeMenuViewClick listener together with this menu. Divider width, color and drawable come
 * from styled attributes, and with a width of zero no dividers are added. Visibility changes are
 * reported to onVisibilityChangeListener after they take effect.
 */
package com.zoho.creator.customviews.customrecyclerview.impl

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.zoho.creator.customviews.customrecyclerview.interfaces.SwipeMenuItem
import com.zoho.creator.customviews.customrecyclerview.interfaces.SwipeMenuView
import com.zoho.creator.library.R

class SwipeMenuViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), SwipeMenuView, SwipeMenuItem.ItemClickListener {

    private var mDividerWidth: Float = 0f
    private var mDividerColor = Color.LTGRAY
    private var onSwipeMenuViewClick: SwipeMenuView.OnSwipeMenuViewClick? = null
    private var mDividerDrawable: Drawable? = null
    var swipeType: Int
    var onVisibilityChangeListener: OnVisibilityChangeListener? = null

    interface OnVisibilityChangeListener {
        fun onVisibilityChanged(view: View?)
    }

    init {

        swipeType = 1
        if (null != attrs) {
            val attributes = context.obtainStyledAttributes(attrs, R.styleable.SwipeMenuViewImpl)
            mDividerDrawable = attributes.getDrawable(R.styleable.SwipeMenuViewImpl_divider)
            mDividerWidth = attributes.getDimension(R.styleable.SwipeMenuViewImpl_divider_width, 0f)
            mDividerColor = attributes.getColor(R.styleable.SwipeMenuViewImpl_divider_color, mDividerColor)
            attributes.recycle()
        }
        orientation = HORIZONTAL
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {

        // ViewGroup routes its addView overloads through this one, so each added child passes the
        // type check. Dividers skip the check because they call super directly.
        if (child !is SwipeMenuItem<*>) {
            throw RuntimeException("Child should be instance of SwipeMenuItem")
        }
        child.registerOnClickListener(this)
        var mIndex = index
        // -1 means append, so it is replaced by the current child count.
        if (mIndex == -1) {
            mIndex = childCount
        }
        // A divider is placed before every item except the first one
        if (childCount > 0 && mDividerWidth > 0) {
            val divider = View(context, null)
            // The width is in pixels from the attribute, and -1 is MATCH_PARENT, so the divider
            // spans the full height.
            divider.layoutParams = LayoutParams(mDividerWidth.toInt(), -1)
            // A divider drawable takes precedence over the divider color.
            if (null != mDividerDrawable) {
                divider.background = mDividerDrawable
            } else {
                divider.setBackgroundColor(mDividerColor)
            }
            super.addView(divider, index, divider.layoutParams)
            // The child goes one slot after the divider: appending to a menu with one item puts
            // the divider at index 1 and the new item at 2.
            mIndex += 1
        }
        super.addView(child, mIndex, params)
    }

    override fun onItemClick(swipeMenuItem: SwipeMenuItem<*>) {
        onSwipeMenuViewClick?.onSwipeMenuItemClick(this, swipeMenuItem)
    }

    override fun registerSwipeMenuItemClickListener(onSwipeMenuViewClick: SwipeMenuView.OnSwipeMenuViewClick) {
        this.onSwipeMenuViewClick = onSwipeMenuViewClick
    }

    override val swipeMenuType: Int get() {
        return swipeType
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        onVisibilityChangeListener?.onVisibilityChanged(this)
    }

}
