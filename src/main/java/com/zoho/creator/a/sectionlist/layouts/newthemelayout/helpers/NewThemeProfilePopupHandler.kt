/*
 * Prepares the new-theme toolbar's profile entry and opens the profile popup from it.
 * setListenerForProfileViewLayout finds the thumbnail, its container and the navigation icon
 * inside the given toolbar layout, shows the container in place of the icon, fills the thumbnail
 * and frames it with a rounded border in the theme's primary border colour. Tapping the toolbar
 * layout shows a ProfilePopupDialogFragment built from the view model's application. Screen
 * density and theme config are read once, when the handler is constructed, and every later call
 * reuses them.
 */
package com.zoho.creator.a.sectionlist.layouts.newthemelayout.helpers

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.zoho.creator.a.R
import com.zoho.creator.a.viewmodel.ApplicationDashboardViewModel
import com.zoho.creator.framework.model.theme.ZCNewTheme
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.theme.requireZCNewThemeConfig

class NewThemeProfilePopupHandler(
    private val activity: ZCBaseActivity,
    private val viewModel: ApplicationDashboardViewModel
) {
    /**
     * Pixels per dp, used to scale the fixed toolbar padding below.
     */
    private val deviceScale: Float = activity.resources.displayMetrics.density
    private val newThemeConfig: ZCNewTheme = activity.requireZCNewThemeConfig()

    /**
     * parentProfileLayout is not read here. Each view lookup may return null, and each use is
     * guarded, so a toolbar layout missing any of the three views is still set up as far as it can
     * be.
     */
    fun setListenerForProfileViewLayout(
        zohoUser: ZOHOUser?,
        navigationLayoutInToolbar: LinearLayout,
        parentProfileLayout: RelativeLayout
    ) {
        val profilePicLayout: RelativeLayout? = navigationLayoutInToolbar.findViewById(R.id.profilePicLayoutInToolbar)
        val imageView: ImageView? = navigationLayoutInToolbar.findViewById(R.id.toolbarProfilePicThumbnail)
        val nav_tb_icon: ZCCustomTextView? = navigationLayoutInToolbar.findViewById(R.id.navigationIcon)
        val deviceScale = this.deviceScale
        // Start and end padding in dp scaled to pixels; at density 2.0 this gives 30 px at the
        // start and 20 px at the end.
        navigationLayoutInToolbar.setPaddingRelative((15 * deviceScale).toInt(), 0, (10 * deviceScale).toInt(), 0)
        if (profilePicLayout != null) {
            profilePicLayout.visibility = View.VISIBLE
        }
        if (nav_tb_icon != null) {
            nav_tb_icon.visibility = View.GONE
        }
        // zohoUser only decides whether to look for a picture; the bitmap itself is read from
        // ZOHOUser at class level, not from this instance. With no user, or no stored bitmap, the
        // placeholder drawable is shown.
        if (zohoUser != null) {
            val profilePicImage = ZOHOUser.profilePicImage
            if (profilePicImage != null) {
                if (imageView != null) {
                    imageView.setImageBitmap(profilePicImage)
                }
            } else if (imageView != null) {
                imageView.setImageResource(R.drawable.ic_dummy_profile)
            }
        } else if (imageView != null) {
            imageView.setImageResource(R.drawable.ic_dummy_profile)
        }
        // A stroke-only rounded frame, 1 dp wide with a 16 dp corner radius, drawn behind the
        // thumbnail.
        val gradientDrawable = GradientDrawable()
        gradientDrawable.setStroke(ZCBaseUtil.dp2px(1, activity), newThemeConfig.primaryColor.border.minimalLite)
        gradientDrawable.cornerRadius = ZCBaseUtil.dp2pxFloat(16, activity)
        if (imageView != null) {
            // The 1 dp padding matches the stroke width, so the picture sits inside the frame and
            // the border stays visible around it.
            val dp2px = ZCBaseUtil.dp2px(1, activity)
            imageView.setPadding(dp2px, dp2px, dp2px, dp2px)
        }
        if (imageView != null) {
            imageView.background = gradientDrawable
        }
        if (imageView != null) {
            // Crops the picture to fill the padded area, whatever the bitmap's aspect ratio.
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        }
        navigationLayoutInToolbar.setOnClickListener {
            // The application is read when the user taps, not when the listener is attached.
            val zcApp = viewModel.zcApp
            ProfilePopupDialogFragment(zcApp!!).show(activity.supportFragmentManager, "ProfilePopup")
        }
    }

    private fun showProfilePopup(zohoUser: ZOHOUser?, navigationLayoutInToolbar: LinearLayout) {
        val anchorView = LayoutInflater.from(activity).inflate(R.layout.new_theme_profile_popup_layout, null, false)
        val profileImageParentLayout = anchorView.findViewById<LinearLayout>(R.id.new_theme_profile_popup_profile_image_parent_layout)
        val imageView = anchorView.findViewById<ImageView>(R.id.new_theme_profile_popup_profile_image)
        val name = anchorView.findViewById<ZCCustomTextView>(R.id.new_theme_profile_popup_user_name_textview)
        val emailID = anchorView.findViewById<ZCCustomTextView>(R.id.new_theme_profile_popup_user_email_textview)
        val profileInfoBottomDivider = anchorView.findViewById<View>(R.id.new_theme_profile_popup_profile_info_bottom_divider)
        val notificationsLayout = anchorView.findViewById<LinearLayout>(R.id.new_theme_profile_popup_notifications_layout)
        val notificationsBottomDivider = anchorView.findViewById<View>(R.id.new_theme_profile_popup_notification_bottom_divider)
        val signoutLayout = anchorView.findViewById<LinearLayout>(R.id.new_theme_profile_popup_signout_layout)
        val lowLite = newThemeConfig.neutralColor.border.lowLite
        profileInfoBottomDivider.setBackgroundColor(lowLite)
        val lowLite2 = newThemeConfig.neutralColor.border.lowLite
        notificationsBottomDivider.setBackgroundColor(lowLite2)
        val gradientDrawable = GradientDrawable()
        gradientDrawable.setStroke(ZCBaseUtil.dp2px(1, activity), newThemeConfig.primaryColor.border.minimalLite)
        gradientDrawable.cornerRadius = ZCBaseUtil.dp2pxFloat(31, activity)
        profileImageParentLayout.background = gradientDrawable
        imageView.clipToOutline = true
        if (zohoUser != null) {
            val profilePicImage = ZOHOUser.profilePicImage
            if (profilePicImage != null) {
                imageView.setImageBitmap(profilePicImage)
            } else {
                imageView.setImageResource(R.drawable.ic_dummy_profile)
            }
            name.text = zohoUser.displayName
            emailID.text = zohoUser.userKnownUniqueId
        } else {
            imageView.setImageResource(R.drawable.ic_dummy_profile)
            name.text = activity.getString(R.string.app_name)
            emailID.text = activity.getString(R.string.app_name)
        }
        ZCBaseUtilKt.showDefaultPopupWindow(activity, anchorView, navigationLayoutInToolbar)
    }

    fun interceptBackPress(): Boolean {
        return false
    }
}
