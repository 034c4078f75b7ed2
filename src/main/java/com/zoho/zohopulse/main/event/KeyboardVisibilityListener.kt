/*
 * Watches layout passes of the activity root to detect the soft keyboard. The activity is notified
 * only when the state flips, with its wasOpened field holding the last known state.
 */
package com.zoho.zohopulse.main.event

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

internal class KeyboardVisibilityListener(
    private val activityRoot: View,
    private val activity: ConnectEventSingleViewActivity
) :
    ViewTreeObserver.OnGlobalLayoutListener {
    private val r = Rect()
    override fun onGlobalLayout() {
        activityRoot.getWindowVisibleDisplayFrame(r)
        // For example, a 2000 px root with a 1200 px visible frame gives 800, which is above 300,
        // so the keyboard counts as open.
        val heightDiff = activityRoot.rootView.height - r.height()
        // Keyboard is treated as open when it hides more than 15% of the root view
        val isOpen = heightDiff > activityRoot.rootView.height * 0.15
        if (isOpen == activity.wasOpened) {
            return
        }
        activity.wasOpened = isOpen
        activity.onKeyboardVisibiltyChanged(isOpen)
    }
}
