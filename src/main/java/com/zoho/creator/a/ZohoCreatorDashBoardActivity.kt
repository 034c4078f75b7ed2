/*
 * Runs the dashboard screen: a content area (main_Content_Layout) that shows one fragment at a
 * time, and a bottom bar with tabs for applications, favorites, notifications, settings and
 * recently visited. onCreate wires the views and the shared notification count, then either leaves
 * tab selection to session restoration or loads a CreatorDashboardFragment. A tab click goes
 * through setSelectedItemInBottomBarLayout, which unstyles the previous tab, swaps fragments in
 * selectOptionInDashboardOption and styles the new tab. The selected option lives in
 * bottomBarSelectedOption and in the bottom bar's tag, and both save paths write it under one
 * bundle key.
 */
package com.zoho.creator.a

import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.zoho.creator.a.android.app.ZCreatorBaseApplication
import com.zoho.creator.a.dashboard.CreatorAppSettingsFragment
import com.zoho.creator.a.dashboard.FavoritesFragment
import com.zoho.creator.a.dashboard.NotificationListFragment
import com.zoho.creator.a.dashboard.RecentlyVisitedComponentsFragment
import com.zoho.creator.a.dashboard.container.DashboardFragmentContainerImpl
import com.zoho.creator.a.staterestoration.impl.AppModuleStateRestorationModuleHelperImpl
import com.zoho.creator.a.viewmodel.DashboardViewModel
import com.zoho.creator.a.viewmodel.NotificationCountViewModel
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.SoftKeyboardHandledLinearLayout
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.staterestoration.interfaces.StateRestorationModuleHelper
import com.zoho.creator.ui.base.theme.setDashboardTheme
import com.zoho.creator.ui.base.util.EdgeToEdgeUtil

/**
 * Dashboard activity; bottom bar selection codes are the Int constants in the companion object.
 */
class ZohoCreatorDashBoardActivity : InAppUpdateActivity() {

    /**
     * Bottom bar views are looked up in onCreate and stay null until then, so the !! uses below
     * rely on onCreate having passed its early return.
     */
    private var recentlyVisitedLayoutInBottomBar: LinearLayout? = null
    private var notificationLayoutInBottomBar: LinearLayout? = null
    private var bottomBarLayout: LinearLayout? = null
    private var applicationsLayoutInBottomBar: LinearLayout? = null
    private var favoritesLayoutInBottomBar: LinearLayout? = null
    private var settingsLayoutInBottomBar: LinearLayout? = null
    private var customToolbar: Toolbar? = null
    private var softKeyboardHandledLinearLayout: SoftKeyboardHandledLinearLayout? = null
    private var settingsIconTextView: ZCCustomTextView? = null
    /**
     * Current tab code, restored from either saved bundle and compared in onBackPressed.
     */
    private var bottomBarSelectedOption = APPLICATIONS
    /**
     * Handed to every ZCFragment as it attaches, in onAttachFragment.
     */
    private val fragmentContainerImpl = DashboardFragmentContainerImpl(this)

    @JvmField
    var isFileDownloadDialogShown: Boolean = false

    /**
     * Both view models are assigned only after the IS_FROM_SDK_UTIL check in onCreate passes, so
     * any method reading them assumes that path ran.
     */
    private lateinit var viewModel: DashboardViewModel
    private lateinit var notificationCountViewModel: NotificationCountViewModel

    /**
     * SIGN_OUT has no bottom bar view: getViewGroupForBottomBarLayout returns null for it, so it
     * is never styled, and selecting it loads no fragment.
     */
    companion object {
        const val APPLICATIONS = 1
        const val FAVORITES = 2
        const val NOTIFICATIONS = 3
        const val SETTINGS = 4
        const val SIGN_OUT = 5
        const val RECENTLY_VISITED = 6
        const val SAVED_STATE_KEY__BOTTOM_BAR_SELECTED_OPTION = "BOTTOM_BAR_SELECTED_OPTION"
    }

    override val stateRestorationModuleHelper: StateRestorationModuleHelper
        get() = AppModuleStateRestorationModuleHelperImpl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        super.setIsActivityCanChangeToOfflineMode(false)
        // Without this extra set to true, onCreate stops here, before the content view, the view
        // models or the bottom bar are set up.
        if (!intent.getBooleanExtra("IS_FROM_SDK_UTIL",false)) {
            return
        }

        // Scoped to this activity, so the same DashboardViewModel instance is returned after a
        // configuration change.
        viewModel = ViewModelProviders.of(this).get(DashboardViewModel::class.java)
        val appApi = ZCreatorBaseApplication.delegate
        // Taken from the application delegate rather than this activity, so the count LiveData can
        // outlive this screen.
        notificationCountViewModel = appApi.notificationCountViewModel

        setContentView(EdgeToEdgeUtil.wrapContentViewInZCScreenContainer(this, R.layout.activity_zoho_creator_dashboard))
        val recordsDBHelper = ZOHOCreator.recordDBHelper
        // A new records helper is installed when none exists or when its tables have all been
        // deleted.
        if(recordsDBHelper == null || recordsDBHelper.isAllTablesDeleted()){
            ZOHOCreator.setRecordsDBHelper(RecordsDBHelper(this))
        }

        customToolbar = findViewById(R.id.activityToolBar)
        setSupportActionBar(customToolbar!!)
        setDashboardTheme()
        ZCBaseUtil.setTitleBarFromTheme(this, customToolbar, 0, "")

        AppShortcutsUtil.initializeAppShortcuts(this)

        fragmentContainerImpl.initViews()
        bottomBarLayout = findViewById(R.id.activity_Dashboard_Bottom_Bar_Layout)
        applicationsLayoutInBottomBar = findViewById(R.id.activity_Dashboard_Bottom_Bar_Applications_Layout)
        favoritesLayoutInBottomBar = findViewById(R.id.activity_Dashboard_Bottom_Bar_Favorites_Layout)
        settingsLayoutInBottomBar = findViewById(R.id.activity_Dashboard_Bottom_Bar_Settings_Layout)
        recentlyVisitedLayoutInBottomBar = findViewById(R.id.activity_Dashboard_Bottom_Bar_Recently_Visited_Layout)
        notificationLayoutInBottomBar = findViewById(R.id.activity_Dashboard_Bottom_Bar_Notification_Layout)
        softKeyboardHandledLinearLayout = findViewById(R.id.activity_Dashboard_SoftKeyboardHandledLinearLayout)
        settingsIconTextView = findViewById(R.id.activity_Dashboard_Bottom_Bar_Settings_Icon_TextView)
        // While the keyboard is up over an EditText, the bottom bar is hidden and a running
        // background app refresh loader on the dashboard is hidden too; both come back when the
        // keyboard goes away.
        softKeyboardHandledLinearLayout!!.setOnSoftKeyboardVisibilityChangeListener(object : SoftKeyboardHandledLinearLayout.SoftKeyboardVisibilityChangeListener {

            override fun onSoftKeyboardShow() {
                if (currentFocus != null && currentFocus is EditText) {
                    val fragment = supportFragmentManager.findFragmentById(R.id.main_Content_Layout)
                    if(fragment is CreatorDashboardFragment){
                        if(CreatorDashboardFragment.isBackgroundAppRefreshRunning){
                            fragment.hideAppRefreshLoader()
                        }
                    }
                    toggleBottomBarVisibility(false)
                }
            }

            override fun onSoftKeyboardHide(isBackPressed: Boolean) {
                val fragment = supportFragmentManager.findFragmentById(R.id.main_Content_Layout)
                if(fragment is CreatorDashboardFragment){
                    if(CreatorDashboardFragment.isBackgroundAppRefreshRunning){
                        fragment.checkAndShowAppRefreshLoader()
                    }
                }

                if (currentFocus != null && currentFocus is EditText) {
                    toggleBottomBarVisibility(true)
                }
            }
        })

        // Shows a badge on the settings icon until the offline setup flow has been marked
        // notified; selectOptionInDashboardOption clears it once that flag is set.
        if(!MobileUtil.isOfflineSetupFlowNotified(this)) {
            settingsIconTextView?.setSupportForegroundDrawable(ContextCompat.getDrawable(this,R.drawable.dashboard_settings_new_feature_notification_drawable), Gravity.TOP or Gravity.RIGHT)
        }

        applicationsLayoutInBottomBar!!.background = ZCBaseUtil.getRippleDrawable(null)
        recentlyVisitedLayoutInBottomBar!!.background = ZCBaseUtil.getRippleDrawable(null)
        favoritesLayoutInBottomBar!!.background = ZCBaseUtil.getRippleDrawable(null)
        notificationLayoutInBottomBar!!.background = ZCBaseUtil.getRippleDrawable(null)
        settingsLayoutInBottomBar!!.background = ZCBaseUtil.getRippleDrawable(null)
        // Builds the bar background from two layers: a stroke-colored base and a tinted fill drawn
        // over it.
        val shapeDrawable = ShapeDrawable()
        shapeDrawable.paint.color = ContextCompat.getColor(this, R.color.dashboard_bottom_bar_bg_color)
        val compatDrawable = DrawableCompat.wrap(shapeDrawable)
        DrawableCompat.setTint(compatDrawable,ContextCompat.getColor(this, R.color.dashboard_bottom_bar_bg_tint_color))
        DrawableCompat.setTintMode(compatDrawable,PorterDuff.Mode.SRC_OVER)

        val strokeDrawable = GradientDrawable()
        strokeDrawable.setColor(ContextCompat.getColor(this, R.color.dashboard_bottom_bar_top_stroke_color))
        ZCBaseUtilKt.applyTintIfDarkMode(this,strokeDrawable,R.color.dashboard_bottom_bar_bg_tint_color)

        val layerDrawable = LayerDrawable(arrayOf(strokeDrawable, compatDrawable))
        // The fill layer is inset from the top by the density truncated to whole pixels, so a
        // strip of the stroke layer shows as a top border; with density 2.75 the inset is 2 px,
        // with density 1.5 it is 1 px.
        layerDrawable.setLayerInset(1,0,resources.displayMetrics.density.toInt(),0,0)

        bottomBarLayout!!.background = layerDrawable

        // Run before addObservers so the count badge starts hidden and the first successful count
        // can show it.
        configureNotificationView()
        addObservers()

        applicationsLayoutInBottomBar!!.setOnClickListener { setSelectedItemInBottomBarLayout(APPLICATIONS) }
        favoritesLayoutInBottomBar!!.setOnClickListener { setSelectedItemInBottomBarLayout(FAVORITES) }
        settingsLayoutInBottomBar!!.setOnClickListener { setSelectedItemInBottomBarLayout(SETTINGS) }
        // Logs an analytics event, then switches tab, for the recently visited and notification
        // tabs only.
        recentlyVisitedLayoutInBottomBar!!.setOnClickListener { ZOHOCreator.addJAnalyticsEvent(6009)
        setSelectedItemInBottomBarLayout(RECENTLY_VISITED) }
        notificationLayoutInBottomBar!!.setOnClickListener { ZOHOCreator.addJAnalyticsEvent(6011)
        setSelectedItemInBottomBarLayout(NOTIFICATIONS) }

        // With the notification tab gone, weightSum 4 lets the four remaining tabs share the bar's
        // full width.
        if (MobileUtilNew.isNotificationListingHidden()) {
            notificationLayoutInBottomBar!!.visibility = View.GONE
            bottomBarLayout!!.weightSum = 4f
        }

        // Kept hidden here; onResume calls toggleBottomBarVisibility(true) to show it.
        bottomBarLayout!!.visibility = View.GONE

        // When a session is being restored, no fragment is created here;
        // onRestoreInstanceStateFromStateRestoration later picks the tab and loads its fragment.
        if(stateRestorationHandler.isRestoringSession()){
            initiateNotificationCountFetch()
            return
        }

        // On a fresh start the dashboard loads with LOAD_APPS_FROM_CACHE false. On recreation, the
        // fragment manager restores the fragments itself, so only the selected option is read
        // back.
        if (savedInstanceState == null) {

            val newFragment = CreatorDashboardFragment()
            val newFragmentBundle = Bundle()
            newFragmentBundle.putBoolean("LOAD_APPS_FROM_CACHE", false)
            newFragment.arguments = newFragmentBundle
            val fragmentManager = supportFragmentManager
            val transaction = fragmentManager.beginTransaction()

            transaction.replace(R.id.main_Content_Layout, newFragment)
            transaction.commit()
        } else {
            bottomBarSelectedOption = savedInstanceState.getInt(SAVED_STATE_KEY__BOTTOM_BAR_SELECTED_OPTION, APPLICATIONS)
        }

        // The tag is set directly so the first click can compare against it;
        // setSelectionToBottomBarItem only styles the tab and loads no fragment.
        bottomBarLayout!!.tag = bottomBarSelectedOption
        setSelectionToBottomBarItem(bottomBarSelectedOption, true)
        initiateNotificationCountFetch()
    }

    private fun addObservers() {
        // Only SUCCESS results update the badge, and their data is assumed to be non-null; other
        // statuses leave the shown count unchanged.
        notificationCountViewModel.notificationCountLiveData.observe(this) {
            if (it.status == ResourceStatus.SUCCESS) {
                updateNotificationCountInBottomBar(it.data!!)
            }
        }
    }

    private fun initiateNotificationCountFetch() {
        // When notification listing is hidden, no count is fetched and the badge keeps the hidden
        // state set by configureNotificationView.
        if(MobileUtilNew.isNotificationListingHidden()) {
            return
        }

        // The fetch runs with no loading UI and without falling back to a full screen resource.
        val properties = viewModel.asyncProperties {
            showLoading = false
            fallbackToScreenResource = false
        }

        notificationCountViewModel.fetchNotificationCount(properties)
    }

    private fun configureNotificationView() {
        val viewGroup = notificationLayoutInBottomBar!!
        val notificationMenuIconView = viewGroup.findViewById<View>(R.id.activity_Dashboard_Bottom_Bar_Notification_Menu_Icon_View)
        val notificationTextView: ZCCustomTextView = viewGroup.findViewById(R.id.actionbar_menu_image)
        val notificationCountTextView: ZCCustomTextView = notificationMenuIconView.findViewById(com.zoho.creator.ui.base.R.id.actionbar_notifcation_textview)
        // Sets the notification icon to 22dip in the unselected color, with the count badge colors
        // passed in and the badge hidden until a count arrives.
        notificationTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22F)
        ZCBaseUtilKt.setPropertiesToMenuIconView(this, notificationMenuIconView, getString(R.string.icon_notification), 0, ContextCompat.getColor(this, R.color.dashboard_bottom_bar_unselected_item_color), Color.WHITE, ContextCompat.getColor(this, R.color.default_creator_theme_color))
        notificationCountTextView.visibility = View.GONE
    }

    private fun updateNotificationCountInBottomBar(notificationCount: Int) {
        val viewGroup = notificationLayoutInBottomBar!!
        val notificationMenuIconView = viewGroup.findViewById<View>(R.id.activity_Dashboard_Bottom_Bar_Notification_Menu_Icon_View)
        val notificationCountTextView: ZCCustomTextView = notificationMenuIconView.findViewById(com.zoho.creator.ui.base.R.id.actionbar_notifcation_textview)
        notificationCountTextView.text = notificationCount.toString()
        // A count of 0 hides the badge; any other value is shown as text, e.g. 3 shows "3".
        if(notificationCount == 0){
            notificationCountTextView.visibility = View.GONE
        } else {
            notificationCountTextView.visibility = View.VISIBLE
        }
    }

    /**
     * Also used by onBackPressed to return to the applications tab.
     */
    fun openApplicationsList(){
        setSelectedItemInBottomBarLayout(APPLICATIONS)
    }

    /**
     * Maps an option code to a new fragment and its arguments, then swaps it into
     * main_Content_Layout. The transaction depends on whether the dashboard is being left,
     * returned to, or not involved.
     */
    private fun selectOptionInDashboardOption(currentSelectedOption: Int) {
        var fragmentToBeLoaded: Fragment? = null
        val bundle: Bundle?
        when (currentSelectedOption) {
            APPLICATIONS -> {
                fragmentToBeLoaded = CreatorDashboardFragment()
                // The dashboard's saved state is kept under the key "Dashboard"; every other
                // fragment uses "Other".
                stateRestorationHandler.restoreFragmentStateFromStateRestoration(fragmentToBeLoaded, "Dashboard")
                bundle = Bundle()
                bundle.putBoolean("LOAD_APPS_FROM_CACHE", true)
            }
            FAVORITES -> {
                fragmentToBeLoaded = FavoritesFragment()
                bundle = null
            }
            NOTIFICATIONS -> {
                fragmentToBeLoaded = NotificationListFragment()
                bundle = Bundle()
                // The notification list gets the activity's isNotificationAccessed flag as its
                // cache flag, set through setNotificationAccessed.
                bundle.putBoolean("LOAD_APPS_FROM_CACHE", viewModel.isNotificationAccessed)
            }
            SETTINGS -> {
                fragmentToBeLoaded = CreatorAppSettingsFragment()
                bundle = null
            }
            SIGN_OUT -> {
                // Sign out runs only when the flag is exactly false, so a null value counts as
                // disabled. It is posted to run after the current message, and no fragment is
                // loaded for this option.
                if (viewModel.isActionsAreDisabled.value == false) {
                    Handler().post { MobileUtil.signOut(this@ZohoCreatorDashBoardActivity, false) }
                }
                bundle = null
            }
            RECENTLY_VISITED -> {
                fragmentToBeLoaded = RecentlyVisitedComponentsFragment()
                bundle = null
            }
            else -> bundle = null
        }
        if (fragmentToBeLoaded != null) {
            val isDashboard = fragmentToBeLoaded is CreatorDashboardFragment
            if(!isDashboard){
                stateRestorationHandler.restoreFragmentStateFromStateRestoration(fragmentToBeLoaded, "Other")
            }
            if (MobileUtil.isOfflineSetupFlowNotified(this)) {
                settingsIconTextView?.setSupportForegroundDrawable(null,0)
            }

            fragmentToBeLoaded.arguments = bundle
            val oldFragment = supportFragmentManager.findFragmentById(R.id.main_Content_Layout)
            val fragmentManager = supportFragmentManager
            val transaction = fragmentManager.beginTransaction()

            // Leaving the dashboard: its views are cleared and its state saved, then it is hidden
            // rather than removed. The new fragment is added on a back stack entry so the
            // dashboard can be popped back later.
            if(oldFragment is CreatorDashboardFragment){
                oldFragment.clearAllViews()
                stateRestorationHandler.saveFragmentForStateRestoration("Dashboard",oldFragment)
                transaction.add(R.id.main_Content_Layout, fragmentToBeLoaded).hide(oldFragment).addToBackStack("creatorDashboardFragment").commit()

            } else if (isDashboard) {
                if(supportFragmentManager.backStackEntryCount > 0) {
                    transaction.remove(oldFragment!!)
                    transaction.commitNowAllowingStateLoss()
                    // A failure while popping is logged as a non-fatal analytics exception; the
                    // code then falls through to the check below.
                    try {
                        supportFragmentManager.popBackStackImmediate()
                    } catch (ex: IllegalStateException) {
                        ex.printStackTrace()
                        MobileUtil.addJAnalyticsNonFatalException("selectOptionInDashboardOption Old Fragment which is to be replaced" + oldFragment,ex)
                    }
                    val updatedToolbar = findViewById<Toolbar>(R.id.activityToolBar)
                    val dashboardFragment = supportFragmentManager.findFragmentById(R.id.main_Content_Layout)
                    if(dashboardFragment != null && dashboardFragment is CreatorDashboardFragment && dashboardFragment.isAdded){
                        dashboardFragment.constructLayoutForToolbar(updatedToolbar)
                        invalidateOptionsMenu()
                        showPendingAppUpdateAlertIfAny()
                        dashboardFragment.refreshAppListIfNecessary()
                        return
                    } else {
                        transaction.replace(R.id.main_Content_Layout, fragmentToBeLoaded)
                        transaction.commitNowAllowingStateLoss()
                        return
                    }

                } else {
                    transaction.replace(R.id.main_Content_Layout, fragmentToBeLoaded)
                    transaction.commitNowAllowingStateLoss()
                    return
                }

            } else {
                // Switching between tabs other than the dashboard removes the old fragment and
                // adds the new one without adding a back stack entry.
                oldFragment?.let { transaction.remove(it) }
                transaction.add(R.id.main_Content_Layout, fragmentToBeLoaded)
                // Committed synchronously and allowed after the state has been saved, so the
                // content area changes before the tab is restyled.
                transaction.commitNowAllowingStateLoss()
            }
        }
    }

    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        // Gives every attached ZCFragment this activity's fragment container, including fragments
        // the fragment manager restores.
        if(fragment is ZCFragment) {
            fragment.fragmentContainer = fragmentContainerImpl
        }
    }

    private fun setSelectedItemInBottomBarLayout(currentSelectedOption: Int) {
        // Tapping the tab that is already selected does nothing. A null tag, as after a session
        // restore, skips unstyling the previous tab.
        if (bottomBarLayout!!.tag != null){
            val previousOption  : Int = bottomBarLayout!!.tag as Int
            if(previousOption == currentSelectedOption){
                return
            }else{
                setSelectionToBottomBarItem(previousOption,false)
            }
        }
        // The option is recorded before the fragment swap, so a later save or back press sees the
        // new tab.
        bottomBarLayout!!.tag = currentSelectedOption
        bottomBarSelectedOption = currentSelectedOption
        selectOptionInDashboardOption(currentSelectedOption)
        setSelectionToBottomBarItem(currentSelectedOption, true)
    }

    private fun setSelectionToBottomBarItem(currentSelectedOption: Int, isSelection: Boolean) {
        val viewGroup = getViewGroupForBottomBarLayout(currentSelectedOption)
        if (viewGroup != null) {

            var iconView: ZCCustomTextView
            var labelView: ZCCustomTextView

            // The notification tab uses its own view IDs; every other tab must have its icon at
            // child 0 and its label at child 1.
            if (viewGroup == notificationLayoutInBottomBar) {
                iconView = viewGroup.findViewById(R.id.actionbar_menu_image)
                labelView = viewGroup.findViewById(R.id.activity_Dashboard_Bottom_Bar_Notification_Textview)
            } else {
                iconView = viewGroup.getChildAt(0) as ZCCustomTextView
                labelView = viewGroup.getChildAt(1) as ZCCustomTextView
            }

            // A selected tab is drawn in the theme color with its label shown; an unselected tab
            // uses the unselected color and its label is removed.
            if (isSelection) {
                iconView.setTextColor(ContextCompat.getColor(this, R.color.default_creator_theme_color))
                labelView.setTextColor(ContextCompat.getColor(this, R.color.default_creator_theme_color))
                labelView.visibility = View.VISIBLE

            } else {
                iconView.setTextColor(ContextCompat.getColor(this, R.color.dashboard_bottom_bar_unselected_item_color))
                labelView.setTextColor(ContextCompat.getColor(this, R.color.dashboard_bottom_bar_unselected_item_color))
                labelView.visibility = View.GONE
			}
        }
    }

    private fun getViewGroupForBottomBarLayout(currentSelectedOption: Int): ViewGroup? {
        // SIGN_OUT and any unknown code give null, so setSelectionToBottomBarItem does nothing for
        // them.
        return when(currentSelectedOption){
            APPLICATIONS -> applicationsLayoutInBottomBar
            FAVORITES -> favoritesLayoutInBottomBar
            NOTIFICATIONS -> notificationLayoutInBottomBar
            SETTINGS ->  settingsLayoutInBottomBar
            RECENTLY_VISITED -> recentlyVisitedLayoutInBottomBar
            else ->  null
        }
    }

    fun touchEventEmptyOnSpaceGridView() {

    }

    override fun onBackPressed() {
        val mainContentFragment = supportFragmentManager.findFragmentById(R.id.main_Content_Layout)
        // The current fragment can consume the back press first. Otherwise back returns to the
        // applications tab, and only from that tab does the activity handle it by default.
        if (mainContentFragment is ZCFragment && mainContentFragment.interceptBackPressed()) {
            return
        }
        if (bottomBarSelectedOption != APPLICATIONS) {
            openApplicationsList()
        } else {
            super.onBackPressed()
        }
    }

    public override fun onResume() {
        super.onResume()

        // Shows the bottom bar that onCreate left hidden, and re-applies the language each time
        // the screen resumes.
        toggleBottomBarVisibility(true)
        if (MobileUtil.isBaihui(this)) {
            // This branch uses the system locale as language_country; language en with country US
            // gives "en_US". The other branch uses only the stored device locale language.
            MobileUtil.changeLang(Resources.getSystem().configuration.locale.language + "_" + Resources.getSystem().configuration.locale.country, this)
        } else {
            MobileUtil.changeLang(ZOHOCreator.deviceLocale.language, this)
        }
		invalidateOptionsMenu()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Forwards only when the dashboard fragment is the current content; for other tabs it does
     * nothing.
     */
    fun showLayoutForOfflineOrFailedEntriesIfEntryExists() {
        val mainContentFragment = supportFragmentManager.findFragmentById(R.id.main_Content_Layout)
        if (mainContentFragment is CreatorDashboardFragment) {
            mainContentFragment.showLayoutForOfflineOrFailedEntriesIfEntryExists()
        }
    }

    override fun onToggleOfflineAndOnlineMode(isOfflineMode: Boolean, isNetworkAvailable: Boolean) {

    }

    fun enableActions() {
        // postValue applies the value later on the main thread, so a sign out chosen straight
        // after this call may still read the old value.
        viewModel.isActionsAreDisabled.postValue(false)
    }

    fun disableActions() {
        viewModel.isActionsAreDisabled.postValue(true)
    }

    fun toggleBottomBarVisibility(isVisible: Boolean) {
        bottomBarLayout?.visibility = if (isVisible) View.VISIBLE else View.GONE
        // Also resets the keyboard-shown flag on the keyboard-aware layout whenever the bar is
        // shown or hidden.
        softKeyboardHandledLinearLayout?.setKeyboardShown(false)
    }

    public fun setNotificationAccessed(isNotificationAccessed : Boolean) {
        // Read when the notifications tab is next opened, as that fragment's LOAD_APPS_FROM_CACHE
        // argument.
        viewModel.isNotificationAccessed = isNotificationAccessed
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onCreate when the activity is recreated; it falls back to APPLICATIONS if
        // the key is missing.
        outState.putInt(SAVED_STATE_KEY__BOTTOM_BAR_SELECTED_OPTION, bottomBarSelectedOption)
    }

    internal fun showPendingAppUpdateAlertIfAny() {
        showPendingAppUpdateAlert()
    }

    override fun onRestoreInstanceStateFromStateRestoration(savedBundle: Bundle?) {
        // A null bundle gives APPLICATIONS. A bundle without the key reads 0, which matches no
        // option, so no fragment is loaded and no tab is styled.
        bottomBarSelectedOption = savedBundle?.getInt(SAVED_STATE_KEY__BOTTOM_BAR_SELECTED_OPTION) ?: APPLICATIONS
        setSelectedItemInBottomBarLayout(bottomBarSelectedOption)
    }

    override fun onSaveInstanceStateForStateRestoration(outState: Bundle) {
        // Saves the selected option and the current content fragment, under "Dashboard" or "Other"
        // to match the keys used when restoring in selectOptionInDashboardOption.
        super.onSaveInstanceStateForStateRestoration(outState)
        outState.putInt(SAVED_STATE_KEY__BOTTOM_BAR_SELECTED_OPTION, bottomBarSelectedOption)

        val dashboardFragment = supportFragmentManager.findFragmentById(R.id.main_Content_Layout)
        if(dashboardFragment is CreatorDashboardFragment){
            stateRestorationHandler.saveFragmentToBundleForStateRestoration("Dashboard", dashboardFragment, outState)
        } else if (dashboardFragment != null){
            stateRestorationHandler.saveFragmentToBundleForStateRestoration("Other", dashboardFragment, outState)
        }
    }

    override fun canWorkWithoutCurrentObjects(): Boolean {
        return true
    }
}
