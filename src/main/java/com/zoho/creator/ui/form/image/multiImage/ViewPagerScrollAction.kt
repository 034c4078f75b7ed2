package com.zoho.creator.ui.form.image.multiImage

import androidx.compose.runtime.MutableState
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/**
 * Tap handler that scrolls the pager to index; a null pager makes it a no-op.
 */
internal class ViewPagerScrollAction(
    val viewPagerRef: MutableState<ViewPager2?>,
    val index: Int
) : () -> Unit {

    override fun invoke() {
        // With no pager, currentItem counts as -1, so the distance is measured from -1.
        if (abs((viewPagerRef.value?.currentItem ?: -1) - index) > 1) {
            viewPagerRef.value?.setCurrentItem(
                index,
                false
            ) // jump without animation when the target is more than one page away
        } else {
            viewPagerRef.value?.setCurrentItem(index, true)
        }
    }
}
