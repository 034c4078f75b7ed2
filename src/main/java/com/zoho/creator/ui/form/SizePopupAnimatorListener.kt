/*
 * Animator callback for the size popup: when its animation ends, the popup is raised above its
 * siblings and the fragment's running flag is cleared.
 */
package com.zoho.creator.ui.form

import android.animation.Animator

class SizePopupAnimatorListener(private val fragment: ImageAnnotationFragment) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        fragment.sizePopup!!.bringToFront()
        fragment.isSizeAnimRunning = false
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
