/*
 * Builds and drives a profile popup that drops down from a toolbar. One setup call looks up views
 * inside a given profile layout and hides menu entries that depend on the app type. It also fills
 * in the user's name, email and picture, and attaches click handlers that open other screens or
 * sign out. Tapping the toolbar layout reveals the popup and scales it up through
 * startProfileLayoutAnimate, while tapping the transparent backdrop scales it down and hides it
 * after 300 ms. The backdrop is kept in a field so that interceptBackPress can close the popup on
 * back press; until setup has run, that field is null and back is not consumed.
 */
package com.zoho.creator.a.sectionlist.layoutconstructs.defaultimpl

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.zoho.creator.a.DashboardOptionsActivity
import com.zoho.creator.a.MobileUtil
import com.zoho.creator.a.MobileUtilNew
import com.zoho.creator.a.R
import com.zoho.creator.a.SettingsActivity
import com.zoho.creator.a.android.app.ZCreatorBaseApplication
import com.zoho.creator.a.feedback.FeedbackActivity
import com.zoho.creator.a.viewmodel.ApplicationDashboardViewModel
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.ZCAppBasedContainerHelper

/**
 * The activity supplies resources, starts every intent and is checked for
 * ZCAppBasedContainerHelper. The view model only supplies the notification count, which is read
 * once during setup.
 */
internal class DefaultProfilePopupHandler(
    private val activity: ZCBaseActivity,
    private val viewModel: ApplicationDashboardViewModel
) {

    /**
     * Assigned on each setup call, so only the backdrop from the most recent call is seen by
     * interceptBackPress.
     */
    private var transparentViewForProfilePic: View? = null

    /**
     * Must run before the toolbar layout can open anything. The profile views are assigned to
     * non-null Kotlin types, so a missing id in parentProfileLayout throws at this point. The
     * three toolbar views are read as nullable, so a toolbar lacking them is tolerated.
     */
    fun setListenerForProfileViewLayout(zohoUser: ZOHOUser?, navigationLayoutInToolbar: LinearLayout, parentProfileLayout: RelativeLayout) {
        // Inside this block `this` is the activity, so the `this is ZCAppBasedContainerHelper`
        // checks in the click handlers test the activity, not this handler.
        with(activity) {
            val profileView: LinearLayout = parentProfileLayout.findViewById(R.id.profileView)
            val userNameView: ZCCustomTextView = parentProfileLayout.findViewById(R.id.userDisplayName)
            val userEmailView: ZCCustomTextView = parentProfileLayout.findViewById(R.id.userEmailId)
            val signOutView: ZCCustomTextView = parentProfileLayout.findViewById(R.id.signOutView)
            val privacySettingsView: ZCCustomTextView = parentProfileLayout.findViewById(R.id.privacySettingsView)
            val feedbackView: ZCCustomTextView = parentProfileLayout.findViewById(R.id.feedbackView)
            val settingsLayout: LinearLayout = parentProfileLayout.findViewById(R.id.settingsLayout)
            val settingsTextView: ZCCustomTextView = parentProfileLayout.findViewById(R.id.settingsTextView)
            val profileImageView: LinearLayout = parentProfileLayout.findViewById(R.id.profileImageView)
            val transparentView: LinearLayout = parentProfileLayout.findViewById(R.id.transparentView)
            val profilePicImageView: ImageView = parentProfileLayout.findViewById(R.id.userProfilePicImageView)
            transparentViewForProfilePic = transparentView
            val profilePicLayoutInToolBar = navigationLayoutInToolbar.findViewById<RelativeLayout>(R.id.profilePicLayoutInToolbar)
            val profilePicOnToolBar = navigationLayoutInToolbar.findViewById<ImageView>(R.id.toolbarProfilePicThumbnail)
            val navigationIcon = navigationLayoutInToolbar.findViewById<ZCCustomTextView>(R.id.navigationIcon)
            // Converts dp to pixels. For example, at density 2.0 the start padding is 30 px and
            // the end padding is 20 px, and setPaddingRelative swaps the sides in RTL.
            val dpi = resources.displayMetrics.density;
            val padding = (15 * dpi).toInt()
            val paddingWithSignOut = (10 * dpi).toInt()
            profileView.background = ZCBaseUtilKt.getDrawableWithDarkModeSupport(activity, R.drawable.new_profileview_bg, R.color.seven_percent_white)
            navigationLayoutInToolbar.setPaddingRelative(padding, 0, paddingWithSignOut, 0)
            // The navigation icon is hidden and the profile thumbnail shown in its place, so the
            // whole toolbar layout acts as the popup trigger.
            if (navigationIcon != null) {
                navigationIcon.visibility = View.GONE
            }

            if (profilePicLayoutInToolBar != null) {
                profilePicLayoutInToolBar.visibility = View.VISIBLE
            }

            // Shows a new-feature marker on Settings until the offline setup flow is marked
            // notified. The tap handler below only removes the marker visually and does not set
            // that flag.
            if (!MobileUtil.isOfflineSetupFlowNotified(activity)) {
                settingsTextView.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(activity, R.drawable.dashboard_settings_new_feature_notification_drawable), null, null, null
                );
                settingsTextView.compoundDrawablePadding = (10 * resources.displayMetrics.density).toInt()
            }
            // Every branch here and in the `when` below hides the same four views, so the privacy
            // and feedback entries stay visible only when none of the three conditions holds.
            // Hiding twice is harmless.
            if (ZCBaseUtil.isCustomerPortalApp(activity) && !ZCreatorBaseApplication.isCustomizedPortalApp) {
                privacySettingsView.visibility = View.GONE
                feedbackView.visibility = View.GONE
                parentProfileLayout.findViewById<View>(R.id.privacy_divider).visibility = View.GONE
                parentProfileLayout.findViewById<View>(R.id.feedback_divider).visibility = View.GONE
            }
            when {
                MobileUtil.isBookingsService() -> {
                    feedbackView.visibility = View.GONE
                    parentProfileLayout.findViewById<View>(R.id.feedback_divider).visibility = View.GONE
                    privacySettingsView.visibility = View.GONE
                    parentProfileLayout.findViewById<View>(R.id.privacy_divider).visibility = View.GONE
                }
                ZCBaseUtil.isIndividualMobileCreatorApp(activity) || ZCreatorBaseApplication.isCustomizedPortalApp -> {
                    privacySettingsView.visibility = View.GONE
                    feedbackView.visibility = View.GONE
                    parentProfileLayout.findViewById<View>(R.id.privacy_divider).visibility = View.GONE
                    parentProfileLayout.findViewById<View>(R.id.feedback_divider).visibility = View.GONE
                }
            }
            // The count is taken once from the view model at setup, so later changes appear only
            // after this method runs again. A null or zero count leaves the count view at its
            // layout-defined visibility.
            if (!MobileUtilNew.isNotificationListingHidden()) {
                val notificationParentLayout: LinearLayout = parentProfileLayout.findViewById(R.id.notificationParentLayout)
                val notificationDivider = parentProfileLayout.findViewById<View>(R.id.notification_divider)
                val notificationCountView = notificationParentLayout.findViewById<ZCCustomTextView>(R.id.notificationCountView_in_profileview)
                notificationDivider.visibility = View.VISIBLE
                notificationParentLayout.visibility = View.VISIBLE
                viewModel.notificationCount?.let { count ->
                    if (count > 0) {
                        notificationCountView.text = "$count"
                        notificationCountView.visibility = View.VISIBLE
                    }
                }
                // Each menu handler starts its screen first and then hides the popup at once
                // through dismissProfileLayout, without the closing animation.
                notificationParentLayout.setOnClickListener {
                    ZOHOCreator.addJAnalyticsEvent(6011)
                    val intent = Intent(activity, DashboardOptionsActivity::class.java)
                    intent.putExtra("LOAD_SCREEN", 1)
                    intent.putExtra("FROM_COMPONENTS", true)
                    if (this is ZCAppBasedContainerHelper) {
                        addZCAppSessionId(intent)
                    }
                    startActivity(intent)
                    dismissProfileLayout(parentProfileLayout, transparentView, profileImageView, profileView)
                }
            }
            // The placeholder picture is used both when there is no user and when no cached
            // picture exists. The toolbar thumbnail is optional, hence the safe calls.
            if (zohoUser != null) {
                userNameView.text = zohoUser.displayName
                userEmailView.text = zohoUser.userKnownUniqueId
                val profilePicImage = ZOHOUser.getProfilePicImage()
                if (profilePicImage != null) {
                    profilePicImageView.setImageBitmap(profilePicImage)
                    profilePicOnToolBar?.setImageBitmap(profilePicImage)
                } else {
                    profilePicImageView.setImageResource(R.drawable.ic_dummy_profile)
                    profilePicOnToolBar?.setImageResource(R.drawable.ic_dummy_profile)
                }
            } else {
                profilePicImageView.setImageResource(R.drawable.ic_dummy_profile)
                profilePicOnToolBar?.setImageResource(R.drawable.ic_dummy_profile)
            }

            // Opening happens only while profileView is GONE, so taps while the popup is already
            // showing do nothing.
            navigationLayoutInToolbar.setOnClickListener {
                if (profileView.visibility == View.GONE) {
                    parentProfileLayout.visibility = View.VISIBLE
                    profileView.visibility = View.VISIBLE
                    profileImageView.visibility = View.GONE
                    transparentView.visibility = View.VISIBLE
                    // In LTR the pivots are 0, so both views grow from their left edges. In RTL
                    // the pivots are set to the widths, so they grow from the right edges.
                    if (ZCBaseUtil.isRTL(profileView)) {
                        // In RTL the pivots are the views' widths, known only after layout
                        profileImageView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                            override fun onLayoutChange(
                                v: View,
                                left: Int,
                                top: Int,
                                right: Int,
                                bottom: Int,
                                oldLeft: Int,
                                oldTop: Int,
                                oldRight: Int,
                                oldBottom: Int
                            ) {
                                // Removing the listener first makes the animation run once per
                                // open, rather than on every later relayout such as a rotation.
                                profileImageView.removeOnLayoutChangeListener(this)
                                startProfileLayoutAnimate(
                                    profileView,
                                    profileImageView,
                                    profileView.width.toFloat(),
                                    profileImageView.width.toFloat()
                                )
                            }
                        })
                        profileImageView.visibility = View.VISIBLE
                    } else {
                        profileImageView.visibility = View.VISIBLE
                        startProfileLayoutAnimate(profileView, profileImageView, 0f, 0f)
                    }
                }
            }
            transparentView.setOnClickListener {
                // The closing animation shrinks the card to 26% and the picture to 30%. It never
                // resets the scale to 1, but the opening animation sets explicit start values, so
                // leftover scale does not affect the next open.
                val scaleX_profileView = ObjectAnimator.ofFloat(profileView, View.SCALE_X, 1f, 0.26f)
                val scaleY_profileView = ObjectAnimator.ofFloat(profileView, View.SCALE_Y, 1f, 0.26f)
                val scaleX_profileImageView = ObjectAnimator.ofFloat(profileImageView, View.SCALE_X, 1f, 0.3f)
                val scaleY_profileImageView = ObjectAnimator.ofFloat(profileImageView, View.SCALE_Y, 1f, 0.3f)
                val animatorSet = AnimatorSet()
                animatorSet.playTogether(scaleX_profileImageView, scaleY_profileImageView, scaleX_profileView, scaleY_profileView)
                animatorSet.duration = 300
                animatorSet.start()
                // The delay equals the animator duration, so the views are hidden just as the
                // shrink finishes. This uses the view's handler, not an animator listener.
                transparentView.handler.postDelayed({
                    parentProfileLayout.visibility = View.GONE
                    transparentView.visibility = View.GONE
                    profileImageView.visibility = View.GONE
                    profileView.visibility = View.GONE
                }, 300)
            }
            settingsLayout.setOnClickListener {
                // The marker is cleared 500 ms later on this view only. It returns on the next
                // setup if the flag is still unset.
                if (!MobileUtil.isOfflineSetupFlowNotified(activity)) {
                    settingsTextView.postDelayed({
                        settingsTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }, 500)
                }
                val intent = Intent(activity, DashboardOptionsActivity::class.java)
                // The extras tell DashboardOptionsActivity which screen to load and that it came
                // from this popup. It also receives whether state restoration is supported in the
                // current flow.
                intent.putExtra("LOAD_SCREEN", 2)
                intent.putExtra("FROM_COMPONENTS", true)
                intent.putExtra("FROM_PROFILE_POPUP", true)
                if (this is ZCAppBasedContainerHelper) {
                    addZCAppSessionId(intent)
                }
                intent.putExtra(
                    "IS_SUPPORT_STATE_RESTORATION",
                    activity.isStateRestorationSupportedInCurrentFlow()
                )
                startActivity(intent)
                dismissProfileLayout(parentProfileLayout, transparentView, profileImageView, profileView)

            }
            feedbackView.setOnClickListener {
                val intent = Intent(activity, FeedbackActivity::class.java)
                if (this is ZCAppBasedContainerHelper) {
                    addZCAppSessionId(intent)
                }
                startActivity(intent)
                dismissProfileLayout(parentProfileLayout, transparentView, profileImageView, profileView)
            }
            signOutView.setOnClickListener {
                // Sign-out is delegated with `false` as its second argument, and the popup is then
                // hidden without animation.
                MobileUtil.signOut(activity, false)
                dismissProfileLayout(parentProfileLayout, transparentView, profileImageView, profileView)
            }
            privacySettingsView.setOnClickListener {
                val intent = Intent(activity, SettingsActivity::class.java)
                // LOAD_SCREEN is a String here, unlike the Int values sent to
                // DashboardOptionsActivity, so SettingsActivity must read it as a string extra.
                intent.putExtra(
                    "LOAD_SCREEN",
                    "settings_privacy"
                )
                if (this is ZCAppBasedContainerHelper) {
                    addZCAppSessionId(intent)
                }
                startActivity(intent)
                dismissProfileLayout(parentProfileLayout, transparentView, profileImageView, profileView)
            }
        }
    }

    /**
     * Sets all four views to GONE instantly. Because profileView becomes GONE, the next toolbar
     * tap passes the check in the open handler again.
     */
    private fun dismissProfileLayout(parentProfileLayout: RelativeLayout, transparentView: LinearLayout, profileImageView: LinearLayout, profileView: LinearLayout) {
        parentProfileLayout.visibility = View.GONE
        transparentView.visibility = View.GONE
        profileImageView.visibility = View.GONE
        profileView.visibility = View.GONE
    }

    /**
     * Scales both views from a small size to full size together over 300 ms, around the given
     * horizontal pivots. The card grows downward from its top edge, pivotY 0, while the picture
     * pivots 16 dp down. For example, at density 3 that pivot is 48 px. The card starts at 26% and
     * the picture at 35%.
     */
    fun startProfileLayoutAnimate(
        profileView: View,
        profileImageViewLayout: View,
        profileViewPivotX: Float,
        profileImagePivotX: Float
    ) {
        with(activity) {
            val dpi = resources.displayMetrics.density
            profileView.pivotX = profileViewPivotX
            profileImageViewLayout.pivotX = profileImagePivotX
            profileImageViewLayout.pivotY = 16 * dpi
            profileView.pivotY = 0f
            val scaleX_profileView = ObjectAnimator.ofFloat(profileView, View.SCALE_X, 0.26f, 1f);
            val scaleY_profileView = ObjectAnimator.ofFloat(profileView, View.SCALE_Y, 0.26f, 1f);
            val scaleX_profileImageView = ObjectAnimator.ofFloat(profileImageViewLayout, View.SCALE_X, 0.35f, 1f);
            val scaleY_profileImageView = ObjectAnimator.ofFloat(profileImageViewLayout, View.SCALE_Y, 0.35f, 1f);
            val animatorSet = AnimatorSet();
            animatorSet.playTogether(
                scaleX_profileImageView,
                scaleY_profileImageView,
                scaleX_profileView,
                scaleY_profileView
            );
            animatorSet.duration = 300;
            animatorSet.start();
        }
    }

    /**
     * Returns true and closes the popup through the backdrop's own click handler, including its
     * animation and delayed hide, when the backdrop is visible. It returns false otherwise,
     * including before any setup, so the caller handles back normally.
     */
    fun interceptBackPress(): Boolean {
        if (transparentViewForProfilePic?.visibility == View.VISIBLE) {
            transparentViewForProfilePic?.callOnClick()
            return true
        } else {
            return false
        }
    }
}
