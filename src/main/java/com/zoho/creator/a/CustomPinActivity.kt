/*
 * Shows a PIN lock screen built on lollipin's AppLockActivity. It keeps the failed-attempt count
 * in the default SharedPreferences under PASSCODE_ATTEMPTS so the count survives restarts.
 * onCreate restores the count into mAttempts. onPinFailure and onPinSuccess then write, reset or
 * clear that count, but only when mType is 4. The forgot-PIN dialog either signs the user out or
 * just clears the passcode.
 */
package com.zoho.creator.a

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager

import com.github.orangegangsters.lollipin.lib.managers.AppLockActivity
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.theme.ZCThemeContextWrapper

class CustomPinActivity : AppLockActivity() {
    lateinit var prefs: SharedPreferences

    override fun attachBaseContext(newBase: Context) {
        // Wrapping the base context lets the lock screen use the app's theme wrapper.
        super.attachBaseContext(ZCThemeContextWrapper.wrapContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // The count is restored before super.onCreate so the base class starts from the saved
        // number of attempts.
        mAttempts = prefs.getInt("PASSCODE_ATTEMPTS", 0)
        super.onCreate(savedInstanceState)
    }

    override fun showForgotDialog() {
        val resources = resources
        val builder = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
            this,
            resources.getString(R.string.passcodescreen_dialog_title),
            resources.getString(R.string.passcodescreen_dialog_content),
            resources.getString(R.string.ui_label_ok)
        )
        builder.apply {
            // The !! throws if the dialog has no positive button.
            ZCBaseUtil.getAlertDialogButton(this, android.content.DialogInterface.BUTTON_POSITIVE)!!.setOnClickListener {
                try {
                    // When a user is signed in, the OK button signs them out. Otherwise it only
                    // clears the stored passcode.
                    if (ZOHOCreator.getZohoUser(false) != null) {
                        MobileUtil.signOut(this@CustomPinActivity, false, true)
                        dismiss()
                    } else {
                        mLockManager.appLock.setPasscode(null)
                        dismiss()
                    }
                } catch (e: ZCException) {
                    // If looking up the user throws, the passcode is still cleared and the lock
                    // screen is closed.
                    mLockManager.appLock.setPasscode(null)
                    finish()
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onPinFailure(attempts: Int) {
        if (mType == 4) {
            // The check uses mAttempts, not the attempts parameter. For example, mAttempts of 3 is
            // saved as 3, while 5 signs the user out and deletes the key so the next lock starts
            // from 0.
            if (mAttempts >= 5) {
                MobileUtil.signOut(this@CustomPinActivity, false, true)
                prefs.edit().remove("PASSCODE_ATTEMPTS").apply()
            } else {
                prefs.edit().putInt("PASSCODE_ATTEMPTS", mAttempts).apply()
            }
        }
    }

    override fun onPinSuccess(attempts: Int) {
        if (mType == 4) {
            // A correct PIN sets the saved count back to 0, so earlier failures no longer count
            // toward sign-out.
            prefs.edit().putInt("PASSCODE_ATTEMPTS", 0).apply()
        }
    }
}
