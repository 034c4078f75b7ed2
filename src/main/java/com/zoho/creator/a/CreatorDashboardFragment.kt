/*
 * Shows the user's applications in a grid and controls how that list loads, refreshes, filters,
 * searches and opens. Each load request carries AsyncProperties with an action id. The shared
 * coroutine callbacks use that id to lock or unlock the menu, the title switcher and
 * pull-to-refresh, and the dashboardAppList observer rebinds the adapter and decides whether a
 * background refresh thread must start. The refresh thread, its running flag and the loading text
 * thread live in companion fields, so several lifecycle methods read them and they outlive one
 * fragment instance. onCreate sets up the view model and flags before onCreateView registers
 * observers and starts the first load; the first list or first error then triggers the one-time
 * startup dialog chain.
 */
package com.zoho.creator.a

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.database.SQLException
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Parcel
import android.os.Parcelable
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.platform.ComposeView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zoho.creator.a.R
import com.zoho.creator.a.appcreation.ai.AIAppCreationActivity
import com.zoho.creator.a.appcreation.ai.utils.AIAppCreationUIUtil
import com.zoho.creator.a.dashboard.adapters.WorkSpaceListAdapter
import com.zoho.creator.a.dashboard.utils.AppLogoDownloadManager
import com.zoho.creator.a.mics.MicsUIUtil
import com.zoho.creator.a.quartz.QuartzUtil
import com.zoho.creator.a.sectionlist.ApplicationSplashScreen
import com.zoho.creator.a.staterestoration.impl.AppModuleStateRestorationModuleHelperImpl
import com.zoho.creator.a.viewmodel.DashboardViewModel
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.ZCGalleryApplication
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.model.ai.appcreation.AIAppCreationCachedModel
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ImageUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.CommonInterfaceForJAnalyticsUtil
import com.zoho.creator.ui.base.CustomSupportToolbar
import com.zoho.creator.ui.base.FontIconDrawable
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCommonCoroutineCallbackHandling
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.common.observerEvent
import com.zoho.creator.ui.base.interfaces.SearchUICallback
import com.zoho.creator.ui.base.interfaces.SearchUIClientHelper
import com.zoho.creator.ui.base.permissions.NotificationPermissionUtil
import com.zoho.creator.ui.base.staterestoration.interfaces.StateRestorationModuleHelper
import com.zoho.creator.ui.base.theme.ui.ZCTheme
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import kotlinx.coroutines.launch

class CreatorDashboardFragment() : ZCFragment() {

    /**
     * Restoration is always requested for this screen; the helper below decides how its state is
     * stored.
     */
    override val shouldSaveStateForRestoration: Boolean
        get() = true

    override val stateRestorationModuleHelper: StateRestorationModuleHelper
        get() = AppModuleStateRestorationModuleHelperImpl

    /**
     * Obtained from the activity's ViewModelProviders scope in onCreate, so the same
     * DashboardViewModel is shared with the hosting activity and keeps its data when this
     * fragment's view is recreated.
     */
    lateinit var viewModel: DashboardViewModel
    private var mActivity: ZCBaseActivity? = null
    private var fragmentView: View? = null
    /**
     * Maps filter ids to display labels; onCreate fills ids 1, 2, 3, 4 and 6. Id 5 has no entry,
     * so getTextToShownOnToolbarForFilter resolves it through the workspace repository instead.
     */
    private var zcApplicationFiltersHashMap = HashMap<Int, String>()
    lateinit var gridView: TouchyGridView
    private var zohoCreatorDashBoardAdapter: ZohoCreatorDashBoardAdapter? = null
    lateinit var noAppsTextView: ZCCustomTextView
    /**
     * Comes from the DISABLE_PULL_TO_REFRESH argument; when true, neither the scroll listener nor
     * enableActions ever turns pull-to-refresh on.
     */
    private var disablePullToRefresh = false
    /**
     * Picks cache versus network for the first load. registerObservers forces it to false when no
     * cache exists, and enableActions resets it after any load ends, so later retries go to the
     * network.
     */
    private var isLoadAppsListFromCache = false
    private var isUserHaveInstallGalleryAppPermission = false
    private var offlineEntriesCountLayout: RelativeLayout? = null
    private var offlineEntriesCountTextView: ZCCustomTextView? = null
    /**
     * Bitmap map handed to the adapter when it is created; the fragment itself only passes it
     * along.
     */
    private val iconsMap = HashMap<String, Bitmap>()
    /**
     * False while the search UI is open; onPrepareOptionsMenu uses it to hide the search and
     * filter items.
     */
    var isMenuShouldShown: Boolean = true
    /**
     * Set to false by disableActions while a load runs; onPrepareOptionsMenu then disables every
     * item and, recursively, every action view.
     */
    private var isMenuItemEnabled: Boolean = true
    private var createAppUsingAIBtn: ComposeView? = null
    private var searchUIClientHelper: SearchUIClientHelper? = null

    /**
     * Remembers whether pull-to-refresh was enabled when a load began, so enableActions can
     * restore it. The scroll listener also updates it, because the grid position decides whether
     * pulling is allowed.
     */
    private var isSwipeRefreshLayoutEnabledBeforeAsyncTask: Boolean = true

    var actionBarTitleTextView: ZCCustomTextView? = null
    private var activityOptionsCompat: ActivityOptionsCompat? = null

    private var manualAppListRefreshInitiation: Boolean = false // Refresh after a workspace's cached app list is loaded
    /**
     * Non-null while a delayed refresh for AI-created apps is pending;
     * refreshAppListForCreatingAppAfterTime checks it so that only one callback is posted at a
     * time.
     */
    private var refreshAppListForCreatingAppCallback: Runnable? = null
    private var customToolbarTitleLayout: RelativeLayout? = null
    private var customToolbar: Toolbar? = null

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private var welcomeLayout: RelativeLayout? = null

    /**
     * Set to true when a sections fetch or the first app list load ends, and to false when a
     * sections fetch starts.
     */
    private var showAppUpdateAlert = false

    /**
     * Resolves the shared view model, then the user and workspace from the launching intent, then
     * the arguments that choose cache loading and pull-to-refresh. A user passed in the intent
     * wins. ZOHOCreator.getZohoUser is tried only when none was supplied, and if it throws, the
     * error is printed and the user stays null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        mActivity = activity as ZCBaseActivity
        viewModel = ViewModelProviders.of(mActivity!!).get(DashboardViewModel::class.java)
        zcApplicationFiltersHashMap.put(1, getString(R.string.creatordashboard_label_allmyapplications))
        zcApplicationFiltersHashMap.put(2, getString(R.string.creatordashboard_label_ownedbyme))
        zcApplicationFiltersHashMap.put(3, getString(R.string.creatordashboard_label_sharedwithme))
        zcApplicationFiltersHashMap.put(4, getString(R.string.creatordashboard_label_sharedwithmygroupes))
        zcApplicationFiltersHashMap.put(6, getString(R.string.creatordashboard_label_createdbyme))

        val extras = mActivity!!.intent.extras
        if (extras != null && extras.containsKey("ZOHOUSER")) {
            viewModel.zohoUser.value = extras.get("ZOHOUSER") as ZOHOUser
        }
        // A non-empty WORKSPACE_NAME extra makes the view model start with a ZCWorkSpace whose id
        // is "-1", which carries that name and false as its third argument.
        if (extras != null && extras!!.getString("WORKSPACE_NAME") != null && extras.getString("WORKSPACE_NAME")!!.isNotEmpty()) {
            viewModel.currentWorkSpace = ZCWorkSpace("-1", extras.getString("WORKSPACE_NAME")!!, false)
        }
        // The intent flag overrides the view model's value; when the extra is absent, the current
        // value is kept as the default.
        viewModel.isInitialAppListRefreshed = mActivity!!.intent.getBooleanExtra("isAppListFetched", viewModel.isInitialAppListRefreshed)
        if (viewModel.zohoUser.value == null) {
            try {
                viewModel.zohoUser.value = ZOHOCreator.getZohoUser(false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Publishes this instance through the companion so other classes can reach the live
        // fragment; onDestroy clears it again.
        fragmentInstance = this
        val bundle = arguments
        if (bundle != null) {
            isLoadAppsListFromCache = bundle.getBoolean("LOAD_APPS_FROM_CACHE")
            disablePullToRefresh = bundle.getBoolean("DISABLE_PULL_TO_REFRESH")
        }
        // Decides whether a background refresh started earlier is still running. A launch from
        // splash or login always starts with false, even if an older thread object still reports
        // that it is running.
        val refreshThread = appBackgroundRefreshThread
        isBackgroundAppRefreshRunning = if (MobileUtil.isFromSplash() || MobileUtil.isFromLogin()) {
            false
        } else if (refreshThread != null && refreshThread.isAppBackgroundRefreshThreadRunning) {
            true
        } else {
            false
        }
    }

    /**
     * Binds the views and wires pull-to-refresh and scrolling. It then registers observers before
     * starting the first load, so the result cannot arrive before its observer exists. The load is
     * skipped while a session is being restored, because
     * onRestoreInstanceStateFromStateRestoration starts it instead.
     */
    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_zoho_creator_dashboard, container, false)
        // The toolbar belongs to the activity, not to this view. That is why onDestroyView must
        // undo what constructLayoutForToolbar sets on it.
        customToolbar = mActivity!!.findViewById<View>(R.id.activityToolBar) as Toolbar?
        constructLayoutForToolbar(customToolbar)
        swipeRefreshLayout = view.findViewById<View>(R.id.creatorDashboard_SwipeRefreshLayout) as SwipeRefreshLayout
        createAppUsingAIBtn = view.findViewById(R.id.creatorDashboard_create_app_using_zia_btn)
        swipeRefreshLayout.setColorSchemeColors(*intArrayOf(ContextCompat.getColor(mActivity!!, R.color.default_creator_theme_color)))
        // A manual pull first interrupts any running background refresh and dismisses its loader,
        // so only the pull-to-refresh load stays active.
        swipeRefreshLayout.setOnRefreshListener {
            val refreshThread = appBackgroundRefreshThread
            if (refreshThread != null && refreshThread.isAppBackgroundRefreshThreadRunning) {
                refreshThread.interrupt()
                stopAppRefresh()
            }
            pullToRefreshAction()
        }

        noAppsTextView = view.findViewById<View>(R.id.creator_Dashboard_No_Apps_TextView) as ZCCustomTextView
        welcomeLayout = view.findViewById<View>(R.id.creatorDashBoard_Welcome_Layout) as RelativeLayout
        offlineEntriesCountLayout = view.findViewById<View>(R.id.creatorDashboard_OfflineEntriesCountLayout) as RelativeLayout
        offlineEntriesCountLayout!!.setBackground(ZCBaseUtilKt.getColorDrawableWithDarkModeSupport(mActivity!!, R.color.dashboard_offline_entries_layout_bg_color, R.color.seven_percent_white))
        offlineEntriesCountTextView = view.findViewById<View>(R.id.creatorDashboard_OfflineEntriesCountLayout_TextView) as ZCCustomTextView
        // Tapping the offline or failed entries banner opens DashboardOptionsActivity with
        // POSITION 2 and LOAD_SCREEN 4, and passes the current user as a Parcelable.
        offlineEntriesCountLayout!!.setOnClickListener(
                object : View.OnClickListener {

                    override fun onClick(clickedView: View?) {
                        val intent = Intent(mActivity, DashboardOptionsActivity::class.java)
                        intent.putExtra("POSITION", 2)
                        val bundle = Bundle()
                        bundle.putParcelable("ZOHOUSER", viewModel.zohoUser.value as Parcelable?)
                        intent.putExtras(bundle)
                        intent.putExtra("LOAD_SCREEN", 4)
                        startActivity(intent)
                    }
                }
        )
        gridView = view.findViewById<View>(R.id.gridView1) as TouchyGridView
        // Pull-to-refresh is allowed only when the grid is scrolled fully to the top. While the
        // spinner is running, the enabled state is left alone and only the value to restore
        // afterwards is recorded.
        gridView.setOnScrollListener(object : AbsListView.OnScrollListener {

            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                val adapterItemPosition = view.firstVisiblePosition

                when (adapterItemPosition) {
                    0 -> {
                        val currentRowRenderedTopPosition: Int

                        // With no rendered children the top is treated as 0, so an empty grid
                        // still allows pulling.
                        if (view.childCount == 0) {
                            currentRowRenderedTopPosition = 0
                        } else {
                            currentRowRenderedTopPosition = view.getChildAt(0).top
                        }

                        if (swipeRefreshLayout.isRefreshing()) { // While loading
                            isSwipeRefreshLayoutEnabledBeforeAsyncTask = currentRowRenderedTopPosition >= 0
                        } else {
                            // Example: if the first row's top is at -30 px, that row is partly
                            // scrolled off and pulling is disabled. At 0 pulling is enabled,
                            // unless DISABLE_PULL_TO_REFRESH was set.
                            swipeRefreshLayout!!.isEnabled = ((!disablePullToRefresh) && (currentRowRenderedTopPosition >= 0))
                            isSwipeRefreshLayoutEnabledBeforeAsyncTask = swipeRefreshLayout!!.isEnabled
                        }
                    }
                    else -> {
                        // Any first position past 0 means the grid is scrolled, so pulling stays
                        // off.
                        if (swipeRefreshLayout.isRefreshing()) { // While loading
                            isSwipeRefreshLayoutEnabledBeforeAsyncTask = false
                        } else {
                            swipeRefreshLayout!!.setEnabled(false)

                            isSwipeRefreshLayoutEnabledBeforeAsyncTask = swipeRefreshLayout!!.isEnabled()
                        }
                    }
                }
            }

            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
            }
        })

        // Tapping the Compose top bar calls openAIAppCreationActivity; whether the bar is visible
        // is decided later in showOrHideCreateAppUsingZiaBtn.
        createAppUsingAIBtn?.setContent {
            AIAppCreationUIUtil.DashboardCreateAppUsingAITopBar {
                openAIAppCreationActivity()
            }
        }

        fragmentView = view
        registerObservers()
        initViews()
        // Keeps pull-to-refresh off from the start when the arguments asked for it; the scroll
        // listener and enableActions honour the same flag later.
        if (disablePullToRefresh) {
            swipeRefreshLayout.isEnabled = false
        }

        if (!(stateRestorationHandler.isRestoringSession())) {
            retainInstanceDuringLoadIfRequired()
        }

        // When the invalid-certificate consent screen must be shown, the call returns true and the
        // activity transition is suppressed. A cancel comes back under
        // REQUEST_CODE_SSL_SECURITY_CONSENT and closes the dashboard.
        if (ZOHOCreator.showConsentForInvalidSSLCertificateForDomain(mActivity as AppCompatActivity, this, ZCBaseUtil.getCreatorServerDomainWithPrefix(), REQUEST_CODE_SSL_SECURITY_CONSENT)) {
            mActivity!!.overridePendingTransition(0, 0)
        }

        return view
    }

    /**
     * Starts the first app list load only while the view model holds no list. A recreated view,
     * such as after rotation, therefore reuses the loaded list. The retry reads
     * isLoadAppsListFromCache when it runs, not when it was created.
     */
    private fun retainInstanceDuringLoadIfRequired() {
        // Load the app list if it has not been loaded yet
        if (viewModel!!.dashboardAppList.value == null) {
            // ACTION_APPLIST_LOAD routes the result through the shared callbacks in
            // registerObservers; the progress and network error layouts are found by the given
            // ids.
            val asyncProperties = viewModel!!.asyncProperties {
                setProgressbarId(R.id.relativelayout_progressbar)
                setNetworkErrorId(R.id.networkerrorlayout)
                setActionID(ACTION_APPLIST_LOAD)
                setRetryFun {
                    retryAppListLoad(viewModel.currentWorkSpace, isLoadAppsListFromCache)
                }
            }
            if (isLoadAppsListFromCache) {
                viewModel!!.fetchApplicationListFromCacheIfAvailable(viewModel!!.currentWorkSpace, asyncProperties)
            } else {
                viewModel!!.fetchApplicationListFromNetwork(viewModel!!.currentWorkSpace, asyncProperties)
            }
        }
    }

    /**
     * Resizes the shared async progress dialog for the gallery install message. Sizes are in dp
     * and are multiplied by display density. At density 2.0 the loader gets a 260 px minimum
     * height and a 540 px width, and the dialog window is widened to the same 540 px. Any failure
     * is printed and sent to analytics, and the install itself is not interrupted.
     */
    private fun showProgressBarForInstallingGalleryApplication() {
        try {
            val property = ZCBaseUtil.getAsyncTaskProgressBar()

            if (property != null) {
                val actionLoadingLayout = property.findViewById<RelativeLayout>(R.id.relLayoutActionLoader)
                val textView = property.findViewById<ZCCustomTextView>(R.id.textViewLoadingProgressBar)
                val mContext = context

                // The loader layout, the text view and a context must all exist; otherwise the
                // dialog keeps its default size.
                if ((actionLoadingLayout != null) && (mContext != null) && (textView != null)) {
                    actionLoadingLayout.minimumHeight = (130 * mContext.resources.displayMetrics.density).toInt()
                    var layoutParams = actionLoadingLayout.layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.width = (270f * mContext.resources.displayMetrics.density).toInt()
                    actionLoadingLayout.layoutParams = layoutParams
                    layoutParams = textView.layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.topMargin = (5 * mContext.resources.displayMetrics.density).toInt()
                    var attr = property.window!!.attributes
                    attr.width = (270f * mContext.resources.displayMetrics.density).toInt()
                    property.window!!.attributes = attr
                }
            }
        }catch (th: Throwable){
            th.printStackTrace()

            ZOHOCreator.addJAnalyticsEvent(12006, hashMapOf<String, String>("Error Occurred Place" to "Gallery app install loader", "Error Message" to th.message.orEmpty(),"Module" to "Dashboard"))
        }
    }

    /**
     * A long press on a grid item goes to the pin-shortcut flow; the adapter's own long-click
     * callback set in setAdapterForZohoBoxApps leads to the same method.
     */
    private fun initViews() {
        gridView!!.setOnItemLongClickListener(AdapterView.OnItemLongClickListener { adapterView, _, position, _ ->
            gridItemLongClickAction(adapterView!!, position)
        })
    }

    /**
     * Builds a launcher shortcut icon for the long-pressed app and asks AppShortcutsUtil to pin
     * it. It returns false only for a locally cached AI app, which leaves the long press
     * unconsumed. Every other case returns true, including when the launcher cannot pin shortcuts.
     * For logo icons the pinning happens later, inside a coroutine.
     */
    private fun gridItemLongClickAction(parent: View, position: Int): Boolean {
        var zcApplication = zohoCreatorDashBoardAdapter!!.getItem(position)

        if (zcApplication.aiAppLocalCachedId != null) {
            return false
        }

        // Nothing is built when the launcher does not support pinned shortcuts.
        if (ShortcutManagerCompat.isRequestPinShortcutSupported((mActivity)!!)) {
            val density = mActivity!!.resources.displayMetrics.density
            // Icon types 1 and 3 are drawn as a glyph from the brand icon font on a square filled
            // with the app's background colour. For example, 72 dp becomes 144 px at density 2.0.
            if ((zcApplication!!.appIconType == 3) || (zcApplication.appIconType == 1)) {
                val desiredWidth = (72 * density).toInt()
                val iconBitmap = Bitmap.createBitmap(desiredWidth, desiredWidth, Bitmap.Config.ARGB_4444)
                iconBitmap.eraseColor(Color.parseColor(zcApplication.requireAppIconBackgroundColor(mActivity!!)))

                val canvas = Canvas(iconBitmap)
                var appIcon = zcApplication.appIconValue
                var appIconShownText = 12
                // For type 1 the icon value names a string resource, with dashes turned into
                // underscores, so "a-b" becomes "a_b". When that resource exists, its text is
                // drawn at size 22; otherwise the raw value is drawn at size 12.
                if (zcApplication.appIconType == 1) { //For Dynamic font icon

                    val resourceName = appIcon!!.replace("-", "_")

                    val resourceId = mActivity!!.resources.getIdentifier(resourceName, "string", mActivity!!.packageName)

                    if (resourceId != 0) {
                        try {
                            appIcon = mActivity!!.resources.getString(resourceId)
                            appIconShownText = 22
                        } catch (e: Exception) {
                            appIconShownText = 12
                            Log.e(TAG, "App icon resource not found")
                        }

                    }
                }

                // The glyph is drawn in the app's foreground colour, with bounds that fill the
                // whole bitmap before it is drawn onto the canvas.
                val appIconDrawable = FontIconDrawable(mActivity!!, "zc-app-brand-icons.ttf", appIcon, appIconShownText, Color.parseColor(zcApplication.requireAppIconForegroundColor(mActivity!!)))
                appIconDrawable.setBounds(0, 0, desiredWidth, desiredWidth)
                appIconDrawable.draw(canvas)

                AppShortcutsUtil.pinApplicationToLauncher(mActivity, zcApplication, iconBitmap, parent)
            } else if ((zcApplication.appIconType == 4) || (zcApplication.appIconType == 5)) {
                lifecycleScope.launch {
                    val logoDownloadManager = AppLogoDownloadManager.getInstance(mActivity!!)
                    val appLogoFile = logoDownloadManager.getAppLogoFile(zcApplication, true)

                    if (appLogoFile?.exists() == true) {
                        // The shortcut is 108 dp with a 21 dp margin on each side, which leaves a
                        // 66 dp area for the logo (21 + 66 + 21 = 108).
                        val padding = ZCBaseUtil.dp2pxFloat(21, context)
                        val shortcutSize = ZCBaseUtil.dp2px(108, context)
                        val cropSpaceSize = ZCBaseUtil.dp2px((66), context)

                        val iconBitmap = Bitmap.createBitmap(shortcutSize, shortcutSize, Bitmap.Config.ARGB_4444)
                        iconBitmap.eraseColor(Color.WHITE)

                        val canvas = Canvas(iconBitmap)

                        // The logo is decoded scaled to fit the 66 dp area; use closes the stream
                        // even when decoding throws.
                        val appLogoBitmap = appLogoFile.inputStream().use { ImageUtil.scaleAndDecodeBitmapForRendering(it, cropSpaceSize, false) }

                        if(appLogoBitmap != null) {
                            // A logo smaller than the area is centred in it. Example at density
                            // 1.0: a 50×66 px logo is drawn at x = 21 + (66 − 50) / 2 = 29 and y =
                            // 21 + 0 = 21.
                            canvas.drawBitmap(
                                appLogoBitmap,
                                (padding + ((if (appLogoBitmap.width < cropSpaceSize) (cropSpaceSize - appLogoBitmap.width) else 0) / 2.0f)),
                                (padding + ((if (appLogoBitmap.height < cropSpaceSize) (cropSpaceSize - appLogoBitmap.height) else 0) / 2.0f)),
                                null
                            )
                            AppShortcutsUtil.pinApplicationToLauncher(
                                mActivity,
                                zcApplication,
                                iconBitmap,
                                parent
                            )
                        }else{
                            // When decoding yields no bitmap, the generic try-again toast appears
                            // and nothing is pinned, the same as for a missing logo file below.
                            Toast.makeText(
                                mActivity,
                                resources.getString(R.string.error_occured_try_again_later),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        Toast.makeText(
                            mActivity,
                            resources.getString(R.string.error_occured_try_again_later),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
        return true
    }

    /**
     * Opens the tapped application in ApplicationSplashScreen. If the search keyboard had to be
     * hidden, the bottom bar is shown again 300 ms later. Apps still being installed and locally
     * cached AI apps are ignored.
     */
    private fun checkAndLoadSectionList(view: View, position: Int) {
        if (searchUIClientHelper?.hideKeyboardIfShowing(this) == true) {
            val bottomBarLayout = mActivity!!.findViewById<LinearLayout>(R.id.activity_Dashboard_Bottom_Bar_Layout)
            Handler().postDelayed(
                    {
                        if (bottomBarLayout != null) {
                            bottomBarLayout!!.visibility = View.VISIBLE
                        }
                    },
                    300
            )
        }

        val zcApplication = zohoCreatorDashBoardAdapter!!.getItem(position)

        if (zcApplication.installationTaskId != null || zcApplication.aiAppLocalCachedId != null) {
            return
        }
        // Both values must be non-null, because !! throws otherwise.
        val galleryAppId = zcApplication.appLinkName!!
        val appDeveloper = zcApplication.appOwner!!

        // The launch animation reveals the new screen from the tapped cell's bounds.
        activityOptionsCompat = ActivityOptionsCompat.makeClipRevealAnimation(view, 0, 0, view.width, view.height)

        // The adapter's application is written into a Parcel and read back with the ZCApplication
        // Parcel constructor, so the session gets the instance built here. The parcel is recycled
        // in finally, even if reading fails.
        var parcel: Parcel? = null

        val application = try {
            parcel = Parcel.obtain()
            zcApplication!!.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)

            ZCApplication(parcel)
        } finally {
            parcel?.recycle()
        }

        val intent = Intent(mActivity, ApplicationSplashScreen::class.java)
        // The session is created with NO_REFERRER, and only its id travels in the intent.
        val creatorAppSession = ZCAppSessionManagement.NO_REFERRER.createZCAppSession(application)
        intent.putExtra("ZC_APP_SESSION_ID", creatorAppSession.objSessionId)

        // The state restoration flag is passed only for apps in the production environment.
        if (application.currentEnvironment == ZCEnvironment.PRODUCTION) {
            intent.putExtra("IS_SUPPORT_STATE_RESTORATION", (mActivity!!.isStateRestorationSupportedInCurrentFlow()))
        }

        intent.putExtra("FROM_APP_LISTING", true)
        startActivity(intent, activityOptionsCompat!!.toBundle())
    }


    /**
     * Connects the view model to the UI. The shared coroutine callbacks react to each action id,
     * and the LiveData observers rebind the grid, the toolbar title, the menu and install errors.
     * All of them are scoped to viewLifecycleOwner, so they stop when the view is destroyed.
     */
    private fun registerObservers() {

        ZCBaseUtilKt.initViewModel(mActivity as AppCompatActivity, this as Fragment, viewModel, fragmentView!!, object : ZCCommonCoroutineCallbackHandling {
            // Every load except pull-to-refresh locks the menu, the title switcher and
            // pull-to-refresh; for pull-to-refresh, the swipe spinner already shows the progress.
            override fun onLoading(asyncProperties: AsyncProperties) {
                if (asyncProperties.actionID != ACTION_SWIPE_TO_REFRESH) {
                    disableActions()
                }

                if (asyncProperties?.actionID == ACTION_INSTALL_GALLERY_APPLICATION) {
                    showProgressBarForInstallingGalleryApplication()
                }

                if (asyncProperties.actionID == ACTION_SECTIONS_FETCH) {
                    showAppUpdateAlert = false
                }
            }

            // Success and error both unlock actions and stop the spinner. A successful workspace
            // cache load sets manualAppListRefreshInitiation, which the app list observer turns
            // into a background network refresh.
            override fun onSuccess(asyncProperties: AsyncProperties) {
                enableActions()
                swipeRefreshLayout!!.isRefreshing = false

                if (asyncProperties.actionID == ACTION_SECTIONS_FETCH) {
                    showAppUpdateAlert = true
                }

                if (asyncProperties.actionID == ACTION_APPLIST_CACHE_LOAD_FOR_WORKSPACE) {
                    manualAppListRefreshInitiation = true
                }
            }

            override fun onError(asyncProperties: AsyncProperties, zcException: ZCException) {
                enableActions()
                swipeRefreshLayout!!.isRefreshing = false

                if (asyncProperties.actionID == ACTION_SECTIONS_FETCH) {
                    showAppUpdateAlert = true
                }

                // A failed background refresh would otherwise leave the slide-up loader on screen
                // and the refresh flag set.
                if (asyncProperties.actionID == ACTION_BACKGROUND_REFRESH) {
                    dismissLoadingBar()
                }

                // An error on the first load still runs the one-time startup dialogs, just as the
                // first list does in the observer below.
                doFirstLoadCasesOnly()

                if (!viewModel.isInitialLoadingDone) {
                    if (asyncProperties.actionID == ACTION_APPLIST_LOAD) {
                        showAppUpdateAlert = true
                        showPendingAppUpdateAlertIfAny()
                    }
                }
            }
        })

        // Runs for every new list: it rebinds the grid, then decides whether to refresh in the
        // background. Until the initial refresh is done, a new thread starts unless one is already
        // running, in which case only the loader is dismissed. refreshAppList sets
        // isBackgroundAppRefreshRunning, which enableActions and the check below read.
        viewModel.dashboardAppList.observe(
                viewLifecycleOwner,
                { zcApplications ->
                    setAdapterForZohoBoxApps(zcApplications!!)

                    if (!viewModel.isInitialAppListRefreshed) {
                        val refreshThread = appBackgroundRefreshThread
                        if (refreshThread != null && refreshThread.isAppBackgroundRefreshThreadRunning) {
                            dismissLoadingBar()
                        } else {
                            refreshAppList()
                        }
                    }

                    // Once the initial refresh is done, a list that arrives while the shared flag
                    // still says a refresh is running clears the loader and the flag.
                    if (viewModel.isInitialAppListRefreshed && isBackgroundAppRefreshRunning) {
                        dismissLoadingBar()
                    }

                    // Consumes the flag set after a workspace cache load, so its network refresh
                    // starts exactly once.
                    if (manualAppListRefreshInitiation) {
                        manualAppListRefreshInitiation = false
                        refreshAppList()
                    }

                    // Schedules a delayed refresh when the list begins with locally cached AI
                    // apps.
                    refreshAppListForCreatingAppAfterTime()

                    doFirstLoadCasesOnly()
                }
        )

        viewModel.toastMessage.observerEvent(viewLifecycleOwner) {
            Toast.makeText(mActivity, it, Toast.LENGTH_SHORT).show()
        }

        // Updates the toolbar title and its dropdown arrow when the workspace list changes;
        // nothing happens while the fragment is hidden.
        viewModel.workSpaceListLiveData.observe(
                viewLifecycleOwner,
                { workSpaceList ->

                    if (isHidden) {
                        return@observe
                    }

                    val defaultWorkSpace = viewModel.defaultWorkSpace
                    // The dropdown arrow and a clickable title appear when there is more than one
                    // workspace or no default workspace is known. Example: a single workspace with
                    // a default set gets no arrow and a title that cannot be clicked.
                    if ((workSpaceList?.size ?: 0) > 1 || defaultWorkSpace == null) {
                        val titleBarTextColor = ZCTheme.getTitleBarTextColor(mActivity!!)
                        // A title colour string starting with # is parsed directly; anything else
                        // falls back to ZCBaseUtil.getThemeColor.
                        val iconDefaultColor =
                            if (titleBarTextColor.startsWith("#")) Color.parseColor(titleBarTextColor) else ZCBaseUtil.getThemeColor(
                                1,
                                mActivity
                            )
                        val img = FontIconDrawable(mActivity, resources.getString(R.string.icon_dropdown), 6, iconDefaultColor)
                        img.setPadding(ZCBaseUtil.dp2px(5, mActivity), ZCBaseUtil.dp2px(5, mActivity), 0, 0)
                        actionBarTitleTextView?.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null)
                        customToolbarTitleLayout?.isClickable = true
                    } else {
                        actionBarTitleTextView?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                        customToolbarTitleLayout?.isClickable = false
                    }

                    // A null or empty list leaves the title text as it was, after the arrow has
                    // been updated above.
                    if (workSpaceList.isNullOrEmpty()) {
                        return@observe
                    }

                    // Falls back to the all-applications label when no current workspace is set.
                    actionBarTitleTextView?.text = viewModel.currentWorkSpace?.name ?: getString(R.string.creatordashboard_label_allmyapplications)
                }
        )

        // A filter change redraws the menu, so onCreateOptionsMenu can add or leave out the
        // filtered badge.
        viewModel.appFilterModifiedEvent.observerEvent(viewLifecycleOwner) {
            mActivity?.invalidateOptionsMenu()
        }

        // An install error is shown in an alert with the exception's message, or with the generic
        // error text when it has none.
        viewModel.installAppLiveData.observerEvent(viewLifecycleOwner) {
            if (it.status == ResourceStatus.ERROR) {
                ZCBaseUtil.showAlertDialog(mActivity, it.zcException?.message ?: mActivity!!.resources.getString(R.string.commonerror_erroroccured), "")
            }
        }

        // With no cached app list there is nothing to load from cache and nothing to refresh
        // afterwards, so the first load goes to the network. This runs before
        // retainInstanceDuringLoadIfRequired, which onCreateView calls after registerObservers.
        if (!ZOHOCreator.getZCAppRepository().isAppListCacheAvailable(null)) {
            viewModel.isInitialAppListRefreshed = true
            isLoadAppsListFromCache = false
        }
    }

    /**
     * Stores the device's always-finish-activities setting in the Login preferences, and reports
     * it to analytics when it is, or was, enabled. It runs only when this launch is not loading
     * from cache.
     */
    private fun addEventForDontKeepActivitiesIfRequired() {
        if (!isLoadAppsListFromCache) {
            val pref = mActivity!!.getSharedPreferences("Login", Context.MODE_PRIVATE)
            // -1 means the setting could not be read. The stored default of -2 never equals that
            // or any real value, so the first run always stores a value.
            val dontKeepValue = Settings.System.getInt(mActivity!!.contentResolver, Settings.Global.ALWAYS_FINISH_ACTIVITIES, -1)
            val savedValue = pref.getInt("DONT_KEEP_ACTIVITIES_PROPERTY_VALUE", -2)

            if (savedValue != dontKeepValue) {
                // This second read happens before the new value is written, so it sees the
                // previously stored value. Example: stored 1 and now 0 reports once, for the
                // change; stored 0 and now 0 does nothing because the values match.
                if ((dontKeepValue > 0) || (pref.getInt("DONT_KEEP_ACTIVITIES_PROPERTY_VALUE", -1) > 0)) { // Should report everytime, if that value is greater than 0(enabled)
                    MobileUtil.addJAnalyticsNonFatalException("Dont Keep Activities: $dontKeepValue", null)
                }

                pref.edit().putInt("DONT_KEEP_ACTIVITIES_PROPERTY_VALUE", dontKeepValue).apply()
            }
        }
    }

    /**
     * Runs the startup prompts once per view model, on the first list or first error. The
     * analytics consent dialog's callback chains the notification permission request, then the TLS
     * alert, the paused offline download reset, the offline entries banner, the rating prompt and
     * finally the MicsUIUtil notification, in that order.
     */
    private fun doFirstLoadCasesOnly() {
        if (viewModel.isInitialLoadingDone) return

        addEventForDontKeepActivitiesIfRequired()
        val analyticsDialog = CommonInterfaceForJAnalyticsUtil.AnalyticsUserConsentDialog {
            NotificationPermissionUtil.requestNotificationPermissionOnlyThroughSystemDialog(mActivity as Activity, this) {
                showAlertDialogForTLSVersionIfRequired()
                showDialogForSaveOfflineResumeIfRequired(mActivity)
                showLayoutForOfflineOrFailedEntriesIfEntryExists()
                MobileUtilNew.getInAppRatingHelper()?.checkAndShowRatingDialog(mActivity as AppCompatActivity)

                //call mics notification after showing the rating dialog
                MicsUIUtil.showMicsNotification(mActivity as AppCompatActivity)
            }
        }

        // When the consent helper returns false, a pending Quartz session is restored if there is
        // one; otherwise the last-crash dialog is offered. Either way the pending app update alert
        // is shown.
        if (!CreatorJAnalyticsUtil.setUserInstanceAndShowConsentDialog(mActivity as Activity, viewModel.zohoUser.value, analyticsDialog)) {
            if (!QuartzUtil.getQuartzHelper().restorePendingSessionIfAny(mActivity!!)) {
                CreatorJAnalyticsUtil.showLastSessionCrashedDialog(mActivity as Activity)
            }
            showAppUpdateAlert = true
            showPendingAppUpdateAlertIfAny()
        }

        // Set last, so any later call during the same view model's life returns at the top.
        viewModel.isInitialLoadingDone = true
    }

    /**
     * Hides the keyboard from the focused view, or from the fragment's root window when nothing
     * has focus, then shows the dashboard bottom bar again.
     */
    private fun clearFocus() {
        if ((mActivity != null)) {
            if (mActivity!!.currentFocus != null) {
                val manager = mActivity!!.application.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                manager!!.hideSoftInputFromWindow(mActivity!!.currentFocus!!.windowToken, 0)
                mActivity!!.currentFocus!!.clearFocus()
            } else if ((fragmentView != null) && ((fragmentView!!.rootView) != null)) {
                val manager = mActivity!!.application.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                manager!!.hideSoftInputFromWindow(fragmentView!!.rootView!!.windowToken, 0)
            }
        }
        if (mActivity is ZohoCreatorDashBoardActivity) {
            (mActivity as ZohoCreatorDashBoardActivity).toggleBottomBarVisibility(true)
        }
    }

    /**
     * Takes over the activity toolbar's title area when it is a CustomSupportToolbar. It shows the
     * current workspace name, adds a dropdown arrow when workspaces are known, opens the workspace
     * switcher on tap and installs the search layout. Other toolbar types are left alone, and
     * searchUIClientHelper then stays null.
     */
    fun constructLayoutForToolbar(customToolbar: Toolbar?) {
        if ((customToolbar != null) && (customToolbar is CustomSupportToolbar)) {
            val density = resources.displayMetrics.density
            val titleBarTextColor = ZCTheme.getTitleBarTextColor(mActivity!!)
            customToolbarTitleLayout = (customToolbar as CustomSupportToolbar).findViewById<View>(R.id.customToolbarTitleLayout) as RelativeLayout
            actionBarTitleTextView = (customToolbar as CustomSupportToolbar).findViewById<View>(R.id.actionBarTitle) as ZCCustomTextView
            // The toolbar's own dropdown view is hidden, and the arrow is drawn as a compound
            // drawable on the title instead, so the workspace list observer can add or remove it.
            val dropdownFontIcon = (customToolbar as CustomSupportToolbar).findViewById<View>(R.id.dropdown) as ZCCustomTextView?
            dropdownFontIcon?.visibility = View.GONE

            val iconDefaultColor =
                if (titleBarTextColor.startsWith("#")) Color.parseColor(titleBarTextColor) else ZCBaseUtil.getThemeColor(
                    1,
                    mActivity
                )
            actionBarTitleTextView!!.setPadding(0, 0, (5 * density).toInt(), 0)
            if (!(viewModel.workSpaceListLiveData.value.isNullOrEmpty())) {
                val img = FontIconDrawable(mActivity, resources.getString(R.string.icon_dropdown), 6, iconDefaultColor)
                img.setPadding(ZCBaseUtil.dp2px(5, mActivity), (5 * density).toInt(), 0, 0)
                actionBarTitleTextView!!.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null)
                actionBarTitleTextView!!.compoundDrawablePadding = (7 * density).toInt()
            }
            actionBarTitleTextView!!.text = viewModel.currentWorkSpace?.name ?: getString(R.string.creatordashboard_label_allmyapplications)
            // Picking a workspace dismisses the popup and loads that workspace's cached list with
            // ACTION_APPLIST_CACHE_LOAD_FOR_WORKSPACE. Its success then triggers a network refresh
            // through manualAppListRefreshInitiation, and retries also use the cache.
            customToolbarTitleLayout!!.setOnClickListener {
                val workSpaceList = viewModel.workSpaceListLiveData.value
                if (workSpaceList != null) {
                    val popUpWindowForWorkSpaceSwitcher = getPopUpWindowForWorkSpaceSwitcher(it as RelativeLayout, workSpaceList, viewModel.currentWorkSpace)
                    val workSpaceListAdapter = popUpWindowForWorkSpaceSwitcher.contentView
                        .findViewById<RecyclerView>(R.id.spinner_recyclerview).adapter as? WorkSpaceListAdapter
                    // The adapter is cast with as?, so if the popup holds a different adapter,
                    // taps are simply not wired.
                    if (workSpaceListAdapter != null) {
                        workSpaceListAdapter.onItemClickListener =
                            object : WorkSpaceListAdapter.OnItemClickListener {
                                override fun onItemClick(workSpace: ZCWorkSpace) {
                                    popUpWindowForWorkSpaceSwitcher.dismiss()
                                    val selectedWorkSpace = workSpace
                                    val asyncProperties = viewModel.asyncProperties {
                                        setProgressbarId(R.id.relativelayout_progressbar)
                                        setNetworkErrorId(R.id.networkerrorlayout)
                                        setActionID(ACTION_APPLIST_CACHE_LOAD_FOR_WORKSPACE)
                                        setRetryFun { retryAppListLoad(selectedWorkSpace, true) }
                                    }
                                    viewModel.fetchApplicationListFromCacheIfAvailable(selectedWorkSpace, asyncProperties)
                                }
                            }
                    }
                }
            }

            // Search text goes straight to the view model's performSearch. Leaving search shows
            // the menu and bottom bar again.
            searchUIClientHelper = CustomToolbarUtil.configureAndGetSearchLayoutInToolbar(
                    mActivity as AppCompatActivity,
                    this,
                    customToolbar,
                    object : SearchUICallback {
                        override fun onTextChanged(searchString: String) {
                            viewModel.performSearch(searchString)
                        }

                        override fun onBackIconPressed() {
                            isMenuShouldShown = true
                            mActivity!!.invalidateOptionsMenu()

                            if (mActivity is ZohoCreatorDashBoardActivity) {
                                (mActivity as ZohoCreatorDashBoardActivity).toggleBottomBarVisibility(true)
                            }
                        }

                        override fun onEditorActionPerformed() {
                            if (mActivity is ZohoCreatorDashBoardActivity) {
                                (mActivity as ZohoCreatorDashBoardActivity).toggleBottomBarVisibility(true)
                            }
                        }
                    },
                    getString(R.string.sectionlist_toolbarsearch_message_searchby)
            )

            // Reopens search with the view model's saved query, for example when the view is
            // recreated.
            retainSearch(viewModel.searchString)
        }
    }

    /**
     * Shows the list in the grid, or a message when it is empty. The adapter is created once and
     * afterwards only receives new lists. Its column count is set at creation and changed later
     * only in onResume and onConfigurationChanged.
     */
    private fun setAdapterForZohoBoxApps(zcApplicationList: List<ZCApplication>) {
        showOrHideCreateAppUsingZiaBtn(zcApplicationList)

        if (!zcApplicationList.isEmpty()) {
            noAppsTextView.visibility = View.GONE
            welcomeLayout!!.visibility = View.GONE
            gridView!!.visibility = View.VISIBLE
            if (zohoCreatorDashBoardAdapter != null) {
                zohoCreatorDashBoardAdapter!!.set(zcApplicationList)
                zohoCreatorDashBoardAdapter!!.notifyDataSetChanged()
            } else {
                zohoCreatorDashBoardAdapter = ZohoCreatorDashBoardAdapter(mActivity, zcApplicationList, iconsMap)
                zohoCreatorDashBoardAdapter!!.mItemClickListener =
                        object : ZohoCreatorDashBoardAdapter.OnItemClickListener {

                            override fun onItemClick(view: View, position: Int) {
                                checkAndLoadSectionList(view, position)
                            }

                            override fun onItemLongClick(view: View, position: Int): Boolean {
                                return gridItemLongClickAction(gridView!!, position)
                            }
                        }
                gridView!!.numColumns = zohoCreatorDashBoardAdapter!!.noOfColumns
                gridView!!.adapter = zohoCreatorDashBoardAdapter
            }
        } else {
            // isAppListEmpty separates a filter or search with no matches, which shows the "no
            // apps found" text, from having no apps at all, which shows the "no apps" text and
            // lets pulling to refresh return once loading ends.
            if (!viewModel.isAppListEmpty()) {
                noAppsTextView!!.text = resources.getString(R.string.creatordashboard_message_noappsfound)
                noAppsTextView.visibility = View.VISIBLE
            } else {
                isSwipeRefreshLayoutEnabledBeforeAsyncTask = true
                noAppsTextView.text = getString(R.string.creatordashboard_message_noapps)
                noAppsTextView!!.visibility = View.VISIBLE
            }
            gridView!!.visibility = View.GONE
        }
    }

    /**
     * Builds the filter, search and create items as custom font-icon action views, so their clicks
     * go to the listeners set here. Each item is 48 dp wide, which is 144 px at density 3.0.
     */
    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {

        menuInflater.inflate(R.menu.add_and_search_menu, menu)

        val density = resources.displayMetrics.density
        val createAppMenuItem = menu.findItem(R.id.action_create_app_menu_item)
        val searchMenuItem = menu.findItem(R.id.action_search_app_menu_item)
        val applicationFilterItem = menu.findItem(R.id.action_application_filter_item)


        val menuTextColor = ZCTheme.getMenuIconColor(mActivity!!)
        val iconDefaultColor =
            if (menuTextColor.startsWith("#")) Color.parseColor(menuTextColor) else ZCBaseUtilKt.getThemeColorForMenuIcon(mActivity!!, 1)

        val inflatedLayout = LayoutInflater.from(context).inflate(R.layout.creator_dashboard_filter_icon_layout, null, false) as LinearLayout
        val appsFilterTextView = inflatedLayout.getChildAt(0) as ZCCustomTextView
        // Example: at density 3.0 the padding is (4.5 × 3).toInt() = 13 px on each side.
        val widthReductionToAvoidEdgeCase = (4.5 * density).toInt()
        appsFilterTextView.setPadding(widthReductionToAvoidEdgeCase, widthReductionToAvoidEdgeCase, widthReductionToAvoidEdgeCase, widthReductionToAvoidEdgeCase)

        val layoutParams = ActionBar.LayoutParams((ACTION_BAR_ICON_WIDTH * density).toInt(), ActionBar.LayoutParams.MATCH_PARENT)
        appsFilterTextView.text = resources.getString(R.string.icon_filter)
        appsFilterTextView.setTextColor(iconDefaultColor)
        inflatedLayout.layoutParams = layoutParams
        // The badge marks an applied filter: any filter other than 1 counts, provided more than
        // one filter is available or a workspace filter is set.
        val isAnyFilterApplied = (viewModel.currentAppsFilterId != 1) && ((viewModel.zcApplicationFilters.value?.size ?: 0) > 1 || viewModel.currentAppsFilteredWorkSpaceId != null)

        if (isAnyFilterApplied) {
            appsFilterTextView.setSupportForegroundDrawable(ContextCompat.getDrawable(mActivity!!, R.drawable.dashboard_apps_filtered_notification_drawable), 0)
        }
        applicationFilterItem.actionView = inflatedLayout
        inflatedLayout.setOnClickListener {
            onClickForFilterMenuItem()
        }

        val searchFontIcon = getString(R.string.icon_search)
        val searchTextView = getTextViewForFontIconInMenu(searchFontIcon)
        val layoutParamsForSearchMenuItem = ActionBar.LayoutParams(
                (ACTION_BAR_ICON_WIDTH * density).toInt(),
                ActionBar.LayoutParams.MATCH_PARENT
        )
        searchTextView.gravity = Gravity.CENTER
        searchTextView.layoutParams = layoutParamsForSearchMenuItem
        searchMenuItem.actionView = searchTextView
        searchTextView.setOnClickListener {
            onClickForSearchMenuItem()
        }

        val createAppFontIcon = getString(R.string.icon_add_dashboard)
        val createAppTextView = getTextViewForFontIconInMenu(createAppFontIcon)
        val layoutParamsForAddMenuItem = ActionBar.LayoutParams((ACTION_BAR_ICON_WIDTH * density).toInt(), ActionBar.LayoutParams.MATCH_PARENT)
        createAppTextView.gravity = Gravity.CENTER
        createAppTextView.setPadding(0, 0, (5 * density + 0.5).toInt(), 0)
        createAppTextView.layoutParams = layoutParamsForAddMenuItem
        createAppMenuItem.actionView = createAppTextView
        // The add icon opens DashboardOptionsActivity with LOAD_SCREEN 3; a chosen gallery app
        // returns to onActivityResult under REQUEST_CODE_FOR_GALLERY_APPLICATION.
        createAppTextView.setOnClickListener {
            val intent = Intent(mActivity, DashboardOptionsActivity::class.java)
            intent.putExtra("ZOHOUSER", viewModel.zohoUser.value as Parcelable?)
            intent.putExtra("LOAD_SCREEN", 3)
            startActivityForResult(intent, REQUEST_CODE_FOR_GALLERY_APPLICATION)
        }

        // Because AI_APP_CREATION_FLOW_ENABLED is true, the create item is removed whenever a user
        // is known.
        val isAIAppCreationEnabled = viewModel.zohoUser.value != null && (viewModel.isShowCreateAppUsingZiaBtn() || AI_APP_CREATION_FLOW_ENABLED)
        if (isAIAppCreationEnabled)
            menu.removeItem(R.id.action_create_app_menu_item)

        super.onCreateOptionsMenu(menu, menuInflater)
    }


    /**
     * Builds a centred 16sp font-icon TextView, coloured the same way as the filter icon.
     */
    private fun getTextViewForFontIconInMenu(unicodeValue: String): ZCCustomTextView {
        val textViewForFontIcon = ZCCustomTextView(mActivity, null)
        textViewForFontIcon.setFontIcon(true)
        textViewForFontIcon.gravity = Gravity.CENTER
        textViewForFontIcon.text = unicodeValue
        val menuTextColor = ZCTheme.getMenuIconColor(mActivity!!)
        val iconDefaultColor =
            if (menuTextColor.startsWith("#")) Color.parseColor(menuTextColor) else ZCBaseUtilKt.getThemeColorForMenuIcon(mActivity!!, 1)
        textViewForFontIcon.setTextColor(iconDefaultColor)
        textViewForFontIcon.textSize = 16f
        return textViewForFontIcon
    }

    /**
     * Shows the app filters in a dropdown below the given layout and ticks the current one.
     * finalIndex stays -1 when the current id is not among the filters, so no row is ticked.
     */
    private fun getPopUpWindowForFilters(parentLayoutToShowPopup: RelativeLayout, zcApplicationFilters: List<Int>, currentAppsFilterId: Int): PopupWindow {
        val display = mActivity!!.windowManager.defaultDisplay
        val width = display.width
        val height = display.height


        val popUpHandler = mActivity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?


        val inflatedPopUpLayout = popUpHandler!!.inflate(R.layout.popup_window_layout, null)


        val spinnerlistView = inflatedPopUpLayout.findViewById<View>(R.id.spinnerlistView) as ListView


        var finalIndex = -1
        val filterNames = ArrayList<String?>()

        val size = zcApplicationFilters.size
        for (i in 0 until size) {
            val currentIndexApplicationFilter = zcApplicationFilters!![i]

            if (currentAppsFilterId == currentIndexApplicationFilter) {//Finding the current selected filter in the available filters
                finalIndex = i
            }
            // Labels come from zcApplicationFiltersHashMap and keep the same order as the filter
            // ids.
            filterNames.add(zcApplicationFiltersHashMap!![currentIndexApplicationFilter])
        }


        spinnerlistView.adapter = ApplicationFilterPopupArrayAdapter(mActivity!!, filterNames as List<String>, finalIndex)



        val popUpWindowForSpinner = PopupWindow(inflatedPopUpLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popUpWindowForSpinner.isFocusable = true
        popUpWindowForSpinner.setBackgroundDrawable(resources.getDrawable(R.drawable.dashboard_app_filter_popup_bg))
        popUpWindowForSpinner.showAsDropDown(parentLayoutToShowPopup, 0, 0)

        popUpWindowForSpinner.setWindowLayoutMode(width, height)

        return popUpWindowForSpinner
    }

    /**
     * Shows the workspaces in a RecyclerView inside the shared popup layout and hides that
     * layout's ListView. The list is capped at 60% of the display height; a 2000 px tall display
     * gives a 1200 px cap.
     */
    private fun getPopUpWindowForWorkSpaceSwitcher(parentLayoutToShowPopup: RelativeLayout, workSpaceList: List<ZCWorkSpace>, currentWorkSpace: ZCWorkSpace?): PopupWindow {
        val display = mActivity!!.windowManager.defaultDisplay
        val height = display.height


        val popUpHandler = mActivity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?


        val inflatedPopUpLayout = popUpHandler!!.inflate(R.layout.popup_window_layout, null)
        inflatedPopUpLayout.findViewById<View>(R.id.spinnerlistView).visibility = View.GONE

        val recyclerView: CustomRecyclerView = inflatedPopUpLayout.findViewById<View>(R.id.spinner_recyclerview) as CustomRecyclerView

        val linearLayoutManager = LinearLayoutManager(mActivity!!, LinearLayoutManager.VERTICAL, false)
        recyclerView!!.layoutManager = linearLayoutManager
        recyclerView.visibility = View.VISIBLE
        recyclerView!!.maxHeight = (height * 0.6).toInt()
        recyclerView!!.adapter = WorkSpaceListAdapter(mActivity!!, workSpaceList, currentWorkSpace)


        // The caller attaches the item click listener to the adapter inside the returned window's
        // content view.
        return ZCBaseUtilKt.showDefaultPopupWindow(mActivity!!, inflatedPopUpLayout, parentLayoutToShowPopup, com.zoho.creator.ui.base.R.drawable.popupwindow_bg_bottom_corners_only, 0, null, -1)

    }

    /**
     * Opens an empty search bar. Only when it really appears are the menu items hidden and the
     * bottom bar removed.
     */
    private fun onClickForSearchMenuItem() {
        if(searchUIClientHelper != null) {
            val searchUISuccessfullyShown = searchUIClientHelper!!.showSearchUI(this, "")

            if (searchUISuccessfullyShown) {
                isMenuShouldShown = false
                mActivity!!.invalidateOptionsMenu()

                if (mActivity is ZohoCreatorDashBoardActivity) {
                    (mActivity as ZohoCreatorDashBoardActivity).toggleBottomBarVisibility(false)
                }
            }
        }
    }

    /**
     * Opens DashboardOptionsActivity on its filter screen with the current filter and the
     * available filter ids. When apps span workspaces it also passes the workspace names and the
     * selected one. The result returns under REQUEST_CODE_FOR_FILTER.
     */
    private fun onClickForFilterMenuItem() {
        val listOfWorkSpaceMapInApplications = viewModel!!.listOfWorkSpaceMapInApplications
        val filterOptionIntent = Intent(mActivity, DashboardOptionsActivity::class.java)
        filterOptionIntent.putExtra("LOAD_APPLICATION_FILTER_SCREEN", true)
        filterOptionIntent.putExtra("Selected_Option", viewModel.currentAppsFilterId)
        filterOptionIntent.putIntegerArrayListExtra(
                "Available_Filters",
                ArrayList(viewModel.zcApplicationFilters.value!!)
        )

        if (!(listOfWorkSpaceMapInApplications.isNullOrEmpty())) {
            filterOptionIntent.putStringArrayListExtra("WorkspaceNameList", ArrayList((listOfWorkSpaceMapInApplications.values)))
            filterOptionIntent.putExtra("Selected_Workspace_Name", (listOfWorkSpaceMapInApplications[viewModel.currentAppsFilteredWorkSpaceId]))
        }
        startActivityForResult(filterOptionIntent, REQUEST_CODE_FOR_FILTER)
    }

    /**
     * Reopens search with a saved query. Nothing happens for a null or empty query or when there
     * is no search helper.
     */
    private fun retainSearch(searchString: String?) {
        if (searchString.isNullOrEmpty()) return

        val searchUISuccessfullyShown = searchUIClientHelper?.showSearchUI(this, searchString, false)

        if (searchUISuccessfullyShown == true) {
            isMenuShouldShown = false
            mActivity!!.invalidateOptionsMenu()
        }
    }


    /**
     * Handles the same actions when the items are chosen through the menu itself rather than their
     * action views.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        return when (menuItem.itemId) {
            R.id.action_search_app_menu_item -> {
                onClickForSearchMenuItem()
                true
            }

            R.id.action_application_filter_item -> {
                onClickForFilterMenuItem()
                true
            }
            else -> super.onOptionsItemSelected(menuItem)
        }
    }

    /**
     * Hides every item except search and filter, which follow isMenuShouldShown. The filter item
     * is also hidden when at most one filter exists, unless there is no current workspace or it is
     * super-admin and apps span workspaces. Finally every item and its action view get
     * isMenuItemEnabled.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        for (i in 0 until menu.size()) {
            val menuItem = menu.getItem(i)
            if ((menuItem.itemId != R.id.action_search_app_menu_item) && (menuItem.itemId != R.id.action_application_filter_item)) {
                menuItem.isVisible = false
            } else {
                menuItem.isVisible = isMenuShouldShown
            }

            if (menuItem.itemId == R.id.action_application_filter_item) {
                // Example: one filter, a super-admin workspace and a non-empty workspace map keep
                // the filter icon; the same with a non-super-admin workspace hides it.
                val isNonSuperAdminWorkSpace = viewModel.currentWorkSpace != null && !viewModel.currentWorkSpace!!.isSuperAdmin
                var shouldHideFilterIcon = (viewModel.zcApplicationFilters.value?.size ?: 0) <= 1
                if (shouldHideFilterIcon && !isNonSuperAdminWorkSpace && !viewModel.listOfWorkSpaceMapInApplications.isNullOrEmpty()) {
                    shouldHideFilterIcon = false
                }

                if (shouldHideFilterIcon) {
                    menuItem.isVisible = false
                }
            }

            if (menuItem.actionView != null) {
                setEnabledPropertyForView(menuItem.actionView, isMenuItemEnabled)
            }
            menuItem.isEnabled = isMenuItemEnabled
        }
    }


    /**
     * Reverses disableActions after a load. Pull-to-refresh is left alone while a background
     * refresh runs, because that refresh keeps it off. Otherwise it returns to the state recorded
     * before the load, unless the arguments disabled it.
     */
    private fun enableActions() {
        if (!isBackgroundAppRefreshRunning) {
            swipeRefreshLayout.setRefreshing(false)
            swipeRefreshLayout.setEnabled(((!disablePullToRefresh) && isSwipeRefreshLayoutEnabledBeforeAsyncTask))
        }
        isMenuItemEnabled = true
        mActivity!!.invalidateOptionsMenu()
        // After the first load ends, later loads default to the network.
        isLoadAppsListFromCache = false
        customToolbarTitleLayout?.setEnabled(true)
        viewModel.isActionsAreDisabled.value = false
    }

    /**
     * Records the pull-to-refresh state before locking it, so enableActions can restore it. While
     * the swipe spinner runs, the layout stays enabled.
     */
    private fun disableActions() {
        isSwipeRefreshLayoutEnabledBeforeAsyncTask = swipeRefreshLayout!!.isEnabled
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout!!.isEnabled = false
        }
        isMenuItemEnabled = false
        mActivity!!.invalidateOptionsMenu()
        customToolbarTitleLayout?.setEnabled(false)
        viewModel.isActionsAreDisabled.value = true
    }

    /**
     * Returns the toolbar label for a filter. Id 1 gives the all-applications label and id 4 the
     * group apps label. Id 5 with a workspace id gives that workspace's name. Id 2 gives the apps
     * label followed by the lowercased owned-by-me label. An id without a label gives the
     * all-applications label.
     */
    private fun getTextToShownOnToolbarForFilter(filterId: Int, workspaceId: String?): String? {
        if (filterId == 1) {
            return zcApplicationFiltersHashMap[filterId]
        } else if (filterId == 4) {
            return getString(R.string.creatordashboard_label_groupapps)
        } else if (filterId == 5 && workspaceId != null) {
            return ZOHOCreator.getWorkSpaceRepository().getWorkSpaceName(workspaceId)
        } else {
            if (zcApplicationFiltersHashMap.get(filterId) != null) {
                return getString(R.string.creatordashboard_label_apps) + " " + zcApplicationFiltersHashMap.get(filterId)!!.lowercase(Locale.getDefault())
            } else {
                return getString(R.string.creatordashboard_label_allmyapplications)
            }
        }
    }

    /**
     * Starts a pull-to-refresh load, from the network when online and from the cache otherwise.
     * The retry checks connectivity again when it runs, so a retry after reconnecting uses the
     * network.
     */
    private fun pullToRefreshAction() {
        swipeRefreshLayout.setRefreshing(true)

        val asyncProperties = viewModel.asyncProperties {
            setProgressbarId(R.id.relativelayout_progressbar)
            setNetworkErrorId(R.id.networkerrorlayout)
            setLoaderType(1000)
            setActionID(ACTION_SWIPE_TO_REFRESH)
            setRetryFun { retryAppListLoad(viewModel.currentWorkSpace, !ZCBaseUtil.isNetworkAvailable(context)) }
        }

        if (ZCBaseUtil.isNetworkAvailable(context)) {
            viewModel.fetchApplicationListFromNetwork(viewModel.currentWorkSpace, asyncProperties)
        } else {
            viewModel.fetchApplicationListFromCacheIfAvailable(viewModel.currentWorkSpace, asyncProperties)
        }
    }

    /**
     * Shows a banner counting failed entries when online, or unsynced offline entries when
     * offline, and asks the view model to switch the app list between its online and offline
     * forms. It returns early when the views, the record database or its offline_action table are
     * missing, or when the count query throws.
     */
    fun showLayoutForOfflineOrFailedEntriesIfEntryExists() {
        val dbHelper = ZOHOCreator.getRecordDBHelper()

        if ((offlineEntriesCountLayout == null) || (offlineEntriesCountTextView == null) || (dbHelper == null) || !(dbHelper!!.isTableAvailable("offline_action"))) {
            return
        }

        val isNetworkAvailable = ZCBaseUtil.isNetworkAvailable(mActivity)
        var entriesCount = 0

        try {
            if (isNetworkAvailable) {
                entriesCount = dbHelper.getAllFailedEntriesCount()
            } else {
                entriesCount = dbHelper.getOfflineUnsyncedEntriesCount()
            }
        } catch (e: SQLException) {
            e.printStackTrace()
            return
        }

        // The toggle also runs when the banner is already showing, so a count that drops to 0
        // still switches the list back.
        if ((offlineEntriesCountLayout!!.visibility == View.VISIBLE) || entriesCount > 0) {
            viewModel.toggleOnlineAndOfflineAppListIfRequired(!(isNetworkAvailable))
        }

        // isAdded guards the getString and colour lookups once the fragment is detached; then the
        // banner is hidden instead.
        if ((entriesCount > 0) && isAdded) {
            offlineEntriesCountLayout!!.visibility = View.VISIBLE

            if (isNetworkAvailable) {
                // Example: a count of 1 shows the single-entry text, and a count of 3 shows "3 "
                // followed by the plural label.
                if (entriesCount == 1) {
                    offlineEntriesCountTextView!!.text = getString(R.string.one_failed_entry)
                } else {
                    offlineEntriesCountTextView!!.text = "" + entriesCount + " " + getString(R.string.ui_label_failedentries)
                }
                offlineEntriesCountLayout!!.setBackgroundColor(ContextCompat.getColor(mActivity as Context, R.color.dashboard_failed_entries_layout_bg_color))
            } else {
                if (entriesCount == 1) {
                    offlineEntriesCountTextView!!.text = getString(R.string.one_offline_entry)
                } else {
                    offlineEntriesCountTextView!!.text = "" + entriesCount + " " + getString(R.string.applicationlist_label_offlineentries)
                }
                offlineEntriesCountLayout!!.setBackgroundColor(ContextCompat.getColor(mActivity as Context, R.color.dashboard_offline_entries_layout_bg_color))
            }
        } else {
            offlineEntriesCountLayout!!.visibility = View.GONE
        }
    }


    override fun canWorkWithoutCurrentObjects(): Boolean {
        return true
    }

    /**
     * Back first closes an open search; otherwise it finishes the activity. Either way the press
     * is reported as handled.
     */
    override fun interceptBackPressed(callback: ZCFragment.OnBackPressedInterceptCallback?): Boolean {
        if (hideSearchUIIfShowing()) return true

        finish()
        return true
    }

    /**
     * Clears the app-started flag before finishing the activity.
     */
    private fun finish() {
        ZCBaseUtil.setAppStarted(false)
        mActivity!!.finish()
    }

    /**
     * Checks for a pending update alert and refits the grid columns if the screen width changed
     * while paused. It then refreshes the offline banner and lets the view model pick the online
     * or offline list.
     */
    override fun onResume() {
        super.onResume()

        if (canShowAppUpdateAlert()) {
            showPendingAppUpdateAlertIfAny()
        }

        // The grid is looked up through the activity; a null result skips both the column check
        // and the banner.
        val recyclerView = mActivity!!.findViewById<TouchyGridView>(R.id.gridView1)
        //Handling when resumed/restoring after the device orientation is changed
        if ((recyclerView != null) && (zohoCreatorDashBoardAdapter != null)) {
            val display = mActivity!!.windowManager.defaultDisplay
            val screenWidth = display.width
            // Comparing with the adapter's stored width means columns are recomputed only when the
            // width actually changed.
            if (screenWidth != zohoCreatorDashBoardAdapter!!.screenWidth) {
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    zohoCreatorDashBoardAdapter!!.setScreenWidthValue(display.width, true)
                    recyclerView.numColumns = zohoCreatorDashBoardAdapter!!.noOfColumns
                } else {
                    zohoCreatorDashBoardAdapter!!.setScreenWidthValue(display.width, false)
                    recyclerView.numColumns = zohoCreatorDashBoardAdapter!!.noOfColumns
                }
            }
        }

        if (recyclerView != null) {
            showLayoutForOfflineOrFailedEntriesIfEntryExists()
        }

        viewModel.toggleOnlineAndOfflineAppListIfRequired(!ZCBaseUtil.isNetworkAvailable(mActivity))
    }

    /**
     * Recomputes the columns for the new orientation, reattaches the adapter and scrolls back to
     * the row that was first visible, with a duration of 0.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val display = mActivity!!.windowManager.defaultDisplay
        val recyclerViewFromActivity = mActivity!!.findViewById<TouchyGridView>(R.id.gridView1)

        if ((recyclerViewFromActivity != null) && (zohoCreatorDashBoardAdapter != null)) {
            val firstVisibleElementPosition = recyclerViewFromActivity.firstVisiblePosition

            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                zohoCreatorDashBoardAdapter!!.setScreenWidthValue(display.width, true)
                recyclerViewFromActivity.numColumns = zohoCreatorDashBoardAdapter!!.noOfColumns
            } else {
                zohoCreatorDashBoardAdapter!!.setScreenWidthValue(display.width, false)
                recyclerViewFromActivity.numColumns = zohoCreatorDashBoardAdapter!!.noOfColumns
            }

            recyclerViewFromActivity.adapter = zohoCreatorDashBoardAdapter
            // firstVisiblePosition is -1 when no rows exist, and then the scroll is skipped.
            if (firstVisibleElementPosition >= 0) {
                recyclerViewFromActivity.smoothScrollToPositionFromTop(firstVisibleElementPosition, 0, 0)
            }
        }
    }

    /**
     * Returns true only when a search UI was open and got hidden; in that case the menu is shown
     * again.
     */
    private fun hideSearchUIIfShowing(): Boolean {
        val searchUISuccessfullyHidden = searchUIClientHelper?.hideSearchUI(this)

        if (searchUISuccessfullyHidden == true) {
            isMenuShouldShown = true
            mActivity!!.invalidateOptionsMenu()
            return true
        }

        return false
    }

    /**
     * Removes the search UI and resets the activity toolbar's title before the view goes, because
     * the toolbar outlives this fragment's view.
     */
    override fun onDestroyView() {
        hideSearchUIIfShowing()
        searchUIClientHelper?.removeSearchUI(this)

        if (customToolbar != null) {
            customToolbarTitleLayout?.setOnClickListener(null)
            actionBarTitleTextView?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            actionBarTitleTextView?.maxWidth = Int.MAX_VALUE
        }
        super.onDestroyView()
    }

    /**
     * Interrupts the background refresh thread before clearing the companion references to it and
     * to this instance.
     */
    override fun onDestroy() {
        //For destroying loading dialog when screen is destroyed.
        val refreshThread = appBackgroundRefreshThread
        if (refreshThread != null) refreshThread!!.interrupt()

        super.onDestroy()
        appBackgroundRefreshThread = null
        fragmentInstance = null
    }

    override fun getFragmentView(): View? {
        return fragmentView
    }

    /**
     * Handles the results of the screens this fragment starts: a gallery app to install, a chosen
     * filter, the SSL consent and AI app creation.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // The chosen gallery app comes back as TO_INSTALL_APP. The install runs with the
            // install action id, so onLoading resizes the progress dialog.
            REQUEST_CODE_FOR_GALLERY_APPLICATION -> if (resultCode == Activity.RESULT_OK) {
                var installURL: ZCGalleryApplication? = null
                if (data != null) {
                    installURL = data.getParcelableExtra("TO_INSTALL_APP")
                }
                if (installURL != null) {
                    val asyncProperties = viewModel.asyncProperties {
                        setProgressbarId(R.id.relativelayout_progressbar)
                        setNetworkErrorId(R.id.networkerrorlayout)
                        setLoaderType(999)
                        setLoaderText(mActivity!!.resources.getString(R.string.creatordashboard_galleryinstall_message_settingupapplication))
                        setShowCrouton(true)
                        setShowAlertDialogForErrorOccurredCase(true)
                        setActionID(ACTION_INSTALL_GALLERY_APPLICATION)
                    }
                    viewModel.installGalleryApp(installURL, asyncProperties)
                }
            }
            REQUEST_CODE_FOR_FILTER -> if (resultCode == Activity.RESULT_OK) {


                // A missing result falls back to filter 1. A workspace name is turned back into
                // its id through the workspace repository, or becomes null when no name came back.
                val filterId = if (data != null) data!!.getIntExtra("Selected_Option", 1) else 1
                val selectedWorkspaceName = data?.getStringExtra("Selected_Workspace_Name")
                val workspaceIdToPassInFilterFetch =
                    if (selectedWorkspaceName == null) null else ZOHOCreator.getWorkSpaceRepository().getWorkSpaceId(selectedWorkspaceName)
                viewModel.setFilter(filterId, workspaceIdToPassInFilterFetch)
            }

            // Declining the certificate consent closes the dashboard.
            REQUEST_CODE_SSL_SECURITY_CONSENT -> if (resultCode == Activity.RESULT_CANCELED) {
                finish()
            }

            // After AI app creation, the current workspace's list is fetched from the network, and
            // retries also stay on the network.
            REQUEST_CODE_AI_APP_CREATION -> {
                if (resultCode == Activity.RESULT_OK) {
                    val currentWorkSpace = viewModel.currentWorkSpace

                    val asyncProperties = viewModel.asyncProperties {
                        setProgressbarId(R.id.relativelayout_progressbar)
                        setNetworkErrorId(R.id.networkerrorlayout)
                        setActionID(ACTION_APPLIST_LOAD)
                        setLoaderType(999)
                        setRetryFun { retryAppListLoad(currentWorkSpace, false) }
                    }
                    viewModel.fetchApplicationListFromNetwork(currentWorkSpace, asyncProperties)
                }
            }
        }
    }

    /**
     * Slides up the updating loader and starts a LoadingTextViewThread, stored in the companion so
     * dismissLoadingBar can stop it. A loader that is already visible is left alone, so no second
     * thread starts.
     */
    fun showLoadingBar() {
        val loadinViewLayout = fragmentView?.findViewById<LinearLayout>(R.id.appRefreshLoader)!!

        if (loadinViewLayout!!.visibility == View.VISIBLE) {
            return
        }
        try {
            loadinViewLayout!!.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.slide_up))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        loadinViewLayout!!.visibility = View.VISIBLE
        val loadingTextViewThread = LoadingTextViewThread(mActivity!!.resources.getString(R.string.ui_label_updating))
        CreatorDashboardFragment.loadingTextViewThread = loadingTextViewThread
        loadingTextViewThread.start()
    }

    /**
     * Posts the change to the UI thread, so the loading text can be set from another thread.
     */
    fun setTextToLoading(text: String) {
        if (mActivity != null) {
            mActivity!!.runOnUiThread {
                fragmentView!!.findViewById<ZCCustomTextView>(R.id.loadingTextView).text = text
            }
        }
    }

    /**
     * Ends the background refresh state: clears the shared flag, stops the text thread, slides the
     * loader out if it is visible and unlocks actions. The flag is cleared first so that
     * enableActions can restore pull-to-refresh.
     */
    fun dismissLoadingBar() {
        isBackgroundAppRefreshRunning = false
        val loadingTextViewThread = CreatorDashboardFragment.loadingTextViewThread
        if (loadingTextViewThread != null) {
            loadingTextViewThread!!.stopThread()
        }
        val loadingViewLayout = fragmentView!!.findViewById<View>(R.id.appRefreshLoader) as LinearLayout
        if (loadingViewLayout.visibility == View.VISIBLE) {
            try {
                loadingViewLayout.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.slide_down))
            } catch (e: Exception) {
                e.printStackTrace()
            }

            loadingViewLayout.visibility = View.GONE
        }
        enableActions()
    }

    /**
     * Shows the loader without animation when a background refresh is already running.
     */
    fun checkAndShowAppRefreshLoader() {
        if (isBackgroundAppRefreshRunning) {
            val loadingViewLayout = fragmentView!!.findViewById<View>(R.id.appRefreshLoader) as LinearLayout
            loadingViewLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Hides the loader when the view exists; unlike dismissLoadingBar, it changes no refresh
     * state.
     */
    fun hideAppRefreshLoader() {
        val loadingViewLayoutContainer = fragmentView?.findViewById<LinearLayout>(R.id.appRefreshLoader)


        if (loadingViewLayoutContainer != null) {
            loadingViewLayoutContainer.visibility = View.GONE
        }
    }

    // After trying to create app using Zia
    private fun refreshAppListForCreatingAppAfterTime(initiateRefreshImmediate: Boolean = false) {
        // Posts one refresh when the list begins with locally cached AI apps, delayed by
        // AI_APP_CREATION_REQUIRED_TIME. When the callback fires on an attached, visible fragment,
        // it clears the pending marker and calls this method with initiateRefreshImmediate, which
        // refreshes at once.
        val appList = viewModel.dashboardAppList.value

        if (appList == null) return

        // Index of the first app that is not a locally cached AI app
        val aiTempAppIndex = appList!!.indexOfFirst {
            it!!.aiAppLocalCachedId == null
        }

        // Example: [cached AI app, app, app] gives index 1, so a refresh is scheduled. [app, …]
        // gives 0, and a list of only cached AI apps gives -1; neither schedules a refresh.
        if ((aiTempAppIndex > 0) && (refreshAppListForCreatingAppCallback == null)) {
            if (initiateRefreshImmediate) {
                refreshAppList()
            } else {
                if (fragmentView == null) return

                val callback = Runnable {
                    if (isAdded && !isHidden) {
                        refreshAppListForCreatingAppCallback = null
                        refreshAppListForCreatingAppAfterTime(true)
                    }
                }
                refreshAppListForCreatingAppCallback = callback

                fragmentView!!.postDelayed(callback, AIAppCreationCachedModel.AI_APP_CREATION_REQUIRED_TIME)
            }
        }
    }

    /**
     * Starts a background refresh thread for the current workspace unless one is already running.
     * The flag set here keeps enableActions from turning pull-to-refresh back on until
     * dismissLoadingBar clears it.
     */
    private fun refreshAppList() {
        val refreshThread = appBackgroundRefreshThread
        if ((refreshThread != null) && refreshThread.isAppBackgroundRefreshThreadRunning) {
            return
        }
        isBackgroundAppRefreshRunning = true
        swipeRefreshLayout.isEnabled = false
        val appRefreshThread = AppBackgroundRefreshThread(viewModel.currentWorkSpace)
        appBackgroundRefreshThread = appRefreshThread
        appRefreshThread.start()
    }


    /**
     * Interrupts the refresh thread, if there is one, then clears the loader and the refresh
     * state.
     */
    private fun stopAppRefresh() {
        val refreshThread = appBackgroundRefreshThread
        refreshThread?.interrupt()
        dismissLoadingBar()
    }


    fun touchEventEmptyOnSpaceGridView() {
    }

    /**
     * Removes the search UI and resets both menu flags to true.
     */
    fun clearAllViews() {
        searchUIClientHelper?.removeSearchUI(this)
        isMenuShouldShown = true
        isMenuItemEnabled = true
    }

    /**
     * Shows the TLS upgrade notice when a lower SSL version was reported in the Login preferences.
     * The positive button opens the help page in a Chrome tab, and both buttons dismiss the
     * dialog.
     */
    private fun showAlertDialogForTLSVersionIfRequired() {
        if (mActivity!!.getSharedPreferences("Login", Context.MODE_PRIVATE).getBoolean("IS_LOWER_SSL_VERSION_REPORTED", false)) {
            val message = mActivity!!.resources.getString(R.string.creatordashboard_message_lowertlsversion, mActivity!!.resources.getString(R.string.ui_label_appname))
            val alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity, "", message, mActivity!!.resources.getString(R.string.ui_label_knowmore))
            val negativeButton = ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEGATIVE) as TextView
            negativeButton.text = mActivity!!.resources.getString(R.string.ui_label_close)
            ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                ZCBaseUtil.loadURLInChromeTab(mActivity, this, "https://help.creatorapp.example/portal/community/topic/tls-v1-2-upgrade", null, false, -1)
                alertDialog.dismiss()
            }
            ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEGATIVE).setOnClickListener {
                alertDialog.dismiss()
            }
        }
    }

    /**
     * Refreshes the entries banner whenever offline mode changes.
     */
    override fun onToggleOfflineAndOnlineMode(isOfflineMode: Boolean, isNetworkAvailable: Boolean) {
        super.onToggleOfflineAndOnlineMode(isOfflineMode, isNetworkAvailable)
        showLayoutForOfflineOrFailedEntriesIfEntryExists()
    }

    private fun showPendingAppUpdateAlertIfAny() {
        if (mActivity is ZohoCreatorDashBoardActivity) {
            (mActivity as ZohoCreatorDashBoardActivity).showPendingAppUpdateAlertIfAny()
        }
    }

    /**
     * Reloads from the cache when the repository's default workspace differs from the one the view
     * model holds. The grid and empty text are hidden and the filter is reset to 1 before loading,
     * so the old workspace's apps do not stay on screen.
     */
    fun refreshAppListIfNecessary() {
        val defaultWorkSpace = ZOHOCreator.getWorkSpaceRepository().getDefaultWorkSpace()
        if (viewModel.defaultWorkspace?.workSpaceId != defaultWorkSpace?.workSpaceId) {
            val asyncProperties = viewModel.asyncProperties {
                setProgressbarId(R.id.relativelayout_progressbar)
                setNetworkErrorId(R.id.networkerrorlayout)
                setActionID(ACTION_APPLIST_LOAD)
                setRetryFun { retryAppListLoad(defaultWorkSpace, true) }
            }
            gridView.visibility = View.GONE
            noAppsTextView.visibility = View.GONE
            viewModel.setCurrentFilter(1)
            viewModel.fetchApplicationListFromCacheIfAvailable(defaultWorkSpace, asyncProperties)
        }
    }

    /**
     * Retries a load with the same workspace and source. Its own retry calls this method again
     * with the same values, so repeated failures can be retried again and again.
     */
    private fun retryAppListLoad(workSpace: ZCWorkSpace?, isLoadFromCache: Boolean) {
        val asyncProperties = viewModel.asyncProperties {
            setProgressbarId(R.id.relativelayout_progressbar)
            setNetworkErrorId(R.id.networkerrorlayout)
            setActionID(ACTION_APPLIST_LOAD)
            setRetryFun { retryAppListLoad(workSpace, isLoadFromCache) }
        }
        gridView.visibility = View.GONE
        if (isLoadFromCache) {
            viewModel.fetchApplicationListFromCacheIfAvailable(workSpace, asyncProperties)
        } else {
            viewModel.fetchApplicationListFromNetwork(workSpace, asyncProperties)
        }
    }

    /**
     * Shows the AI creation bar only when the view model allows it and the network is up. The
     * grid's top padding is 0 under the bar and 20 dp without it.
     */
    private fun showOrHideCreateAppUsingZiaBtn(appList: List<ZCApplication>) {
        if (viewModel.isShowCreateAppUsingZiaBtn() && ZCBaseUtil.isNetworkAvailable(mActivity)) {
            createAppUsingAIBtn?.visibility = View.VISIBLE
            gridView.setPadding(gridView.paddingStart, 0, gridView.paddingEnd, gridView.paddingBottom)
        } else {
            createAppUsingAIBtn?.visibility = View.GONE
            gridView.setPadding(gridView.paddingStart, ZCBaseUtil.dp2px(20, mActivity), gridView.paddingEnd, gridView.paddingBottom)
        }
    }

    /**
     * Opens AIAppCreationActivity only for a current workspace with AI app creation enabled; the
     * result returns under REQUEST_CODE_AI_APP_CREATION. Otherwise a generic error toast appears.
     */
    private fun openAIAppCreationActivity() {
        val currentWorkSpace = viewModel.currentWorkSpace
        if (currentWorkSpace != null && currentWorkSpace.isAIAppCreationEnabled) {
            val intent = Intent(mActivity, AIAppCreationActivity::class.java)
            intent.putExtra("WORKSPACE_NAME", viewModel.currentWorkSpace?.name)
            intent.putExtra("FROM_APP_LISTING", true)
            startActivityForResult(intent, REQUEST_CODE_AI_APP_CREATION)
        } else {
            Toast.makeText(mActivity, mActivity!!.resources.getString(R.string.commonerror_erroroccured), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onSaveInstanceStateForStateRestoration(outState: Bundle) {
        super.onSaveInstanceStateForStateRestoration(outState)
    }

    /**
     * onCreateView skips the first load while restoring, so it starts here. A saved SEARCH_STRING
     * is reopened after the load is requested, and a null bundle only starts the load.
     */
    override fun onRestoreInstanceStateFromStateRestoration(savedBundle: Bundle?) {
        super.onRestoreInstanceStateFromStateRestoration(savedBundle)
        if (savedBundle == null) {
            retainInstanceDuringLoadIfRequired()
            return
        }
        val searchString = savedBundle.getString("SEARCH_STRING")
        retainInstanceDuringLoadIfRequired()
        if (!searchString.isNullOrEmpty()) {
            retainSearch(searchString)
        }
    }

    internal fun canShowAppUpdateAlert(): Boolean {
        return false
    }

    override fun reloadComponent() {
    }

    /**
     * Holds state shared across fragment instances: the live instance, the background refresh
     * thread and its flag, and the loading text thread.
     */
    companion object {

        /**
         * Public action id; the shared callbacks dismiss the loader when an action with this id
         * fails.
         */
        const val ACTION_BACKGROUND_REFRESH = 5

        private const val TAG = "Dashboard screen"

        /**
         * Request codes matched in onActivityResult.
         */
        private const val REQUEST_CODE_FOR_GALLERY_APPLICATION = 2000
        private const val PLAY_STORE_UPDATE_INTENT = 2001
        private const val PLAY_STORE_FORCE_UPDATE_INTENT = 2002
        private const val REQUEST_CODE_FOR_FILTER = 2003
        private const val REQUEST_CODE_SSL_SECURITY_CONSENT = 2004
        private const val REQUEST_CODE_AI_APP_CREATION = 2005
        private const val ACTION_BAR_ICON_WIDTH = 48
        private const val ANNOUNCEMENT_SHARED_PREFERENCE_ID = "ANNOUNCEMENT_SHARED_PREFERENCE_ID"

        /**
         * Action ids set through setActionID on each load; the callbacks in registerObservers use
         * them to tell loads apart.
         */
        private const val ACTION_SWIPE_TO_REFRESH = 1
        private const val ACTION_INSTALL_GALLERY_APPLICATION = 2
        private const val ACTION_APPLIST_LOAD = 3
        private const val ACTION_SECTIONS_FETCH = 4

        private const val ACTION_APPLIST_CACHE_LOAD_FOR_WORKSPACE = 6
        private const val AI_APP_CREATION_FLOW_ENABLED = true


        var fragmentInstance: CreatorDashboardFragment? = null
            private set

        /**
         * Read and written by several methods to coordinate the refresh thread, the loader and
         * pull-to-refresh.
         */
        var isBackgroundAppRefreshRunning: Boolean = false
        private var appBackgroundRefreshThread: AppBackgroundRefreshThread? = null
        var loadingTextViewThread: LoadingTextViewThread? = null

        /**
         * Hides the keyboard using the focused view's window, or the given view's window when
         * nothing has focus; with neither, nothing happens. When clearFocus is true, focus is also
         * dropped from the focused view.
         */
        fun hideKeyboardAndClearFocus(mActivity: AppCompatActivity, view: View?, clearFocus: Boolean = true) {
            val manager = mActivity.application.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?

            val windowToken = if (mActivity.currentFocus != null) {
                mActivity.currentFocus?.windowToken
            } else view?.windowToken

            if (windowToken != null) {
                manager!!.hideSoftInputFromWindow(windowToken, 0)

                if (clearFocus) {
                    mActivity.currentFocus?.clearFocus()
                }
            }
        }

        fun getTextViewForFontIconInMenu(mActivity: AppCompatActivity, unicodeValue: String): ZCCustomTextView {
            val textViewForFontIcon = ZCCustomTextView(mActivity, null)
            textViewForFontIcon.setFontIcon(true)
            textViewForFontIcon.gravity = Gravity.CENTER
            textViewForFontIcon.text = unicodeValue
            val menuTextColor = ZCTheme.getMenuIconColor(mActivity)
            val iconDefaultColor =
                if (menuTextColor.startsWith("#")) Color.parseColor(menuTextColor) else ZCBaseUtilKt.getThemeColorForMenuIcon(mActivity)
            textViewForFontIcon.setTextColor(iconDefaultColor)
            textViewForFontIcon.textSize = 16f
            return textViewForFontIcon
        }

        /**
         * Does nothing for other activities or when the dashboard already shows its file download
         * dialog. Otherwise, each offline view table whose file downloads are paused gets
         * FILES_DOWNLOAD_STATUS set to "1" in view_details.
         */
        fun showDialogForSaveOfflineResumeIfRequired(mActivity: ZCBaseActivity?) {
            if (mActivity is ZohoCreatorDashBoardActivity) {
                if ((mActivity as ZohoCreatorDashBoardActivity).isFileDownloadDialogShown) return
                val dbHelper = ZOHOCreator.getRecordDBHelper()!!
                val tablesWithPausedFileDownloadStatus = dbHelper.getFileDownloadPausedViewTableNamesInfo()
                tablesWithPausedFileDownloadStatus?.let {
                    for (eachEntry in tablesWithPausedFileDownloadStatus) {
                        val tableName = eachEntry["TABLE_NAME"]!!
                        dbHelper.updateValuesInOfflineViewsDetailTable("view_details", "1", "FILES_DOWNLOAD_STATUS", tableName)
                    }
                }
            }
        }

        /**
         * Applies the enabled state to a view and, for a ViewGroup, recursively to every
         * descendant, so custom action views follow their menu item's state.
         */
        private fun setEnabledPropertyForView(view: View?, isEnabled: Boolean) {
            if (view == null) {
                return
            }
            if (view is ViewGroup) {
                view.setEnabled(isEnabled)
                val totalChild = view.childCount
                for (i in 0 until totalChild) {
                    setEnabledPropertyForView(view.getChildAt(i), isEnabled)
                }
            } else {
                view.setEnabled(isEnabled)
            }
        }
    }

    /**
     * ArrayAdapter for filter names that ticks only the row at selectedPosition, so -1 ticks none.
     * Rows are reused through convertView, and the tick is hidden on every other row so a reused
     * row cannot keep an old tick.
     */
    private class ApplicationFilterPopupArrayAdapter(context: Context, private val filterNames: List<String>, private var selectedPosition: Int) : ArrayAdapter<String>(context, 0, filterNames) {
        private val inflater: LayoutInflater

        init {
            inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        }

        fun setSelectedPosition(selectedPosition: Int) {
            this.selectedPosition = selectedPosition
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView

            if (convertView == null) {

                convertView = inflater.inflate(R.layout.layout_for_dashboard_app_filter_popup, null, false)
            }

            val filterNameTextView = convertView!!.findViewById<View>(R.id.dashboard_App_Filter_Popup_FilterName_TextView) as ZCCustomTextView
            val tickView = convertView.findViewById<View>(R.id.dashboard_App_Filter_Popup_Selection_ImageView) as ZCCustomTextView

            filterNameTextView.text = filterNames[position]
            if (position == selectedPosition) {
                tickView.setTextColor(ContextCompat.getColor(context, R.color.dashboard_filter_tick_color))
                tickView.visibility = View.VISIBLE
            } else {
                tickView.visibility = View.GONE
            }

            return convertView
        }
    }
}
