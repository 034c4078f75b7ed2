/*
 * Lets registered targets react when a press lands outside their view. On each ACTION_DOWN,
 * dispatchTouchEvent asks every registered OutsideTouchTarget whether it wants the event and
 * compares the press's screen position with that target view's visible on-screen rectangle. It
 * calls onOutsideTouchDetected for each target pressed outside, and if any returns true the down
 * event goes no further. Targets are added with addOutsideTouchTarget and checked in the order
 * they were added.
 */
package com.zoho.creator.ui.ar

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.zoho.creator.ui.base.OutsideTouchTarget

class CustomCoordinatorLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CoordinatorLayout(context, attrs) {

    /**
     * One scratch rectangle is reused for each target on every down event, so no Rect is allocated
     * per touch.
     */
    private val rect : Rect by lazy { Rect() }

    /**
     * Stays null until the first target is added; while null, every event goes straight to the
     * superclass.
     */
    private var outsideTouchTargets : ArrayList<OutsideTouchTarget>? = null

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if(ev.actionMasked == MotionEvent.ACTION_DOWN) {
            outsideTouchTargets?.let { touchTargets ->
                // Every target is notified; the event is consumed if any of them handled the outside touch
                var isOutsideTargetTouched = false
                for(item in touchTargets) {
                    if(item.targetView != null && item.interceptTouchEvent(ev)) {
                        var targetView = item.targetView
                        targetView!!.getGlobalVisibleRect(rect)
                        // Raw coordinates are screen-based, matching getGlobalVisibleRect. For
                        // example, a press at (250,700) against a rect (0,100)-(500,600) is
                        // outside, so the callback fires.
                        if (!rect.contains(ev.getRawX().toInt(), ev.getRawY().toInt())) {
                            val outSideTouchResult = item.onOutsideTouchDetected()
                            // The callback runs before the OR, so a true result from an earlier
                            // target cannot short-circuit it.
                            isOutsideTargetTouched = outSideTouchResult || isOutsideTargetTouched
                        }
                    }
                }
                if(isOutsideTargetTouched) {
                    return true
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    fun addOutsideTouchTarget(target: OutsideTouchTarget) {
        if(outsideTouchTargets == null) {
            outsideTouchTargets = arrayListOf()
        }
        outsideTouchTargets!!.add(target)
    }

}
