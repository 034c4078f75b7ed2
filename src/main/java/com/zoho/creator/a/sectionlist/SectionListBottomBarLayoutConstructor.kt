/*
 * Builds an application dashboard in which components open in one fragment container above a tab
 * bar at the bottom, with a toolbar icon that opens a space popup, opens a profile popup, or goes
 * back to the app list. constructLayoutUI must run first because it binds the lateinit views.
 * internalConfigureToolbar stores the toolbar views that setOrUpdateSpaceList and
 * setNotificationIcon read later. setOrRefreshData turns the model helper into a BottomBarUIModel,
 * builds a BottomBarManager when there are two or more components, and then chooses the first
 * screen. Tab, favourites and More clicks each end in a replace transaction on fragment_place. The
 * view model's loaded component reference links loading, back handling and state saving, so a
 * fragment saved under "LOADED_COMPONENT" can be reused when the same component loads again.
 */
package com.zoho.creator.a.sectionlist

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zoho.creator.a.DashboardOptionsActivity
import com.zoho.creator.a.MobileUtil
import com.zoho.creator.a.R
import com.zoho.creator.a.android.app.ZCreatorBaseApplication
import com.zoho.creator.a.sectionlist.adapters.BottomBarSpaceListPopupAdapter
import com.zoho.creator.a.sectionlist.builder.AppDashboardModelHelper
import com.zoho.creator.a.sectionlist.favourites.FavouritesBottomSheetFragment
import com.zoho.creator.a.sectionlist.layoutconstructs.defaultimpl.DefaultProfilePopupHandler
import com.zoho.creator.a.sectionlist.layouts.bottombarlayout.BottomBarManager
import com.zoho.creator.a.sectionlist.layouts.bottombarlayout.BottomBarMoreFragment
import com.zoho.creator.a.sectionlist.layouts.bottombarlayout.BottomBarUtil
import com.zoho.creator.a.utils.AppDashboardNavigationUtil
import com.zoho.creator.a.utils.SpaceUIUtil
import com.zoho.creator.a.viewmodel.ApplicationDashboardViewModel
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.AppMenuConfig
import com.zoho.creator.framework.model.appmenu.AppSpace
import com.zoho.creator.framework.model.appmenu.FavouriteListModel
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.framework.model.appmenu.components.types.SystemComponent
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.ui.base.CustomSupportToolbar
import com.zoho.creator.ui.base.EnvironmentConfigureLayout
import com.zoho.creator.ui.base.ZCAppViewModelStoreOwners
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.getColorDrawableWithDarkModeSupport
import com.zoho.creator.ui.base.getThemeColorForMenuIcon
import com.zoho.creator.ui.base.staterestoration.ActivityStateRestorationSupportHandler
import com.zoho.creator.ui.base.theme.ui.ZCTheme
import com.zoho.creator.ui.base.viewmodel.ZCAppViewModel
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.ZCAppBasedContainerHelper

class SectionListBottomBarLayoutConstructor(
    activity: ZCBaseActivity,
    viewModel: ApplicationDashboardViewModel,
    private val zcApp: ZCApplication,
    containerHelper: LayoutConstructorContainerHelper
) : SectionListLayoutConstructor(activity, viewModel, containerHelper) {

    /**
     * The lateinit views are bound only in constructLayoutUI; setOrRefreshData,
     * showOrHideBottomBar and the loading paths read them and throw
     * UninitializedPropertyAccessException if they run first.
     */
    private lateinit var fragmentContainer: FrameLayout
    private lateinit var bottomBarContainer: LinearLayout
    private lateinit var linearLayoutForTabMenu: LinearLayout
    private lateinit var noComponentsAvailableTxtView: ZCCustomTextView
    private lateinit var offlineEntriesLayout: RelativeLayout
    /**
     * These toolbar views stay null until internalConfigureToolbar runs; setNotificationIcon
     * returns early while either navigation view is null.
     */
    private var actionBarTextView: ZCCustomTextView? = null
    /**
     * Set only when setOrUpdateSpaceList chooses the profile popup; interceptBackPress asks it
     * before anything else.
     */
    private var profilePopupHandler: DefaultProfilePopupHandler? = null
    private var navigationIconView: ZCCustomTextView? = null
    private var navigationLayout: LinearLayout? = null
    private var profilePicLayoutInToolbar: RelativeLayout? = null

    /**
     * Gates only the show branch of showOrHideBottomBar; hiding ignores it.
     */
    private var isBottomBarCanShow = true
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Time stamp of the latest showOrHideBottomBar request; each delayed request compares against
     * it, so only the newest one takes effect.
     */
    private var lastBottomBarVisibilityChangeRequestedTime = -1L

    /**
     * Assigned only in reBuildUI. A refresh that yields one or no components does not clear it, so
     * the previous manager stays referenced.
     */
    private var bottomBarManager: BottomBarManager? = null
    /**
     * The model from the latest setOrRefreshData, possibly null; the More action, back handling
     * and getInitialComponentForLoading read it.
     */
    private var bottomBarUIModel: BottomBarUtil.BottomBarUIModel? = null

    private val deviceScale = activity.resources.displayMetrics.density
    /**
     * While true, a component that is not in the tabs opens inside fragment_place with More marked
     * as selected, rather than through startComponentIntent.
     */
    private val isMoreComponentsInNewWindowFlowDisabled = true

    override fun constructLayoutUI() {

        fragmentContainer = activity.findViewById(R.id.fragment_place)
        bottomBarContainer = activity.findViewById(R.id.bottomBarContainer)
        linearLayoutForTabMenu = bottomBarContainer.findViewById(R.id.layoutForTabMenuStartScreen)
        noComponentsAvailableTxtView =
            activity.findViewById(R.id.textview_to_display_no_components_available)
        offlineEntriesLayout =
            activity.findViewById(R.id.offline_entries_layout_for_bottom_bar_layout)


        val density = activity.resources.displayMetrics.density
        // Elevation with a BOUNDS outline makes the bar cast a shadow over the content; at density
        // 2.0 this is 30 px.
        bottomBarContainer.elevation = 15 * density
        bottomBarContainer.outlineProvider = ViewOutlineProvider.BOUNDS

        // The + 0.5 rounds to the nearest pixel instead of truncating: at density 2.75, 53 × 2.75
        // + 0.5 = 146.25, giving 146 px.
        linearLayoutForTabMenu.layoutParams.height = (53 * density + 0.5).toInt()
        linearLayoutForTabMenu.background = activity.getColorDrawableWithDarkModeSupport(R.color.bottom_bar_bg_color,
            R.color.sixteen_percent_white
        )


        // Only when sectionListLayoutType equals 3 does the offline entries layout get a 3 dp
        // elevation; other types keep its current elevation.
        if (zcApp.sectionListLayoutType == 3)
        {
            offlineEntriesLayout.elevation = 3 * density
        }

        val environmentConfigureLayout = bottomBarContainer.findViewById<EnvironmentConfigureLayout>(
            R.id.environment_configure_layout_for_bottom_bar
        )
        // The app view model comes from a store owner keyed by both the activity and zcApp, and is
        // passed together with the dashboard view model.
        val viewModelStoreOwner =
            ZCAppViewModelStoreOwners.of(activity, zcApp)
        val appViewModel = viewModelStoreOwner[ZCAppViewModel::class.java]
        environmentConfigureLayout.setViewModel(activity, appViewModel, viewModel)

        configureOfflineEntriesLayout(offlineEntriesLayout)
    }

    override fun handleSpaceUI(): Boolean {
        return true
    }

    override fun setOrUpdateSpaceList(
        appMenuConfig: AppMenuConfig?,
        spaceList: List<AppSpace>,
        currentSpace: AppSpace?
    ) {

        // The profile and notification options both open DashboardOptionsActivity with
        // FROM_COMPONENTS true and differ only in LOAD_SCREEN (2 or 1). The app session id is
        // attached only when the activity implements ZCAppBasedContainerHelper.
        val listener = object : SpaceUIUtil.SpacePopupWindowCallbackForBottomBar {
            override fun onProfileOptionClicked(interactionListener: SpaceUIUtil.SpaceWindowInteractionListener?) {
                val profileIntent = Intent(activity, DashboardOptionsActivity::class.java)
                profileIntent.putExtra("LOAD_SCREEN", 2)
                profileIntent.putExtra("FROM_COMPONENTS", true)
                if (activity is ZCAppBasedContainerHelper) {
                    activity.addZCAppSessionId(profileIntent)
                }
                activity.startActivity(profileIntent)
            }

            override fun onNotificationOptionClicked(interactionListener: SpaceUIUtil.SpaceWindowInteractionListener?) {
                val notificationIntent = Intent(activity, DashboardOptionsActivity::class.java)
                notificationIntent.putExtra("LOAD_SCREEN", 1)
                notificationIntent.putExtra("FROM_COMPONENTS", true)
                if (activity is ZCAppBasedContainerHelper) {
                    activity.addZCAppSessionId(notificationIntent)
                }
                activity.startActivity(notificationIntent)
            }

            override fun onNavigateToAllApps(interactionListener: SpaceUIUtil.SpaceWindowInteractionListener?) {
                interactionListener?.dismissSpaceWindow()
                // Leaving for the app list is done through the activity's back press, after the
                // popup is dismissed.
                activity.onBackPressed()
            }

            override fun onSpaceSelected(interactionListener: SpaceUIUtil.SpaceWindowInteractionListener?, space: AppSpace) {
                val spaceAsyncProperties = asyncProperties {
                    loaderType = 999
                    networkErrorId = R.id.networkerrorlayout
                    networkErrorType = 702
                }
                // The fetch is requested before the popup is dismissed, and the space change
                // reaches this layout through the view model.
                viewModel.fetchSpace(space, spaceAsyncProperties)
                interactionListener?.dismissSpaceWindow()
            }
        }

        val isNeedSpacePopup = BottomBarSpaceListPopupAdapter.isSpacePopupNeeded(activity, spaceList)
        var isNeedProfilePopup = false

        // Only code-signed, bookings service or customer portal apps want the profile popup.
        if (ZCreatorBaseApplication.isCodeSignedApp || MobileUtil.isBookingsService()
            || ZCBaseUtil.isCustomerPortalApp(activity)
        ) {
            isNeedProfilePopup = true
        }
        // With no space popup and a profile popup wanted, the navigation layout gets the profile
        // popup. This needs navigationLayout to be set, so internalConfigureToolbar must have run
        // or the !! throws. In every other case the handler is cleared and the icon plus click
        // behaviour depend on isNeedSpacePopup.
        if (!isNeedSpacePopup && isNeedProfilePopup) {
            profilePopupHandler = DefaultProfilePopupHandler(activity, viewModel)
            profilePopupHandler!!.setListenerForProfileViewLayout(viewModel.zohoUser, navigationLayout!!, activity.findViewById(R.id.activityProfileViewLayout))
        } else {
            profilePopupHandler = null

            // true selects the applications icon; false selects the hamburger icon that opens the
            // space popup.
            setNotificationIcon(!isNeedSpacePopup)

            navigationLayout?.setOnClickListener {
                if (!isNeedSpacePopup) {
                    listener.onNavigateToAllApps(null)
                } else {
                    // The popup is anchored on navigationIconView and reads the current space from
                    // the view model at click time, so it needs no separate update.
                    SpaceUIUtil.showPopupForSpaceBottomBar(
                        activity as AppCompatActivity,
                        isFromAppListing,
                        appMenuConfig,
                        spaceList,
                        viewModel.getCurrentSpace(),
                        viewModel?.notificationCountViewModel?.getNotificationCountLiveData(),
                        navigationIconView!!,
                        listener
                    )
                }
            }
        }
    }

    /**
     * The current space is read from the view model when the popup opens, so nothing is stored
     * here.
     */
    override fun setOrUpdateCurrentSpace(appMenuConfig: AppMenuConfig?, space: AppSpace?) {
        // Do nothing
    }

    override fun internalConfigureToolbar(toolbar: CustomSupportToolbar): Boolean {
        // Mode 0 with an empty title; the real title is set later through actionBarTextView as
        // components load.
        internalConfigureToolbar(toolbar, 0, "")
        actionBarTextView = toolbar.findViewById(R.id.actionBarTitle)
        val profilePicLayout = toolbar.findViewById<RelativeLayout>(R.id.profilePicLayoutInToolbar)
        val navLayout = toolbar.findViewById<LinearLayout>(R.id.navigationLayout)
        val navIconView = toolbar.findViewById<ZCCustomTextView>(R.id.navigationIcon)
        var themeColorForNavIcon = activity.getThemeColorForMenuIcon(zcApp.themeColor)
        val menuIconColor = ZCTheme.getMenuIconColor(activity)
        // A theme menu icon color that starts with "#" is parsed as a hex color and overrides the
        // color derived from the app theme color.
        if (menuIconColor.startsWith("#")) {
            themeColorForNavIcon = Color.parseColor(menuIconColor)
        }
        navIconView.setTextColor(themeColorForNavIcon)
        navLayout.setVisibility(View.VISIBLE)

        navigationIconView = navIconView
        navigationLayout = navLayout
        profilePicLayoutInToolbar = profilePicLayout

        // setNotificationIcon makes the icon visible and setOrUpdateSpaceList wires the click with
        // an empty space list. The icon is then set INVISIBLE, so it keeps its space but stays
        // hidden until a later setOrUpdateSpaceList call reaches setNotificationIcon again.
        setNotificationIcon(true)
        setOrUpdateSpaceList(null,emptyList(),null)
        navIconView.setVisibility(View.INVISIBLE)
        return true
    }

    /**
     * Switches between the applications icon at 24 sp and the hamburger icon at 20 sp, and changes
     * only the left padding. At deviceScale 3.0 the left padding becomes 48 px or 60 px. The
     * toolbar profile picture is always hidden.
     */
    private fun setNotificationIcon(isEmptySpaces : Boolean) {
        val navLayout = this.navigationLayout ?: return
        val navIconView = this.navigationIconView ?: return

        navIconView.setVisibility(View.VISIBLE)

        if (isEmptySpaces) {
            navIconView.text = activity.resources.getString(R.string.icon_applications)
            navIconView.setTextSize(24f)
            navLayout.setPadding((16 * deviceScale).toInt(), navLayout.getPaddingTop(), navLayout.getPaddingRight(), navLayout.getPaddingBottom())
        }
        else {
            navIconView.text = activity.resources.getString(R.string.icon_humberger)
            navIconView.setTextSize(20f)
            navLayout.setPadding((20 * deviceScale).toInt(), navLayout.getPaddingTop(), navLayout.getPaddingRight(), navLayout.getPaddingBottom())
        }
        navLayout.setVisibility(View.VISIBLE)
        profilePicLayoutInToolbar?.visibility = View.GONE
    }

    private fun internalConfigureToolbar(toolbar: CustomSupportToolbar, modeOfToolbar: Int, titleText: String) {
        ZCBaseUtil.setTitleBarFromTheme(activity, toolbar, modeOfToolbar, titleText)
        val toolbarBackButton = toolbar.findViewById<ZCCustomTextView>(R.id.backCancelActionIcon)
        // The back button shows the applications icon at the same 24 sp size as the navigation
        // icon.
        toolbarBackButton.text = activity.resources.getString(R.string.icon_applications)
        toolbarBackButton.setTextSize(24f)
    }

    override fun setOrRefreshData(
        modelHelper: AppDashboardModelHelper<*>?,
        toLoadComponent: NavigableComponent?,
        isInitialLoad: Boolean
    ) {

        // Both bars are made visible first, and the branches below hide them as needed.
        bottomBarContainer.visibility = View.VISIBLE
        linearLayoutForTabMenu.visibility = View.VISIBLE

        val bottomBarUIModel = BottomBarUtil.getBottomBarModel(modelHelper)
        this.bottomBarUIModel = bottomBarUIModel

        // Three cases: exactly one component hides the whole bar and builds no tabs; two or more
        // rebuild the tabs; a null or empty model shows the no-components text, removes the
        // current fragment and titles the screen with the app name.
        if (modelHelper != null && bottomBarUIModel != null && bottomBarUIModel.components.size > 0) {

            if (bottomBarUIModel.components.size == 1) {
                bottomBarContainer.visibility = View.GONE
                fragmentContainer.visibility = View.VISIBLE

                linearLayoutForTabMenu.visibility = View.GONE
                noComponentsAvailableTxtView.visibility = View.GONE

                // With the bar hidden, the offline entries layout is set to 40 dp; at density 2.0
                // that is 40 × 2 + 0.5 = 80.5, giving 80 px.
                val density = activity.resources.displayMetrics.density
                val layoutParams = offlineEntriesLayout.layoutParams
                layoutParams.height = (40 * density + 0.5).toInt()
            } else {
                fragmentContainer.visibility = View.VISIBLE
                linearLayoutForTabMenu.visibility = View.VISIBLE

                noComponentsAvailableTxtView.visibility = View.GONE
                reBuildUI(modelHelper, bottomBarUIModel)
            }
        } else {
            linearLayoutForTabMenu.visibility = View.GONE
            fragmentContainer.visibility = View.GONE
            actionBarTextView?.text = zcApp.appName
            removeFragment()

            noComponentsAvailableTxtView.text =
                activity.resources.getString(R.string.sectionlist_nocomponents)
            noComponentsAvailableTxtView.visibility = View.VISIBLE
        }

        // Runs in every case, including a null model, so a requested component can still load.
        loadInitialBottomBarScreen(bottomBarUIModel, toLoadComponent, isInitialLoad)
    }

    /**
     * Does nothing until both a bottom bar manager and a model exist.
     */
    fun reloadMoreFragment() {
        performBottomBarMoreAction()
    }

    private fun performBottomBarMoreAction() {
        val bottomBarManager = this.bottomBarManager ?: return
        val bottomBarUIModel = this.bottomBarUIModel ?: return
        val modelHelper = bottomBarUIModel.modelHelper
        actionBarTextView?.text = activity.resources.getString(R.string.ui_label_more)
        // A new More fragment is created on each call and replaces whatever fragment_place holds.
        // commitAllowingStateLoss avoids an exception if this runs after the activity has saved
        // its state.
        val fragment = BottomBarMoreFragment(
            viewModel,
            modelHelper.appMenuConfig,
            modelHelper.favouriteSection,
            bottomBarUIModel.moreSectionList
        )
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_place, fragment)
            .commitAllowingStateLoss()
        bottomBarManager.setMoreAsSelected()
    }

    private fun reBuildUI(
        modelHelper: AppDashboardModelHelper<*>,
        bottomBarUIModel: BottomBarUtil.BottomBarUIModel
    ) {
        val appMenuConfig = modelHelper.appMenuConfig
        // A new manager is built on each refresh and draws its tabs into linearLayoutForTabMenu.
        val bottomBarManager = BottomBarManager(activity, viewModel, appMenuConfig, linearLayoutForTabMenu)

        bottomBarManager.setBottomBarListener(object : BottomBarManager.BottomBarListener {
            override fun onComponentClicked(component: NavigableComponent) {
                // Component and More clicks pass through
                // interceptIfRequiredAndExecuteBeforeSwitchingComponent, so the open fragment can
                // hold back the switch; the favourites click switches without asking.
                interceptIfRequiredAndExecuteBeforeSwitchingComponent {
                    loadComponent(component, false)
                }
            }

            override fun onFavouritesClicked() {
                actionBarTextView?.text = activity.getString(R.string.sectionlist_favourites_title)
                val favouriteListModel: FavouriteListModel = bottomBarUIModel.favouriteListModel!!
                val fragment = FavouritesBottomSheetFragment(
                    viewModel,
                    modelHelper.appMenuConfig,
                    favouriteListModel
                )
                activity.supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_place, fragment)
                    .commitAllowingStateLoss()
            }

            override fun onMoreClicked() {
                interceptIfRequiredAndExecuteBeforeSwitchingComponent {
                    performBottomBarMoreAction()
                }
            }
        })

        bottomBarManager.constructBottomBarUI(bottomBarUIModel)
        // Stored only after constructBottomBarUI returns, so during construction the field still
        // refers to the previous manager.
        this.bottomBarManager = bottomBarManager
    }

    override fun loadComponent(component: NavigableComponent, isInitialLoad: Boolean) {

        // A component counts as in a tab only when a manager exists and returns a position other
        // than -1.
        val isComponentInTab = (bottomBarManager?.getPositionForZCComponent(component) ?: -1) != -1

        loadComponentInternal(component, isInitialLoad, isComponentInTab)
    }

    private fun loadComponentInternal(
        component: NavigableComponent,
        isInitialLoad: Boolean,
        isComponentInTab: Boolean) {

        // With isMoreComponentsInNewWindowFlowDisabled true, this early return never happens.
        if (!isComponentInTab && !isMoreComponentsInNewWindowFlowDisabled) {
            AppDashboardNavigationUtil.startComponentIntent(activity, null, component, null, false)
            return
        }

        noComponentsAvailableTxtView.visibility = View.GONE
        resetActionBarTitle()
        // sameComponent uses equality and decides whether a restored fragment may be reused;
        // isSameComponent compares ids only and decides whether the replace can be skipped.
        val sameComponent = (component == viewModel.loadedComponentReference)
        val isSameComponent = (viewModel.loadedComponentReference?.id == component.id)
        actionBarTextView?.text = component.displayName
        viewModel.onOpeningComponent(component, true)
        val selectedPosition = bottomBarManager?.getPositionForZCComponent(component) ?: -1

        // The matching tab is highlighted; otherwise More is marked, because the component opens
        // in place.
        if (selectedPosition != -1) {
            bottomBarManager?.setSelected(selectedPosition)
        } else if (isMoreComponentsInNewWindowFlowDisabled) {
            bottomBarManager?.setMoreAsSelected()
        }

        val mainHandler = Handler(Looper.getMainLooper())

        // The fragment work is posted to the main looper, so it runs after this call returns; the
        // title and selection change immediately.
        mainHandler.post {
            var fragment: Fragment? = null

            // The saved "LOADED_COMPONENT" fragment is reused only on an initial load of an equal
            // component whose stored objSessionId is non-empty.
            if (isInitialLoad && sameComponent) {
                val isFragmentRestored = viewModel.loadedComponentReferencePair?.second?.objSessionId.isNullOrEmpty().not()
                if (isFragmentRestored) {
                    fragment = activity.stateRestorationHandler
                        .getSavedFragment("LOADED_COMPONENT")
                }
            }

            // A fresh fragment gets its arguments and loaded-component state here. If no fragment
            // exists for the component, the post ends without a transaction, although the title
            // and selection have already changed.
            if (fragment == null) {
                fragment = AppDashboardNavigationUtil.getFragmentForComponent(appContainerHelper, component, false, zcApp)
                fragment?.let {
                    createComponentStateForFragment(it, component, false)
                } ?: return@post
            }

            val backStackFragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_place)

            // The replace is skipped only on an initial load of the same id when fragment_place
            // already holds a fragment that is not favourites. For example, after a recreation the
            // existing component fragment stays instead of being rebuilt.
            if (!isInitialLoad || !isSameComponent || backStackFragment == null
                || backStackFragment is FavouritesBottomSheetFragment
            ) {
                activity.supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_place, fragment)
                    .commitAllowingStateLoss()
            }
        }
    }

    private fun createComponentStateForFragment(
        fragment: Fragment,
        compObj: NavigableComponent,
        isLoadingFromFavourite: Boolean
    ) {
        // requireArguments would throw on a fragment without arguments, so an empty Bundle is
        // attached first.
        if (fragment.arguments == null) {
            fragment.arguments = Bundle()
        }
        val argsBundle = fragment.requireArguments()
        appContainerHelper.addZCAppSessionId(argsBundle)
        if (compObj is SystemComponent) {
            // Of the system components, only the completed and pending approvals types are passed
            // as a Parcelable under "COMPONENT".
            when (compObj.getType()) {
                ZCComponentType.APPROVALS_COMPLETED,
                ZCComponentType.APPROVALS_PENDING ->
                    argsBundle.putParcelable("COMPONENT", compObj as Parcelable)
                else -> {}
            }
        } else if (compObj is ZCComponent) {
            // A ZCComponent gets a new component session under the current app session, and its
            // objSessionId goes into the arguments.
            argsBundle.putString(
                "ZC_COMPONENT_SESSION_ID",
                activity.stateRestorationHandler.referrerInfo
                    .let { ZCAppSessionManagement.getInstance(it) }
                    .createZCComponentSession(appContainerHelper.appSessionId, compObj)
                    .objSessionId
            )
        }
        // Records the component together with the session id stored in the arguments, which stays
        // null for system components unless the bundle already held one.
        viewModel.setLoadedComponentReference(
            compObj,
            isLoadingFromFavourite,
            fragment.requireArguments().getString("ZC_COMPONENT_SESSION_ID")
        )
    }

    private fun loadInitialBottomBarScreen(
        bottomBarUIModel: BottomBarUtil.BottomBarUIModel?,
        loadComponent: NavigableComponent?,
        isInitialLoad : Boolean) {

        if (loadComponent != null) {
            val selectedIndex = bottomBarManager?.getPositionForZCComponent(loadComponent)
            // While the flag is true, any requested component loads in place with isComponentInTab
            // true and the method returns; the startComponentIntent branch runs only when the flag
            // is false and the index is -1.
            if (isMoreComponentsInNewWindowFlowDisabled || selectedIndex == null || selectedIndex != -1) {
                loadComponentInternal(loadComponent, isInitialLoad, true)
                return
            } else {
                AppDashboardNavigationUtil.startComponentIntent(activity, null, loadComponent, null, false)
            }
            if (bottomBarUIModel?.favouriteListModel?.containsId(
                    loadComponent.id
                ) == true
            ) {
                bottomBarManager!!.selectFavouriteOption()
                return
            } else if (!bottomBarUIModel?.moreSectionList.isNullOrEmpty()) {
                bottomBarManager!!.selectMoreOption()
                return
            }
        }

        // With no requested component and no model, nothing is loaded.
        if (bottomBarUIModel == null) {
            return
        }

        // Fallback order: the first ZCComponent, then the More screen, then the first component of
        // any kind, then favourites. For example, components [approvals system component, report]
        // load the report, because it is the first ZCComponent.
        val firstZCComponent = bottomBarUIModel.components.firstOrNull { it is ZCComponent }

        if (firstZCComponent != null) {
            loadComponentInternal(firstZCComponent, isInitialLoad, true)
        } else if (bottomBarUIModel.moreSectionList.isNotEmpty()) {
            performBottomBarMoreAction()
        } else {
            val firstComponent = bottomBarUIModel.components.firstOrNull()
            if (firstComponent != null) {
                loadComponentInternal(firstComponent, isInitialLoad, true)
            } else if (bottomBarUIModel.favouriteListModel?.isNotEmpty() == true) {
                bottomBarManager?.bottomBarListener?.onFavouritesClicked()
            }
        }
    }

    override fun interceptBackPress(callback: ZCFragment.OnBackPressedInterceptCallback?): Boolean {
        // The order of checks is profile popup, favourites fragment, then a ZCFragment with a
        // wrapped callback, then a jump to the first component.
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_place)
        if (profilePopupHandler?.interceptBackPress() == true) {
            return true
        } else if (fragment is FavouritesBottomSheetFragment) {
            if (fragment.interceptBackPressed()) {
                return true
            }
        }
        // When a fragment later lets the back press go ahead, the wrapper first tries the jump to
        // the first component and calls the caller's callback only if no jump happened.
        val newCallback = object : ZCFragment.OnBackPressedInterceptCallback {
            override fun handleOnBackPressed() {
                if (!interceptNavigateToFirstComponent()) {
                    callback?.handleOnBackPressed()
                }
            }
        }
        if (fragment is ZCFragment) {
            if (fragment.interceptBackPressed(newCallback)) {
                return true
            }
        }
        if (interceptNavigateToFirstComponent()) {
            return true
        }
        return false
    }

    /**
     * The target is screenLoadInitialComponent, or the first bar component when that is null. The
     * jump happens only when the view model asks for it and the ids differ. For example, on tab 3
     * with tab 1 as the initial one, a back press loads tab 1 and is consumed; the next back press
     * finds equal ids and returns false.
     */
    private fun interceptNavigateToFirstComponent(): Boolean {
        var screenLoadInitialComponent = viewModel.screenLoadInitialComponent
        if (screenLoadInitialComponent == null) {
            screenLoadInitialComponent = bottomBarUIModel?.components?.firstOrNull()
        }
        val loadedComponentReference = viewModel.loadedComponentReference
        if (viewModel.shouldNavigateToFirstComponentBeforeExit) {
            if (screenLoadInitialComponent != null && loadedComponentReference != null
                && screenLoadInitialComponent.id != loadedComponentReference.id
            ) {
                loadComponent(screenLoadInitialComponent, false)
                return true
            }
        }
        return false
    }

    override fun getInitialComponentForLoading(): NavigableComponent? {
        // Null when there is no model or it has no components.
        return bottomBarUIModel?.components?.firstOrNull()
    }

    /**
     * Debounces visibility changes. A delayed hide at t = 1000 followed by a delayed show at t =
     * 1100 leaves the stamp at 1100, so the hide check at 1300 is skipped and the show at 1400
     * applies. An immediate call also updates the stamp, which drops any pending delayed request.
     */
    fun showOrHideBottomBar(visibility: Boolean, postDelayed: Boolean) {

        val triggeredTime = System.currentTimeMillis()
        lastBottomBarVisibilityChangeRequestedTime = triggeredTime

        if (postDelayed) {
            mainHandler.postDelayed({
                if (triggeredTime == lastBottomBarVisibilityChangeRequestedTime) {
                    // The re-entry with postDelayed false writes a new stamp and then applies the
                    // change directly.
                    showOrHideBottomBar(visibility, false)
                }
            }, 300)
        } else if (visibility) {
            if (isBottomBarCanShow) {
                bottomBarContainer.visibility = View.VISIBLE
                bottomBarContainer.requestLayout()
            }
        } else {
            bottomBarContainer.visibility = View.GONE
        }
    }

    private fun removeFragment() {
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_place)
        if (fragment != null) {
            // Allows the removal even after state is saved, as the other transactions in this
            // class do.
            activity.supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        }
    }

    override val environmentConfigureLayout: EnvironmentConfigureLayout
        get() = bottomBarContainer.findViewById(R.id.environment_configure_layout_for_bottom_bar)

    /**
     * If the open ZCFragment intercepts, the action runs only when the fragment later calls
     * handleOnCloseComponent. Otherwise, or for any other fragment, the action runs at once.
     */
    private fun interceptIfRequiredAndExecuteBeforeSwitchingComponent(postInterceptCallback : () -> Unit) {
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_place)
        if (fragment is ZCFragment) {
            val callback = object : ZCFragment.OnCloseComponentInterceptCallback {
                override fun handleOnCloseComponent() {
                    postInterceptCallback()
                }
            }
            if (fragment.interceptCloseComponent(callback)) {
                return
            }
            postInterceptCallback()
        }
        else {
            postInterceptCallback()
        }
    }

    override fun onSaveInstanceStateForStateRestoration(
        handler: ActivityStateRestorationSupportHandler,
        outState: Bundle
    ) {
        super.onSaveInstanceStateForStateRestoration(handler, outState)
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_place)
        // The fragment is saved under "LOADED_COMPONENT" only when a loaded component pair exists
        // and the container holds a fragment; loadComponentInternal reads the same key on initial
        // load.
        if (viewModel.loadedComponentReferencePair != null && fragment != null) {
            handler.saveFragmentToBundleForStateRestoration("LOADED_COMPONENT", fragment, outState)
        }
    }
}
