/*
 * Lets outside-touch handling close the map type options. Touches are intercepted only while the
 * options container is visible and the motion layout is fully at its end state (progress 1.0). An
 * outside touch while the container is visible transitions the layout back to its start.
 */
package com.zoho.creator.ui.report.map

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import com.zoho.creator.ui.base.OutsideTouchTarget

internal class MapTypeOptionsTouchTarget(
    val mapTypeOptionsContainer: ViewGroup,
    private val fragment: MapReportFragment
) : OutsideTouchTarget {
    override fun interceptTouchEvent(event: MotionEvent): Boolean {
        return if (mapTypeOptionsContainer.visibility == View.VISIBLE && fragment.mapTypeLayout.progress == 1.0f) {
            true
        } else {
            false
        }
    }

    override val targetView: View
        get() = mapTypeOptionsContainer

    override fun onOutsideTouchDetected(): Boolean {
        if (mapTypeOptionsContainer.visibility == View.VISIBLE) {
            fragment.mapTypeLayout.transitionToStart()
        }

        return true
    }
}
