/*
 * Extends the bottom sheet behavior with a focusable mode. While the mode is on, a touch outside
 * the expanded sheet hides it, and a callback fades transparentView as the sheet slides. Setting
 * isFocusableModeEnabled adds or removes that callback, so the fade runs only while the mode is
 * on.
 */
package com.zoho.creator.ui.base

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

open class CustomBottomSheetBehavior<V : View>: BottomSheetBehavior<V> {

    var transparentView: View? = null

    var isFocusableModeEnabled = false
        set(value) {
            field = value
            if(value){
                addBottomSheetCallback(mCallback)
                return
            }
            removeBottomSheetCallback(mCallback)
        }

    constructor() {
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    }

    private val tempRect: Rect by lazy { Rect() }
    private val mCallback: BottomSheetCallback by lazy {
        object : BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                onStateChangedInternal(bottomSheet, newState)
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                onSlideInternal(bottomSheet, slideOffset)
            }
        }
    }

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        if(!isFocusableModeEnabled){
            return super.onInterceptTouchEvent(parent, child, event)
        }

        // Only ACTION_DOWN on an expanded sheet is checked. Every event still goes to super, so
        // dragging keeps working.
        if(event.action == MotionEvent.ACTION_DOWN){
            if(state == STATE_EXPANDED){
                //handling outside click
                child.getGlobalVisibleRect(tempRect)
                if(!tempRect.contains(event.rawX.toInt(), event.rawY.toInt())){
                    state = STATE_HIDDEN
                }
                tempRect.setEmpty()
            }
        }
        return super.onInterceptTouchEvent(parent, child, event)
    }

    /**
     * Empty hook called by the callback. As an internal member of an open class it is final, so
     * subclasses cannot override it.
     */
    internal fun onStateChangedInternal(bottomSheet: View, newState: Int) {}

    internal fun onSlideInternal(bottomSheet: View, slideOffset: Float) {
        transparentView?.let {
            if(!isFocusableModeEnabled) {
                it.visibility = View.GONE
                return
            }
            // slideOffset goes from -1 (hidden) through 0 (collapsed) to 1 (expanded). For
            // example, -0.4 gives alpha 0.6, any offset at or above 0 gives full alpha, and -1
            // gives alpha 0, which hides the view.
            it.alpha = if (slideOffset >= 0) 1f else (slideOffset + 1F)
            it.visibility = if(it.alpha==0f) View.GONE else View.VISIBLE
        }
    }

}
