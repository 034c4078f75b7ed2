/*
 * Builds and drives a navigation-drawer dashboard: it finds the drawer, header, footer,
 * notification icon and section list in the activity's layout, styles them, and swaps the chosen
 * component's fragment into R.id.fragment_place. constructLayoutUI must run first, because it sets
 * the lateinit views that setOrRefreshData, loadComponentInternal, showNoComponentsUI and the
 * space-list methods use. Data arrives through setOrRefreshData, which builds or refreshes the
 * list adapter and then picks a component to load. Drawer clicks and back presses pass through
 * fragment interception before loadComponentInternal records the component in the view model and
 * replaces the fragment on the main looper. The shown fragment is saved under
 * SAVED_STATE_LOADED_COMPONENT and reused on an initial load of the same component.
 */
package com.zoho.creator.a.sectionlist

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zoho.creator.a.DashboardOptionsActivity
import com.zoho.creator.a.MobileUtil
import com.zoho.creator.a.R
import com.zoho.creator.a.sectionlist.appmenu.TitleViewConstructor
import com.zoho.creator.a.sectionlist.appmenu.sections.SectionListAdapterUtil
import com.zoho.creator.a.sectionlist.appmenu.sections.SectionListItemAnimator
import com.zoho.creator.a.sectionlist.appmenu.sections.helpers.ClientReference
import com.zoho.creator.a.sectionlist.appmenu.sections.impl.SectionListAdapterClientHelper
import com.zoho.creator.a.sectionlist.builder.AppDashboardModelHelper
import com.zoho.creator.a.sectionlist.layouts.slidingpanelayout.HamburgerUtil
import com.zoho.creator.a.utils.AppDashboardNavigationUtil
import com.zoho.creator.a.utils.sections.AppDashboardComponentUtil
import com.zoho.creator.a.viewmodel.ApplicationDashboardViewModel
import com.zoho.creator.customviews.customrecyclerview.CustomLinearLayoutManager
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.appmenu.AppMenuConfig
import com.zoho.creator.framework.model.appmenu.AppSpace
import com.zoho.creator.framework.model.appmenu.FavouriteListModel
import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.framework.model.appmenu.components.types.SystemComponent
import com.zoho.creator.framework.model.appmenu.components.types.UserComponent
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.utils.appdashboard.iterators.ZCSectionsIterator
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.CustomSupportToolbar
import com.zoho.creator.ui.base.EnvironmentConfigureLayout
import com.zoho.creator.ui.base.ZCAppViewModelStoreOwners
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.staterestoration.ActivityStateRestorationSupportHandler
import com.zoho.creator.ui.base.theme.ui.ZCTheme
import com.zoho.creator.ui.base.viewmodel.ZCAppViewModel
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement

/**
 * Drawer-based SectionListLayoutConstructor; the zcApp constructor argument is stored by the init
 * block and supplies theme color, app name and fragment lookup.
 */
class SectionListHamburgerLayoutConstructor(
    activity: ZCBaseActivity,
    viewModel: ApplicationDashboardViewModel,
    zcApp: ZCApplication,
    containerHelper: LayoutConstructorContainerHelper
) : SectionListLayoutConstructor(
    activity,
    viewModel,
    containerHelper
) {
    /**
     * Created in constructLayoutUI; setOrUpdateSpaceList and setOrUpdateCurrentSpace read it, so
     * calling them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var titleViewConstructor: TitleViewConstructor
    /**
     * Set in internalConfigureToolbar and null before that, so loadComponentInternal and
     * showNoComponentsUI update the title only through safe calls.
     */
    private var actionBarTextView: ZCCustomTextView? = null
    /**
     * Found by id in constructLayoutUI; while null, drawer listeners, closing and back-press
     * drawer checks are skipped.
     */
    var mSlideHolder: DrawerLayout? = null
    /**
     * A null adapter on this list tells setOrRefreshData to build a new adapter;
     * showNoComponentsUI sets it back to null.
     */
    private lateinit var hamburgerListView: CustomRecyclerView
    /**
     * onOfflineEntryDataUpdate returns at once while this is null.
     */
    private var actionBarNotificationTextView: ZCCustomTextView? = null
    /**
     * Shown together with startScreenNoComponentsAvailableTxtView by showNoComponentsUI, and
     * hidden together whenever data or a component loads.
     */
    private lateinit var noComponentsAvailableTxtView: ZCCustomTextView
    private lateinit var startScreenNoComponentsAvailableTxtView: ZCCustomTextView
    val zcApp: ZCApplication
    /**
     * Found only when the notification layout is configured; updateNotificationCount does nothing
     * while it is null.
     */
    private var notificationCountView: ZCCustomTextView? = null

    /**
     * Finds and styles every drawer view in a fixed order: drawer and title, notification icon,
     * header background, offline entries, settings footer, section list, drawer listener,
     * environment layout and the app-icon click. Each findViewById assumes the activity's layout
     * already holds these ids.
     */
    override fun constructLayoutUI() {
        mSlideHolder = activity.findViewById(R.id.startup_drawer_layout)
        val dremographicAppeToolbarLayout = activity.findViewById<ConstraintLayout>(R.id.drawerAppIconLayout)
        val headerLayout = activity.findViewById<RelativeLayout>(R.id.drawerHeaderLayout)
        val titleTextViewLayout = activity.findViewById<LinearLayout>(R.id.drawerTitleTextviewLayout)

        mSlideHolder?.setScrimColor(0x4C000000)

        // The app-icon area is shown only when opened from the app listing; its click (below)
        // finishes the activity through performOnBackPressed(false, null).
        if (isFromAppListing) {
            dremographicAppeToolbarLayout.setVisibility(View.VISIBLE)
        }

        // with(ZCBaseUtilKt) brings its members into scope, so setPropertiesToMenuIconView is
        // called unqualified.
        with(ZCBaseUtilKt) {
            titleViewConstructor =
                TitleViewConstructor(
                    activity as AppCompatActivity,
                    titleTextViewLayout as ViewGroup
                )
            var openCloseIcon =
                dremographicAppeToolbarLayout.findViewById<ZCCustomTextView>(R.id.actionbar_menu_image)
            openCloseIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f)
            val iconCodepoint = activity.getString(R.string.icon_applications)
            // Same helper as the notification bell uses, but with zero for the count and the count
            // colors.
            setPropertiesToMenuIconView(
                activity,
                dremographicAppeToolbarLayout,
                iconCodepoint,
                0,
                Color.WHITE,
                0,
                0
            )

            titleViewConstructor.constructView(zcApp = zcApp)

            // When a space is picked in the title view, the view model fetches that space with a
            // loader type and the network error layout R.id.networkerrorlayout for the request.
            titleViewConstructor.setSpaceSwitchLambda {
                val asyncPropertiesBuilder = asyncProperties {
                    setLoaderType(999)
                    setNetworkErrorId(R.id.networkerrorlayout)
                    setNetworkErrorType(702)
                }
                viewModel.fetchSpace(space = it, asyncProperties = asyncPropertiesBuilder)
            }
        }
        // Only when this check passes does configureNotificationView run; otherwise
        // notificationCountView stays null and count updates are ignored.
        if (isShowNotificationLayout(activity)) {
            val notificationListIconLayout =
                activity.findViewById<ConstraintLayout>(R.id.drawerNotificationListIconLayout)
            ZCBaseUtilKt.convertNotificationCountIconToLeft(notificationListIconLayout)
            configureNotificationView(notificationListIconLayout)
            notificationListIconLayout.visibility = View.VISIBLE
        }
        // Header background has three cases: online with dark mode uses the dark-mode drawable,
        // online without it uses the app's theme color, offline uses black.
        // onToggleOfflineAndOnlineSectionList repeats the same choice when the network state
        // changes.
        if (ZCBaseUtil.isNetworkAvailable(activity)) {
            if (ZCBaseUtilKt.isDarkModeApplied(activity)) {
                headerLayout.background = ZCBaseUtilKt.getDrawableWithDarkModeSupport(
                    activity,
                    R.color.dark_mode_black_color_code,
                    R.color.sixteen_percent_white
                )
            } else {
                val color = ZCBaseUtil.getThemeColor(
                    zcApp.themeColor, activity
                )
                val bgColorDrawable = ColorDrawable(color)
                headerLayout.background = bgColorDrawable
            }
        } else {
            val bgColorDrawable = ColorDrawable(Color.BLACK)
            headerLayout.background = bgColorDrawable
        }
        val offlineEntriesLayoutHamburger =
            activity.findViewById<RelativeLayout>(R.id.offline_entries_layout_hamburger)
        super.configureOfflineEntriesLayout(offlineEntriesLayoutHamburger)

        // The settings footer is shown, raised by 60 dp of elevation and made clickable only when
        // isShowSettingsLayout allows it.
        if (isShowSettingsLayout(activity)) {
            val footerLayout = activity.findViewById<RelativeLayout>(R.id.footerLayout)
            footerLayout.visibility = View.VISIBLE
            val dpToPx = ZCBaseUtil.dpToPx(60, activity)
            footerLayout.elevation = dpToPx.toFloat()
            val settingsIconView = activity.findViewById<ZCCustomTextView>(R.id.settingsIconTextView)
            // A new-feature badge sits at the top right of the settings icon until MobileUtil
            // reports the offline setup flow as notified.
            if (!MobileUtil.isOfflineSetupFlowNotified(activity as Activity)) {
                val drawable = ContextCompat.getDrawable(
                    activity,
                    R.drawable.dashboard_settings_new_feature_notification_drawable
                )
                settingsIconView.setSupportForegroundDrawable(
                    drawable,
                    Gravity.RIGHT or Gravity.TOP
                )
            }
            footerLayout.setOnClickListener(View.OnClickListener {
                // If the flow is still not notified, the badge is cleared 500 ms after the click;
                // the options activity is started right away.
                if (!MobileUtil.isOfflineSetupFlowNotified(activity as Activity)) {
                    settingsIconView.postDelayed({
                        settingsIconView.setSupportForegroundDrawable(null, 0)
                    }, 500)
                }
                val intent = Intent(activity, DashboardOptionsActivity::class.java)
                intent.putExtra("FROM_COMPONENTS", true)
                // Opens DashboardOptionsActivity with LOAD_SCREEN 2; the notification icon uses 1
                // for the same activity.
                intent.putExtra("LOAD_SCREEN", 2)
                intent.putExtra(
                    "IS_SUPPORT_STATE_RESTORATION",
                    activity.isStateRestorationSupportedInCurrentFlow()
                )
                containerHelper.startActivityForApp(intent)
            })
            // The existing background is wrapped in a ripple first, and the tint is then applied
            // to that wrapped drawable in dark mode.
            footerLayout.background = ZCBaseUtil.getRippleDrawable(footerLayout.background)
            var backgroundDrawable = footerLayout.background
            ZCBaseUtilKt.applyTintIfDarkMode(activity as Activity, backgroundDrawable, R.color.sixteen_percent_white);
        }

        hamburgerListView =
            activity.findViewById<CustomRecyclerView>(R.id.lstViewStratScreenHamburger)
        // Vertical, non-reversed layout; the adapter is attached later by setOrRefreshData.
        val linearLayoutManager =
            CustomLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        hamburgerListView.setLayoutManager(linearLayoutManager)
        hamburgerListView.setItemAnimator(SectionListItemAnimator(hamburgerListView))
        noComponentsAvailableTxtView =
            activity.findViewById(R.id.textview_to_display_no_components_available)
        startScreenNoComponentsAvailableTxtView =
            activity.findViewById(R.id.hamburger_start_screen_no_components_available_textview)

        var navigationDrawerLayout = activity.findViewById<RelativeLayout>(R.id.navigationDrawerLayout)
        navigationDrawerLayout.background = ZCBaseUtilKt.getColorDrawableWithDarkModeSupport(activity,R.color.hamburger_drawer_bg, R.color.twelve_percent_white);
        // Refreshes offline entry data on slide, open and close when isShowOfflineLayout allows
        // it. onDrawerSlide fires many times during one drag, so updateOfflineEntry is called
        // repeatedly. Open and close also re-run toggleOfflineAndOnlineMode with the current
        // network state.
        mSlideHolder?.setDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                if (isShowOfflineLayout(activity)) {
                    viewModel.updateOfflineEntry()
                }

            }

            override fun onDrawerOpened(drawerView: View) {
                // bringToFront only reorders the drawer among its siblings; requestLayout asks the
                // DrawerLayout to lay out again with that order.
                navigationDrawerLayout.bringToFront()
                mSlideHolder?.requestLayout()
                activity.toggleOfflineAndOnlineMode(

                    false, ZCBaseUtil.isNetworkAvailable(activity)
                )
                if (isShowOfflineLayout(activity)) {
                    viewModel.updateOfflineEntry()
                }

            }

            override fun onDrawerClosed(drawerView: View) {
                activity.toggleOfflineAndOnlineMode(
                    false,
                    ZCBaseUtil.isNetworkAvailable(activity)
                )
                if (isShowOfflineLayout(activity)) {
                    viewModel.updateOfflineEntry()
                }
            }


            override fun onDrawerStateChanged(newState: Int) {

            }
        })
        activity.findViewById<EnvironmentConfigureLayout>(R.id.section_list_environment_configure_layout)
            .let { environmentConfigureLayout ->
                val zcAppViewModel =
                    ZCAppViewModelStoreOwners.of(activity, zcApp).get(ZCAppViewModel::class.java)

                environmentConfigureLayout.setViewModel(
                    activity as LifecycleOwner,
                    zcAppViewModel,
                    viewModel
                )
            }

            // Passes false as the system-back flag, so a tap here finishes the activity whether or
            // not the drawer is open.
            dremographicAppeToolbarLayout.setOnClickListener(View.OnClickListener {
                performOnBackPressed(false, null)
            });
    }

    /**
     * currentSpace is not used here; the list and config go to the title view with the positional
     * flag true.
     */
    override fun setOrUpdateSpaceList(appMenuConfig: AppMenuConfig?, spaceList: List<AppSpace>, currentSpace: AppSpace?) {
        titleViewConstructor.updateSpaceList(appMenuConfig = appMenuConfig,  spaceList = spaceList,true)
    }

    override fun setOrUpdateCurrentSpace(appMenuConfig: AppMenuConfig?, space: AppSpace?) {
        titleViewConstructor.updateSpaceInfo(appMenuConfig = appMenuConfig, space = space)
    }

    /**
     * Sets up the bell icon with the view model's current count, or 0 when it has none, then hides
     * the count view and adds a circular ripple and a click that opens the options activity.
     */
    private fun configureNotificationView(notificationListIconLayout: ViewGroup) {
        val bellIconCountTextView =
            notificationListIconLayout.findViewById<ZCCustomTextView>(R.id.actionbar_menu_image)
        notificationCountView = notificationListIconLayout.findViewById<ZCCustomTextView>(
            com.zoho.creator.ui.base.R.id.actionbar_notifcation_textview
        )
        bellIconCountTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f)
        val iconCodepoint = activity.getString(R.string.icon_notification)
        with(ZCBaseUtilKt) {
            setPropertiesToMenuIconView(
                context = activity,
                iconViewContainer = notificationListIconLayout,
                iconCodePoint = iconCodepoint,
                notificationCount = viewModel.getNotificationCount() ?: 0,
                iconColor = Color.WHITE,
                countViewTextColor = Color.WHITE,
                countViewBgColor = ContextCompat.getColor(
                    activity,
                    com.zoho.creator.ui.base.R.color.notification_icon_count_bg_color
                )
            )
        }
        // Hidden after setup; updateNotificationCount shows it again for any count other than
        // zero.
        notificationCountView?.visibility = View.GONE
        // The oval shape is the ripple mask, so the press highlight stays a circle, and the
        // layout's old background is kept as the ripple's content.
        var shapeDrawable = ShapeDrawable()
        shapeDrawable.shape = OvalShape()
        shapeDrawable.paint.color = Color.parseColor("#d6d6d6")
        notificationListIconLayout.background = RippleDrawable(
            ColorStateList.valueOf(Color.parseColor("#d6d6d6")),
            notificationListIconLayout.background,
            shapeDrawable
        )
        // 5 dp of padding on every side, converted to pixels.
        val padding = ZCBaseUtil.dp2px(5, activity)
        notificationListIconLayout.setPadding(padding, padding, padding, padding)
        // Unlike the settings footer, this intent sends no IS_SUPPORT_STATE_RESTORATION extra.
        notificationListIconLayout.setOnClickListener(View.OnClickListener {
            val intent = Intent(activity, DashboardOptionsActivity::class.java)
            intent.putExtra("LOAD_SCREEN", 1)
            intent.putExtra("FROM_COMPONENTS", true)
            containerHelper.startActivityForApp(intent)
        })
    }

    /**
     * Sets the title to the loaded component's display name, or an empty title when nothing is
     * loaded, and shows the hamburger button that opens the drawer. The title uses the inherited
     * mToolbar, while the navigation views come from the toolbar argument. Always returns true.
     */
    override fun internalConfigureToolbar(toolbar: CustomSupportToolbar): Boolean {

        ZCBaseUtil.setTitleBarFromTheme(
            activity as Activity,
            mToolbar, 0,
            viewModel.getLoadedComponentReference()?.displayName ?: ""
        )

            actionBarTextView = mToolbar?.findViewById(R.id.actionBarTitle)

        var startup_drawer = activity.findViewById<DrawerLayout>(R.id.startup_drawer_layout)

        var navigationLayout = toolbar.findViewById<LinearLayout>(R.id.navigationLayout)
        var navigation_icon = toolbar.findViewById<ZCCustomTextView>(R.id.navigationIcon)
        navigationLayout.visibility = View.VISIBLE
        val themeColorForMenuIcon =
            ZCBaseUtilKt.getThemeColorForMenuIcon(
                activity,
                zcApp.themeColor
            )
        val menuIconColor = ZCTheme.getMenuIconColor(activity)
        val color: Int
        // A theme menu color that starts with "#" is parsed directly, for example "#FFFFFF". Any
        // other value falls back to the color derived from the app's theme color.
        color = if (menuIconColor.startsWith("#")) {
            Color.parseColor(menuIconColor)
        } else {
            themeColorForMenuIcon
        }
        navigation_icon.text = activity.resources.getString(R.string.icon_humberger)
        navigation_icon.setTextColor(color)

        // Opens the drawer at the start edge and hides the soft keyboard when a view has focus.
        navigationLayout.setOnClickListener {
            startup_drawer.openDrawer(GravityCompat.START)
            actionsToExecuteWhenDrawerOpened()
            if (activity.currentFocus != null) {
                val inputManager =
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(activity.currentFocus!!.windowToken, 0)
            }
        }
        return true
    }

    /**
     * A null or empty model shows the no-components UI. Otherwise the first call builds the
     * adapter and later calls push the new data into the existing one.
     * loadInitialComponentForLayout runs in both cases; with a null model and no component to load
     * it does nothing.
     */
    override fun setOrRefreshData(
        modelHelper: AppDashboardModelHelper<*>?,
        toLoadComponent: NavigableComponent?,
        isInitialLoad: Boolean
    ) {
        if (modelHelper == null || modelHelper.isEmptySectionList()) {
            showNoComponentsUI()
        } else {
            noComponentsAvailableTxtView.visibility = View.GONE
            startScreenNoComponentsAvailableTxtView.visibility = View.GONE
            var adapter = hamburgerListView.getAdapter()
            if (adapter == null) {
                adapter = getAdapterForHamburgerDrawer(modelHelper)
                hamburgerListView.setAdapter(adapter)
            } else {
                HamburgerUtil.setDataToAdapter(modelHelper, adapter)
            }
        }
        loadInitialComponentForLayout(modelHelper, toLoadComponent, isInitialLoad)
    }

    /**
     * The anonymous client helper gives the adapter its click and selection rules. HamburgerUtil
     * picks the adapter type for the model.
     */
    private fun getAdapterForHamburgerDrawer(
        modelHelper: AppDashboardModelHelper<*>
    ): RecyclerView.Adapter<*> {
        val sectionListAdapterClientHelper =
            object : SectionListAdapterClientHelper(
                context = activity,
                viewModel = viewModel,
                lifeCycleOwner = activity as LifecycleOwner,
                recyclerView = hamburgerListView,
                favouriteListModel = modelHelper.favouriteSection
            ) {
                // Closing the drawer is posted, so it runs after this click has been handled.
                // Favourite status comes from membership in the favourites list, and the load
                // waits for any fragment close interception. Always reports the click as handled.
                override fun handleItemClick(
                    clientRef: ClientReference,
                    component: NavigableComponent
                ): Boolean {
                    Handler().post {
                        mSlideHolder?.closeDrawer(GravityCompat.START)
                    }
                    val favouriteListModel = favouriteListModel
                    val isFromFavourite =
                        favouriteListModel?.favouriteCompList?.contains(component) ?: false
                    interceptIfRequiredAndExecuteBeforeSwitchingComponent {
                        loadComponentInternal(component, isFromFavourite, false)
                    }
                    return true
                }

                // With nothing loaded, no section is selected. A favourites section counts as
                // selected when the loaded component came from favourites, and a ZCSection when it
                // did not. Any other section type is never selected.
                override fun isSectionSelected(section: Any): Boolean {
                    val selectedUserComponent =
                        viewModel.getLoadedComponentReference() ?: return false
                    if (section is FavouriteListModel) {
                        return viewModel.isSameLoadedComponent(
                            component = selectedUserComponent,
                            isFromFavorite = true
                        )
                    } else if (section is ZCSection) {
                        return viewModel.isSameLoadedComponent(
                            component = selectedUserComponent,
                            isFromFavorite = false
                        )
                    }
                    return false
                }

                // The link name must match first. Favourite membership then tells
                // isSameLoadedComponent which of the component's rows to treat as the loaded one.
                override fun isSelectedComponent(component: NavigableComponent): Boolean {
                    val selectedUserComponent =
                        viewModel.getLoadedComponentReference() ?: return false
                    if (component.linkName == selectedUserComponent.linkName) {
                        val isFromFavorite =
                            favouriteListModel?.favouriteCompList?.contains(component) ?: false
                        return viewModel.isSameLoadedComponent(component, isFromFavorite)
                    }
                    return false
                }
            }
        val adapter =
            HamburgerUtil.getAdapterForModel(
                activity,
                modelHelper,
                sectionListAdapterClientHelper
            )
        return adapter
    }



    /**
     * Favourite status here comes from containsId on the model's favourite section, not from list
     * membership as in drawer clicks; a missing model or section counts as not a favourite.
     */
    override fun loadComponent(component: NavigableComponent, isInitialLoad: Boolean) {
        val isFromFavourite = viewModel.appDashboardModelHelper?.favouriteSection?.containsId(id = component.id)
            ?: false
        loadComponentInternal(component, isFromFavourite, isInitialLoad)
    }

    /**
     * Hides the empty-state texts, sets the title, tells the view model a component is opening and
     * expands its section in the list. It then posts the fragment work to the main looper.
     */
    internal fun loadComponentInternal(
        component: NavigableComponent,
        loadFromFavourite: Boolean,
        isInitialLoad: Boolean
    ) {
        val currentLoadedPair = viewModel.getLoadedComponentReferencePair()
        // Both checks are taken before any state changes below, so they describe the component
        // loaded before this call. The first compares objects; the second compares only link
        // names.
        val isSameLoadedComponentObj = component == currentLoadedPair?.first
        val isSameLoadedComponent = viewModel.getLoadedComponentReference()?.linkName == component.linkName
        noComponentsAvailableTxtView.visibility = View.GONE
        startScreenNoComponentsAvailableTxtView.visibility = View.GONE
        resetActionBarTitle()
        actionBarTextView?.text = component.displayName
        viewModel.onOpeningComponent(component, loadFromFavourite, true)
        val adapter = hamburgerListView.adapter
        if (adapter != null) {
            // The component is cast to AppMenuComponent, so a NavigableComponent of any other type
            // throws ClassCastException here.
            SectionListAdapterUtil.expandSectionForComponent(
                adapter,
                component as AppMenuComponent,
                loadFromFavourite
            )

        }
        // Runs as a later main-thread message, after the current click or layout pass has
        // finished.
        Handler(Looper.getMainLooper()).post {
            var fragment: Fragment? = null
            // A saved fragment is reused only on an initial load of the same component object that
            // has a non-empty session id.
            if (isInitialLoad && isSameLoadedComponentObj) {
                val objSessionId = viewModel.getLoadedComponentReferencePair()?.second?.objSessionId
                if (!objSessionId.isNullOrEmpty()) {
                    fragment =
                        (activity as ZCBaseActivity).stateRestorationHandler.getSavedFragment(SAVED_STATE_LOADED_COMPONENT)
                }
            }
            // Otherwise a new fragment is built. If none exists for the component, the post ends,
            // although the title and view model were already updated above.
            if (fragment == null) {
                fragment = AppDashboardNavigationUtil.getFragmentForComponent(
                    containerHelper = appContainerHelper,
                    comp = component,
                    overrideFrag = false,
                    zcApp = zcApp
                )
                if (fragment == null) {
                    return@post
                }

                createComponentStateForFragment(
                    fragment,
                    component,
                    loadFromFavourite
                )
            }
            val existingFragment =
                activity.supportFragmentManager.findFragmentById(R.id.fragment_place)
            // Keeps the current fragment only when all three hold: an initial load, the same link
            // name, and a fragment already in the container. Any other case replaces it.
            // commitAllowingStateLoss lets the posted commit go through even if state was saved
            // after posting.
            if (!isInitialLoad || !isSameLoadedComponent || existingFragment == null) {
                activity.supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_place, fragment)
                    .commitAllowingStateLoss()
            }
        }
    }


    /**
     * Fills the fragment's arguments and records the component as loaded in the view model. A
     * restored fragment skips this step.
     */
    private fun createComponentStateForFragment(
        fragment: Fragment,
        compObj: NavigableComponent,
        isLoadingFromFavourite: Boolean
    ) {

        // Arguments are created only when missing, so values already in a passed-in bundle are
        // kept.
        if (fragment.arguments == null) {
            fragment.arguments =
                Bundle()
        }
        val bundle = fragment.requireArguments()
        appContainerHelper.addZCAppSessionId(bundle)

        // Only approval-completed and approval-pending system components carry themselves as a
        // Parcelable. Each ZCComponent gets a new component session id under the app session.
        // Other types add nothing.
        when (compObj) {
            is SystemComponent -> {
                if (compObj.type == ZCComponentType.APPROVALS_COMPLETED || compObj.type == ZCComponentType.APPROVALS_PENDING) {
                    bundle.putParcelable("COMPONENT", compObj as Parcelable)
                }
            }

            is ZCComponent -> {
                bundle.putString(
                    "ZC_COMPONENT_SESSION_ID",
                    ZCAppSessionManagement.NO_REFERRER.createZCComponentSession(
                        appContainerHelper.getAppSessionId(),
                        compObj,
                    ).objSessionId
                )
            }

            else -> {}
        }

        // Reads the session id back from the arguments, so it is null for any component that is
        // not a ZCComponent.
        viewModel.setLoadedComponentReference(
            compObj = compObj,
            isLoadingFromFavourite = isLoadingFromFavourite,
            componentSessionId = fragment.requireArguments().getString("ZC_COMPONENT_SESSION_ID")
        )
    }

    /**
     * If the shown fragment is a ZCFragment and interceptCloseComponent returns true, the switch
     * waits until the fragment calls handleOnCloseComponent. Otherwise the callback runs at once.
     */
    internal fun interceptIfRequiredAndExecuteBeforeSwitchingComponent(postInterceptCallback: () -> Unit) {
        val loadedFragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_place)
        if (loadedFragment is ZCFragment) {
            val callback = object : ZCFragment.OnCloseComponentInterceptCallback {
                override fun handleOnCloseComponent() {
                    postInterceptCallback()
                }
            }
            if (loadedFragment.interceptCloseComponent(callback)) {
                return
            }
        }
        postInterceptCallback()
    }

    /**
     * A null model hides the badge; otherwise the badge shows the record count on the
     * failed-entries or the offline background.
     */
    override fun onOfflineEntryDataUpdate(offlineEntryDataModel: ApplicationDashboardViewModel.OfflineEntryDataModel?) {
        val textView = actionBarNotificationTextView ?: return
        if (offlineEntryDataModel != null) {
            textView.visibility = View.VISIBLE
            if (offlineEntryDataModel.isFailedEntries) {
                textView.background =
                    ContextCompat.getDrawable(
                        activity,
                        R.drawable.bg_falied_entries_batch_icon
                    )
            } else {
                textView.background =
                    ContextCompat.getDrawable(activity, R.drawable.bg_offline_batch_icon)
            }
            textView.text = offlineEntryDataModel.recordsCount.toString()

        } else {
            textView.visibility = View.GONE
        }
    }

    /**
     * Load order: the given component first; else the first UserComponent the section iterator
     * reaches; else the first element it visits, cast to NavigableComponent; else the
     * no-components UI. With no component and a null model nothing happens. Example: visiting [S1,
     * C1], where only C1 is a UserComponent, loads C1; if no element is a UserComponent, S1 is
     * loaded.
     */
    private fun loadInitialComponentForLayout(
        modelHelper: AppDashboardModelHelper<*>?,
        toLoadComponent: NavigableComponent?,
        isInitialLoad: Boolean
    ) {
        if (toLoadComponent != null) {
            loadComponent(
                toLoadComponent,
                isInitialLoad
            )
        } else if (modelHelper != null) {
            var firstSection: Any? = null
            val defaultComponent = ZCSectionsIterator.iterateSections(
                modelHelper.sectionList,
                false
            ).findElement {
                // findElement runs this predicate on each element in order, so firstSection keeps
                // the first element visited.
                if (firstSection == null) {
                    firstSection = it
                }
                it is UserComponent
            } as NavigableComponent?

            if (defaultComponent != null) {
                loadComponentInternal(
                    defaultComponent,
                    false,
                    isInitialLoad
                )
            } else if (firstSection != null) {
                loadComponentInternal(
                    firstSection as NavigableComponent,
                    false,
                    isInitialLoad
                )
            } else {
                showNoComponentsUI()
            }
        }
    }

    /**
     * A system back press, with the fragment's own callback passed through.
     */
    override fun interceptBackPress(callback: ZCFragment.OnBackPressedInterceptCallback?): Boolean {
        return performOnBackPressed(true, callback)
    }

    // Returns true when the back press is consumed here
    private fun performOnBackPressed(
        isSystemBackPress: Boolean,
        systemBackPressCallback: ZCFragment.OnBackPressedInterceptCallback?
    ): Boolean {
        // With the drawer open: hide the keyboard, then let the fragment intercept with no
        // callback; if it does not, a system back closes the drawer after 150 ms and an app-icon
        // back finishes the activity. Both cases report the press as consumed.
        val loadedFragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_place)
        val slideHolder = mSlideHolder
        if (slideHolder != null && slideHolder.isDrawerOpen(GravityCompat.START)) {
            if (activity.currentFocus != null) {
                val inputManager =
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(activity.currentFocus!!.windowToken, 0)
            }
            if (loadedFragment is ZCFragment) {
                if (loadedFragment.interceptBackPressed()) {
                    return true
                }
            }

            if (isSystemBackPress) {
                Handler().postDelayed({
                    mSlideHolder?.closeDrawer(GravityCompat.START)
                }, 150)
                return true;
            } else {
                activity.finish()
                return true;
            }

        } else if (!isSystemBackPress) {
            // A non-system back with the drawer closed always finishes the activity.
            activity.finish();
            return true;
        } else {
            // Used when the fragment defers the back press: once it finishes, try to go back to
            // the first component, and only if that fails pass the press to the system callback.
            val callback = object : ZCFragment.OnBackPressedInterceptCallback {
                override fun handleOnBackPressed() {
                    if (!interceptNavigateToFirstComponent()) {
                        systemBackPressCallback?.handleOnBackPressed()
                    }
                }

            }

            if (loadedFragment is ZCFragment) {
                if (loadedFragment.interceptBackPressed(callback)) {
                    return true;
                }
            }

            // With no fragment interception, going back to the first component consumes the press;
            // otherwise false lets the caller handle it.
            if (interceptNavigateToFirstComponent()) {
                return true;
            }
            return false;
        }
    }

    /**
     * Returns true after loading the first component when the view model asks for this before
     * exit, both the first and the loaded component exist, and their ids differ. The first
     * component comes from the view model or getInitialComponentForLoading. Example: first id A,
     * loaded id B loads A and returns true; loaded A returns false.
     */
    private fun interceptNavigateToFirstComponent(): Boolean {
        var orderedListOfComponents: NavigableComponent? = null
        var firstComponent =
            viewModel.getScreenLoadInitialComponent() ?: getInitialComponentForLoading();
        orderedListOfComponents = firstComponent
        val loadedComponent = viewModel.getLoadedComponentReference()
        val shouldNavigateToFirstComponentBeforeExit =
            viewModel.shouldNavigateToFirstComponentBeforeExit

        if (shouldNavigateToFirstComponentBeforeExit && orderedListOfComponents != null && loadedComponent != null && orderedListOfComponents.id != loadedComponent.id) {
            val appDashboardModelHelper = viewModel.appDashboardModelHelper!!
            // The target is looked up again in the model's section list before loading, so the
            // model's own component object is the one loaded.
            var firstComponent = AppDashboardComponentUtil.getComponentFromSectionList(
                appDashboardModelHelper.model, null, orderedListOfComponents
            )
            loadComponent(firstComponent, false);
            return true;
        }
        return false
    }

    /**
     * Repeats constructLayoutUI's three-case header background after the base class updates the
     * section list.
     */
    override fun onToggleOfflineAndOnlineSectionList(isNetworkAvailable: Boolean) {
        super.onToggleOfflineAndOnlineSectionList(isNetworkAvailable)
        var headerLayout = activity.findViewById<RelativeLayout>(R.id.drawerHeaderLayout);
        if (isNetworkAvailable) {
            if (ZCBaseUtilKt.isDarkModeApplied(activity)) {
                headerLayout.setBackground(
                    ZCBaseUtilKt.getDrawableWithDarkModeSupport(
                        activity,
                        R.color.dark_mode_black_color_code,
                        R.color.sixteen_percent_white
                    )
                );
            } else {
                val color =
                    ZCBaseUtil.getThemeColor(
                        zcApp.getThemeColor(),
                        activity
                    );
                val bgColorDrawable = ColorDrawable(color);
                headerLayout.setBackground(bgColorDrawable);
            }
        } else {
            val bgColorDrawable = ColorDrawable(Color.BLACK);
            headerLayout.setBackground(bgColorDrawable);
        }

    }

    private fun actionsToExecuteWhenDrawerOpened() {
        activity.supportFragmentManager.findFragmentById(R.id.fragment_place)
    }

    override fun handleSpaceUI(): Boolean {
        return true
    }

    /**
     * Looked up on every call rather than cached.
     */
    override fun getEnvironmentConfigureLayout(): EnvironmentConfigureLayout? {
        return activity.findViewById<EnvironmentConfigureLayout>(R.id.section_list_environment_configure_layout)
    }

    /**
     * The text is set even for zero, but the view is hidden then.
     */
    override fun updateNotificationCount(count: Int) {
        val view = notificationCountView ?: return
        view.text = count.toString()
        if (count == 0) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
        }
    }

    /**
     * Saves the shown fragment only when the view model has a loaded component and the container
     * holds a fragment; loadComponentInternal reads it back with the same key.
     */
    override fun onSaveInstanceStateForStateRestoration(
        handler: ActivityStateRestorationSupportHandler,
        outState: Bundle
    ) {
        super.onSaveInstanceStateForStateRestoration(handler, outState)
        val loadedFragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_place)
        if (viewModel.getLoadedComponentReferencePair() != null && loadedFragment != null) {
            handler.saveFragmentToBundleForStateRestoration(
                SAVED_STATE_LOADED_COMPONENT,
                loadedFragment,
                outState
            )
        }
    }

    /**
     * Removes the shown fragment, sets the app name as title, shows both empty-state texts and
     * clears the adapter, so the next non-empty refresh builds a new adapter.
     */
    private fun showNoComponentsUI() {
        val loadedFragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_place)
        if (loadedFragment != null) {
            activity.supportFragmentManager.beginTransaction().remove(loadedFragment)
                .commit()
        }
        actionBarTextView?.setText(zcApp.appName)
        noComponentsAvailableTxtView.text =
            activity.resources.getString(R.string.sectionlist_nocomponents)
        noComponentsAvailableTxtView.visibility = View.VISIBLE
        hamburgerListView.setAdapter(null)
        startScreenNoComponentsAvailableTxtView.visibility = View.VISIBLE
    }

    companion object {
        /**
         * The key shared by the save in onSaveInstanceStateForStateRestoration and the lookup in
         * loadComponentInternal.
         */
        const val SAVED_STATE_LOADED_COMPONENT = "LOADED_COMPONENT";
    }

    init {
        // Assigns the constructor argument to the read-only zcApp property.
        this.zcApp = zcApp
    }
}
