/*
 * Runs the launch screen where a user types an on-premise server or portal URL. The URL is
 * resolved on a background dispatcher to portal or OAuth client details, and the result configures
 * the global app and OAuth state before the screen shows login or opens a dashboard. onCreate
 * wires the input field, the suggestion popup and the proceed button, then branches on deep-link
 * data, an existing sign-in, launch extras or a login interrupted by process loss. Proceed runs
 * performActionOnProceedBtnClick and then fetchPortalDetails, which usually ends in
 * showLoginScreen; the OAuth callback then calls doInitialTasks, and that finishes with
 * startNextActivity. The suggestion lists, the popup and the progress views are activity fields
 * shared across these steps, and the popup's list reads the same mutable list that
 * filterTempSuggestionList rebuilds.
 */
package com.zoho.creator.a

import android.animation.LayoutTransition
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.zoho.creator.a.android.app.ZCreatorBaseApplication
import com.zoho.creator.a.deeplinking.ConfirmOrResetPasswordUrlInfo
import com.zoho.creator.a.deeplinking.ConfirmPasswordUrlInfo
import com.zoho.creator.a.deeplinking.DeepLinkingOpenUrlInterceptor
import com.zoho.creator.a.deeplinking.DeepLinkingUrlHandler
import com.zoho.creator.a.sectionlist.ApplicationDashboardActivityKt
import com.zoho.creator.a.staterestoration.impl.AppModuleStateRestorationModuleHelperImpl
import com.zoho.creator.a.staterestoration.utils.AppModuleStateRestorationUtil
import com.zoho.creator.a.utils.AutomationUtil
import com.zoho.creator.a.utils.CustomerPortalUtil
import com.zoho.creator.a.viewmodel.SplashForAppWithServerUrlViewModel
import com.zoho.creator.framework.configuration.app.PortalAppConfig
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCPortal
import com.zoho.creator.framework.network.CustomSocketFactory
import com.zoho.creator.framework.repository.AppInfoRepository
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.CustomLinearLayout
import com.zoho.creator.ui.base.CustomProgressBar
import com.zoho.creator.ui.base.FontIconDrawable
import com.zoho.creator.ui.base.SoftKeyboardHandledLinearLayout
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.openurl.OpenUrlInterceptor
import com.zoho.creator.ui.base.openurl.OpenUrlInterceptorProvider
import com.zoho.creator.ui.base.staterestoration.SessionManagement
import com.zoho.creator.ui.base.staterestoration.interfaces.StateRestorationModuleHelper
import com.zoho.creator.ui.base.util.EdgeToEdgeUtil
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements OpenUrlInterceptorProvider so URLs opened from this screen pass through a
 * DeepLinkingOpenUrlInterceptor; state restoration is on by default and uses the app-module helper
 * object.
 */
class SplashScreenForOnPremise : ZCBaseActivity(), OpenUrlInterceptorProvider {
    /**
     * Pixels per dp. It stays 1.0 until onCreate reads the display metrics, and every dp-to-pixel
     * conversion here (touch bounds, popup offsets, logo height) multiplies by it.
     */
    private var deviceDensity: Float = 1.0f
    private var btnProgressBar: CustomProgressBar? = null
    /**
     * These views are exposed as JVM fields so Java callers can read them directly. All of them
     * are assigned in onCreate and dereferenced with !! afterwards, so nothing may touch them
     * before onCreate.
     */
    @JvmField
    var editText: EditText? = null
    @JvmField
    var inputContainerLayout: SoftKeyboardHandledLinearLayout? = null
    @JvmField
    var proceedBtn: MaterialButton? = null
    private var logoImageViewLayout: LinearLayout? = null
    private var editTextLayout: TextInputLayout? = null
    /**
     * Suggestions for the current input. filterTempSuggestionList clears and refills this list on
     * every change, and the popup's ArrayAdapter holds this same list, so notifyDataSetChanged
     * shows new contents without a new adapter.
     */
    private val tempPortalURLSuggestions = mutableListOf<String>()
    /**
     * Server URLs that resolved successfully before. onCreate loads them from the records database
     * and each successful fetch adds to them; as a set, each URL is held once.
     */
    private val previouslyAccessedUrlList = mutableSetOf<String>()
    /**
     * Tail candidates matched against the end of the typed domain. An entry is offered only when
     * the typed tail is a strict, case-insensitive prefix of it; for example, typing "acme.o"
     * offers ".org".
     */
    private val generalTopLevelDomainUrlSuggestions = mutableListOf<String>()
    /**
     * Domain patterns that general domains are matched against from their first dot onward; one
     * that strictly extends the typed slice is offered.
     */
    private val zohoCreatorDomainPatternSuggestions = mutableListOf<String>()
    private val zohoCreatorTopLevelDomainSuggestions = mutableListOf<String>()
    /**
     * The popup and its list view are kept so that later keystrokes can refresh, replace or
     * dismiss the popup already on screen.
     */
    private var popupWindowListView: ListView? = null
    private var currentPopupWindow: PopupWindow? = null
    /**
     * Full-screen loader, driven by the view model's resource, by the loader-screen switch and by
     * doInitialTasks.
     */
    private var screenProgressBar: RelativeLayout? = null
    lateinit var viewModel: SplashForAppWithServerUrlViewModel
    private val proceedBtnDisableColor = Color.parseColor("#80FFFFFF")
    private val onPremiseIconInitialColor = Color.parseColor("#FF808080")
    /**
     * URL remembered by showConsentAndRetry so that onActivityResult can retry it once the SSL
     * consent screen returns.
     */
    private var serverUrlBeforeNextActivity: String? = null
    /**
     * Bundle given to onCreate, kept for createAppSessionIfRequired, which may run later from a
     * restoration callback; onDestroy clears it.
     */
    private var savedInstanceState: Bundle? = null
    override val supportStateRestorationByDefault: Boolean
        get() = true

    /**
     * Fills the suggestion tables once per instance, before onCreate runs.
     */
    init {
        generalTopLevelDomainUrlSuggestions.add("")
        generalTopLevelDomainUrlSuggestions.add("")
        generalTopLevelDomainUrlSuggestions.add("")
        generalTopLevelDomainUrlSuggestions.add("")
        generalTopLevelDomainUrlSuggestions.add(".org")
        generalTopLevelDomainUrlSuggestions.add(".net")
        generalTopLevelDomainUrlSuggestions.add("")
        generalTopLevelDomainUrlSuggestions.add("")
        zohoCreatorTopLevelDomainSuggestions.add("")
        zohoCreatorTopLevelDomainSuggestions.add("")
        zohoCreatorTopLevelDomainSuggestions.add("")
        zohoCreatorTopLevelDomainSuggestions.add("")
        zohoCreatorTopLevelDomainSuggestions.add("")
        zohoCreatorTopLevelDomainSuggestions.add("")
        zohoCreatorTopLevelDomainSuggestions.add("")
        zohoCreatorTopLevelDomainSuggestions.add("")
        zohoCreatorTopLevelDomainSuggestions.add("")
        zohoCreatorDomainPatternSuggestions.add(".zohocreatorportal.")
        zohoCreatorDomainPatternSuggestions.add(".zohocreator.")
    }

    override val stateRestorationModuleHelper: StateRestorationModuleHelper
        get() = AppModuleStateRestorationModuleHelperImpl

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = this
        setContentView(EdgeToEdgeUtil.wrapContentViewInZCScreenContainer(context, R.layout.activity_splash_screen_for_on_premise))
        viewModel = ViewModelProvider(this).get(SplashForAppWithServerUrlViewModel::class.java)
        this.savedInstanceState = savedInstanceState
        ZCBaseUtilKt.setAppStartupVariablesDuringLaunchActivity(true)
        ZCreatorBaseApplication.delegate.enableDeepLinkingIntentFilter()
        CreatorOAuthUtil.clearLoginPrefIfRequired(context)
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.splash_screen_status_bar_color))
        val recordDBHelper = ZOHOCreator.getRecordDBHelper()
        // A missing helper, or one whose tables are all deleted, is replaced before the saved
        // server URLs are read from it below.
        if (recordDBHelper == null || recordDBHelper.isAllTablesDeleted()) {
            ZOHOCreator.setRecordsDBHelper(RecordsDBHelper(context))
        }
        deviceDensity = resources.displayMetrics.density
        val currentRecordDBHelper = ZOHOCreator.getRecordDBHelper()
        if (currentRecordDBHelper != null) {
            // A null result leaves the history empty instead of failing.
            val accessedUrlsList = currentRecordDBHelper.getAllAccessedServerUrls()
            if (accessedUrlsList != null) {
                this.previouslyAccessedUrlList.addAll(accessedUrlsList)
            }
        }
        this.editText = findViewById(R.id.splash_onPremise_Input_EditText)
        this.logoImageViewLayout = findViewById(R.id.splash_onPremise_Launcher_Icon_Layout)
        val icon = findViewById<ImageView>(R.id.splash_OnPremise_Launcher_Icon)
        this.inputContainerLayout = findViewById(R.id.splash_onPremise_Input_Container_Layout)
        this.screenProgressBar = findViewById(R.id.splash_onPremise_Screen_ProgressBar)
        this.editTextLayout = findViewById(R.id.splash_onPremise_Input_EditText_Layout)
        this.proceedBtn = findViewById(R.id.splash_onPremise_Proceed_Btn)
        val btnProgressBar = findViewById<CustomProgressBar>(R.id.splash_onPremise_Btn_ProgressBar)
        this.btnProgressBar = btnProgressBar
        // The spinner is drawn white so it shows against the tinted proceed button.
        btnProgressBar.setZCAppSpecificProgressBar(false)
        this.btnProgressBar!!.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
        // Type 4 is LayoutTransition.CHANGING, so these containers also animate size changes of
        // their children, not only views being added or removed.
        findViewById<ScrollView>(R.id.splash_onPremise_Parent_ScrollView).getLayoutTransition().enableTransitionType(4)
        this.logoImageViewLayout!!.getLayoutTransition().enableTransitionType(4)
        findViewById<RelativeLayout>(R.id.splash_onPremise_ScrollView_ChildLayout).getLayoutTransition().enableTransitionType(4)
        // Each time a layout animation ends, the popup is shown again if the field still has focus
        // and the keyboard is up. showPopupWindow reads the field's screen position, so the popup
        // is placed against the final layout and not a moving one.
        findViewById<RelativeLayout>(R.id.splash_onPremise_ScrollView_ChildLayout).getLayoutTransition().addTransitionListener(object : LayoutTransition.TransitionListener {
            public override fun startTransition(transition: LayoutTransition?, container: ViewGroup?, view: View?, transitionType: Int) {
            }

            public override fun endTransition(transition: LayoutTransition?, container: ViewGroup?, view: View?, transitionType: Int) {
                if (editText!!.hasFocus() && inputContainerLayout!!.getKeyboardState()) {
                    showPopupWindowIfRequired(editText!!.getText().toString())
                }
            }
        })
        val label = findViewById<ZCCustomTextView>(R.id.splash_OnPremise_Input_Label_TextView)
        // Hiding the keyboard dismisses any open popup. Showing the keyboard does nothing here,
        // because the transition listener above reopens the popup.
        this.inputContainerLayout!!.setOnSoftKeyboardVisibilityChangeListener(object : SoftKeyboardHandledLinearLayout.SoftKeyboardVisibilityChangeListener {
            public override fun onSoftKeyboardShow() {
            }

            public override fun onSoftKeyboardHide(isBackPressed: Boolean) {
                currentPopupWindow?.dismiss()
            }
        })
        // A single empty state set matches every state, so the button keeps the theme tint whether
        // it is enabled or not; the disabled look comes only from the text color.
        val proceedBtnTintColorSelector = ColorStateList(arrayOf(IntArray(0)), intArrayOf(ContextCompat.getColor(context, R.color.default_creator_theme_color)))
        this.proceedBtn!!.setBackgroundTintList(proceedBtnTintColorSelector)
        val clearIconDrawable = FontIconDrawable(context, getString(R.string.icon_close), 16, ContextCompat.getColor(context, R.color.splash_screen_close_icon_text_color))
        val infoIconFontDrawable = FontIconDrawable(context, getString(R.string.icon_info), 18, ContextCompat.getColor(context, R.color.default_creator_theme_color))
        // Layer 0 is the clear icon and layer 1 the info icon. When the right drawable is this
        // LayerDrawable, the touch listener reads layer 1's width.
        val drawables = arrayOf<Drawable>(clearIconDrawable, infoIconFontDrawable)
        val closeAndInfoIconDrawable = LayerDrawable(drawables)
        closeAndInfoIconDrawable.setId(0, R.id.close_icon)

        // Right-side drawable of the input field while it has text
        fun getWithCloseIcon(layerDrawable: LayerDrawable, closeIconDrawable: FontIconDrawable, activity: SplashScreenForOnPremise): Drawable {
            return closeIconDrawable
        }

        // Right-side drawable of the input field while it is empty
        fun getWithoutCloseIcon(layerDrawable: LayerDrawable): Drawable? {
            return null
        }

        // The full-screen loader is visible only while the view model's resource reports LOADING.
        val screenResource = this.viewModel.screenResource
        screenResource.observe(this) { fullCreatorConfigurationData ->
            if (fullCreatorConfigurationData.status == ResourceStatus.LOADING) {
                screenProgressBar!!.setVisibility(View.VISIBLE)
            } else {
                screenProgressBar!!.setVisibility(View.GONE)
            }
        }
        // Losing focus closes the popup. The editor action and the background tap clear focus and
        // rely on this listener to do so.
        this.editText!!.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            public override fun onFocusChange(view: View, hasFocus: Boolean) {
                if (!hasFocus) {
                    currentPopupWindow?.dismiss()
                }
            }
        })
        // Any editor action clears focus, and with it the popup. Only action id 2,
        // EditorInfo.IME_ACTION_GO, also presses proceed and consumes the event.
        this.editText!!.setOnEditorActionListener { v, actionId, event ->
            v.clearFocus()
            if (actionId == 2) {
                proceedBtn!!.callOnClick()
                return@setOnEditorActionListener true
            }
            false
        }
        this.editText!!.setOnTouchListener(object : View.OnTouchListener {
            // Index 2 of getCompoundDrawables is the right-hand drawable.
            val DRAWABLE_RIGHT = 2

            public override fun onTouch(view: View, event: MotionEvent): Boolean {
                var editTextCloseIcon: Drawable? = editText!!.getCompoundDrawables()[DRAWABLE_RIGHT]
                // Action 1 is MotionEvent.ACTION_UP, so the check runs once per tap, on release.
                // It runs only while a right drawable is set, which the text watcher does only for
                // non-empty text.
                if (event.getAction() == 1 && editTextCloseIcon != null) {
                    // The clear zone starts one drawable width in from the field's right edge; for
                    // example, a right edge of 1000 and a width of 48 give 952. With a plain
                    // drawable the zone runs to the edge, and -1 marks that there is no right
                    // bound.
                    val closeIconLeftBound = editText!!.getRight() - editTextCloseIcon.getBounds().width()
                    var closeIconRightBound = -1
                    if (editTextCloseIcon is LayerDrawable) {
                        // With a layer drawable, the info icon's width plus half of 15dp is cut
                        // off the right end (22 px plus the icon at density 3). Taps beyond that
                        // bound open the demo-account sheet instead of clearing.
                        closeIconRightBound = editText!!.getRight() - editTextCloseIcon.getDrawable(1).getIntrinsicWidth() - ((15 * deviceDensity) / 2).toInt()
                    }
                    if (event.x >= closeIconLeftBound && (closeIconRightBound == -1 || event.x <= closeIconRightBound)) {
                        // While a user is signed in, the text and the stored portal data are kept,
                        // but the tap is still consumed.
                        if (!ZOHOUser.isUserLoggedIn()) {
                            editText!!.setText("")
                            CustomerPortalUtil.clearCustomerPortalStoredData(this@SplashScreenForOnPremise)
                            CustomerPortalUtil.resetPortalDetailsInZohoCreator()
                        }
                        return true
                    } else if (closeIconRightBound != -1 && event.x > closeIconRightBound) {
                        OnPremiseDemoAccountInfoBottomSheetFragment().show(getSupportFragmentManager(), null)
                        return true
                    }
                }
                return false
            }
        })
        this.editText!!.addTextChangedListener(object : TextWatcher {
            public override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            public override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Empty text removes the right drawable and disables proceed. Any text shows the
                // clear icon with intrinsic bounds, which the touch listener needs because it
                // measures getBounds().
                if (s.length == 0) {
                    editText!!.setCompoundDrawables(null, null, getWithoutCloseIcon(closeAndInfoIconDrawable), null)
                    proceedBtn!!.setEnabled(false)
                    proceedBtn!!.setTextColor(proceedBtnDisableColor)
                } else {
                    editText!!.setCompoundDrawablesWithIntrinsicBounds(null, null, getWithCloseIcon(closeAndInfoIconDrawable, clearIconDrawable, this@SplashScreenForOnPremise), null)
                    proceedBtn!!.setEnabled(true)
                    proceedBtn!!.setTextColor(Color.WHITE)
                }
                // Runs after the drawable update so suggestions follow every edit, including the
                // setText calls made elsewhere in this class.
                showPopupWindowIfRequired(s.toString())
            }

            public override fun afterTextChanged(s: Editable?) {
            }
        })
        this.proceedBtn!!.setOnClickListener { performActionOnProceedBtnClick() }
        (findViewById<View>(R.id.splash_onPremise_ScrollView_ChildLayout) as RelativeLayout).setOnClickListener {
            val view = currentFocus
            if (view != null) {
                val imm = this@SplashScreenForOnPremise.getApplication().getSystemService("input_method") as InputMethodManager
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0)
                currentFocus?.clearFocus()
            }
        }
        // Picks the height-based layout now; onConfigurationChanged repeats this when the screen
        // changes.
        doLayoutModificationBasedOnDeviceHeight()
        val intent = getIntent()
        val uri: Uri? = intent?.getData()
        // Intent data means a link launch. Such launches skip the form setup below and go straight
        // to the deep-link handler.
        if (uri == null) {
            configureDeveloperHiddenView()
            // A signed-in user sees the loader at once; performInitialOnCreateFlow then continues
            // startup.
            if (ZOHOUser.isUserLoggedIn()) {
                if (!CreatorJAnalyticsUtil.appAnalyticsProviderExists) {
                    CreatorJAnalyticsUtil.setDefaultAppAnalyticsProviderImpl(getApplication())
                }
                changeViewToLoaderScreen()
            } else {
                // These extras use the same keys as INTENT_PORTAL_MOBILE_URL and
                // INTENT_PORTAL_CONFIRM_PASSWORD_URL, which initializeDeeplinkingUtil sets when it
                // relaunches this activity for a confirm-password link.
                val mobilePortalUrl: String? = getIntent()?.getStringExtra("CUSTOMERPORTALMOBILEAPPID")
                val confirmPasswordUrl: String? = getIntent()?.getStringExtra("CONFIRM_PASSWORD_URL")
                // When a portal URL is supplied, the lookup starts at once and onCreate returns,
                // which skips session clearing and the initial flow.
                if (!mobilePortalUrl.isNullOrEmpty()) {
                    this.editText!!.setText(mobilePortalUrl)
                    performActionOnProceedBtnClick(confirmPasswordUrl)
                    this.editText!!.setSelection(0)
                    return
                }
                // Prefills the last stored server value; selection 0 shows the start of a long
                // URL.
                this.editText!!.setText(getInitialServerValue())
                this.editText!!.setSelection(0)
                // True means an interrupted login was resumed or the activity is finishing, so
                // nothing more may run here.
                if (setStateAfterLoginIfAppMemoryCleared()) {
                    return
                }
            }
            // Clears the app session first; performInitialOnCreateFlow then does work only for a
            // signed-in user.
            AppModuleStateRestorationUtil.clearAppSessionIfRequired(this)
            performInitialOnCreateFlow()
        } else {
            initializeDeeplinkingUtil(uri, intent)
        }
    }

    /**
     * Resumes a login whose temporary OAuth callback is still registered. Returns true whenever
     * onCreate must stop. If the stored portal is gone, the activity finishes. Otherwise the
     * portal is reapplied without forcing, and the temporary callback is replaced with this
     * activity's callback, so the pending token result reaches doInitialTasks.
     */
    private fun setStateAfterLoginIfAppMemoryCleared(): Boolean {
        if (CreatorOAuthUtil.isTemporaryOAuthTokenCallbackSet()) {
            showOrHideProceedBtnLoader(true)
            val zcPortal = CustomerPortalUtil.getPortalDetailsFromPreference(this@SplashScreenForOnPremise)
            if (zcPortal == null) {
                finish()
                return true
            }
            CreatorJAnalyticsUtil.setDefaultAppAnalyticsProviderImpl(getApplication())
            setPortalInfoToAppStaticConfiguration(zcPortal, false)
            CreatorOAuthUtil.convertTemporaryOAuthTokenCallbackToCallback(getOAuthTokenCallback())
            return true
        }
        return false
    }

    /**
     * Applies a portal to the static configuration and to the current application, and sets the
     * default domain when the portal has a non-empty prefix-free domain. It does nothing when the
     * configuration already is a PortalAppConfig with the same portal ID, unless forceChange is
     * set. A resumed login with the same ID therefore changes nothing, while fetchPortalDetails
     * always forces the change.
     */
    private fun setPortalInfoToAppStaticConfiguration(zcPortal: ZCPortal, forceChange: Boolean) {
        val appConfig = ZOHOCreator.getAppConfig()
        val shouldModify = forceChange || appConfig !is PortalAppConfig || appConfig.portal.portalID != zcPortal.portalID
        if (shouldModify) {
            CustomerPortalUtil.applyZCPortalToStaticVariables(zcPortal)
            CustomerPortalUtil.setCurrentApplicationFromPortalInfo(zcPortal)
            val portalDomainWithoutPrefix = zcPortal.portalDomainWithoutPrefix
            if (!portalDomainWithoutPrefix.isNullOrEmpty()) {
                ZOHOCreator.setDefaultCreatorDomain(portalDomainWithoutPrefix)
            }
        }
    }

    /**
     * Only a signed-in user continues automatically; otherwise the screen waits for input.
     */
    private fun performInitialOnCreateFlow() {
        if (ZOHOUser.isUserLoggedIn()) {
            doInitialTasks(false)
        }
    }

    /**
     * Always shows the testing view; AutomationUtil supplies its click listener. After a
     * successful configuration, the Creator_URL stored in CreatorOnPremise preferences, if any, is
     * resolved as an on-premise server.
     */
    private fun configureDeveloperHiddenView() {
        val bottomExtraViewForTesting = findViewById<View>(R.id.bottomExtraViewForTesting)
        bottomExtraViewForTesting.setVisibility(View.VISIBLE)
        val onClickListener = AutomationUtil.getDomainSwitchViewClickListener(this@SplashScreenForOnPremise, object : AutomationUtil.Callback {
            override fun onConfiguredSuccessfully(valueMap: HashMap<String, String>) {
                val creatorOnPremiseSpf = getSharedPreferences("CreatorOnPremise", MODE_PRIVATE)
                val creatorUrl = creatorOnPremiseSpf.getString("Creator_URL", null) ?: return
                fetchOnPremiseClientDetails(creatorUrl, false)
            }

            override fun onCancel() {
            }
        })
        bottomExtraViewForTesting.setOnClickListener(onClickListener)
    }

    /**
     * Switches to the post-login look: hides the input card, collapses the logo area to wrap its
     * content and centers it vertically, changes the status bar color and shows the loader.
     * changeViewBackToInputScreen undoes each of these steps.
     */
    fun changeViewToLoaderScreen() {
        inputContainerLayout!!.setVisibility(View.GONE)
        val logoImageViewLayout = findViewById<LinearLayout>(R.id.splash_onPremise_Launcher_Icon_Layout)
        logoImageViewLayout.setMinimumHeight(0)
        logoImageViewLayout.setBackground(null)
        val layoutParams = logoImageViewLayout.getLayoutParams() as RelativeLayout.LayoutParams
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
        getWindow().setStatusBarColor(ContextCompat.getColor(this@SplashScreenForOnPremise, R.color.splash_screen_after_login_status_bar_color))
        screenProgressBar!!.setVisibility(View.VISIBLE)
    }

    /**
     * Reverses changeViewToLoaderScreen: the 160dp minimum logo height, the initial background and
     * status bar color, the match-parent height, and an enabled proceed button with its label.
     */
    fun changeViewBackToInputScreen() {
        inputContainerLayout!!.setVisibility(View.VISIBLE)
        val logoImageViewLayout = findViewById<LinearLayout>(R.id.splash_onPremise_Launcher_Icon_Layout)
        logoImageViewLayout.setMinimumHeight((160 * deviceDensity).toInt())
        logoImageViewLayout.setBackground(ColorDrawable(onPremiseIconInitialColor))
        val layoutParams = logoImageViewLayout.getLayoutParams() as RelativeLayout.LayoutParams
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL)
        getWindow().setStatusBarColor(onPremiseIconInitialColor)
        showOrHideProceedBtnLoader(false)
    }

    /**
     * Picks one of two layouts from the screen height. If a quarter of the height is under 150dp,
     * the input is stacked below the icon and the logo area wraps; otherwise the input is centered
     * and the logo fills the space above it. For example, 1920 px at density 3 gives 480 against
     * 450, so centered; 1600 px at density 3.5 gives 400 against 525, so stacked.
     */
    private fun doLayoutModificationBasedOnDeviceHeight() {
        val metrics = getResources().getDisplayMetrics()
        val height = metrics.heightPixels
        var inputLayoutParams = inputContainerLayout!!.getLayoutParams() as RelativeLayout.LayoutParams
        var logoLayoutParams = logoImageViewLayout!!.getLayoutParams() as RelativeLayout.LayoutParams
        val isDeviceHeightLess = (height / 4) < (150 * deviceDensity)
        if (isDeviceHeightLess) {
            inputLayoutParams.removeRule(RelativeLayout.CENTER_VERTICAL)
            logoLayoutParams.removeRule(RelativeLayout.ABOVE)
            inputLayoutParams.addRule(RelativeLayout.BELOW, R.id.splash_OnPremise_Launcher_Icon)
            logoLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            inputLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
            logoLayoutParams.addRule(RelativeLayout.ABOVE, R.id.splash_onPremise_Input_Container_Layout)
            inputLayoutParams.removeRule(RelativeLayout.BELOW)
            logoLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        // Setting the params back makes the changed rules take effect on the next layout pass.
        logoImageViewLayout!!.setLayoutParams(logoLayoutParams)
        inputContainerLayout!!.setLayoutParams(inputLayoutParams)
    }

    /**
     * Normalizes and submits the typed server value. The trimmed text is written back so the field
     * shows what is sent. Empty input does nothing, no network shows an error, and a value without
     * an http, https or local-scheme prefix gets the configured scheme prefix plus "://". Only the
     * deep-link relaunch path in onCreate passes confirmPasswordUrl.
     */
    private fun performActionOnProceedBtnClick(confirmPasswordUrl: String? = null) {
        CreatorJAnalyticsUtil.setDefaultAppAnalyticsProviderImpl(getApplication())
        editTextLayout!!.setError("")
        var typedString = editText!!.getText().toString().trim()
        editText!!.setText(typedString)
        editText!!.setSelection(editText!!.getText().length)
        if (typedString.isEmpty()) {
            return
        }
        if (!ZCBaseUtil.isNetworkAvailable(this@SplashScreenForOnPremise)) {
            editTextLayout!!.setError(getString(R.string.commonerror_nonetwork))
            return
        }
        if (!typedString.startsWith("http://") && !typedString.startsWith("https://") && !typedString.startsWith("zohocreator_local:")) {
            typedString = ZOHOCreator.prefix + "://" + typedString
        }
        val portalUrlFromEnteredUrl = getPortalURLFromEnteredURL(typedString)
        // An activity started without an intent gets an empty one, so the extra below has an
        // intent to be stored in.
        if (getIntent() == null) {
            setIntent(Intent())
        }
        // The full URL is stored as DEEP_LINKING_URL only when the portal part derived from it is
        // at least two characters shorter; for example, a 20-character portal part needs input of
        // at least 22 characters.
        if (typedString != portalUrlFromEnteredUrl && typedString.length >= portalUrlFromEnteredUrl.length + 2) {
            getIntent().putExtra("DEEP_LINKING_URL", typedString)
        }
        fetchPortalDetails(portalUrlFromEnteredUrl, false, confirmPasswordUrl)
    }

    /**
     * Installs the framework's custom socket factory if needed, remembers the URL for
     * onActivityResult, and asks CustomSocketFactory to show the certificate consent screen under
     * REQUEST_CODE_INSECURE_CONNECTION_CONSENT.
     */
    private fun showConsentAndRetry(serverURL: String, zcException: ZCException) {
        ZOHOCreator.setCustomSocketFactoryIfRequired()
        this.serverUrlBeforeNextActivity = serverURL
        CustomSocketFactory.showConsentForInvalidSSLCertificateIfRequired(this, zcException, REQUEST_CODE_INSECURE_CONNECTION_CONSENT)
    }

    /**
     * Callback shared by the login paths. Start shows the loader. Success loads the user from the
     * provider's user data and runs doInitialTasks as a fresh login. Failure returns to the input
     * form.
     */
    private fun getOAuthTokenCallback(): CreatorOAuthProvider.OAuthTokenCallback {
        return object : CreatorOAuthProvider.OAuthTokenCallback {
            override fun onTokenFetchInitiated() {
                changeViewToLoaderScreen()
            }

            override fun onTokenFetchComplete(data: Bundle?) {
                val oAuthProvider = CreatorOAuthUtil.getOAuthProvider()
                oAuthProvider.setZohoUserFromUserData(this@SplashScreenForOnPremise.getApplicationContext())
                doInitialTasks(true)
            }

            override fun onTokenFetchFailed(errorCode: CreatorOAuthProvider.OAuthErrorCode) {
                changeViewBackToInputScreen()
            }
        }
    }

    /**
     * The confirm-password screen is used only when the provider is a ClientOAuthProviderHelper
     * and a non-empty URL is given. Every other case uses the account chooser with the stored
     * OAuth token.
     */
    private fun showLoginScreen(confirmPasswordUrl: String? = null) {
        val oAuthTokenCallback = getOAuthTokenCallback()
        val oAuthProvider = CreatorOAuthUtil.getOAuthProvider()
        if (oAuthProvider is ClientOAuthProviderHelper) {
            if (!confirmPasswordUrl.isNullOrEmpty()) {
                oAuthProvider.showConfirmPasswordScreen(this@SplashScreenForOnPremise, oAuthTokenCallback, confirmPasswordUrl)
                return
            }
        }
        CreatorOAuthUtil.getOAuthProvider().presentAccountChooser(this@SplashScreenForOnPremise, oAuthTokenCallback, ZOHOUser.authTokenForOAuth)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Drops the saved bundle so it is not held past this instance.
     */
    protected override fun onDestroy() {
        super.onDestroy()
        this.savedInstanceState = null
    }

    /**
     * Rotation or resizing changes heightPixels, so the layout choice is made again.
     */
    public override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        doLayoutModificationBasedOnDeviceHeight()
    }

    /**
     * Handles a launch with data; a signed-in user sees the loader first. The listener takes over
     * only confirm-password links: it relaunches this activity in a new task with the mobile
     * portal URL and the link as extras, then finishes this instance. Other confirm-or-reset links
     * return false and stay with the handler.
     */
    private fun initializeDeeplinkingUtil(deeplinkingUri: Uri?, intent: Intent) {
        if (ZOHOUser.isUserLoggedIn()) {
            changeViewToLoaderScreen()
        }
        if (deeplinkingUri != null) {
            val deepLinkingUrlHandler = getDeepLinkingHandler()
            deepLinkingUrlHandler.listener = object : DeepLinkingUrlHandler.Listener {
                override fun openConfirmOrResetPasswordScreen(urlInfo: ConfirmOrResetPasswordUrlInfo): Boolean {
                    if (urlInfo !is ConfirmPasswordUrlInfo) {
                        return false
                    }
                    val openApplicationIntent = Intent(this@SplashScreenForOnPremise, SplashScreenForOnPremise::class.java)
                    openApplicationIntent.putExtra(INTENT_PORTAL_MOBILE_URL, CustomerPortalUtil.getMobilePortalUrl(urlInfo.urlDomain, urlInfo.appLinkName))
                    openApplicationIntent.putExtra(INTENT_PORTAL_CONFIRM_PASSWORD_URL, urlInfo.openUrlString)
                    openApplicationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(openApplicationIntent)
                    finish()
                    return true
                }
            }
            deepLinkingUrlHandler.handle(deeplinkingUri)
            return
        }
    }

    /**
     * Clearing the button text makes room for the spinner over it; hiding the spinner restores the
     * localized proceed label.
     */
    fun showOrHideProceedBtnLoader(isShow: Boolean) {
        if (isShow) {
            this.btnProgressBar!!.setVisibility(View.VISIBLE)
            this.proceedBtn!!.setEnabled(false)
            this.proceedBtn!!.setText("")
        } else {
            this.btnProgressBar!!.setVisibility(View.GONE)
            this.proceedBtn!!.setEnabled(true)
            this.proceedBtn!!.setText(getResources().getString(R.string.loginscreen_label_proceed))
        }
    }

    /**
     * Looks up portal details for the URL on the IO dispatcher while the button shows its spinner,
     * then stores the portal and configures OAuth before login.
     */
    private fun fetchPortalDetails(mobilePortalUrl: String, isFromSecurityConsentPage: Boolean = false, confirmPasswordUrl: String? = null) {
        lifecycleScope.launch {
            try {
                showOrHideProceedBtnLoader(true)
                val backgroundContext = Dispatchers.IO
                val zcPortal = withContext(backgroundContext) {
                    fetchZCPortal(isFromSecurityConsentPage, mobilePortalUrl)
                }
                // A missing portal or a status of 2 is treated as invalid. The error is shown, the
                // button is restored, and the Login preferences and the stored AUTHGEN entry are
                // cleared.
                if (zcPortal == null || zcPortal.statusInt == 2) {
                    this@SplashScreenForOnPremise.editTextLayout!!.setError(resources.getString(R.string.customerportal_errormessage_invalidportal))
                    this@SplashScreenForOnPremise.showOrHideProceedBtnLoader(false)
                    val spfLogin = this@SplashScreenForOnPremise.getSharedPreferences("Login", MODE_PRIVATE)
                    spfLogin.edit().clear().apply()
                    val spfCustomerPortal = this@SplashScreenForOnPremise.getSharedPreferences("CUSTOMERPORTAL", MODE_PRIVATE)
                    spfCustomerPortal.edit().remove("AUTHGEN").apply()
                    return@launch
                }
                val buildConfiguration = ZOHOCreator.getBuildConfiguration()
                // When the build allows bypassing SSL errors with consent, bypassSslConsent runs
                // on IO for this URL before any login.
                if (buildConfiguration.bypassSSLErrorWithConsent) {
                    val backgroundDispatcher = Dispatchers.IO
                    withContext(backgroundDispatcher) {
                        bypassSslConsent(mobilePortalUrl)
                    }
                }
                // Records the URL as accessed, in the database and in the in-memory history that
                // suggestions use.
                val recordsDBHelper = ZOHOCreator.getRecordDBHelper()
                recordsDBHelper?.addToAccessedServerURLs(mobilePortalUrl)
                if (!this@SplashScreenForOnPremise.previouslyAccessedUrlList.contains(mobilePortalUrl)) {
                    this@SplashScreenForOnPremise.previouslyAccessedUrlList.add(mobilePortalUrl)
                }
                CustomerPortalUtil.storeZCPortalDetailsInPref(this@SplashScreenForOnPremise, zcPortal)
                // Forced, so the freshly fetched portal replaces whatever configuration is in
                // place.
                this@SplashScreenForOnPremise.setPortalInfoToAppStaticConfiguration(zcPortal, true)
                val intentExtras = this@SplashScreenForOnPremise.getIntent().getExtras()
                // Automation extras are stored only when both keys are present; both values are
                // then read with !!.
                if (intentExtras != null && intentExtras.containsKey(INTENT_AUTOMATION_SERVER_URL) && intentExtras.containsKey(INTENT_AUTOMATION_USER_NAME)) {
                    val automationServerUrl = intentExtras.getString(INTENT_AUTOMATION_SERVER_URL)!!
                    val automationUserName = intentExtras.getString(INTENT_AUTOMATION_USER_NAME)!!
                    AutomationUtil.setAutomationPref(this@SplashScreenForOnPremise, automationServerUrl, automationUserName)
                }
                val spfLogin = this@SplashScreenForOnPremise.getSharedPreferences("Login", MODE_PRIVATE)
                val isAutomationEnabled = spfLogin.getBoolean("Is_Automation", false)
                // An automation flag in Login preferences switches to provider 3 and initializes
                // it. An AutomationOAuthProvider then skips the login UI and goes straight to
                // doInitialTasks as a login.
                if (isAutomationEnabled) {
                    CreatorOAuthUtil.setDefaultOAuthProvider(3)
                    CreatorOAuthUtil.getOAuthProvider().init(this@SplashScreenForOnPremise)
                }
                val oAuthProvider = CreatorOAuthUtil.getOAuthProvider()
                if (oAuthProvider is AutomationOAuthProvider) {
                    this@SplashScreenForOnPremise.changeViewToLoaderScreen()
                    oAuthProvider.setZohoUserFromUserData(this@SplashScreenForOnPremise.getApplicationContext())
                    this@SplashScreenForOnPremise.doInitialTasks(true)
                    return@launch
                }
                // Otherwise a client provider is told which portal the login is for, as the scheme
                // prefix plus the prefix-free domain, before init and the login screen.
                val clientOAuthProviderHelper = CreatorOAuthUtil.getOAuthProvider() as? ClientOAuthProviderHelper
                clientOAuthProviderHelper?.setCurrentPortalId(ZOHOCreator.prefix + "://" + zcPortal.portalDomainWithoutPrefix, zcPortal.portalID)
                CreatorOAuthUtil.getOAuthProvider().init(this@SplashScreenForOnPremise)
                this@SplashScreenForOnPremise.showLoginScreen(confirmPasswordUrl)
            } catch (ex: Exception) {
                this@SplashScreenForOnPremise.showOrHideProceedBtnLoader(false)
                if (ex is ZCException) {
                    when (ex.type) {
                        5 -> {
                            editTextLayout!!.setError(ex.message)
                        }
                        502 -> {
                            editTextLayout!!.setError(ex.message)
                        }
                        15 -> {
                            val isInsecureConsentEnabled = ZOHOCreator.getBuildConfiguration().bypassSSLErrorWithConsent
                            if (isInsecureConsentEnabled) {
                                this@SplashScreenForOnPremise.showConsentAndRetry(mobilePortalUrl, ex)
                            } else {
                                editTextLayout!!.setError(resources.getString(R.string.customerportal_errormessage_invalidportal))
                            }
                        }
                        else -> {
                            editTextLayout!!.setError(resources.getString(R.string.customerportal_errormessage_invalidportal))
                        }
                    }
                }
            }
        }
    }

    /**
     * Finishes startup for a signed-in user. If the provider reports no sign-in, the login screen
     * is shown and nothing else runs.
     */
    fun doInitialTasks(isUserLoggingIn: Boolean) {
        screenProgressBar!!.setVisibility(View.VISIBLE)
        val oAuthProvider = CreatorOAuthUtil.getOAuthProvider()
        if (!oAuthProvider.isUserSignedIn(this@SplashScreenForOnPremise)) {
            showLoginScreen()
            return
        }
        lifecycleScope.launch {
            val isPortalApp = ZOHOCreator.getAppConfig() is PortalAppConfig
            try {
                val backgroundContext = Dispatchers.IO
                withContext(backgroundContext) {
                    doInitialTasksInBackground(this@SplashScreenForOnPremise, isUserLoggingIn)
                }
                // Proceeds when, after setup, the user is not signed in or no scope enhancement is
                // needed. In that case foreground services start, the enhanced tasks run on IO,
                // analytics gets the view model's user, and startNextActivity runs. Otherwise the
                // enhancement dialog appears 1500 ms later on the main looper.
                if (!CreatorOAuthUtil.getOAuthProvider().isUserSignedIn(this@SplashScreenForOnPremise) || !AppAPIScopeEnhanceUtil.isEnhancementRequired(this@SplashScreenForOnPremise)) {
                    MobileUtilNew.checkAndInitiateForegroundServices(this@SplashScreenForOnPremise)
                    val backgroundDispatchers = Dispatchers.IO
                    withContext(backgroundDispatchers) {
                        doEnhancedTasksInBackground(this@SplashScreenForOnPremise, isUserLoggingIn)
                    }
                    CreatorJAnalyticsUtil.setUserInstanceOnlyIfAlreadySet(this@SplashScreenForOnPremise, this@SplashScreenForOnPremise.viewModel.zohoUser)
                    startNextActivity(false)
                    return@launch
                }
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed({
                        this@SplashScreenForOnPremise.showInfoAndEnhanceToken()
                    }, 1500)
            } catch (ex: ZCException) {
                val zcExceptionMessage = ex.message
                Log.e("Splash - On Premise", zcExceptionMessage ?: "")
                // Types 17 and 10 end in sign-out, type 17 with a message. Any other ZCException
                // still moves on to the next screen; exceptions of other classes are not caught
                // here.
                if (ex.type == 17) {
                    MobileUtilNew.showMessageAndSignOut(this@SplashScreenForOnPremise, ex.message ?: "")
                } else if (ex.type == 10) {
                    MobileUtil.signOut(this@SplashScreenForOnPremise, true)
                } else {
                    startNextActivity(false)
                }
            } finally {
                // The loader hides on every outcome, including the delayed-dialog path, where
                // showInfoAndEnhanceToken hides it as well.
                this@SplashScreenForOnPremise.screenProgressBar!!.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Explains the scope change and offers two buttons. Re-authenticate dismisses the dialog and
     * starts enhanceToken; close dismisses it and finishes the activity.
     */
    private fun showInfoAndEnhanceToken() {
        screenProgressBar!!.setVisibility(View.GONE)
        val message = resources.getString(R.string.splash_enhance_scope_info_to_user)
        val reAuthLabel = resources.getString(R.string.ui_label_re_authenticate)
        val closeAppLabel = resources.getString(R.string.ui_label_close_app)
        val infoAndEnhanceTokenDialog: AlertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(this, "", message, reAuthLabel, closeAppLabel)
        val reAuthButton = ZCBaseUtil.getAlertDialogButton(infoAndEnhanceTokenDialog, DialogInterface.BUTTON_POSITIVE)
        reAuthButton.setOnClickListener { infoAndEnhanceTokenDialog.dismiss()
            enhanceToken() }
        val closeAppButton = ZCBaseUtil.getAlertDialogButton(infoAndEnhanceTokenDialog, DialogInterface.BUTTON_NEGATIVE)
        closeAppButton.setOnClickListener { infoAndEnhanceTokenDialog.dismiss()
            finish() }
    }

    /**
     * Asks the provider to widen the token's scope. Success reloads the user and reruns
     * doInitialTasks as a login.
     */
    private fun enhanceToken() {
        CreatorOAuthUtil.getOAuthProvider().enhanceToken(this@SplashScreenForOnPremise, object : CreatorOAuthProvider.OAuthTokenCallback {
            override fun onTokenFetchInitiated() {
                changeViewToLoaderScreen()
            }

            override fun onTokenFetchComplete(data: Bundle?) {
                val oAuthProvider = CreatorOAuthUtil.getOAuthProvider()
                oAuthProvider.setZohoUserFromUserData(this@SplashScreenForOnPremise.getApplicationContext())
                doInitialTasks(true)
            }

            override fun onTokenFetchFailed(errorCode: CreatorOAuthProvider.OAuthErrorCode) {
                // SCOPE_ALREADY_ENHANCED counts as success. USER_CANCELLED closes the screen. Any
                // other code hides the loader and shows its IAM error code as a toast, leaving the
                // user on this screen.
                if (CreatorOAuthProvider.OAuthErrorCode.SCOPE_ALREADY_ENHANCED == errorCode) {
                    onTokenFetchComplete(null)
                    return
                }
                screenProgressBar!!.setVisibility(View.GONE)
                if (CreatorOAuthProvider.OAuthErrorCode.USER_CANCELLED == errorCode) {
                    finish()
                    return
                }
                val iamErrorCode = errorCode.iamErrorCode
                Toast.makeText(this@SplashScreenForOnPremise, iamErrorCode, Toast.LENGTH_LONG).show()
            }
        }, null)
    }

    /**
     * Resolves an on-premise server URL to an accounts URL, OAuth client credentials and,
     * optionally, portal info. It then sets the domains, the CreatorOnPremise preferences and the
     * OAuth provider. The testing view calls it with the stored Creator_URL.
     */
    private fun fetchOnPremiseClientDetails(serverURL: String, isFromSecurityConsentPage: Boolean = false) {
        lifecycleScope.launch {
            try {
                showOrHideProceedBtnLoader(true)
                val backgroundContext = Dispatchers.IO
                val map = withContext(backgroundContext) {
                    fetchClientDetails(this@SplashScreenForOnPremise, isFromSecurityConsentPage, serverURL)
                }
                // Missing map entries become empty strings, so the checks below test only for
                // emptiness.
                var accountURL: String? = map.get("Accounts_URL") as String?
                if (accountURL == null) {
                    accountURL = ""
                }
                var clientId: String? = map.get("Client_ID") as String?
                if (clientId == null) {
                    clientId = ""
                }
                var clientSecret: String? = map.get("Client_Secret") as String?
                if (clientSecret == null) {
                    clientSecret = ""
                }
                val zcPortal = map.get("Portal_Info") as ZCPortal?
                if (zcPortal == null && (clientId.isEmpty() || clientSecret.isEmpty())) {
                    this@SplashScreenForOnPremise.showOrHideProceedBtnLoader(false)
                    editTextLayout!!.setError(resources.getString(R.string.commonerror_erroroccured))
                    return@launch
                }
                val recordsDBHelper = ZOHOCreator.getRecordDBHelper()
                recordsDBHelper?.addToAccessedServerURLs(serverURL)
                if (!this@SplashScreenForOnPremise.previouslyAccessedUrlList.contains(serverURL)) {
                    this@SplashScreenForOnPremise.previouslyAccessedUrlList.add(serverURL)
                }
                val parsedUri = Uri.parse(serverURL)
                val prefix = accountURL!!.substring(0, accountURL.indexOf("://") + 3)
                val creatorDomainURL = parsedUri.getAuthority()!!
                ZOHOCreator.setDefaultCreatorDomain(creatorDomainURL)
                val accountsDomain = accountURL.substring(prefix.length)
                ZOHOCreator.setDefaultAccountsDomain(accountsDomain)
                val creatorOnPremiseSpf = this@SplashScreenForOnPremise.getSharedPreferences("CreatorOnPremise", MODE_PRIVATE)
                val creatorOnPremiseEditor = creatorOnPremiseSpf.edit()
                if (prefix != "https://") {
                    creatorOnPremiseEditor.putString("Prefix", prefix)
                }
                creatorOnPremiseEditor.putString("Accounts_URL", accountURL)
                creatorOnPremiseEditor.putString("Creator_URL", serverURL)
                // Portal servers get portal flags, stored portal details and provider 2, which is
                // cast to ClientOAuthProviderHelper to receive the portal ID. Other servers store
                // their client credentials and use provider 1, initialized with the accounts base
                // URL.
                if (zcPortal != null) {
                    creatorOnPremiseEditor.putBoolean("Is_Portal", true)
                    creatorOnPremiseEditor.apply()
                    val portalDomain = parsedUri.getAuthority()!!
                    ZOHOCreator.portalDomain = portalDomain
                    CustomerPortalUtil.applyZCPortalToStaticVariables(zcPortal)
                    CustomerPortalUtil.storeZCPortalDetailsInPref(this@SplashScreenForOnPremise, zcPortal)
                    CustomerPortalUtil.setCurrentApplicationFromPortalInfo(zcPortal)
                    val portalDomainWithoutPrefix = zcPortal.portalDomainWithoutPrefix
                    if (!portalDomainWithoutPrefix.isNullOrEmpty()) {
                        ZOHOCreator.setDefaultCreatorDomain(portalDomainWithoutPrefix)
                    }
                    CreatorOAuthUtil.setDefaultOAuthProvider(2)
                    val clientOAuthProviderHelper = CreatorOAuthUtil.getOAuthProvider() as ClientOAuthProviderHelper
                    clientOAuthProviderHelper.setCurrentPortalId(ZOHOCreator.prefix + "://" + zcPortal.portalDomainWithoutPrefix, zcPortal.portalID)
                    CreatorOAuthUtil.getOAuthProvider().init(this@SplashScreenForOnPremise)
                } else {
                    creatorOnPremiseEditor.putString("Client_ID", clientId)
                    creatorOnPremiseEditor.putString("Client_Secret", clientSecret)
                    creatorOnPremiseEditor.putBoolean("Is_Portal", false)
                    creatorOnPremiseEditor.apply()
                    CreatorOAuthUtil.setDefaultOAuthProvider(1)
                    val oAuthInfo = CreatorOAuthInfo(accountURL, clientId, clientSecret)
                    CreatorOAuthUtil.getOAuthProvider().initWithBaseURL(this@SplashScreenForOnPremise, oAuthInfo)
                }
                val creatorSpf = this@SplashScreenForOnPremise.getSharedPreferences("Login", MODE_PRIVATE)
                val isAutomationEnabled = creatorSpf.getBoolean("Is_Automation", false)
                // The automation flag overrides both branches with provider 3.
                if (isAutomationEnabled) {
                    CreatorOAuthUtil.setDefaultOAuthProvider(3)
                    CreatorOAuthUtil.getOAuthProvider().init(this@SplashScreenForOnPremise)
                }
                // Non-automation providers show login and wait for the OAuth callback. The
                // automation provider loads its user and runs doInitialTasks without the login
                // flag.
                if (CreatorOAuthUtil.getOAuthProvider() !is AutomationOAuthProvider) {
                    showLoginScreen()
                    return@launch
                }
                changeViewToLoaderScreen()
                val oAuthProvider = CreatorOAuthUtil.getOAuthProvider()
                oAuthProvider.setZohoUserFromUserData(this@SplashScreenForOnPremise.getApplicationContext())
                doInitialTasks(false)
            } catch (ex: Exception) {
                // Mirrors fetchPortalDetails, except that type 15 always starts the consent flow
                // and other types show the invalid-domain text. The button is restored after any
                // exception.
                if (ex is ZCException) {
                    when (ex.type) {
                        5 -> {
                            editTextLayout!!.setError(ex.message)
                        }
                        502 -> {
                            editTextLayout!!.setError(ex.message)
                        }
                        15 -> {
                            this@SplashScreenForOnPremise.showConsentAndRetry(serverURL, ex)
                        }
                        else -> {
                            editTextLayout!!.setError(resources.getString(R.string.splash_onpremise_error_message_invalid_domain))
                        }
                    }
                }
                this@SplashScreenForOnPremise.showOrHideProceedBtnLoader(false)
            }
        }
    }

    /**
     * Acts only while the field is focused. With suggestions present, an open popup backed by an
     * ArrayAdapter is refreshed in place, because that adapter shares tempPortalURLSuggestions;
     * otherwise a new popup is built. With no suggestions, an existing popup is dismissed.
     */
    private fun showPopupWindowIfRequired(currentEnteredServerValue: String) {
        if (this.editText!!.hasFocus()) {
            filterTempSuggestionList(currentEnteredServerValue)
            if (!this.tempPortalURLSuggestions.isEmpty()) {
                if (this.currentPopupWindow != null && this.currentPopupWindow!!.isShowing()) {
                    val popupWindowListViewAdapter = this.popupWindowListView?.getAdapter()
                    if (popupWindowListViewAdapter is ArrayAdapter<*>) {
                        popupWindowListViewAdapter.notifyDataSetChanged()
                    } else {
                        showPopupWindow(this.tempPortalURLSuggestions)
                    }
                } else {
                    showPopupWindow(this.tempPortalURLSuggestions)
                }
            } else if (this.currentPopupWindow != null) {
                (this.currentPopupWindow)!!.dismiss()
            }
        }
    }

    /**
     * Replaces any open popup with a new one under the input. The list height is capped at the
     * screen height divided by 3.5, so 2100 px gives 600 px.
     */
    private fun showPopupWindow(choiceList: MutableList<String>) {
        if (this.currentPopupWindow != null) {
            (this.currentPopupWindow)!!.dismiss()
        }
        val context = this
        val listPopupWindow = PopupWindow(context)
        val inflater = LayoutInflater.from(context)
        val inflaterLayout = R.layout.portal_splash_server_suggestion_dropdown_layout
        val mainLayout = inflater.inflate(inflaterLayout, null, false) as CustomLinearLayout
        val metrics = getResources().getDisplayMetrics()
        val deviceScreenHeight = metrics.heightPixels
        val maxListHeight = (deviceScreenHeight / 3.5).toInt()
        mainLayout.setMaxHeight(maxListHeight)
        val listView = mainLayout.findViewById<ListView>(R.id.portal_splash_server_suggestion_dropdown_listview)
        listView.setAdapter(ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, choiceList))
        // Looks up the position in the shared list's current contents, merges the choice into the
        // text, moves the cursor to the end and filters again, so a chosen pattern can lead to
        // further suggestions.
        listView.setOnItemClickListener { parent, view, position, id ->
            val currentChoiceList = choiceList
            val valueSelected = currentChoiceList.get(position)
            val editTextValue = editText!!.getText().toString()
            val valueToSet = getValueToSetInEditText(editTextValue, valueSelected)
            editText!!.setText(valueToSet)
            editText!!.setSelection(editText!!.getText().length)
            showPopupWindowIfRequired(editText!!.getText().toString())
        }
        // On newer platforms the popup gets a stroked gradient background, tinted in dark mode,
        // plus 6dp elevation; older ones use a drawable resource.
        if (ZCBaseUtil.IS_ABOVE_LOLLIPOP) {
            val elevationValue = ZCBaseUtil.dp2px(2, context)
            val drawableColor = ContextCompat.getColor(context, R.color.splash_screen_server_url_suggestion_popup_bg_color)
            val baseDrawable = ZCBaseUtil.getGradientDrawable(drawableColor, 0, elevationValue)
            (baseDrawable as GradientDrawable).setStroke(1, Color.LTGRAY)
            val compatBgDrawable: Drawable = baseDrawable
            val fifteenPercentWhiteColor = R.color.fifteen_percent_white
            ZCBaseUtilKt.applyTintIfDarkMode(context, compatBgDrawable, fifteenPercentWhiteColor)
            listPopupWindow.setBackgroundDrawable(compatBgDrawable)
            listPopupWindow.setElevation(ZCBaseUtil.dp2px(6, context).toFloat())
        } else {
            listPopupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.profile_view_bg))
        }
        listPopupWindow.setContentView(mainLayout)
        // The width is the input layout's width plus 8dp, and x starts 4dp to its left, so the
        // popup overhangs by 4dp on each side. y is the layout's top on screen plus the field's
        // height.
        val width = (this.editTextLayout!!.getWidth() + 8 * this.deviceDensity).toInt()
        listPopupWindow.width = width
        listPopupWindow.setAnimationStyle(R.style.BaseListPopupAnimation)
        val editTextLayoutPosition = IntArray(2)
        this.editTextLayout!!.getLocationOnScreen(editTextLayoutPosition)
        val xOff = (editTextLayoutPosition.get(0) - 4 * this.deviceDensity).toInt()
        val yOff = editTextLayoutPosition.get(1) + this.editText!!.getHeight()
        listPopupWindow.showAtLocation(this.editTextLayout, 0, xOff, yOff)
        // References are stored only after the popup is shown, so later refreshes and dismissals
        // reach this popup.
        this.popupWindowListView = listView
        this.currentPopupWindow = listPopupWindow
    }

    /**
     * Rebuilds tempPortalURLSuggestions from the typed value. The scheme is cut off to get the
     * domain part; without a scheme, an https form is built for matching history. Case-insensitive
     * history matches come first, then pattern and tail suggestions.
     */
    private fun filterTempSuggestionList(currentEnteredServerValue: String) {
        var serverValueWithProtocol = currentEnteredServerValue
        tempPortalURLSuggestions.clear()
        var startIndexToCutProtocol = 0
        if (currentEnteredServerValue.startsWith("https://")) {
            startIndexToCutProtocol = 8
        } else if (currentEnteredServerValue.startsWith("http://")) {
            startIndexToCutProtocol = 7
        } else if (currentEnteredServerValue.startsWith("zohocreator_local:")) {
            startIndexToCutProtocol = "zohocreator_local:".length
        } else {
            serverValueWithProtocol = "https://$currentEnteredServerValue"
        }
        // Input that is only a scheme leaves an empty domain part.
        var domainStr = if (startIndexToCutProtocol < currentEnteredServerValue.length) currentEnteredServerValue.substring(startIndexToCutProtocol) else ""
        val previouslyAccessedUrlIterator = previouslyAccessedUrlList.iterator()
        val areTopLevelDomainSuggestionsHandled = domainStr.startsWith("", true)
        while (previouslyAccessedUrlIterator.hasNext()) {
            val accessedUrl = previouslyAccessedUrlIterator.next()
            if (accessedUrl.startsWith(domainStr, true) && !domainStr.startsWith(accessedUrl, true) || accessedUrl.startsWith(serverValueWithProtocol, true) && !serverValueWithProtocol.startsWith(accessedUrl, true)) {
                tempPortalURLSuggestions.add(accessedUrl)
            }
        }
        val isZohocreator = domainStr.contains(".zohocreatorportal.") || domainStr.contains(".zohocreator.")
        val firstDotIndex = domainStr.indexOf(".")
        var dotIndex: Int
        val topLevelDomainSuggestions: List<String>
        // Domains containing a portal pattern take their tail from the second dot onward. If that
        // tail is in the portal tail list and the domain contains the shorter pattern, a
        // suggestion ending in "/portal/" is built from it.
        if (isZohocreator) {
            dotIndex = domainStr.indexOf(".", firstDotIndex + 1)
            val sliceFromDot = domainStr.substring(dotIndex)
            if (sliceFromDot.equals("", true)) {
                dotIndex = -1
            }
            topLevelDomainSuggestions = zohoCreatorTopLevelDomainSuggestions
            if (domainStr.contains(".zohocreator.") && zohoCreatorTopLevelDomainSuggestions.contains(sliceFromDot)) {
                tempPortalURLSuggestions.add(".zohocreator$sliceFromDot/portal/")
            }
        } else {
            // General domains take their tail from the last dot. When
            // areTopLevelDomainSuggestionsHandled does not skip it, everything from the first dot
            // is also matched against the portal patterns.
            topLevelDomainSuggestions = generalTopLevelDomainUrlSuggestions
            if (firstDotIndex != -1) {
                dotIndex = domainStr.lastIndexOf(".")
                if (!areTopLevelDomainSuggestionsHandled) {
                    val sliceFromDot = domainStr.substring(firstDotIndex)
                    val zohoCreatorDomainPatternSuggestionsIterator = zohoCreatorDomainPatternSuggestions.iterator()
                    while (zohoCreatorDomainPatternSuggestionsIterator.hasNext()) {
                        val zohoCreatorPattern = zohoCreatorDomainPatternSuggestionsIterator.next()
                        if (zohoCreatorPattern.startsWith(sliceFromDot, true) && !sliceFromDot.startsWith(zohoCreatorPattern, true)) {
                            tempPortalURLSuggestions.add(zohoCreatorPattern)
                        }
                    }
                }
            } else {
                dotIndex = -1
            }
        }
        // A tail is offered only when the typed tail strictly prefixes it; for example, "acme.o"
        // gives ".o", which offers ".org". A domain with no dot gets no tail suggestions.
        if (dotIndex != -1) {
            val sliceFromDot = domainStr.substring(dotIndex)
            val topLevelDomainIterator = topLevelDomainSuggestions.iterator()
            while (topLevelDomainIterator.hasNext()) {
                val topLevelSuggestion = topLevelDomainIterator.next()
                if (topLevelSuggestion.startsWith(sliceFromDot, true) && !sliceFromDot.startsWith(topLevelSuggestion, true)) {
                    tempPortalURLSuggestions.add(topLevelSuggestion)
                }
            }
        }
    }

    /**
     * Prefills the field from the stored MOBILEAPPID. Returns an empty string when none is stored.
     * The local scheme prefix is added when the stored server domain ends with the local suffix
     * checked here and the new portal-details flow is off.
     */
    fun getInitialServerValue(): String {
        val portalPreference = getSharedPreferences("CUSTOMERPORTAL", MODE_PRIVATE)
        val initialServerValue = portalPreference.getString("MOBILEAPPID", "")
        val appServerHost = portalPreference.getString("CREATOR_SERVER_DOMAIN", "")
        return if (initialServerValue.isNullOrEmpty()) {
            ""
        } else if (!appServerHost.isNullOrEmpty() && appServerHost.endsWith(".localzoho.com") && !ZOHOCreator.isNewPortalDetailsAPIFlow()) {
            "zohocreator_local:$initialServerValue"
        } else initialServerValue
    }

    /**
     * Clears the task so back does not return here, marks the dashboard as supporting state
     * restoration, and finishes this activity.
     */
    private fun startNextActivityForNormalApp() {
        val intent = Intent(this@SplashScreenForOnPremise, ZohoCreatorDashBoardActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("IS_SUPPORT_STATE_RESTORATION", true)
        startActivity(intent)
        finish()
    }

    /**
     * Returns true when the intent carries a deep-link bundle and the handler took it;
     * startNextActivity then stops.
     */
    private fun handleForDeepLinkingAfterLogin(): Boolean {
        if (DeepLinkingUrlHandler.isDeepLinkingBundleExists(getIntent())) {
            val deeplinkingUrlHandler = getDeepLinkingHandler()
            return deeplinkingUrlHandler.handle(getIntent())
        }
        return false
    }

    private fun getDeepLinkingHandler(): DeepLinkingUrlHandler {
        // Handler errors show an alert, cancelling error reporting finishes the activity, croutons
        // are shown, and no loading UI appears.
        val asyncProperties = viewModel.asyncProperties() {
            showAlertDialogForErrorOccurredCase = true
            isFinishActivityWhileCancelingErrorReporting = true
            isShowCrouton = true
            showLoading = false
        }
        return DeepLinkingUrlHandler(this, ZOHOCreator.getZCApplicationFromAppConfig(), false, asyncProperties)
    }

    /**
     * Reports false without restoring when a session is already active or a restoration is in
     * progress. Otherwise it tries to restore a saved session, and true means restoration took
     * over. When nothing is restored, an app session is created if needed from the saved bundle,
     * and then false is reported.
     */
    private fun restoreAppSessionIfRequired(onActionCancelledOrAppSessionRestored: (appSessionRestored: Boolean) -> Unit) {
        val appSessionManagement = SessionManagement
        if (appSessionManagement.isCurrentSessionActive(this)) {
            onActionCancelledOrAppSessionRestored(false)
            return
        }
        if (stateRestorationHandler.isRestoringSession()) {
            onActionCancelledOrAppSessionRestored(false)
            return
        }
        AppModuleStateRestorationUtil.restoreSessionIfAvailable(this) { isSessionRestored ->
            if (isSessionRestored) {
                onActionCancelledOrAppSessionRestored(true)
                return@restoreSessionIfAvailable
            }
            AppModuleStateRestorationUtil.createAppSessionIfRequired(this, savedInstanceState)
            onActionCancelledOrAppSessionRestored(false)
        }
    }

    /**
     * Deep links take priority. Both callers in this class pass false, so the restoration path
     * runs: after a restoration this activity finishes; otherwise portal configurations open the
     * application dashboard and all others the normal dashboard.
     */
    private fun startNextActivity(bypassAppSessionRestoration: Boolean) {
        if (handleForDeepLinkingAfterLogin()) {
            return
        }
        if (bypassAppSessionRestoration) {
            val appConfig = ZOHOCreator.getAppConfig()
            if (appConfig is PortalAppConfig) {
                startNextActivityForPortal()
            } else {
                startNextActivityForNormalApp()
            }
            return
        }
        restoreAppSessionIfRequired { isSessionRestorationStarted ->
            if (isSessionRestorationStarted) {
                finish()
                return@restoreAppSessionIfRequired
            }
            val appConfig = ZOHOCreator.getAppConfig()
            if (appConfig is PortalAppConfig) {
                startNextActivityForPortal()
            } else {
                startNextActivityForNormalApp()
            }
        }
    }

    /**
     * Opens the portal app's dashboard with the view model's user, a new app session ID and the
     * section-list flags. Unlike the normal-app path it does not call finish; the CLEAR_TASK and
     * NEW_TASK flags clear this task when the dashboard starts.
     */
    private fun startNextActivityForPortal() {
        val intent = Intent(this@SplashScreenForOnPremise, ApplicationDashboardActivityKt::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("IS_SUPPORT_STATE_RESTORATION", true)
        intent.putExtra("ISCACHED", true)
        val bundle = Bundle()
        bundle.putParcelable("ZOHOUSER", viewModel.zohoUser)
        bundle.putString("ZC_APP_SESSION_ID", ZCAppSessionManagement.NO_REFERRER.createZCAppSession(ZOHOCreator.requireZCApplicationFromAppConfig()).objSessionId)
        bundle.putBoolean("SHOULD_NAVIGATE_TO_FIRST_COMPONENT_BEFORE_EXIT", true)
        // Indicates whether app info and section list API is fetched successfully in run-time
        bundle.putBoolean("IS_APP_INFO_FETCHED", !viewModel.isNetworkErrorOccurredInSectionListFetch())
        // The cache flag is added only where the app info API is not supported.
        if (!AppInfoRepository.isAppInfoAPISupported()) {
            bundle.putBoolean("LOAD_SECTIONLIST_FROM_CACHE", !viewModel.isNetworkErrorOccurredInSectionListFetch())
        }
        intent.putExtra("ERROR_MESSAGE_INDIVIDUAL_APP", viewModel.errorMessageForIndividualApp)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // -1 is Activity.RESULT_OK. Only an accepted consent with a remembered URL retries,
        // through fetchPortalDetails marked as coming from the consent page.
        if (REQUEST_CODE_INSECURE_CONNECTION_CONSENT == requestCode) {
            val retrySSLConsentEnteredServerValue = this.serverUrlBeforeNextActivity
            if (retrySSLConsentEnteredServerValue != null && resultCode == -1) {
                fetchPortalDetails(retrySSLConsentEnteredServerValue, true)
            }
        }
    }

    /**
     * Fills in the demo URL and presses proceed, so the demo account passes through the same
     * validation and lookup.
     */
    fun openDemoAccount() {
        editText!!.setText(ON_PREMISE_DEMO_ACCOUNT_URL)
        proceedBtn!!.callOnClick()
    }

    /**
     * Each read creates a new interceptor bound to this activity.
     */
    public override val openUrlInterceptor: OpenUrlInterceptor
        get() = DeepLinkingOpenUrlInterceptor(this)

    override fun onToggleOfflineAndOnlineMode(isOfflineMode: Boolean, isNetworkAvailable: Boolean) {
    }

    /**
     * Derives the part of the entered URL used for the portal lookup. The host starts after the
     * local scheme prefix, after "://", or at 0 when neither is present. If a boundary index is
     * found after that start, portal-pattern hosts are cut just before the boundary after
     * "/portal/", or returned whole when there is none, and other hosts are cut at the boundary.
     * With no boundary, the input is returned unchanged.
     */
    private fun getPortalURLFromEnteredURL(serverDomainURL: String): String {
        val startNavigationURLNeedsToSplit: Int = if (serverDomainURL.startsWith("zohocreator_local:")) {
            "zohocreator_local:".length
        } else {
            val protocolEndIndex = serverDomainURL.indexOf("://")
            if (protocolEndIndex == -1) 0 else protocolEndIndex + "://".length
        }
        val slashIndex = serverDomainURL.indexOfAny(charArrayOf(), startNavigationURLNeedsToSplit)
        if (slashIndex != -1) {
            val hostUrl = serverDomainURL.substring(startNavigationURLNeedsToSplit, slashIndex)
            val isZohoCreatorUrl = hostUrl.contains(".zohocreator.") || hostUrl.contains(".localzohocreator.")
            if (isZohoCreatorUrl) {
                val portalUrlIndex = serverDomainURL.indexOf("/portal/", startNavigationURLNeedsToSplit)
                if (portalUrlIndex != -1) {
                    val portalUrlEndIndex = portalUrlIndex + "/portal/".length
                    val portalUrlEndIndexIfExists = serverDomainURL.indexOfAny(charArrayOf(), portalUrlEndIndex)
                    if (portalUrlEndIndexIfExists != -1) {
                        val portalUrl = serverDomainURL.substring(0, portalUrlEndIndexIfExists)
                        return portalUrl
                    }
                }
                return serverDomainURL
            } else {
                val serverUrl = serverDomainURL.substring(0, slashIndex)
                return serverUrl
            }
        }
        return serverDomainURL
    }

    companion object {
        const val ON_PREMISE_DEMO_ACCOUNT_URL: String = "https://onpremise-sample.example"
        private const val TAG: String = "Splash - On Premise"
        const val REQUEST_CODE_INSECURE_CONNECTION_CONSENT: Int = 1
        const val INTENT_PORTAL_MOBILE_URL: String = "CUSTOMERPORTALMOBILEAPPID"
        const val INTENT_PORTAL_CONFIRM_PASSWORD_URL: String = "CONFIRM_PASSWORD_URL"
        const val INTENT_AUTOMATION_SERVER_URL: String = "AUTOMATION_SERVER_URL"
        const val INTENT_AUTOMATION_USER_NAME: String = "AUTOMATION_USER_NAME"

        fun getServerUrlForSSLVerification(serverURL: String): String {
            var sslServerUrl = serverURL
            if (sslServerUrl.startsWith("zohocreator_local:")) {
                sslServerUrl = sslServerUrl.substring("zohocreator_local:".length)
            }
            if (sslServerUrl.startsWith("https://") || sslServerUrl.startsWith("http://")) {
                return sslServerUrl
            }
            return "https://$sslServerUrl"
        }

        private fun getValueToSetInEditText(originalStr: String, suggestionStartStr: String): String {
            var originalEnteredStr = originalStr
            if (!originalEnteredStr.startsWith("https://") && !originalEnteredStr.startsWith("http://") && !originalEnteredStr.startsWith("zohocreator_local:") && !suggestionStartStr.startsWith("zohocreator_local:")) {
                originalEnteredStr = "https://$originalEnteredStr"
            }
            var commonStrIndex = -1
            // Walks the suffixes from shortest to longest. Each match overwrites commonStrIndex
            // with the start of that suffix, so the longest matching suffix wins.
            var i = originalEnteredStr.length - 1
            while (i >= 0) {
                val commonStr = originalEnteredStr.substring(i--)
                if (i < originalEnteredStr.length && suggestionStartStr.startsWith(commonStr)) {
                    commonStrIndex = i + 1
                }
            }
            if (commonStrIndex != -1) {
                val nonCommonPortion = suggestionStartStr.substring(originalEnteredStr.length - commonStrIndex)
                return originalEnteredStr + nonCommonPortion
            }
            // Without any overlap, the whole suggestion is appended, as with a tail like ".org"
            // after "acme".
            return originalEnteredStr + suggestionStartStr
        }
    }
}
