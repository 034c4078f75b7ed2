/*
 * Shows the profile menu as a full-width dialog pinned to the top of the screen, with Compose
 * content, and animates the content out before closing. onCreateDialog builds a
 * MyProfilePopupDialog whose dismiss interceptor, like this fragment's own dismiss, runs the exit
 * animation on the content view first and only then closes. The dismissing flag lets the second,
 * re-entrant dismiss pass straight through once the animation has finished. onViewCreated fills
 * the ComposeView from ProfilePopupUIBuilder with the current user, and each menu action opens its
 * screen or signs out before dismissing.
 */
package com.zoho.creator.a.sectionlist.layouts.newthemelayout.helpers

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment

import com.zoho.creator.a.CloseAccountBottomSheetFragment
import com.zoho.creator.a.MobileUtil
import com.zoho.creator.a.R
import com.zoho.creator.a.dashboard.NotificationListBottomSheetFragment
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.compose.common.ZCThemeUtil

/**
 * zcApp is held only in a field, not in the arguments, so a fragment re-created through the
 * no-argument constructor has none and closes itself in onViewCreated.
 */
class ProfilePopupDialogFragment : DialogFragment {
    private val zcApp: ZCApplication?
    private var dismissing = false

    constructor() : super() {
        zcApp = null
    }

    constructor(zcApp: ZCApplication) : super() {
        this.zcApp = zcApp
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The custom dialog theme set here is what onCreateDialog reads back through theme.
        setStyle(1, R.style.ZCCustomDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Reset for every new dialog so that its exit animation runs again.
        dismissing = false
        val myProfilePopupDialog = MyProfilePopupDialog(requireContext(), theme)
        // Window.FEATURE_NO_TITLE
        myProfilePopupDialog.requestWindowFeature(1)
        val window = myProfilePopupDialog.window
        // Gravity.TOP
        window!!.setGravity(48)
        val attributes = myProfilePopupDialog.window!!.attributes
        if (attributes != null) {
            attributes.windowAnimations = R.style.ProfilePopupDialogAnimation
        }
        // Any dismiss of the dialog itself lands here. On the first call it animates; if there is
        // no view to animate, it closes the dialog directly.
        myProfilePopupDialog.dismissInterceptor = {
            if (dismissing) it.callSuperDismiss() else dismissWithAnimation { animated ->
                if (animated) {
                    // Set before dismissNow, because removing the fragment dismisses the dialog
                    // again and re-enters this interceptor. With the flag set, that call closes
                    // the dialog at once instead of starting a second animation.
                    dismissing = true
                    dismissNow()
                } else {
                    it.callSuperDismiss()
                }
            }
        }
        return myProfilePopupDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val composeView = ComposeView(inflater.context)
        // Full width, with height following the Compose content.
        composeView.layoutParams = ViewGroup.LayoutParams(-1, -2)
        return composeView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val composeView = view as ComposeView
        // Without an application there is no theme to render with, so the dialog closes before any
        // content is set.
        if (zcApp == null) {
            dismiss()
            return
        }
        composeView.setContent {
            ZCThemeUtil.ZCComposeTheme(zcApp) {
                val currentUser = ZOHOCreator.currentUser
                ProfilePopupUIBuilder.ConstructUI(currentUser!!, getActionListener())
            }
        }
    }

    private fun getActionListener(): ProfilePopupUIBuilder.ActionListener {
        return object : ProfilePopupUIBuilder.ActionListener {
            override fun onCloseAccountClicked() {
                // Each action shows its sheet on the parent fragment manager, so the sheet is not
                // tied to this dialog, and then dismisses the popup with its animation.
                CloseAccountBottomSheetFragment().show(parentFragmentManager, "CloseAccountBottomSheet")
                dismiss()
            }

            override fun onNotificationClicked() {
                NotificationListBottomSheetFragment().show(parentFragmentManager, "notificationListBottomSheet")
                dismiss()
            }

            override fun onSignOutClicked() {
                MobileUtil.signOut(requireActivity(), false)
                dismiss()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        val window = dialog?.window ?: return
        // The window is sized here, once the dialog exists, to full width and content height.
        window.setLayout(-1, -2)
    }

    // Plays the exit animation on the content view, then reports whether it actually ran.
    private fun dismissWithAnimation(lambda: (Boolean) -> Unit) {
        // The fragment's view, which is null before onCreateView and after the view is destroyed;
        // in those cases the callback gets false at once.
        val view = view
        if (view != null) {
            val animation = AnimationUtils.loadAnimation(view.context, R.anim.profile_popup_exit_animation)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(animation: Animation) {
                    lambda.invoke(true)
                }

                override fun onAnimationRepeat(animation: Animation) {}

                override fun onAnimationStart(animation: Animation) {}
            })
            view.startAnimation(animation)
            return
        }
        lambda.invoke(false)
    }

    /**
     * Uses the same animate-then-close path as the interceptor. The flag is set before dismissNow
     * so that the dialog's own re-entrant dismiss skips the animation.
     */
    override fun dismiss() {
        dismissWithAnimation { animated ->
            if (animated) {
                dismissing = true
                super.dismissNow()
            } else {
                super.dismiss()
            }
        }
    }
}
