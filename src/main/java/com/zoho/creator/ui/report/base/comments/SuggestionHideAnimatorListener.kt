/*
 * Finishes hiding the user suggestions popup: when the hide animation ends or is cancelled, the
 * layout's suggestions view is set to GONE and the suggestion list is emptied, so an interrupted
 * animation does not leave the popup visible.
 */
package com.zoho.creator.ui.report.base.comments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class SuggestionHideAnimatorListener(private val layout: CommentsLayout): AnimatorListenerAdapter(){
    override fun onAnimationCancel(animation: Animator) {
        layout.suggestionsLayout?.visibility = View.GONE
        layout.suggestionsAdapter.clearUsers()
    }

    override fun onAnimationEnd(animation: Animator) {
        layout.suggestionsLayout?.visibility = View.GONE
        layout.suggestionsAdapter.clearUsers()
    }
}
