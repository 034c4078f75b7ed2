/*
 * Keeps the sheet's placeholder layouts sized to follow its drag: as the sheet expands, the
 * no-choice, progress and network-error layouts grow from the default height toward the content
 * maximum, and hiding the sheet dismisses the fragment.
 */
package com.zoho.creator.ui.form

import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.RelativeLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback

class SingleSelectBottomSheetCallback(private val fragment: SingleSelectBottomSheetFragment,
                                      private val defaultHeight: Int,
                                      private val contentMaxHeight: Int) : BottomSheetCallback() {
    override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
            fragment.dismiss()
        }
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        // A positive offset means the sheet is above its collapsed position, and the height is
        // interpolated linearly; e.g. default 400, max 1000 and offset 0.5 give 400 + 600 × 0.5 =
        // 700.
        if (slideOffset > 0) {

            //while sliding
            val layoutHeight = (defaultHeight + (contentMaxHeight - defaultHeight) * slideOffset).toInt()

            // All three layouts get fresh params, so whichever one is showing matches the sheet
            // height.
            fragment.noChoiceAvailableLayout!!.layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, layoutHeight)
            fragment.progressBarLayout!!.layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, layoutHeight)
            fragment.networkErrorLayout!!.layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, layoutHeight)
        } else {

            //while collapsed or moving towards hidden
            fragment.noChoiceAvailableLayout!!.layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, defaultHeight)
            fragment.progressBarLayout!!.layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, defaultHeight)
            fragment.networkErrorLayout!!.layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, defaultHeight)
        }
    }
}
