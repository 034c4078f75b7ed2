/*
 * Reveals newly added list rows as one block that grows downward. Holders are queued and hidden by
 * addHolder, then runAnimation grows one height from zero to the sum of their heights. Each frame
 * hands that height to the rows from top to bottom. When the animator ends, clips are cleared and
 * each add is reported to the item animator.
 */
package com.zoho.creator.a.sectionlist.appmenu.sections.animations

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.Rect
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.a.sectionlist.appmenu.sections.SectionListItemAnimator
import kotlin.math.roundToInt

internal class GroupAddAnimation(val itemAnimator: SectionListItemAnimator) {
    private val holderList: MutableList<RecyclerView.ViewHolder> = ArrayList()

    fun addHolder(holder: RecyclerView.ViewHolder) {
        // Hidden at once so the row does not show before runAnimation starts revealing it.
        holder.itemView.alpha = 0f
        val position: Int = findPosition(holderList, holder)
        holderList.add(position, holder)
    }

    // Index at which the holder keeps the list ordered by adapter position
    private fun findPosition(sortedList: MutableList<RecyclerView.ViewHolder>, holder: RecyclerView.ViewHolder): Int {
        // The strict comparison puts a holder after any with the same adapter position. A holder
        // past all others, or an empty list, gets the list size and is appended.
        sortedList.forEachIndexed { index, item ->
            if(holder.adapterPosition < item.adapterPosition) {
                return index
            }
        }
        return sortedList.size
    }

    fun runAnimation() {
        val totalItemHeight = calculateTotalHeight()
        // Keeps holderList order, so rows are revealed starting from the lowest adapter position.
        val sortedHolderList = LinkedHashMap<RecyclerView.ViewHolder, Rect>()
        holderList.forEach {
            val view = it.itemView
            view.alpha = 0f
            val bound = Rect(view.left, view.top, view.right, view.bottom)
            sortedHolderList[it] = bound
        }
        // No target property is animated: the update listener reads only the animated fraction and
        // scales it against the total height.
        val animation = ObjectAnimator.ofInt(0, totalItemHeight)
        animation.addUpdateListener {
            setBoundsForView(sortedHolderList, totalItemHeight, it.animatedFraction)
        }
        animation.interpolator = AccelerateDecelerateInterpolator()
        animation.duration = itemAnimator.moveDuration
        animation.addListener(getAddListener(sortedHolderList))
        animation.start()
    }

    // Reveals the holders one after another until the animated height is used up
    private fun setBoundsForView(
        boundsMap: LinkedHashMap<RecyclerView.ViewHolder, Rect>,
        intendedHeight: Int,
        factor: Float
    ) {
        val intended = (intendedHeight * factor).roundToInt()
        var offset = 0
        boundsMap.forEach { entry ->
            val bounds = entry.value
            // With rows of 40 and 60 px at fraction 0.5, intended is 50. The first row is shown
            // whole and offset becomes 40, then the second row is clipped to 10 px. The return
            // leaves any later row untouched and still transparent.
            if(intended <= offset + bounds.height()) {
                setBoundsForHolder(entry.key, intended - offset)
                return
            } else {
                setBoundsForHolder(entry.key, bounds.height())
                offset += bounds.height()
            }
        }
    }

    private fun setBoundsForHolder(holder: RecyclerView.ViewHolder, viewHeight: Int) {
        // Alpha becomes 1 only when a row is first reached, so unreached rows stay hidden.
        holder.itemView.alpha = 1f
        GroupAnimationUtil.setBoundsToView(holder.itemView, 0, viewHeight)
    }

    private fun calculateTotalHeight(): Int {
        var totalItemHeight = 0
        holderList.forEach {
            totalItemHeight += it.itemView.height
        }
        return totalItemHeight
    }

    private fun getAddListener(holderList: LinkedHashMap<RecyclerView.ViewHolder, Rect>): Animator.AnimatorListener {
        return object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // Each row's clip and shift are cleared before its add is reported, and the finish
                // check runs after all rows.
                holderList.forEach { entry ->
                    GroupAnimationUtil.setOriginalBoundsToView(entry.key.itemView)
                    itemAnimator.dispatchAddFinished(entry.key)
                }
                itemAnimator.dispatchFinishedWhenDone()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        }
    }

    companion object {
        private const val LOG_TAG = "Group Add Animation"
        private const val DEBUG = false
    }
}
