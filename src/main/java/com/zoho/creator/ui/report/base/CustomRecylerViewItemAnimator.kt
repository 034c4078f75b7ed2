package com.zoho.creator.ui.report.base

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

/**
 * Item animator of the search and sort lists: a changed row is updated in place (no cross-fade
 * flash), except the row marked with setPositionOfChangeAnimation, which plays the change
 * animation while changeAnimationShouldAffectForCurrentPosition is on. Written for this build
 * from its callers.
 */
open class CustomRecylerViewItemAnimator : DefaultItemAnimator() {

    private var positionOfChangeAnimation = RecyclerView.NO_POSITION
    private var changeAnimationShouldAffectForCurrentPosition = true

    fun setPositionOfChangeAnimation(position: Int) {
        positionOfChangeAnimation = position
    }

    fun setChangeAnimationShouldAffectForCurrentPosition(shouldAffect: Boolean) {
        changeAnimationShouldAffectForCurrentPosition = shouldAffect
    }

    override fun canReuseUpdatedViewHolder(viewHolder: RecyclerView.ViewHolder, payloads: MutableList<Any>): Boolean {
        if (viewHolder.bindingAdapterPosition == positionOfChangeAnimation && changeAnimationShouldAffectForCurrentPosition) {
            return false
        }
        return true
    }
}
