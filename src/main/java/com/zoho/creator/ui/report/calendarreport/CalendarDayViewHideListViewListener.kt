/*
 * Sets the optional spinner layout to GONE when the animation it listens to ends; the other
 * callbacks do nothing, and a null layout makes the end callback do nothing as well.
 */
package com.zoho.creator.ui.report.calendarreport

import android.animation.Animator
import android.view.View
import android.widget.LinearLayout

class CalendarDayViewHideListViewListener(val spinnerLayout: LinearLayout?) : Animator.AnimatorListener {
  override fun onAnimationRepeat(animation: Animator) {
  }

  override fun onAnimationEnd(animator: Animator) {
    spinnerLayout?.visibility = View.GONE
  }

  override fun onAnimationCancel(animation: Animator) {
  }

  override fun onAnimationStart(animation: Animator) {
  }
}
