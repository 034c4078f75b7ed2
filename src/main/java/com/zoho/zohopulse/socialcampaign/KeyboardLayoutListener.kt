package com.zoho.zohopulse.socialcampaign

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

class KeyboardLayoutListener(private val activityRoot: View, private val mActivity: CreateSocialCampaign) :
    ViewTreeObserver.OnGlobalLayoutListener {

    private val r = Rect()
    override fun onGlobalLayout() {
        activityRoot.getWindowVisibleDisplayFrame(r)
        val screenHeight = activityRoot.rootView.height
        // r.bottom is the position above soft keypad or device button.
        // if keypad is shown, the r.bottom is smaller than that before.
        val keypadHeight: Int = screenHeight - r.height()
        // Treats the keyboard as open when the hidden height exceeds 15% of the root height, e.g.
        // above 288 px on a 1920 px screen.
        val isKeyboardShowing = keypadHeight > screenHeight * 0.15
        // The flag is stored before the callback runs, so the callback already sees the new value.
        mActivity.wasKeyBoardOpened = isKeyboardShowing
        mActivity.onKeyboardVisibiltyChanged(isKeyboardShowing)
    }

}
