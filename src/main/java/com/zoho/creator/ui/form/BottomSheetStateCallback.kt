/*
 * Keeps a multi-select bottom sheet's empty-state and progress layouts sized to the sheet as it is
 * dragged, and dismisses the fragment once the sheet is hidden. onSlide grows both layouts from
 * defaultHeight toward contentMaxHt and slides the count and select-all bars with the sheet's top
 * edge. Non-positive offsets restore the default height.
 */
package com.zoho.creator.ui.form

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior

internal class BottomSheetStateCallback(
    private val fragment: MultiSelectBottomSheetFragment,
    private val defaultHeight: Int,
    private val contentMaxHt: Int,
    private val hiddenHt: Int
) : BottomSheetBehavior.BottomSheetCallback() {

    override fun onStateChanged(view: View, newState: Int) {
        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
            fragment.dismiss()
        }
    }

    override fun onSlide(view: View, slideOffset: Float) {
        if (slideOffset > 0) {
            // Interpolates linearly between the two heights, e.g. defaultHeight 400, contentMaxHt
            // 1000 and offset 0.5 give 400 + 300 = 700.
            val value = (contentMaxHt - defaultHeight) * slideOffset
            val newHeight = (defaultHeight + value).toInt()
            fragment.noChoiceAvailableLayout!!.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, newHeight
            )
            fragment.progressBarLayout!!.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, newHeight
            )

            // Move the layout with the top of the bottom sheet
            fragment.selectedChoicesCountLayout!!.translationY = -(hiddenHt - hiddenHt * slideOffset)
            // This layout may be absent, in which case the safe call skips it.
            fragment.selectAllChoicesFrameLayout?.translationY = -(hiddenHt - hiddenHt * slideOffset)
        } else {
            // Reset when sheet is closed
            fragment.noChoiceAvailableLayout!!.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, defaultHeight
            )
            fragment.progressBarLayout!!.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, defaultHeight
            )
        }
    }
}
