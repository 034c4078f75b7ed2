/*
 * Lays out items like LinearLayoutManager and also draws a pinned sticky header on top of a
 * vertical list. The adapter and CustomRecyclerView come in through CustomLayoutManagerCallback.
 * setRecyclerView must run before scrolling or drawing with a pinning adapter, since the header
 * query needs the list. On each scroll and draw, initializeIfRequired asks the adapter's
 * StickyHeaderLayoutBuilder for header data, measures the header view, and stores it. drawHeader
 * then paints that view at its vertical offset, and a touch interceptor on the list catches
 * presses on the painted header.
 */
package com.zoho.creator.customviews.customrecyclerview

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.zoho.creator.customviews.customrecyclerview.stickyheader.StickyHeaderAdapterHelper
import com.zoho.creator.customviews.customrecyclerview.stickyheader.StickyHeaderData

class CustomLinearLayoutManager : LinearLayoutManager, CustomRecyclerView.CustomLayoutManagerCallback
{
    private var myAdapter: AbstractBaseAdapter<*>?=null
    // Holds the last header data from the builder, which is passed back on the next query. It is
    // cleared whenever pinning is off or no header applies, and the touch interceptor acts only
    // while it is non-null.
    private var stickyHeaderData: StickyHeaderData?=null
    private var isPinnedHeaderTouched = false
    private val context:Context
    private var showPinnedHeader = false
    private var recyclerView: CustomRecyclerView? = null

    constructor(context: Context)
        : this(context,VERTICAL,false)

    // setOrientation and setReverseLayout repeat the values already given to super.
    constructor(
        context: Context,
        orientation: Int,
        reverseLayout: Boolean
    ) : super(context,orientation,reverseLayout)
    {
        this.context = context
        setOrientation(orientation)
        setReverseLayout(reverseLayout)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        this.context = context
    }

    // This draws only the pinned header, on top of what the list has already drawn.
    override fun dispatchOnDraw(canvas: Canvas) {
        drawHeader(canvas)
    }

    // Each scroll refreshes the header data, so the pinned header follows the list.
    override fun onScrolled(dx: Int, dy: Int) {
        initializeIfRequired()
    }

    private fun drawHeader(canvas:Canvas)
    {
        if(myAdapter == null) return
        else if(myAdapter !is StickyHeaderAdapterHelper) {
            return
        }
        val stickyHeaderAdapter = myAdapter as StickyHeaderAdapterHelper
        // When pinning is off or the list is horizontal, the data is dropped, so no header is
        // drawn or hit-tested.
        if (stickyHeaderAdapter.shouldPinView.not() || orientation == HORIZONTAL) {
            clearHeaderProperties()
            return
        }
        initializeIfRequired()
        if (showPinnedHeader.not()) return
        val stickyHeaderData = this.stickyHeaderData ?: return
        val headerView = stickyHeaderData.headerView ?: return
        // save and restore limit the translation and clip to the header. With an offset of -30 and
        // a height of 100, the header is drawn from y -30, so only its lower 70 px show.
        val saveCount = canvas.save()
        canvas.translate(0f, stickyHeaderData.mHeaderViewOffSetDy)
        canvas.clipRect(0, 0, headerView.measuredWidth, headerView.measuredHeight)
        headerView.draw(canvas)
        canvas.restoreToCount(saveCount)
    }

    private fun clearHeaderProperties() {
        stickyHeaderData = null
    }

    private fun initializeIfRequired() {
        myAdapter ?:return
        if (myAdapter is StickyHeaderAdapterHelper) {
            // recyclerView!! here requires setRecyclerView to have been called already.
            if ((myAdapter as StickyHeaderAdapterHelper).shouldPinView && orientation != HORIZONTAL) {
                val stickyHeaderLayoutBuilder = (myAdapter as StickyHeaderAdapterHelper).getStickyHeaderLayoutBuilder()
                val customHeaderData = stickyHeaderLayoutBuilder.getStickerHeaderData(
                    recyclerView!!, this, stickyHeaderData
                )
                if (customHeaderData != null) {
                    // The header is measured and laid out before it is stored, so drawHeader and
                    // the touch test read real sizes.
                    ensurePinnedHeaderLayout(customHeaderData.headerView!!)
                    stickyHeaderData = customHeaderData
                    showPinnedHeader = true
                } else {
                    showPinnedHeader = false
                    clearHeaderProperties()
                }
                return
            }
        }
        clearHeaderProperties()
    }

    private fun ensurePinnedHeaderLayout(headerView: View) {
        if (recyclerView == null) return
        // The header is measured only when a layout is requested. Its width is exactly the list
        // width. Its height is exact when layoutParams gives a positive height, and otherwise
        // unspecified, so it sizes to its content.
        if (headerView.isLayoutRequested)
        {
            headerView.measure(
                View.MeasureSpec.makeMeasureSpec(
                    recyclerView?.measuredWidth!!,
                    View.MeasureSpec.EXACTLY
                ),
                if (headerView.layoutParams != null && headerView.layoutParams.height > 0)
                    View.MeasureSpec.makeMeasureSpec(headerView.layoutParams.height,View.MeasureSpec.EXACTLY)
                else
                    View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED)
            )
            headerView.layout(0, 0, headerView.measuredWidth, headerView.measuredHeight)
        }
    }

    override fun setRecyclerView(recyclerView: CustomRecyclerView) {
        this.recyclerView = recyclerView
        // On ACTION_DOWN this hit-tests the header in screen coordinates. For a list at screen y
        // 300 with an offset of -20 and a height of 100, headerBottom is 80, so presses at raw y
        // 300 to 379 within the header width return true.
        this.recyclerView?.onDispatchTouchEventInterceptor = View.OnTouchListener { touchedListView: View, e: MotionEvent ->
            if (stickyHeaderData != null)
            {
                if (e.actionMasked == MotionEvent.ACTION_DOWN) {
                    isPinnedHeaderTouched = false
                    val rvPos = intArrayOf(0, 0)
                    touchedListView.getLocationOnScreen(rvPos)
                    val headerBottom =
                        (stickyHeaderData!!.mHeaderViewOffSetDy + stickyHeaderData!!.headerView!!.measuredHeight).toInt()
                    val headerViewWidth = stickyHeaderData!!.headerView!!.measuredWidth
                    if (e.rawX >= rvPos[0] && e.rawX < rvPos[0] + headerViewWidth && e.rawY >= rvPos[1] && e.rawY < rvPos[1] + headerBottom) {
                        isPinnedHeaderTouched = true
                        return@OnTouchListener true
                    }
                }
            }
            else {
                isPinnedHeaderTouched = false
            }
            // Non-down events, and presses outside the header, return false.
            false
        }
    }

    // Sticky behaviour needs this adapter to implement StickyHeaderAdapterHelper, which is checked
    // again on every draw and scroll.
    override fun setAdapter(adapter: AbstractBaseAdapter<*>?) {
        myAdapter = adapter
    }

    companion object{
        private const val TAG = "MyLinearLayoutManager"
    }
}
