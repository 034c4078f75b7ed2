/*
 * On each global layout pass, estimates whether the soft keyboard is shown from how much of the
 * root view the visible window frame leaves uncovered. It then records the result on the activity
 * before notifying it.
 */
package com.zoho.zohopulse.main.tasks

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

class KeyboardLayoutListener(
    private val activityRoot: View,
    private val activity: ConnectSingleTaskActivity,
) : ViewTreeObserver.OnGlobalLayoutListener {

    private val visibleFrame = Rect()

    override fun onGlobalLayout() {
        activityRoot.getWindowVisibleDisplayFrame(visibleFrame)
        val rootHeight = activityRoot.rootView.height
        // For example, with a 2000 px root and a 1300 px visible frame, 700 px is hidden, which
        // exceeds 300, so the keyboard counts as open.
        val keypadHeight = rootHeight - visibleFrame.height()
        // Treated as open when the hidden area exceeds 15% of the root view height
        val isKeyboardOpen = keypadHeight > rootHeight * 0.15
        activity.setWasKeyBoardOpened(isKeyboardOpen)
        activity.onKeyboardVisibiltyChanged(isKeyboardOpen)
    }
}
