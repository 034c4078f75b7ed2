/*
 * Draws a thin divider under each RecyclerView row, with an optional separate colour under section
 * headers. getItemOffsets reserves the same bottom gap under every row. onDraw then paints into
 * that gap for most rows and leaves it empty for some final rows. When an AdapterListener reports
 * a section-based adapter, it decides per row which paint to use and whether a row before a header
 * gets a divider.
 */
package com.zoho.creator.customviews.customrecyclerview.itemdecorator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * SectionBasedAdapterItemDividerDecoration adds just divider height
 * Use helper interface method of ahe adapter class to customise the divider
 */
class SectionBasedAdapterItemDividerDecoration
                    (context : Context, dividerColor : Int, headerDividerColor : Int, private val adapterListener : AdapterListener?) : RecyclerView.ItemDecoration() {

    // Paint for ordinary rows. headerDividerView is used only under rows the listener reports as
    // section headers.
    private val dividerView : Paint
    private val headerDividerView : Paint

    private var dividerHeight = 1
    // Set through setLastItemDividerEnabled. When false, the adapter's final row gets no divider
    // even if the list does not scroll.
    private var isLastItemDividerEnabled = true
    // When false in section mode, a row directly above a section header gets no divider.
    var isLastSectionItemDividerEnabled = true

    init {

        dividerView = Paint().apply {

            color = dividerColor
            style = Paint.Style.STROKE
        }
        headerDividerView = Paint().apply {
            color = headerDividerColor
            style = Paint.Style.STROKE
        }
        // Converts 0.8 dp to pixels with truncation. Density 2.75 gives 2.2, which becomes 2.
        // Density 1.0 gives 0.8, which becomes 0, so the clamp below raises it to 1.
        dividerHeight = (0.8 * context.resources.displayMetrics.density).toInt()
        if (dividerHeight < 1) {
            dividerHeight = 1
        }
    }


    fun setLastItemDividerEnabled(isFooterDividersEnabled: Boolean) {
        isLastItemDividerEnabled = isFooterDividersEnabled
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Every row reserves the gap, including rows whose divider onDraw skips, so the row
        // spacing stays uniform.
        outRect.set(0, 0, 0, dividerHeight)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft
        val right = parent.measuredWidth - parent.paddingRight

        val childCount = parent.childCount

        // True when the content is taller than the RecyclerView, meaning the list can scroll.
        val isScrollingEnabled = parent.computeVerticalScrollRange() > parent.height
        var i = 0
        while (i < childCount) {
            //Skip the divider of the last item for scrollable lists or when the last item divider is disabled
            val childView = parent.getChildAt(i)
            if (i == childCount - 1 && (isScrollingEnabled || !isLastItemDividerEnabled)) {
                val childPosition = parent.getChildAdapterPosition(childView)
                // The skip applies only when the last attached child is the adapter's final item
                // or has no adapter position (-1). Otherwise a partially shown middle row still
                // gets its divider.
                if (childPosition == state.itemCount - 1 || childPosition == -1) {
                    i++
                    continue
                }
            }

            if (adapterListener != null && adapterListener.isSectionBasedAdapter) {
                // The next-row header check needs a following child, so the last attached child
                // always falls through to a plain divider.
                if (i + 1 < childCount) {
                    var childPosition = parent.getChildAdapterPosition(childView)
                    if (adapterListener.isSectionHeader(childPosition)) {
                        drawDivider(left, right, childView, canvas, headerDividerView)
                    } else {
                        if (!isLastSectionItemDividerEnabled) {
                            // Looks one row ahead. If rows 4 and 5 are an item and a header, row 4
                            // gets no divider. A next position past the adapter's count, or a null
                            // adapter (bound Int.MIN_VALUE), passes the check, so the divider is
                            // drawn.
                            childPosition++
                            if (childPosition >= (parent.adapter?.itemCount
                                            ?: Int.MIN_VALUE) || !adapterListener.isSectionHeader(childPosition)
                            ) {
                                drawDivider(left, right, childView, canvas, dividerView)
                            }
                        } else {
                            drawDivider(left, right, childView, canvas, dividerView)
                        }
                    }
                } else {
                    drawDivider(left, right, childView, canvas, dividerView)
                }
            } else {
                drawDivider(left, right, childView, canvas, dividerView)
            }
            i++
        }
    }

    private fun drawDivider(leftBound : Int, rightBound : Int, child : View, canvas : Canvas, dividerView : Paint) {
        val layoutParams = child.layoutParams as RecyclerView.LayoutParams
        // The divider starts just below the child's bottom margin and fills exactly the
        // dividerHeight gap that getItemOffsets reserved.
        val top : Int = child.bottom + layoutParams.bottomMargin
        val bottom : Int = top + dividerHeight
        canvas.drawRect(leftBound.toFloat(), top.toFloat(), rightBound.toFloat(), bottom.toFloat(), dividerView)
    }

    interface AdapterListener {
        fun isSectionHeader(adapterPosition : Int) : Boolean
        val isSectionBasedAdapter : Boolean
    }
}
