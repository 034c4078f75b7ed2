/*
 * Shows a splash screen for one app, painted in the app's icon colors, while the view model
 * fetches what the app needs, then hands off to the application dashboard or an error screen.
 * onCreate takes the app from the view model and finishes at once if there is none. It then paints
 * the views and picks an icon source, registers the result observer, and only after that starts
 * the fetch, so no result arrives before anyone listens. Logo work runs in mainCoroutineScope: any
 * cached file is shown first, then a download manager is asked to refresh it. onDestroy cancels
 * that scope.
 */
package com.zoho.creator.a.sectionlist

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import com.zoho.creator.a.ApplicationNotAccessibleErrorScreenActivity
import com.zoho.creator.a.CompanyLogoDownloadManager
import com.zoho.creator.a.R
import com.zoho.creator.a.ZohoCreatorDashBoardAdapter
import com.zoho.creator.a.dashboard.utils.AppLogoDownloadManager
import com.zoho.creator.a.staterestoration.impl.AppModuleStateRestorationModuleHelperImpl
import com.zoho.creator.a.utils.ApplicationDashboardUtil
import com.zoho.creator.a.viewmodel.ApplicationSplashViewModel
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.repository.AppInfoRepository
import com.zoho.creator.framework.utils.ImageUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.CustomProgressBar
import com.zoho.creator.ui.base.TypefaceManager
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.observerEvent
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.staterestoration.interfaces.StateRestorationModuleHelper
import com.zoho.creator.ui.base.zcmodelsession.android.viewmodels.ZCAppContainerViewModel
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCAppBasedUIContainerActivity
import java.io.File
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class ApplicationSplashScreen : ZCAppBasedUIContainerActivity() {

    /**
     * The network error area passed both to the fetch properties and to default error handling, so
     * errors render inside the splash.
     */
    private lateinit var errorLayout: RelativeLayout

    private lateinit var viewModel: ApplicationSplashViewModel

    /**
     * Bound to the main dispatcher but not to the activity lifecycle, which is why onDestroy
     * cancels it explicitly.
     */
    private val mainCoroutineScope = CoroutineScope(Dispatchers.Main)

    private lateinit var imageView: ImageView

    private var themeColor: Int = -1

    companion object {
        private const val LOG_TAG = "Application Splash"
    }

    override val stateRestorationModuleHelper: StateRestorationModuleHelper
        get() = AppModuleStateRestorationModuleHelperImpl

    /**
     * onCreate casts containerViewModel to ApplicationSplashViewModel, so this must keep returning
     * that type.
     */
    override fun provideViewModel(): ZCAppContainerViewModel {
        return ViewModelProvider(this@ApplicationSplashScreen)[ApplicationSplashViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = containerViewModel as ApplicationSplashViewModel
        // The theme is applied before setContentView so the inflated layout picks it up.
        ZCBaseUtil.setTheme(1, this, true)
        setContentView(R.layout.activity_application_splash_screen)
        val zcApplication = viewModel.getZCApplication()
        // zcApp must be assigned before initializeViews, which reads colors, name and logo
        // settings from it; without an app the activity closes before any view is touched.
        if (zcApplication == null) {
            finish()
            return
        } else {
            viewModel.zcApp = zcApplication
        }
        initializeViews()
        addObservers()
        // The same properties object configures error behaviour (dialog, finishing when error
        // reporting is cancelled, network error layout) and is also used to show the progress bar
        // before the fetch starts; the observer hides that bar once a non-loading result arrives.
        viewModel.fetchRequiredInfo(
            viewModel.asyncProperties {
                showAlertDialogForErrorOccurredCase = true
                isFinishActivityWhileCancelingErrorReporting = true
                networkErrorId = R.id.networkerrorlayout
                loaderType = 998
            }.apply {
                ZCBaseUtil.showProgressBar(
                    this@ApplicationSplashScreen,
                    findViewById<RelativeLayout>(R.id.relativelayout_progressbar),
                    this
                )
            }
        )
    }

    private fun initializeViews() {
        errorLayout = findViewById(R.id.networkerrorlayout)
        imageView =
            findViewById(R.id.application_splash_screen_icon_imageview)
        val appNameTextView: ZCCustomTextView = findViewById(R.id.application_splash_screen_text_view)
        // The background color fills the whole parent layout, while the foreground color is reused
        // for the name text and progress bar so they contrast the way the app icon does.
        val backgroundColor: Int =
            Color.parseColor(viewModel.zcApp.requireAppIconBackgroundColor(this))
        val foregroundColor: Int =
            Color.parseColor(viewModel.zcApp.requireAppIconForegroundColor(this))
        findViewById<View>(R.id.application_splash_screen_parent_layout).setBackgroundColor(
            backgroundColor
        )

        // Clearing these backgrounds lets the splash background color show behind the error and
        // message areas.
        errorLayout.background = null
        findViewById<View>(R.id.relativelayoutformessagedisplay).background = null

        // Clipping uses the same logo outline provider as the dashboard adapter; if it returns
        // null the view has no outline and nothing is clipped.
        imageView.clipToOutline = true
        val outlineProvider: ViewOutlineProvider? =
            ZohoCreatorDashBoardAdapter.getCustomLogoIconOutlineProvider(this)
        imageView.outlineProvider = outlineProvider

        appNameTextView.setTextColor(foregroundColor)
        appNameTextView.text = viewModel.zcApp.appName
        val customProgressBar: CustomProgressBar = findViewById(R.id.pb1)
        customProgressBar.setCustomColor(true)
        customProgressBar.setProgressColor(foregroundColor)

        // 2: application icon, 3: company logo
        when (viewModel.zcApp.logoPreference) {
            2 -> {
                setAppIconAsIcon()
            }
            3 -> {
                setCompanyLogoAsIcon()
            }
        }
    }

    private fun addObservers() {
        val parentLayout = findViewById<View>(R.id.application_splash_screen_parent_layout)
        ZCBaseUtilKt.initViewModel(this, null, viewModel, parentLayout, null)
        // One event per fetch result: LOADING is ignored, so the progress bar stays visible until
        // a final status, ERROR is routed below, and any other status means success and opens the
        // dashboard.
        viewModel.requiredInfoFetchLiveData.observerEvent(this) { asyncEvent ->
            if (asyncEvent.status == ResourceStatus.LOADING) {
                return@observerEvent
            }
            findViewById<View>(R.id.relativelayout_progressbar).visibility = View.INVISIBLE
            if (asyncEvent.status == ResourceStatus.ERROR) {
                // An ERROR event is expected to carry an exception; the double-bang throws if it
                // does not.
                val zcException = asyncEvent.zcException!!
                // The user has no access to this application
                if (zcException.responseCode == 4590) {
                    val applicationNotAccessibleErrorScreenActivityIntent =
                        Intent(
                            this,
                            ApplicationNotAccessibleErrorScreenActivity::class.java
                        )
                    // The session id lets the error screen resolve the same app; finishing removes
                    // the splash from the back stack.
                    addZCAppSessionId(applicationNotAccessibleErrorScreenActivityIntent)
                    startActivity(applicationNotAccessibleErrorScreenActivityIntent)
                    finish()
                    return@observerEvent
                }
                // The original async properties are passed through, so the dialog and
                // finish-on-cancel settings chosen in onCreate decide what the user sees.
                ZCBaseUtilKt.doDefaultHandlingForError(
                    this,
                    null,
                    parentLayout,
                    asyncEvent.zcException!!,
                    errorLayout,
                    asyncEvent.asyncProperties
                )
                return@observerEvent
            }
            startNextScreen()
        }


    }

    /**
     * Runs only from the success branch of the observer, which is why ISCACHED and
     * IS_APP_INFO_FETCHED are always sent as true. Translation is applied before the dashboard is
     * launched.
     */
    private fun startNextScreen() {
        ApplicationDashboardUtil.applyTranslation(this, viewModel.zcApp)
        val applicationDashboardActivityIntent =
            Intent(this, ApplicationDashboardActivityKt::class.java)
        // Forwarded from the incoming intent, defaulting to false when absent, as is
        // SHOULD_NAVIGATE_TO_FIRST_COMPONENT_BEFORE_EXIT below.
        applicationDashboardActivityIntent.putExtra(
            "FROM_APP_LISTING",
            intent.getBooleanExtra("FROM_APP_LISTING", false)
        )
        applicationDashboardActivityIntent.putExtra("ISCACHED", true)
        applicationDashboardActivityIntent.putExtra("IS_APP_INFO_FETCHED", true)
        // When the app info API is unsupported, the dashboard is told to read the section list
        // from cache instead.
        if (!AppInfoRepository.isAppInfoAPISupported()) {
            applicationDashboardActivityIntent.putExtra(
                "LOAD_SECTIONLIST_FROM_CACHE",
                true
            )
        }
        applicationDashboardActivityIntent.putExtra(
            "IS_SUPPORT_STATE_RESTORATION",
            isStateRestorationSupportedInCurrentFlow()
        )
        applicationDashboardActivityIntent.putExtra(
            "SHOULD_NAVIGATE_TO_FIRST_COMPONENT_BEFORE_EXIT",
            getIntent().getBooleanExtra(
                "SHOULD_NAVIGATE_TO_FIRST_COMPONENT_BEFORE_EXIT",
                false
            )
        )
        addZCAppSessionId(applicationDashboardActivityIntent)
        startActivity(applicationDashboardActivityIntent)
        // Finishing means Back from the dashboard does not return to the splash.
        finish()
    }

    /**
     * Text icons go to the text view; types 4 and 5 go to the image path.
     */
    private fun setAppIconAsIcon() {
        val zcApp = viewModel.zcApp
        // Icon types 4 and 5 are image logos; the others are rendered as text
        if (!(zcApp.appIconType == 4
                    || zcApp.appIconType == 5)
        ) {
            val appIconImageView: ZCCustomTextView =
                findViewById(R.id.application_splash_screen_icon_textview)
            appIconImageView.visibility = View.VISIBLE
            appIconImageView.setTextColor(Color.parseColor(zcApp.requireAppIconForegroundColor(this)))
            if (zcApp.appIconType == 1) {
                // Hyphens become underscores to form a string resource name, for example "a-b"
                // becomes "a_b".
                val appIconValue = zcApp.appIconValue!!.replace("-", "_")
                val typefaceManager = TypefaceManager.getFontIconTypeFaceForTTFFile(
                    this,
                    "zc-app-brand-icons.ttf"
                )
                appIconImageView.typeface = typefaceManager
                // getIdentifier returns 0 when no resource matches; then, or if the lookup throws,
                // the text stays empty and the icon area is blank.
                val stringID = resources.getIdentifier(appIconValue, "string", packageName)
                var appIcon = "";
                if (stringID != 0) {
                    try {
                        appIcon = resources
                            .getString(
                                stringID
                            )
                    } catch (ex: java.lang.Exception) {
                        ex.printStackTrace()
                    }
                }
                appIconImageView.text = appIcon
                appIconImageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40f)
            } else {
                // Other text types show the icon value uppercased in the default locale at 32dp,
                // smaller than the 40dp glyph used for type 1.
                appIconImageView.setTextAppearance(
                    this,
                    android.R.style.TextAppearance_Medium
                )
                appIconImageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32f)
                appIconImageView.text = zcApp.appIconValue!!
                    .uppercase(Locale.getDefault())
            }
            // If the foreground color cannot be parsed, the error is logged and the text falls
            // back to white.
            try {
                appIconImageView.setTextColor(
                    Color.parseColor(
                        zcApp.requireAppIconForegroundColor(this)
                    )
                )
            } catch (ex: java.lang.Exception) {
                Log.e(LOG_TAG, ex.message!!)
                appIconImageView.setTextColor(Color.WHITE)
            }
        } else {
            setCustomLogoAsIcon()
        }
    }

    /**
     * A cached company logo for the workspace is decoded and shown at once if its file exists.
     * After that, an async download is always started. ZCException from the download is only
     * logged, so the splash continues either way.
     */
    private fun setCompanyLogoAsIcon() {
        val companyLogoImageView: ImageView =
            (findViewById(R.id.application_splash_screen_icon_imageview))
        mainCoroutineScope.launch {
            val companyLogoFileName = ZOHOCreator.getWorkSpaceRepository().getCompanyLogoFileName(
                viewModel.zcApp.workspaceId!!
            )
            if (companyLogoFileName != null) {
                val destFile = ZCBaseUtilKt.getCompanyLogoFile(
                    this@ApplicationSplashScreen,
                    companyLogoFileName
                )
                if (destFile.exists()) {
                    companyLogoImageView.visibility = View.VISIBLE
                    val bitmap = BitmapFactory.decodeFile(destFile.absolutePath)
                    companyLogoImageView.setImageBitmap(bitmap)
                }
            }
            val companyLogoDownloadManager =
                CompanyLogoDownloadManager.getInstance(this@ApplicationSplashScreen)
            try {
                companyLogoDownloadManager.startAsync(
                    viewModel.zcApp.workspaceId!!,
                    viewModel.zcApp.appOwner!!
                )
            } catch (ex: ZCException) {
                Log.e(
                    LOG_TAG,
                    ("Exception in fetching company logo ::: " + ex.message)
                )
            }
        }
    }

    /**
     * A cached app logo is decoded and scaled with a 200dp target converted to pixels; use closes
     * the stream even if decoding fails. A sync download is then requested inside the same
     * coroutine, and ZCException is only logged.
     */
    private fun setCustomLogoAsIcon() {
        val logoImageView: ImageView =
            (findViewById(R.id.application_splash_screen_icon_imageview))
        mainCoroutineScope.launch {
            val downloadManager = AppLogoDownloadManager.getInstance(this@ApplicationSplashScreen)
            val logoFile: File? = downloadManager.getAppLogoCacheFileIfExists(viewModel.zcApp)
            if (logoFile != null && logoFile.exists()) {
                logoImageView.visibility = View.VISIBLE
                val bitmap = logoFile.inputStream().use { ImageUtil.scaleAndDecodeBitmapForRendering(
                    it,
                    ZCBaseUtil.dp2px(200, this@ApplicationSplashScreen),
                    false
                ) }
                logoImageView.setImageBitmap(bitmap)
            }
            try {
                downloadManager.startSync(viewModel.zcApp)
            } catch (ex: ZCException) {
                Log.e(
                    LOG_TAG,
                    ("Exception in fetching App logo ::: " + ex.message)
                )
            }
        }
    }

    override fun onDestroy() {
        // Cancelling before super stops pending logo coroutines from touching views of a destroyed
        // activity.
        mainCoroutineScope.cancel()
        super.onDestroy()
    }

    override fun canWorkWithoutCurrentObjects(): Boolean {
        return true
    }
}
