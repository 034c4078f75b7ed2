/*
 * Lays out a RecyclerView linearly, lets vertical scrolling be switched off, and reports each
 * finished layout. onLayoutChildren logs and swallows any exception from the base layout, and
 * predictive item animations are turned off. After each layout, the optional onLayoutListener is
 * notified. When no listener was given and the context is a ForumDetailActivity, that screen is
 * asked to scroll to a particular comment instead.
 */
package com.zoho.zohopulse.commonUtils

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.main.blog.ForumDetailActivity

class WrapContentLinearLayoutManager(
    var mContext: Context,
    orientation: Int,
    bool: Boolean,
    val onLayoutListener: OnLayoutListener? = null
)  : LinearLayoutManager(mContext, orientation, bool) {

    private var currentRecyclerView: RecyclerView? = null
    private var isScrollEnabled = true


    fun setCurrentRecyclerView(recyclerview:RecyclerView?){
        currentRecyclerView = recyclerview
    }

    fun setScrollEnabled(flag:Boolean){
        isScrollEnabled = flag
    }

    /**
     * The flag only restricts vertical scrolling, so a horizontal manager still scrolls
     * horizontally.
     */
    override fun canScrollVertically(): Boolean {
        return isScrollEnabled && super.canScrollVertically()
    }

     /**
      * An exception from the base layout is logged and dropped here instead of reaching the
      * RecyclerView.
      */
     override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: Exception) {
            printStackTrack(e)
        }

    }

    override fun supportsPredictiveItemAnimations() = false
    override fun onLayoutCompleted(state: RecyclerView.State) {
        super.onLayoutCompleted(state)
        LoggerUtil.largeLogger("onLayoutListener","$onLayoutListener---")
        // A listener takes priority over the fallback, so passing one stops the forum screen's
        // automatic scroll after layout.
        onLayoutListener?.let {
            LoggerUtil.largeLogger("onLayoutListener_1","in---")
            it.onLayoutCompleted()
        }?: run {
            // Without a listener, let the forum detail screen scroll to its target comment
            if (mContext is ForumDetailActivity) {
                (mContext as ForumDetailActivity).scrollToParticularComment()
            }
        }
    }
}
