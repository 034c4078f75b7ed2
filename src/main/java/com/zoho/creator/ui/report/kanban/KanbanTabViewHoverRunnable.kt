/*
 * Detects a long hover over a tab during a drag. startRunnable stores the hovered tab and posts
 * this runnable after 1150 ms. run fires onLongHoverOnTab only if the listener still reports the
 * same tab, so a start on tab 2 followed by tab 3 at 1150 ms does nothing.
 */
package com.zoho.creator.ui.report.kanban

import android.os.Handler

class KanbanTabViewHoverRunnable(
    private val tabViewHoverListener: TabViewHoverListener
) : Runnable {
    /**
     * Handler() binds to the looper of the thread that builds this object, so the delayed run
     * happens on that thread.
     */
    private val mHandler: Handler = Handler()
    private var initialyHoveredTabPosition = -1

    override fun run() {
        if (initialyHoveredTabPosition != -1 && initialyHoveredTabPosition == tabViewHoverListener.getCurrentHoveredTabPosition()) {
            tabViewHoverListener.onLongHoverOnTab()
        }
    }

    fun startRunnable(initialyHoveredTabPosition: Int) {
        this.initialyHoveredTabPosition = initialyHoveredTabPosition
        mHandler.postDelayed(
            this,
            TIME_FOR_LONG_HOVER.toLong()
        )
    }

    fun stopRunnable() {
        initialyHoveredTabPosition = -1
        mHandler.removeCallbacks(this)
    }

    interface TabViewHoverListener {
        fun onLongHoverOnTab()
        fun getCurrentHoveredTabPosition(): Int
    }

    companion object {
        private const val TIME_FOR_LONG_HOVER = 1150
    }
}
