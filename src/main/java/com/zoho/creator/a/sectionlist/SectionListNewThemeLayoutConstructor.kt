/*
 * Builds and runs the new-theme dashboard screen: a toolbar with a navigation button, one
 * component fragment hosted in R.id.fragment_place, and a bottom tab bar. constructLayoutUI styles
 * the activity's views and internalConfigureToolbar binds the toolbar views, so both must run
 * before the data calls that use them. setOrRefreshData turns the model helper into a bottom bar
 * model, rebuilds the tab bar when there are two or more components, and then picks the first
 * screen. Tab taps, More sheet picks and back navigation go through loadComponent and
 * loadComponentInternal, which record the component in the view model, move the tab selection and
 * post a fragment replacement. bottomBarManager and bottomBarUIModel are replaced on each refresh
 * and read by the selection, More and back-press logic.
 */
package com.zoho.creator.a.sectionlist

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.View
import android.view.ViewOutlineProvider
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment

import com.zoho.creator.a.DashboardOptionsActivity
import com.zoho.creator.a.MobileUtil
import com.zoho.creator.a.R
import com.zoho.creator.a.android.app.ZCreatorBaseApplication
import com.zoho.creator.a.sectionlist.adapters.BottomBarSpaceListPopupAdapter
import com.zoho.creator.a.sectionlist.builder.AppDashboardModelHelper
import com.zoho.creator.a.sectionlist.favourites.FavouritesBottomSheetFragment
import com.zoho.creator.a.sectionlist.layouts.bottombarlayout.BottomBarUtil
import com.zoho.creator.a.sectionlist.layouts.newthemelayout.NewThemeBottomBarManager
import com.zoho.creator.a.sectionlist.layouts.newthemelayout.NewThemeBottomBarMoreFragment
import com.zoho.creator.a.sectionlist.layouts.newthemelayout.NewThemeUtil
import com.zoho.creator.a.sectionlist.layouts.newthemelayout.helpers.NewThemeProfilePopupHandler
import com.zoho.creator.a.sectionlist.layouts.newthemelayout.helpers.ProfilePopupDialogFragment
import com.zoho.creator.a.utils.AppDashboardNavigationUtil
import com.zoho.creator.a.utils.SpaceUIUtil
import com.zoho.creator.a.viewmodel.ApplicationDashboardViewModel
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.AppMenuConfig
import com.zoho.creator.framework.model.appmenu.AppSpace
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.framework.model.appmenu.components.types.SystemComponent
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.ui.base.CustomSupportToolbar
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.theme.getZCAndroidTheme
import com.zoho.creator.ui.base.theme.requireZCAndroidTheme
import com.zoho.creator.ui.base.theme.ui.ZCTheme
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.ZCAppBasedContainerHelper

/**
 * Dashboard layout for the new theme, driven by the activity and the dashboard view model passed
 * to the base constructor; zcApp supplies the app name, theme color and fragment creation context.
 */
internal class SectionListNewThemeLayoutConstructor(activity: ZCBaseActivity, viewModel: ApplicationDashboardViewModel, private val zcApp: ZCApplication, containerHelper: LayoutConstructorContainerHelper) : SectionListLayoutConstructor(activity, viewModel, containerHelper) {
    private var actionBarTextView: ZCCustomTextView? = null
    /**
     * Assigned in constructLayoutUI; reading it earlier, for example from showOrHideBottomBar,
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var bottomBarContainer: LinearLayout
    /**
     * Created only by reBuildUI, which runs when the model has at least two components; while it
     * is null, tab lookups fall back to position -1 and More/selection calls are skipped.
     */
    private var bottomBarManager: NewThemeBottomBarManager? = null
    /**
     * Replaced on every setOrRefreshData and may be null when the helper yields no bottom bar
     * model.
     */
    private var bottomBarUIModel: BottomBarUtil.BottomBarUIModel? = null
    private lateinit var fragmentContainer: FrameLayout
    private lateinit var linearLayoutForTabMenu: LinearLayout
    private var navigationIconImageView: ImageView? = null
    private var navigationIconView: ZCCustomTextView? = null
    private var navigationLayout: LinearLayout? = null
    private lateinit var noComponentsAvailableTxtView: ZCCustomTextView
    private var profilePicLayoutInToolbar: RelativeLayout? = null
    /**
     * Cleared on each space list update; interceptBackPress asks it first when it is non-null.
     */
    private var profilePopupHandler: NewThemeProfilePopupHandler? = null
    /**
     * Gate for showing the bar: showOrHideBottomBar honours a show request only while this is
     * true, but hide requests always apply.
     */
    private var isBottomBarCanShow = true
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Timestamp of the latest showOrHideBottomBar request, -1 before any; delayed requests compare
     * against it so that only the newest one takes effect.
     */
    private var lastBottomBarVisibilityChangeRequestedTime = -1L
    /**
     * Pixels per dp, used to turn dp sizes into pixels; at density 2.0, 20 dp of padding becomes
     * 40 px.
     */
    private val deviceScale = activity.getResources().getDisplayMetrics().density
    /**
     * Because this is true, loadComponentInternal always loads components into this screen's
     * fragment container, and setSelectionInBottomBar marks More for any component without its own
     * tab.
     */
    private val isMoreComponentsInNewWindowFlowDisabled = true

    /**
     * Finds the dashboard views in the activity's layout and applies the new-theme colors,
     * typography, elevation and inset handling; it also assigns the lateinit views, so it must run
     * before any method that touches them.
     */
    override fun constructLayoutUI() {
        // Throws if the activity has no new-theme config, so this layout is only usable under that
        // theme.
        val userTheme = activity.requireZCAndroidTheme().requireNewThemeConfig()
        val root = activity.findViewById<View>(R.id.startup_drawer_layout)
        val contentLayout = activity.findViewById<RelativeLayout>(R.id.drawer_layout_start_screen_content_layout)
        noComponentsAvailableTxtView = activity.findViewById<ZCCustomTextView>(R.id.textview_to_display_no_components_available)
        fragmentContainer = activity.findViewById<FrameLayout>(R.id.fragment_place)
        bottomBarContainer = activity.findViewById<LinearLayout>(R.id.bottomBarContainer)
        linearLayoutForTabMenu = bottomBarContainer.findViewById(R.id.layoutForTabMenuStartScreen)

        val deviceScale = activity.getResources().getDisplayMetrics().density

        root.setBackgroundColor(Color.TRANSPARENT)

        // 15 dp of elevation, e.g. 30 px at density 2.0; the BOUNDS outline makes the shadow
        // follow the bar's rectangle.
        bottomBarContainer.setElevation(15 * deviceScale)
        bottomBarContainer.setOutlineProvider(ViewOutlineProvider.BOUNDS)

        // Lets the tab row size itself to its tab views instead of the fixed height it may have in
        // the layout.
        linearLayoutForTabMenu.getLayoutParams().height = WindowManager.LayoutParams.WRAP_CONTENT

        val bottomBarBackgroundDrawable = GradientDrawable()
        bottomBarBackgroundDrawable.setColor(userTheme.getPrimaryColor().getSurface().getSubtleLite())
        bottomBarContainer.background = bottomBarBackgroundDrawable


        val contentLayoutBackgroundDrawable = GradientDrawable()
        contentLayoutBackgroundDrawable.setColor(userTheme.getNeutralColor().getCard().getLowLite())

        // Paired with clipToOutline so children are clipped to the drawable's outline.
        contentLayout.setBackground(contentLayoutBackgroundDrawable)
        contentLayout.setClipToOutline(true)

        noComponentsAvailableTxtView.setTextColor(userTheme.getNeutralColor().getText().getExtraBoldLite())
        noComponentsAvailableTxtView.setTextStyleForNewTheme(userTheme.getTypography().getSubHeadingSmall().getRegular())

        // Pad the bottom bar by the system bar insets

        ViewCompat.setOnApplyWindowInsetsListener(bottomBarContainer) { insetView: View?, windowInsets: WindowInsetsCompat? ->
            val systemInsets = windowInsets!!.getInsets(
                WindowInsetsCompat.Type.systemBars()
            )
            // IME insets tell whether the soft keyboard is showing; their bottom is 0 while it is
            // hidden.
            val imeInsets = windowInsets.getInsets(WindowInsetsCompat.Type.ime())

            // Check if the keyboard is open
            val bottomPadding = if (imeInsets.bottom > 0) 0 else systemInsets.bottom

            // Bottom padding only while the keyboard is closed
            insetView!!.setPadding(systemInsets.left, 0, systemInsets.right, bottomPadding)
            // Returns the insets minus what the bar consumed, so views further down do not add the
            // same padding again.
            windowInsets.inset(systemInsets.left, 0, systemInsets.right, bottomPadding)
        }
    }

    /**
     * Intentionally empty: this layout shows no current-space indicator, so space changes need no
     * UI update here.
     */
    override fun setOrUpdateCurrentSpace(appMenuConfig: AppMenuConfig?, space: AppSpace?) {
    }


    /**
     * Installs the navigation button's click behaviour; each call replaces the previous listener,
     * whose lambda captured the older space list and config.
     */
    override fun setOrUpdateSpaceList(appMenuConfig: AppMenuConfig?, spaceList: List<AppSpace>, currentSpace: AppSpace?) {
        // Decides whether the space popup is used; the answer also picks the navigation icon style
        // below.
        val shouldUseNewPopupLayout = BottomBarSpaceListPopupAdapter.isSpacePopupNeeded(activity, spaceList)
        // Apps of these kinds open the profile dialog instead of returning to the app list when
        // the space popup is not needed.
        val useProfilePopup = ZCreatorBaseApplication.isCodeSignedApp || MobileUtil.isBookingsService() || ZCBaseUtil.isCustomerPortalApp(activity)


        // Shared callback for the space popup; the popup is handed it through the
        // SpacePopupWindowCallback cast below, and the else branch calls it directly.
        val spaceWindowInteractionListener: SpaceUIUtil.SpacePopupWindowCallbackForBottomBar = object : SpaceUIUtil.SpacePopupWindowCallbackForBottomBar {
            override fun onProfileOptionClicked(callback: SpaceUIUtil.SpaceWindowInteractionListener?) {
                val context = activity
                val intent = Intent(context, DashboardOptionsActivity::class.java)
                intent.putExtra("LOAD_SCREEN", 2)
                intent.putExtra("FROM_COMPONENTS", true)

                // The app session id is added only when the activity implements the container
                // helper, so the options screen can find the same app session.
                if (context is ZCAppBasedContainerHelper) {
                    context.addZCAppSessionId(intent)
                }

                context.startActivity(intent)
            }

            override fun onNotificationOptionClicked(callback: SpaceUIUtil.SpaceWindowInteractionListener?) {
                val context = activity
                val intent = Intent(context, DashboardOptionsActivity::class.java)
                intent.putExtra("LOAD_SCREEN", 1)
                intent.putExtra("FROM_COMPONENTS", true)

                if (context is ZCAppBasedContainerHelper) {
                    context.addZCAppSessionId(intent)
                }

                context.startActivity(intent)
            }

            // Dismisses the popup first when there is one, then leaves the dashboard through the
            // activity's back handling.
            override fun onNavigateToAllApps(callback: SpaceUIUtil.SpaceWindowInteractionListener?) {
                if (callback != null) {
                    callback.dismissSpaceWindow()
                }

                activity.onBackPressed()
            }

            // Starts loading the chosen space through the view model; the popup is closed after
            // the request is issued, not after it completes.
            override fun onSpaceSelected(callback: SpaceUIUtil.SpaceWindowInteractionListener?, space: AppSpace) {
                val properties = asyncProperties {
                    loaderType = 999
                    networkErrorId = R.id.networkerrorlayout
                    networkErrorType = 702
                }

                viewModel.fetchSpace(space, properties)

                if (callback != null) {
                    callback.dismissSpaceWindow()
                }
            }
        }

        profilePopupHandler = null

        // Passes true when no space popup is needed; setNotificationIcon then uses the
        // applications icon with 16 dp padding instead of the hamburger with 20 dp.
        setNotificationIcon(!shouldUseNewPopupLayout)


        // Only set once internalConfigureToolbar has found the toolbar views; before that no click
        // behaviour is installed.
        if (navigationLayout != null) {
            navigationLayout!!.setOnClickListener { view: View? ->
                if (shouldUseNewPopupLayout) {
                    // The notification count LiveData is passed only if the view model has a
                    // notification count view model.
                    val baseActivity = activity as AppCompatActivity?
                    SpaceUIUtil.showPopupForSpaceForNewTheme(
                        baseActivity!!,
                        viewModel.zcApp!!, isFromAppListing,
                        appMenuConfig,
                        spaceList,
                        viewModel.currentSpace,
                        if (viewModel.getNotificationCountViewModel() != null
                        ) viewModel.getNotificationCountViewModel()!!.notificationCountLiveData
                        else null,
                        spaceWindowInteractionListener as SpaceUIUtil.SpacePopupWindowCallback
                    )
                } else if (useProfilePopup) {
                    val dialog = ProfilePopupDialogFragment(zcApp)
                    dialog.show(activity.supportFragmentManager, "ProfilePopup")
                } else {
                    spaceWindowInteractionListener.onNavigateToAllApps(null)
                }
            }
        }
    }

    /**
     * Switches the navigation button between its two styles; does nothing unless all three toolbar
     * views were found.
     */
    private fun setNotificationIcon(isEmptySpaces: Boolean) {
        // In both branches the image view is made visible and the text icon hidden, so the text
        // and size set below only matter if something later shows the text view.
        if (navigationLayout != null && navigationIconView != null && navigationIconImageView != null) {
            navigationIconView!!.visibility = View.GONE
            navigationIconImageView!!.visibility = View.VISIBLE

            if (isEmptySpaces) {
                navigationIconView!!.text = activity.resources.getString(R.string.icon_applications)

                navigationIconView!!.setTextSize(24f)
                // Apply Horizontal padding
                navigationLayout!!.setPadding(((16 * deviceScale).toInt()), navigationLayout!!.paddingTop, navigationLayout!!.paddingRight, navigationLayout!!.paddingBottom)
            } else {
                navigationIconView!!.text = activity.resources.getString(R.string.icon_humberger)

                navigationIconView!!.setTextSize(20f)
                navigationLayout!!.setPadding(((20 * deviceScale).toInt()), navigationLayout!!.paddingTop, navigationLayout!!.paddingRight, navigationLayout!!.paddingBottom)
            }
            navigationLayout!!.setVisibility(View.VISIBLE)

            // With the companion constant set to true, the toolbar profile picture is hidden
            // whenever this runs with the views present.
            if (this.profilePicLayoutInToolbar != null && DISABLE_PROFILE_ICON_IN_TOOLBAR_FOR_REBRANDED_APP) {
                (this.profilePicLayoutInToolbar as RelativeLayout).visibility = View.GONE
            }
        }
    }

    /**
     * Binds the toolbar views, colors and sizes the navigation button and forces the new-theme
     * title bar height; returns true.
     */
    override fun internalConfigureToolbar(toolbar: CustomSupportToolbar): Boolean {
        // Handle themes
        ZCBaseUtil.setTitleBarFromTheme(activity, toolbar as Toolbar?, 0, "")

        // navigationIconView, navigationLayout and navigationIconImageView are dereferenced with
        // !! below, so the toolbar layout must contain them or this throws.
        this.actionBarTextView = toolbar.findViewById<ZCCustomTextView?>(R.id.actionBarTitle)
        this.profilePicLayoutInToolbar = toolbar.findViewById<RelativeLayout?>(R.id.profilePicLayoutInToolbar)
        this.navigationLayout = toolbar.findViewById<LinearLayout?>(R.id.navigationLayout)
        this.navigationIconView = toolbar.findViewById<ZCCustomTextView?>(R.id.navigationIcon)
        this.navigationIconImageView = toolbar.findViewById<ImageView?>(R.id.navigationIconImageView)

        val colorForMenuIcon = ZCBaseUtilKt.getThemeColorForMenuIcon(activity, zcApp.getThemeColor())
        val titleBarIconColorFromTheme = ZCTheme.getMenuIconColor(activity)

        // Menu icon color from the theme, else the app's theme color
        navigationIconView!!.setTextColor(if (titleBarIconColorFromTheme.startsWith("#")) Color.parseColor(titleBarIconColorFromTheme) else colorForMenuIcon)
        navigationIconView!!.text = activity.resources.getString(R.string.icon_humberger)

        navigationIconView!!.setTextSize(20f)
        navigationLayout!!.setPadding(((20 * deviceScale).toInt()), navigationLayout!!.paddingTop, navigationLayout!!.paddingRight, navigationLayout!!.paddingBottom)
        navigationLayout!!.setVisibility(View.VISIBLE)

        navigationIconImageView!!.setImageResource(R.drawable.hamburger_menu_icon_for_new_theme)
        navigationIconView!!.visibility = View.GONE

        // The new theme uses a 65dp title bar
        val titleBarHeight = ZCTheme.getTitleBarHeight(activity)
        // If the theme reports another height, the shared theme config is changed to 65 and the
        // toolbar drawable is rebuilt; when it already matches, nothing is redrawn.
        val titleBarHeightToBeUsedForNewTheme = 65
        if (titleBarHeight != titleBarHeightToBeUsedForNewTheme) {
            val userTheme = activity.getZCAndroidTheme()
            userTheme!!.getUiThemeConfig().getTitleBarThemeConfig().setTitleBarHeight(titleBarHeightToBeUsedForNewTheme)
            ZCBaseUtil.changeToolbarDrawable(activity, activity.getActivityToolbar()!!, false, false)
        }

        // Runs the same styling setOrUpdateSpaceList would, then installs a first click listener
        // with an empty space list and no config until real data arrives.
        setNotificationIcon(true)
        setOrUpdateSpaceList(null, emptyList(), null)
        // INVISIBLE rather than GONE keeps the button's width, so the title does not shift when
        // the icon appears later.
        if (navigationIconImageView!!.visibility == View.VISIBLE) {
            // Hide the image but keep its space in the layout
            navigationIconImageView!!.visibility = View.INVISIBLE
        }
        return true
    }

    /**
     * Shows or hides the bar and content areas from the component count, then always runs
     * loadInitialBottomBarScreen.
     */
    override fun setOrRefreshData(modelHelper: AppDashboardModelHelper<*>?, toLoadComponent: NavigableComponent?, isInitialLoad: Boolean) {
        // Made visible first; each branch below then hides what its case does not need.
        bottomBarContainer.visibility = View.VISIBLE
        linearLayoutForTabMenu.visibility = View.VISIBLE
        this.bottomBarUIModel = NewThemeUtil.getBottomBarModel(modelHelper)

        // Three cases: one component hides the whole bar and shows only the content; two or more
        // rebuild the tab bar; none or no model clears the content.
        if (modelHelper != null && this.bottomBarUIModel != null && this.bottomBarUIModel!!.components != null && this.bottomBarUIModel!!.components!!.size > 0) {
            // With a single component reBuildUI is skipped, so bottomBarManager keeps whatever an
            // earlier rebuild set, or null.
            if (bottomBarUIModel!!.components!!.size == 1) {
                bottomBarContainer.visibility = View.GONE
                fragmentContainer.setVisibility(View.VISIBLE)
                linearLayoutForTabMenu.setVisibility(View.GONE)
                noComponentsAvailableTxtView.setVisibility(View.GONE)
            } else {
                fragmentContainer.setVisibility(View.VISIBLE)
                linearLayoutForTabMenu.setVisibility(View.VISIBLE)
                noComponentsAvailableTxtView.setVisibility(View.GONE)
                reBuildUI(modelHelper, bottomBarUIModel!!)
            }
        } else {
            linearLayoutForTabMenu.setVisibility(View.GONE)
            this.fragmentContainer.setVisibility(View.GONE)
            // The title falls back to the app name, and the fragment shown before is removed.
            actionBarTextView?.setText(zcApp.getAppName())
            this.removeFragment()
            // A null helper means data is not loaded yet, so the empty message is shown only when
            // a helper exists but has no components.
            if (modelHelper != null) {
                noComponentsAvailableTxtView.setText(activity.resources.getString(R.string.sectionlist_nocomponents))
                noComponentsAvailableTxtView.setVisibility(View.VISIBLE)
            }
        }
        loadInitialBottomBarScreen(this.bottomBarUIModel, toLoadComponent, isInitialLoad)
    }

    /**
     * Public entry that opens the More sheet again for the current bottom bar model.
     */
    fun reloadMoreFragment() {
        this.performBottomBarMoreAction()
    }

    /**
     * Shows a new More sheet each call; does nothing until both the manager and the model exist.
     */
    private fun performBottomBarMoreAction() {
        if (this.bottomBarManager != null && this.bottomBarUIModel != null) {
            val modelHelper = bottomBarUIModel!!.modelHelper
            val fragment = NewThemeBottomBarMoreFragment(this.viewModel, modelHelper.appMenuConfig, modelHelper.favouriteSection, bottomBarUIModel!!.getMoreSectionList())
            val listener = object : NewThemeBottomBarMoreFragment.Callback {
                override fun onComponentClicked(component: NavigableComponent) {
                    // The sheet is dismissed before switching so that the switch runs after any
                    // close-interception by the current fragment.
                    fragment.dismiss()
                    interceptIfRequiredAndExecuteBeforeSwitchingComponent { loadComponent(component, false) }
                }

                override fun isComponentLoaded(component: NavigableComponent): Boolean {
                    return viewModel.isSameLoadedComponent(component, false)
                }
            }
            // On dismiss the tab highlight goes back to whatever is loaded, so cancelling the
            // sheet does not leave More selected for a component that has its own tab.
            fragment.setDismissListener { di: DialogInterface? ->
                val loadedComponentReference = viewModel.getLoadedComponentReference()
                if (loadedComponentReference != null) {
                    this.setSelectionInBottomBar(loadedComponentReference)
                }
            }
            fragment.setCallback(listener)
            fragment.show(activity.supportFragmentManager, null)
            // Marks More after showing the sheet; the dismiss listener above moves the highlight
            // back.
            bottomBarManager!!.setMoreAsSelected()
        }
    }

    /**
     * Replaces the bottom bar manager with one bound to the tab row and wires its events; the old
     * manager is simply dropped.
     */
    private fun reBuildUI(modelHelper: AppDashboardModelHelper<*>, bottomBarModel: BottomBarUtil.BottomBarUIModel) {
        bottomBarManager = NewThemeBottomBarManager(
            activity,
            this.viewModel,
            modelHelper.appMenuConfig,
            linearLayoutForTabMenu
        )

        bottomBarManager!!.setBottomBarListener(object : NewThemeBottomBarManager.BottomBarListener {
            override fun onComponentClicked(component: NavigableComponent) {
                interceptIfRequiredAndExecuteBeforeSwitchingComponent { loadComponent(component, false) }
            }

            override fun onMoreClicked() {
                performBottomBarMoreAction()
            }

            // Favourites only changes the title here; showing the favourites content is up to the
            // manager.
            override fun onFavouritesClicked() {
                if (actionBarTextView != null) {
                    actionBarTextView!!.setText(activity.getString(R.string.sectionlist_favourites_title))
                }
            }
        })
        bottomBarManager!!.constructBottomBarUI(bottomBarModel)
    }

    /**
     * A component counts as a tab item when the manager finds its position; with no manager the
     * position is -1.
     */
    override fun loadComponent(component: NavigableComponent, isInitialLoad: Boolean) {
        val isZCComp = (if (this.bottomBarManager != null) this.bottomBarManager!!.getPositionForZCComponent(component) else -1) != -1
        this.loadComponentInternal(component, isInitialLoad, isZCComp)
    }

    /**
     * Records the component, updates title and selection at once, then posts the fragment work to
     * the main thread so it runs after the current message.
     */
    private fun loadComponentInternal(nd: NavigableComponent, isInitialLoad: Boolean, isBBItem: Boolean) {
        if (isBBItem || isMoreComponentsInNewWindowFlowDisabled) {
            noComponentsAvailableTxtView.setVisibility(View.GONE)
            this.resetActionBarTitle()
            val constructor = this
            // isSameComponent uses equality while isSameComponentId compares ids only, so the two
            // checks below can disagree for equal-id copies.
            val isSameComponent = nd == this.viewModel.getLoadedComponentReference()
            val isSameComponentId = this.viewModel.getLoadedComponentReference()?.id == nd.id
            actionBarTextView?.setText(nd.displayName)
            // The view model is updated before any fragment exists; if no fragment can be built
            // below, the view model still points at this component.
            this.viewModel.onOpeningComponent(nd, true)
            this.setSelectionInBottomBar(nd)

            Handler(Looper.getMainLooper()).post(Runnable {
                var fragment: Fragment? = null
                // On an initial load of the already-loaded component with a non-empty object
                // session id, the fragment saved under "LOADED_COMPONENT" is reused instead of
                // building a new one.
                if (isInitialLoad && isSameComponent) {
                    val loadedComponentReferencePair = constructor.viewModel.getLoadedComponentReferencePair()
                    val objSessionId = loadedComponentReferencePair?.second?.getObjSessionId()
                    if (objSessionId != null && objSessionId.length != 0) {
                        fragment = constructor.activity.getStateRestorationHandler().getSavedFragment("LOADED_COMPONENT")
                    }
                }
                if (fragment == null) {
                    fragment = AppDashboardNavigationUtil.getFragmentForComponent(constructor.appContainerHelper, nd, false, constructor.zcApp)
                    // No fragment for this component: nothing is replaced and the old fragment
                    // stays.
                    if (fragment == null) {
                        return@Runnable
                    }
                    // Only newly built fragments get session arguments and are recorded in the
                    // view model; a restored fragment keeps its own.
                    constructor.createComponentStateForFragment(fragment!!, nd, false)
                }

                val existingFragment = constructor.activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place)
                // On an initial load of the same component id, an existing fragment other than the
                // favourites sheet is kept, so a restored screen is not recreated.
                if (isInitialLoad && isSameComponentId && existingFragment != null && existingFragment !is FavouritesBottomSheetFragment) {
                    return@Runnable
                }

                // commitAllowingStateLoss lets the replace run even after the activity has saved
                // its state, at the risk of that change not being restored.
                constructor.activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_place, fragment!!).commitAllowingStateLoss()
            })
        } else {
            AppDashboardNavigationUtil.startComponentIntent(activity, null, nd, null, false)
        }
    }

    /**
     * Highlights the component's own tab; components without a tab mark More, e.g. a component
     * found only in the More list.
     */
    private fun setSelectionInBottomBar(selectedComponent: NavigableComponent) {
        val selectedZCCompPosition = if (this.bottomBarManager != null) this.bottomBarManager!!.getPositionForZCComponent(selectedComponent) else -1
        if (selectedZCCompPosition != -1) {
            if (this.bottomBarManager != null) {
                bottomBarManager!!.setSelected(selectedZCCompPosition)
            }
        } else if (isMoreComponentsInNewWindowFlowDisabled && this.bottomBarManager != null) {
            bottomBarManager!!.setMoreAsSelected()
        }
    }

    /**
     * Fills the fragment's arguments with the session data it needs, then records the component as
     * loaded.
     */
    private fun createComponentStateForFragment(fragment: Fragment, compObj: NavigableComponent, isLoadingFromFavourite: Boolean) {
        // Creates an empty bundle when missing so requireArguments below cannot throw.
        if (fragment.getArguments() == null) {
            fragment.setArguments(Bundle())
        }
        val fragArgs = fragment.requireArguments()
        appContainerHelper!!.addZCAppSessionId(fragArgs)
        if (compObj is SystemComponent) {
            // Of the system components, only the two approvals types get the component parcelled
            // under "COMPONENT".
            if (compObj.type == ZCComponentType.APPROVALS_COMPLETED || compObj.type == ZCComponentType.APPROVALS_PENDING) {
                fragArgs.putParcelable("COMPONENT", (compObj as Parcelable?))
            }
        } else if (compObj is ZCComponent) {
            // Each ZCComponent gets a new component session under the app session; its id is what
            // the fragment and the view model share.
            val zcObjectSession = ZCAppSessionManagement.getInstance(activity.getStateRestorationHandler().getReferrerInfo()).createZCComponentSession(appContainerHelper!!.appSessionId, (compObj as ZCComponent?)!!)
            fragArgs.putString("ZC_COMPONENT_SESSION_ID", zcObjectSession.objSessionId)
        }
        // The session id is read back from the arguments, so it is null when no session id was
        // stored above, as for system components.
        this.viewModel.setLoadedComponentReference(compObj, isLoadingFromFavourite, fragment.requireArguments().getString("ZC_COMPONENT_SESSION_ID"))
    }

    /**
     * Chooses what to show after a refresh: an explicitly requested component first, otherwise a
     * default taken from the bottom bar model.
     */
    private fun loadInitialBottomBarScreen(bottomBarModel: BottomBarUtil.BottomBarUIModel?, loadComponent: NavigableComponent?, isInitialLoad: Boolean) {
        var isBBItem: Boolean? = null
        if (loadComponent != null) {
            // With no manager the position is null, and null != -1 makes isBBItem true.
            val selectedZCCompPosition = if (this.bottomBarManager != null) this.bottomBarManager!!.getPositionForZCComponent(loadComponent) else null
            isBBItem = (if (selectedZCCompPosition != -1) true else false)
            // Because the flag is true, any requested component is loaded in place and the method
            // returns here.
            if (isMoreComponentsInNewWindowFlowDisabled || isBBItem) {
                this.loadComponentInternal(loadComponent, isInitialLoad, true)
                return
            } else {
                AppDashboardNavigationUtil.startComponentIntent(activity, null, loadComponent, null, false)
                if (bottomBarModel != null && bottomBarModel.favouriteListModel != null && bottomBarModel.favouriteListModel!!.containsId(loadComponent.id)) {
                    bottomBarManager!!.selectFavouriteOption()
                    return
                } else if (bottomBarModel != null && bottomBarModel.moreSectionList != null && !bottomBarModel.moreSectionList!!.isEmpty()) {
                    bottomBarManager!!.selectMoreOption()
                    return
                }
            }
        }
        var componentToLoad: NavigableComponent? = null

        // No model means nothing to pick, e.g. when the helper was null.
        if (bottomBarModel == null) return
        // The first ZCComponent wins even if system components come before it: for [system A,
        // component B], B is loaded.
        for (comp in bottomBarModel.getComponents()) {
            if (comp is ZCComponent) {
                componentToLoad = comp
                break
            }
        }
        if (componentToLoad != null) {
            this.loadComponentInternal(componentToLoad, isInitialLoad, true)
        } else if (!bottomBarModel.moreSectionList!!.isEmpty()) {
            performBottomBarMoreAction()
        } else if (bottomBarModel.getComponents().firstOrNull() != null) {
            // Otherwise the first component of any kind is loaded; favourites are the last
            // fallback and only set the title.
            this.loadComponentInternal(bottomBarModel.getComponents().firstOrNull()!!, isInitialLoad, true)
        } else if (bottomBarModel.favouriteListModel != null && bottomBarModel.favouriteListModel!!.isNotEmpty()) {
            this.bottomBarManager?.bottomBarListener?.onFavouritesClicked()
        }
    }

    /**
     * Returns true when something on this screen consumed the back press, false to let the caller
     * continue.
     */
    override fun interceptBackPress(onBackPressedInterceptCallback: ZCFragment.OnBackPressedInterceptCallback?): Boolean {
        val existingFragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place)
        // Checked in order: profile popup, favourites sheet, the current component fragment, then
        // the jump to the first component.
        if (this.profilePopupHandler != null && this.profilePopupHandler!!.interceptBackPress()) {
            return true
        }
        if (existingFragment is FavouritesBottomSheetFragment && existingFragment.interceptBackPressed()) {
            return true
        }
        // Handed to the fragment so that, when it later lets the back press through, the jump to
        // the first component is tried before the caller's callback.
        val fragBackPressIntercept: ZCFragment.OnBackPressedInterceptCallback = object : ZCFragment.OnBackPressedInterceptCallback {
            override fun handleOnBackPressed() {
                if (!interceptNavigateToFirstComponent()) {
                    if (onBackPressedInterceptCallback != null) {
                        onBackPressedInterceptCallback.handleOnBackPressed()
                    }
                }
            }
        }
        if (existingFragment is ZCFragment && existingFragment.interceptBackPressed(fragBackPressIntercept)) {
            return true
        } else if (this.interceptNavigateToFirstComponent()) {
            return true
        }

        return false
    }

    /**
     * Back press returns to the default component before exiting, when the view model asks for it.
     */
    private fun interceptNavigateToFirstComponent(): Boolean {
        var defaultScreen = viewModel.getScreenLoadInitialComponent()
        if (defaultScreen == null) {
            // The view model's initial component takes priority; the first bottom bar component is
            // the fallback.
            defaultScreen = bottomBarUIModel?.getComponents()?.firstOrNull()
        }
        val loadedComponentReference = viewModel.getLoadedComponentReference()
        // Example: default id X, loaded id Y loads X and returns true; a second back with X loaded
        // returns false so the screen can exit.
        if (this.viewModel.getShouldNavigateToFirstComponentBeforeExit() && defaultScreen != null && loadedComponentReference != null && defaultScreen.id != loadedComponentReference.id) {
            this.loadComponent(defaultScreen, false)
            return true
        } else {
            return false
        }
    }

    /**
     * First bottom bar component, or null when no model or components exist.
     */
    override fun getInitialComponentForLoading(): NavigableComponent? {
        return this.bottomBarUIModel?.getComponents()?.firstOrNull()
    }

    /**
     * Reports that this layout handles bottom window insets itself, through the listener set in
     * constructLayoutUI.
     */
    override fun handleWindowBottomInsets(): Boolean {
        return true
    }

    override fun handleSpaceUI(): Boolean {
        return true
    }

    /**
     * Debounced visibility change: each call stamps the current time, and delayed requests apply
     * only if no newer request came after them.
     */
    fun showOrHideBottomBar(visibility: Boolean, postDelayed: Boolean) {
        val currentRequestedTime = System.currentTimeMillis()
        this.lastBottomBarVisibilityChangeRequestedTime = currentRequestedTime
        // Example: hide requested at t=100 and show at t=120, both delayed; at t=150 the hide sees
        // 120 != 100 and is dropped, and only the show runs.
        if (postDelayed) {
            val time = 50
            val runnable = Runnable {
                // Only the latest request is applied
                if (currentRequestedTime == lastBottomBarVisibilityChangeRequestedTime) {
                    // Re-enters with postDelayed false, which stamps a new time and applies the
                    // change immediately.
                    showOrHideBottomBar(visibility, false)
                }
            }
            mainHandler.postDelayed(runnable, time.toLong())
            return
        }

        if (visibility) {
            // A show request is ignored while isBottomBarCanShow is false.
            if (this.isBottomBarCanShow) {
                this.bottomBarContainer.setVisibility(View.VISIBLE)
            }
        } else {
            this.bottomBarContainer.setVisibility(View.GONE)
        }
    }

    /**
     * Clears the content container; commitAllowingStateLoss avoids an exception if state was
     * already saved.
     */
    private fun removeFragment() {
        val fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place)

        if (fragment != null) {
            activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss()
        }
    }

    /**
     * Lets the current component fragment hold up a switch; the callback runs now, or later when
     * the fragment calls back.
     */
    private fun interceptIfRequiredAndExecuteBeforeSwitchingComponent(beforeSwitchComponentInterceptedCallback: () -> Unit) {
        val existingFragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place)
        if (existingFragment is ZCFragment) {
            val interceptCallback: ZCFragment.OnCloseComponentInterceptCallback = object : ZCFragment.OnCloseComponentInterceptCallback {
                override fun handleOnCloseComponent() {
                    beforeSwitchComponentInterceptedCallback()
                }
            }
            // When the fragment intercepts, the switch waits for handleOnCloseComponent and may
            // never happen if the fragment does not call it.
            val isIntercepted: Boolean = existingFragment.interceptCloseComponent(interceptCallback)
            if (isIntercepted) {
                return
            }
        }

        beforeSwitchComponentInterceptedCallback()
    }

    companion object {
        /**
         * Read by setNotificationIcon; while true, the toolbar profile picture is hidden.
         */
        const val DISABLE_PROFILE_ICON_IN_TOOLBAR_FOR_REBRANDED_APP = true
    }
}
