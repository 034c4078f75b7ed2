/*
 * Dismisses its fragment once the bottom sheet reaches the hidden state, and ignores every other
 * state and all slide progress.
 */
package com.zoho.creator.ui.form.datetime

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

class DateTimeBottomSheetCallback(private val fragment: DateTimeBottomSheetFragment) : BottomSheetBehavior.BottomSheetCallback() {
    override fun onStateChanged(view: View, newState: Int) {
        if(newState == BottomSheetBehavior.STATE_HIDDEN) {
            // Removes this callback before dismissing. The fragment's behavior must be non-null at
            // this point.
            fragment.behavior!!.removeBottomSheetCallback(this)
            fragment.dismiss()
        }
    }

    override fun onSlide(view: View, slideOffset: Float) {

    }
}
