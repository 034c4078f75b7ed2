/*
 * Sends repeated horizontal scroll requests to an AutoScrollListner until stopped. startAutoScroll
 * stores the direction and scroll type, and posts the first tick only if no loop is running. Each
 * tick re-posts this Runnable, so run() always reads the latest direction and type.
 * AUTOSCROLL_FREESCROLL moves valueToScroll pixels on each animation frame of the target view.
 * AUTOSCROLL_BY_PAGE moves one column at most every 1200 ms. stopAutoScroll only clears the flag
 * that every tick checks.
 */
package com.zoho.creator.ui.report.kanban

import android.content.Context
import android.os.Handler
import android.view.View

import androidx.core.view.ViewCompat

import com.zoho.creator.ui.base.ZCBaseUtil

class AutoScroller(mContext: Context, private val autoScrollListner: AutoScrollListner) : Runnable {

    /**
     * Returns true if the auto scroller is active, false otherwise.
     */
    var isAutoScrolling: Boolean = false
        private set

    private var autoScrollDirection: AutoScrollDirection = AutoScrollDirection.NONE

    private var mLastScrollTime = 0L

    private var mHorizontalScrollTarget: View? = null

    private val mHandler = Handler()

    /**
     * Free-scroll step in pixels, set in init from dpToPx(10); LEFT negates it.
     */
    private var valueToScroll = 10

    private var scrollType: Int = 0

    enum class AutoScrollDirection {
        RIGHT,
        LEFT,
        NONE
    }

    interface AutoScrollListner {
        /**
         * @param scrollOffset in pixel
         */
        fun autoScroll(scrollOffset: Int)

        fun autoScrollByColumn(noOfColumnToScroll : Int)

    }

    companion object {
        private const val AUTO_SCROLL_FREESCROLL_DELAY = 5

        const val AUTOSCROLL_BY_PAGE = 501

        const val AUTOSCROLL_FREESCROLL = 502

        private const val AUTO_SCROLL_DELAY_FOR_KANBAN_DRAG_MODE = 1200
    }

    init {
        valueToScroll = ZCBaseUtil.dpToPx(10, mContext)
    }

    override fun run() {
        handleAutoScrollDirection(scrollType)
    }

    /**
     * A repeat call while active only swaps the direction and type for the loop that is already
     * running. The first tick waits 300 ms for page scroll and 5 ms otherwise.
     */
    fun startAutoScroll(autoScrollDirection: AutoScrollDirection, scrollType: Int) {
        this.autoScrollDirection = autoScrollDirection
        this.scrollType = scrollType
        if (!isAutoScrolling) {
            isAutoScrolling = true
            Handler().postDelayed({ handleAutoScrollDirection(scrollType) }, (if (scrollType == AUTOSCROLL_BY_PAGE) 300 else AUTO_SCROLL_FREESCROLL_DELAY).toLong())
        }
    }

    private fun handleAutoScrollDirection(scrollType: Int) {
        when (autoScrollDirection) {

            AutoScrollDirection.RIGHT -> if (scrollType == AUTOSCROLL_BY_PAGE) {
                autoScrollByColumnInDragMode(1)
            } else if (scrollType == AUTOSCROLL_FREESCROLL) {
                autoScroll(valueToScroll)
            }

            AutoScrollDirection.LEFT -> if (scrollType == AUTOSCROLL_BY_PAGE) {
                autoScrollByColumnInDragMode(-1)
            } else if (scrollType == AUTOSCROLL_FREESCROLL) {
                autoScroll(valueToScroll.unaryMinus())
            }

            AutoScrollDirection.NONE -> {
            }
        }
    }

    private fun autoScroll(scrollOffset: Int) {
        val scrollTarget = mHorizontalScrollTarget
        // Without a target nothing is re-posted, and the free-scroll loop ends. If dpToPx(10)
        // gives 20, the listener is asked for 20 px on each animation frame.
        if (scrollTarget != null && isAutoScrolling) {
            autoScrollListner.autoScroll(scrollOffset)
            ViewCompat.postOnAnimation(scrollTarget, this)
        }
    }

    private fun autoScrollByColumnInDragMode(noOfColumnToScroll: Int) {
        if (isAutoScrolling) {
            val timeDifference = System.currentTimeMillis() - mLastScrollTime
            // If less than 1200 ms have passed since the last column move, it only re-posts, so
            // moves happen at most once per 1200 ms.
            if (timeDifference < AUTO_SCROLL_DELAY_FOR_KANBAN_DRAG_MODE) {
                mHandler.postDelayed(this, AUTO_SCROLL_DELAY_FOR_KANBAN_DRAG_MODE.toLong())
                return
            }
            mLastScrollTime = System.currentTimeMillis()
            autoScrollListner.autoScrollByColumn(noOfColumnToScroll)
            mHandler.postDelayed(this, AUTO_SCROLL_DELAY_FOR_KANBAN_DRAG_MODE.toLong())
        }
    }

    /**
     * Ticks already posted still run, but with the flag false they neither scroll nor re-post.
     */
    fun stopAutoScroll() {
        isAutoScrolling = false
    }

    fun getAutoScrollDirection() = autoScrollDirection

    fun setHorizontalScrollTarget(horizontalScrollTarget: View?) {
        mHorizontalScrollTarget = horizontalScrollTarget
    }
}
