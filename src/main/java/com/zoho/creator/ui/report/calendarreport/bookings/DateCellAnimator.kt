/*
 * Fades the event count of calendar date cells from transparent to opaque for each CellViewHolder
 * passed to animateItem, and reports when the last running fade has finished. Each animator is
 * stored per holder in mAnimators, and the holder is queued in mAnimatingItems. Every finish,
 * cancel or forced stop goes through the private onAnimationEnd, which restores full opacity and
 * dequeues the holder. Holders of any other type are ignored.
 */
package com.zoho.creator.ui.report.calendarreport.bookings

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.animation.AccelerateInterpolator

import androidx.recyclerview.widget.RecyclerView

import com.zoho.creator.ui.report.base.CustomRecyclerView

class DateCellAnimator(private val cellAnimationListener: DateCellAnimationListener?) : CustomRecyclerView.CustomItemAnimator {

    interface DateCellAnimationListener {
        fun onEventCountUpdateAnimationsEnd()
    }

    /**
     * Holders with a running fade; the listener fires only when this list becomes empty.
     */
    private val mAnimatingItems by lazy { ArrayList<CellViewHolder>() }

    private val mAnimators by lazy { HashMap<CellViewHolder, Animator>() }

    override fun animateItem(
        holder: RecyclerView.ViewHolder,
        state: Int
    ) {
        if (holder !is CellViewHolder) {
            return
        }
        mAnimatingItems.add(holder)
        val animator = ValueAnimator.ofFloat(0f,1f)
        mAnimators[holder] = animator
        animator.duration = CELL_ANIMATION_TIME
        // AccelerateInterpolator with factor 1.5 maps elapsed fraction t to t cubed, so 150 ms
        // into the 300 ms run the count is only 0.125 opaque.
        animator.interpolator = AccelerateInterpolator(CELL_ANIMATION_ACCELERATE_FACTOR)
        animator.addUpdateListener {
            holder.dateCellView.updateEventCountAlpha(it.animatedValue as Float)
        }
        animator.addListener(object: AnimatorListenerAdapter(){
            override fun onAnimationCancel(animation: Animator) {
                onAnimationEnd(animation)
            }

            override fun onAnimationEnd(animation: Animator) {
                onAnimationEnd(holder)
            }
        })
        animator.start()
    }

    private fun onAnimationEnd(holder:CellViewHolder) {
        holder.dateCellView.updateEventCountAlpha(1f)
        mAnimators.remove(holder)
        // Cancelling also fires onAnimationEnd, so this can run more than once for a holder;
        // returning when the holder was already removed stops the listener from firing twice.
        if (!mAnimatingItems.remove(holder)) {
            return
        }
        if (cellAnimationListener != null && mAnimatingItems.size == 0) {
            cellAnimationListener.onEventCountUpdateAnimationsEnd()
        }
    }

    override fun endAnimations() {
        // Each pass removes the first holder, either through the cancel callbacks or through the
        // direct call, so the loop ends once every holder is drained.
        while (mAnimatingItems.size > 0) {
            val holder = mAnimatingItems[0]
            mAnimators[holder]?.cancel()
            onAnimationEnd(holder)
        }
    }

    companion object {
        const val CELL_ANIMATION_TIME = 300L
        const val CELL_ANIMATION_ACCELERATE_FACTOR = 1.5f
    }
}
