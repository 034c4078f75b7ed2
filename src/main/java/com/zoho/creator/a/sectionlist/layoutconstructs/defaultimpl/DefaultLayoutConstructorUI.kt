/*
 * Sets up and updates the application dashboard toolbar: the title area, the space switcher, the
 * back action and, for some app types, the profile navigation. configureToolbar must run first,
 * because it creates the title view constructor that updateSpaceList and updateSpaceInfo forward
 * to. Until then those two calls change nothing in the title, though updateSpaceList may still
 * adjust the toolbar height. Space changes also change the theme's title bar height and redraw the
 * toolbar. resetUI swaps the title area for a different layout.
 */
package com.zoho.creator.a.sectionlist.layoutconstructs.defaultimpl

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.view.get

import com.zoho.creator.a.MobileUtil
import com.zoho.creator.a.R
import com.zoho.creator.a.android.app.ZCreatorBaseApplication
import com.zoho.creator.a.sectionlist.ApplicationDashboardActivityKt
import com.zoho.creator.a.sectionlist.appmenu.TitleViewConstructor
import com.zoho.creator.a.viewmodel.ApplicationDashboardViewModel
import com.zoho.creator.framework.model.appmenu.AppMenuConfig
import com.zoho.creator.framework.model.appmenu.AppSpace
import com.zoho.creator.ui.base.CustomSupportToolbar
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.theme.ui.ZCTheme
import com.zoho.creator.ui.base.theme.zCAndroidTheme

internal class DefaultLayoutConstructorUI(
    private val activity: ApplicationDashboardActivityKt,
    private val viewModel: ApplicationDashboardViewModel
) {
    /**
     * Stays null until configureToolbar runs, so the safe calls below are skipped before that.
     */
    private var titleViewConstructor: TitleViewConstructor? = null
    private val profilePopupHandler = DefaultProfilePopupHandler(activity, viewModel)

    fun configureToolbar(mToolbar: CustomSupportToolbar) {
        // True for code-signed apps or the bookings service; this also decides whether profile
        // navigation is shown further down.
        val isRegularMobileApp = ZCreatorBaseApplication.isCodeSignedApp || MobileUtil.isBookingsService()
        // The title falls back from the loaded component's display name to the app name, then to
        // an empty string.
        ZCBaseUtil.setTitleBarFromTheme(activity, mToolbar, !isRegularMobileApp, viewModel.loadedComponentReference?.displayName ?:  viewModel.zcApp?.appName ?: "")
        val customToolbarTitleLayout = mToolbar.findViewById<RelativeLayout>(R.id.customToolbarTitleLayout)
        // Clearing the container first keeps repeated calls from stacking several title layouts.
        customToolbarTitleLayout.removeAllViews()
        LayoutInflater.from(activity).inflate(R.layout.layout_for_application_dashboard_title, customToolbarTitleLayout, true)
        // The inflated title layout is attached as the first child of the toolbar title container
        val inflatedLayoutContainer = customToolbarTitleLayout[0] as LinearLayout
        titleViewConstructor = TitleViewConstructor(activity, inflatedLayoutContainer)
        titleViewConstructor?.constructView(viewModel.zcApp)
        // When the user picks a space, the view model fetches it, using these loader and
        // network-error settings.
        titleViewConstructor?.setSpaceSwitchLambda { appSpace ->
            val properties = asyncProperties {
                loaderType = 999
                networkErrorId = R.id.networkerrorlayout
                networkErrorType = 702
            }
            viewModel.fetchSpace(appSpace, properties)
        }

        val backCancelActionLayout = mToolbar.findViewById<RelativeLayout>(R.id.backCancelActionLayout)
        val backCancelActionIcon = mToolbar.findViewById<ZCCustomTextView>(R.id.backCancelActionIcon)
        backCancelActionIcon.setText(activity.resources.getString(R.string.icon_applications))
        backCancelActionIcon.textSize = 24f
        // The back icon goes through the activity's normal back handling instead of finishing the
        // activity directly.
        backCancelActionLayout.setOnClickListener {
            activity.onBackPressed()
        }

        // Only for code-signed or bookings apps is the navigation layout made visible and linked
        // to the profile popup.
        if (isRegularMobileApp) {
            val navigationLayout = mToolbar.findViewById<LinearLayout>(R.id.navigationLayout)
            navigationLayout.visibility = View.VISIBLE
            val activityProfileViewLayout = activity.findViewById<RelativeLayout>(R.id.activityProfileViewLayout)
            profilePopupHandler.setListenerForProfileViewLayout(viewModel.getZohoUser(), navigationLayout, activityProfileViewLayout)
        }
    }

    fun updateSpaceList(appMenuConfig: AppMenuConfig?,  spaceList: List<AppSpace>?) {
        titleViewConstructor?.updateSpaceList(appMenuConfig, spaceList)

        // For example, a null list, an empty list or a single space gives 56, while two or more
        // spaces give 65.
        val requiredTitleBarHeight = if (spaceList == null || spaceList.isEmpty() || spaceList.size == 1) {
            56
        } else {
            65
        }
        // The shared theme config is only written, and the toolbar only redrawn, when the height
        // actually changes; the !! calls throw if the theme or toolbar is missing.
        if (requiredTitleBarHeight != ZCTheme.getTitleBarHeight(activity)) {
            activity.zCAndroidTheme!!.uiThemeConfig.titleBarThemeConfig.titleBarHeight = requiredTitleBarHeight
            ZCBaseUtil.changeToolbarDrawable(activity, activity.activityToolbar!!, false, false)
        }
    }

    fun updateSpaceInfo(appMenuConfig: AppMenuConfig?, space: AppSpace?) {
        titleViewConstructor?.updateSpaceInfo(appMenuConfig, space)
    }

    /**
     * Passes on the profile popup handler's answer, so the activity's back handling depends on it.
     */
    fun interceptBackPress(): Boolean {
        return profilePopupHandler.interceptBackPress()
    }

    /**
     * Replaces the dashboard title with the bottom-bar components layout; configureToolbar has to
     * run again to bring the dashboard title back.
     */
    fun resetUI(mToolbar: CustomSupportToolbar) {
        val customToolbarTitleLayout = mToolbar.findViewById<RelativeLayout>(R.id.customToolbarTitleLayout)
        customToolbarTitleLayout.removeAllViews()
        LayoutInflater.from(activity).inflate(R.layout.actionbar_layout_components_in_bottom_bar, customToolbarTitleLayout, true)
    }
}
