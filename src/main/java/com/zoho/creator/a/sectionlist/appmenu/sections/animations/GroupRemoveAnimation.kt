/*
 * Collapses removed list rows as one shrinking block. Holders are sorted by index, and
 * runAnimation shrinks the visible height from their summed heights to zero. The bottom-most row
 * loses height first. All rows share one vertical shift toward the item above the group. When the
 * animator ends, clips and shifts are cleared and each removal is reported.
 */
package com.zoho.creator.a.sectionlist.appmenu.sections.animations

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.Rect
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.a.sectionlist.appmenu.sections.SectionListItemAnimator
import kotlin.math.roundToInt

internal class GroupRemoveAnimation(val itemAnimator: SectionListItemAnimator) {

    private val recyclerView: RecyclerView

    /**
     * Iterates in ascending compIdx order; a repeated index replaces the earlier holder.
     */
    private val holderMap = sortedMapOf<Int, RecyclerView.ViewHolder>()

    init {
        recyclerView = itemAnimator.recyclerView
    }

    fun addHolder(holder: RecyclerView.ViewHolder, compIdx: Int) {
        holderMap[compIdx] = holder
    }

    private fun getRemoveAnimationInfo(): RemoveAnimationInfo {
        // At least one holder must be queued, since firstKey throws on an empty map. The index
        // before it is looked up as an adapter position, which gives null when nothing is bound
        // there.
        val firstPosition = holderMap.firstKey()
        val holder = holderMap[firstPosition]!!
        val prevItem = recyclerView.findViewHolderForAdapterPosition(firstPosition - 1)
        return RemoveAnimationInfo(holder.itemView.top, prevItem)
    }

    fun runAnimation() {
        val totalItemHeight = calculateTotalHeight()
        val sortedHolderList = LinkedHashMap<RecyclerView.ViewHolder, Rect>()
        val removeAnimationInfo = getRemoveAnimationInfo()
        // Reversed keys put the bottom-most row first, which setBoundsForView relies on as it
        // works upward from the total height.
        holderMap.keys.reversed().forEach {
            val holder = holderMap[it]!!
            val view = holder.itemView
            val bound = Rect(view.left, view.top, view.right, view.bottom)
            sortedHolderList[holder] = bound
        }
        val animation = ObjectAnimator.ofInt(totalItemHeight, 0)
        animation.addUpdateListener {
            setBoundsForView(removeAnimationInfo, sortedHolderList, totalItemHeight, it.animatedFraction)
        }
        animation.interpolator = AccelerateDecelerateInterpolator()
        animation.duration = itemAnimator.moveDuration
        animation.addListener(getAnimationListener(sortedHolderList))
        animation.start()
    }

    // Shrinks the holders from the last one upwards while shifting them towards the previous item
    private fun setBoundsForView(
        removeAnimationInfo: RemoveAnimationInfo,
        boundsMap: LinkedHashMap<RecyclerView.ViewHolder, Rect>,
        intendedHeight: Int,
        factor: Float
    ) {
        var offset = intendedHeight
        // intended is the height still visible: a total of 100 at fraction 0.3 leaves 70.
        val intended = intendedHeight - (intendedHeight * factor).roundToInt()
        // With a previous row, all holders move by the fraction of the gap between its bottom and
        // the first removed row's top. Otherwise the shift equals the height already collapsed.
        val topOffset = removeAnimationInfo.adapterPreviousItemOfFirstRemovingPosition?.let {
            (factor * (it.itemView.bottom - removeAnimationInfo.removingFirstItemTop)).roundToInt()
        } ?: intendedHeight - intended

        boundsMap.forEach { entry ->
            val bounds = entry.value
            // offset and minHeight are the bottom and top of this row's slot within the group. For
            // a 40 px top row and a 60 px bottom row at fraction 0.5, intended is 50. The 60 px
            // row (slot 40 to 100) is clipped to 10, and the 40 px row (slot 0 to 40) stays whole.
            val minHeight = offset - bounds.height()
            if (intended >= minHeight) {
                if (intended > offset) {
                    setBoundsForHolder(entry.key, topOffset, bounds.height())
                } else {
                    setBoundsForHolder(entry.key, topOffset, intended - minHeight)
                }
            } else {
                // A slot wholly below the visible height gets a zero-height clip.
                setBoundsForHolder(entry.key, topOffset, 0)
            }
            offset -= bounds.height()
        }
    }

    private fun setBoundsForHolder(holder: RecyclerView.ViewHolder, topOff: Int, viewHeight: Int) {
        GroupAnimationUtil.setBoundsToView(holder.itemView, topOff, viewHeight)
    }

    private fun calculateTotalHeight(): Int {
        var totalItemHeight = 0
        holderMap.forEach {
            totalItemHeight += it.value.itemView.height
        }
        return totalItemHeight
    }

    private fun getAnimationListener(holderList: LinkedHashMap<RecyclerView.ViewHolder, Rect>): Animator.AnimatorListener {
        return object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                holderList.forEach { entry ->
                    GroupAnimationUtil.setOriginalBoundsToView(entry.key.itemView)
                    itemAnimator.dispatchRemoveFinished(entry.key)
                }
                itemAnimator.dispatchFinishedWhenDone()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        }
    }

    /**
     * The first removed row's top is fixed when runAnimation starts, but the previous row's bottom
     * is read again on every frame.
     */
    private class RemoveAnimationInfo(
        val removingFirstItemTop: Int,
        val adapterPreviousItemOfFirstRemovingPosition: RecyclerView.ViewHolder?
    )

    companion object {
        private const val LOG_TAG = "Group Remove Animation"
        private const val DEBUG = false
    }
}
