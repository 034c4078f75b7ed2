/*
 * Resizes a choice bottom sheet's content as the user drags it and dismisses the fragment once the
 * sheet is hidden. While the sheet moves between collapsed and expanded, the empty-state, progress
 * and network-error layouts grow from defaultHeight toward contentMaxht, and the select-all
 * layout's offset moves from hiddenHt toward zero. At other offsets they snap back to
 * defaultHeight.
 */
package com.zoho.creator.ui.form.choice

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.RelativeLayout.LayoutParams

import com.google.android.material.bottomsheet.BottomSheetBehavior

internal class DialogBottomSheetCallback(
    private val fragment: BaseBottomSheetFragment,
    private val defaultHeight: Int,
    private val contentMaxht: Int,
    private val progressBarLayout: RelativeLayout?,
    private val hiddenHt: Int,
) : BottomSheetBehavior.BottomSheetCallback() {
    override fun onStateChanged(view: View, newState: Int) {
        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
            val behavior = fragment.behavior
            checkNotNull(behavior)
            // Unregistering before dismissing stops this callback getting more events from the
            // sheet being torn down; checkNotNull throws if behavior is null.
            behavior.removeBottomSheetCallback(this@DialogBottomSheetCallback)
            fragment.dismiss()
        }
    }

    override fun onSlide(view: View, slideOffset: Float) {
        if (slideOffset > 0.0f) {
            // Grow the content layouts with the slide offset and move the select-all layout into view
            val calcContentHt = defaultHeight + (contentMaxht - defaultHeight) * slideOffset
            fragment.getNoChoiceAvailableLayout()!!.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, calcContentHt.toInt())
            progressBarLayout!!.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, calcContentHt.toInt())
            val calcHiddenHt = hiddenHt * slideOffset
            fragment.getNetworkErrorLayout()!!.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, calcContentHt.toInt())
            // The offset runs from -hiddenHt at slideOffset 0 to 0 at slideOffset 1; with hiddenHt
            // 200 and slideOffset 0.5 it is -100.
            fragment.applyTranslationForSelectAllLayout(-(hiddenHt - calcHiddenHt))
        } else {
            // Offsets at or below 0 (collapsed or moving toward hidden) restore defaultHeight, and
            // the select-all offset keeps its last value.
            fragment.getNoChoiceAvailableLayout()!!.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, defaultHeight)
            progressBarLayout!!.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, defaultHeight)
            fragment.getNetworkErrorLayout()!!.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, defaultHeight)
        }
    }
}
