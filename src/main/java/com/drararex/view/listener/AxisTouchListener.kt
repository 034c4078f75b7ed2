package com.drararex.view.listener

import android.content.Context
import android.view.MotionEvent
import android.view.View

import com.drararex.core.viz.ZChart

/**
 * Touches on the axes, outside the plot area. The axes take no gesture of their own: every touch
 * is declined, so that ChartView hands it on to the chart's touch listener.
 */
class AxisTouchListener(chart: ZChart, context: Context) : TouchListenerBase(chart, context) {

    override fun onTouch(v: View, event: MotionEvent): Boolean = false
}
