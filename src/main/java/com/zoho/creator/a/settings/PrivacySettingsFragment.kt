/*
 * Builds a privacy and security settings screen with rows for app lock, shake-to-feedback,
 * analytics switches, the privacy policy and, in customer portal apps, closing the account.
 * onViewCreated fills each row through the configure helpers, which wrap a layout in
 * LayoutUIHelper or SwitchLayoutUIHelper and hand the helper back so later code can reach its
 * switch or labels; it then hides rows the app or device does not support. Analytics switches
 * write straight through CreatorJAnalyticsUtil, while shake feedback is stored in a private
 * SharedPreferences file and mirrored on the application delegate. Closing an account may first
 * need portal details, so the click either acts at once or asks PrivacySettingsViewModel to fetch
 * them, and the observer on isDataFetchedLiveData finishes the action when that fetch succeeds.
 * App lock is changed in SettingsActivity, and onActivityResult refreshes its status label
 * afterwards.
 */
package com.zoho.creator.a.settings

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.NetworkOnMainThreadException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zoho.creator.a.CloseAccountActivity
import com.zoho.creator.a.CreatorJAnalyticsUtil
import com.zoho.creator.a.MobileUtil
import com.zoho.creator.a.R
import com.zoho.creator.a.SettingsActivity
import com.zoho.creator.a.android.app.ZCreatorBaseApplication
import com.zoho.creator.a.dashboard.CreatorAppSettingsFragment
import com.zoho.creator.a.utils.AppLockUtil
import com.zoho.creator.a.utils.CreatorAppSettingsUtil
import com.zoho.creator.a.viewmodel.PrivacySettingsViewModel
import com.zoho.creator.a.zcmodelsession.DashboardContainerFragment
import com.zoho.creator.framework.configuration.app.PortalAppConfig
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCPortal
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AndroidViewUtil
import com.zoho.creator.ui.base.CustomAlertDialogUtil
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCToast
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.ResourceStatus
import java.util.Locale

/**
 * Must be hosted by a ZCBaseActivity, because onCreate casts the host activity to that type.
 */
class PrivacySettingsFragment : DashboardContainerFragment() {

    /**
     * Set in onCreate and read by every configure helper, so those helpers can only run after
     * onCreate.
     */
    private lateinit var mActivity: ZCBaseActivity
    /**
     * Read from the host activity's intent; it decides whether the shake switch gets the theme
     * colour and is passed on to SettingsActivity.
     */
    private var isFromComponents = false
    /**
     * Scoped to this fragment with ViewModelProvider(this), so it outlives a recreated view and
     * its LiveData still holds the last fetch status.
     */
    private lateinit var viewModel: PrivacySettingsViewModel
    /**
     * Kept as a field because onActivityResult updates its sub label, which relies on
     * onViewCreated having assigned it first.
     */
    private lateinit var appLockLayoutUIHelper: CreatorAppSettingsFragment.LayoutUIHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = requireActivity() as ZCBaseActivity
        isFromComponents = requireActivity().intent.getBooleanExtra("FROM_COMPONENTS", false)
        viewModel = ViewModelProvider(this).get(PrivacySettingsViewModel::class.java)
    }

    override fun getFragmentView(): View {
        TODO("Not yet implemented")
    }

    override fun reloadComponent() {
        TODO("Not yet implemented")
    }

    /**
     * onViewCreated looks up every row by id inside this inflated layout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_for_privacy_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val securityHeaderTextView = view.findViewById<ZCCustomTextView>(R.id.privacy_and_security_screen_header_security_textview)
        val appLockLayout = view.findViewById<LinearLayout>(R.id.privacy_and_security_screen_app_lock_layout)
        val analyticsStartDivider = view.findViewById<View>(R.id.privacy_and_security_screen_analytics_start_divider)
        val shakeFeedbackLayout = view.findViewById<ConstraintLayout>(R.id.privacy_and_security_screen_shake_feedback_layout)
        val usageStatsLayout = view.findViewById<ConstraintLayout>(R.id.analytics_Usage_Stats_OptionLayout)
        val crashReportsLayout = view.findViewById<ConstraintLayout>(R.id.analytics_Crash_Reports_OptionLayout)
        val sendAnonymouslyLayout = view.findViewById<ConstraintLayout>(R.id.analytics_Send_Anonymously_OptionLayout)
        val analyticsDescriptionTextView = view.findViewById<TextView>(R.id.analytics_description_textview)
        val privacyPolicyLayout = view.findViewById<LinearLayout>(R.id.privacy_setting_screen_privacy_policy_layout)

        val privacyPolicyCloseAccountDivider = view.findViewById<View>(R.id.privacy_and_security_screen_privacy_policy_close_account_divider)
        val closeAccountLayout = view.findViewById<LinearLayout>(R.id.privacy_and_security_screen_close_account_layout)

        // The returned helpers expose the switches, which the click listeners and saved-state code
        // below capture.
        appLockLayoutUIHelper = configureAppLockLayout(appLockLayout)
        configureShakeFeedbackLayout(shakeFeedbackLayout)
        val usageStatsSwitchLayoutUIHelper = configureUsageStatsLayout(usageStatsLayout)
        val crashReportUIHelper = configureCrashReportsLayout(crashReportsLayout)
        val sendAnonymouslyUIHelper = configureSendAnonymouslyLayout(sendAnonymouslyLayout)
        configurePrivacyPolicyLayout(privacyPolicyLayout)

        // Any ZCException or NetworkOnMainThreadException gives a null user. In that case the
        // saved analytics state is not loaded into the switches further down.
        val zohoUser: ZOHOUser? = try {
            ZOHOCreator.getZohoUser(false)
        } catch (e: ZCException) {
            e.printStackTrace()
            null
        } catch (e: NetworkOnMainThreadException) {
            e.printStackTrace()
            null
        }

        // The close account row appears only in customer portal apps where closing is supported.
        // The privacy policy row's bottom margin is set to 0 so the divider and close account row
        // sit right after it.
        if(ZCBaseUtil.isCustomerPortalApp(requireContext()) && ZOHOCreator.isCloseAccountSupportedForPortal()) {
            var layoutParams = privacyPolicyLayout.layoutParams as LinearLayout.LayoutParams
            layoutParams.setMargins(
                    layoutParams.leftMargin,layoutParams.topMargin,layoutParams.rightMargin,0)
            privacyPolicyLayout.layoutParams = layoutParams

            privacyPolicyCloseAccountDivider.visibility = View.VISIBLE
            closeAccountLayout.visibility = View.VISIBLE
            configureCloseAccountLayout(closeAccountLayout)
        }

        // Pulled out once so that all three click listeners share the same switch instances.
        val usageStatsSwitchCompat: SwitchCompat = usageStatsSwitchLayoutUIHelper.switchCompat
        val crashReportsSwitchCompat: SwitchCompat = crashReportUIHelper.switchCompat
        val sendAnonymouslySwitchCompat: SwitchCompat = sendAnonymouslyUIHelper.switchCompat

        appLockLayout.background = ZCBaseUtil.getRippleDrawable(null)
        shakeFeedbackLayout.background = ZCBaseUtil.getRippleDrawable(null)
        usageStatsLayout.background = ZCBaseUtil.getRippleDrawable(null)
        crashReportsLayout.background = ZCBaseUtil.getRippleDrawable(null)
        sendAnonymouslyLayout.background = ZCBaseUtil.getRippleDrawable(null)
        privacyPolicyLayout.background = ZCBaseUtil.getRippleDrawable(null)
        closeAccountLayout.background = ZCBaseUtil.getRippleDrawable(null)

        // The description string is formatted with the app name label as its argument.
        analyticsDescriptionTextView.text = resources.getString(
            R.string.privacysettings_analytics_analyticsdescription,
            resources.getString(R.string.ui_label_appname)
        )

        // A tap anywhere on the row flips the switch and reports the new value. The anonymous row
        // stays visible while usage stats or crash reports is on. For example, usage on and crash
        // off keeps it visible, and turning usage off then hides it.
        usageStatsLayout.setOnClickListener(
            View.OnClickListener {
                usageStatsSwitchCompat.isChecked = !usageStatsSwitchCompat.isChecked
                CreatorJAnalyticsUtil.sendUsageStats(usageStatsSwitchCompat.isChecked)
                // When tracking with a user id is restricted, the anonymous row was hidden further
                // down and must stay hidden, so the visibility update is skipped.
                if (CreatorJAnalyticsUtil.isTrackingWithUserIdRestricted()) return@OnClickListener

                if ((usageStatsSwitchCompat.isChecked || crashReportsSwitchCompat.isChecked))
                    sendAnonymouslyLayout.visibility = View.VISIBLE
                else
                    sendAnonymouslyLayout.visibility = View.GONE
            }
        )

       // Same visibility rule as the usage stats row, so the anonymous row follows whichever of
       // the two switches changed last.
       crashReportsLayout.setOnClickListener(
            View.OnClickListener {
                crashReportsSwitchCompat.isChecked = !crashReportsSwitchCompat.isChecked
                CreatorJAnalyticsUtil.enableCrashReporting(crashReportsSwitchCompat.isChecked)
                if (CreatorJAnalyticsUtil.isTrackingWithUserIdRestricted()) return@OnClickListener

                if ((usageStatsSwitchCompat.isChecked || crashReportsSwitchCompat.isChecked))
                    sendAnonymouslyLayout.visibility = View.VISIBLE
                else
                    sendAnonymouslyLayout.visibility = View.GONE
            }
        )

        // Only switches the tracking mode. It has no effect on which rows are shown.
        sendAnonymouslyLayout.setOnClickListener(
            View.OnClickListener {
                sendAnonymouslySwitchCompat.isChecked = !sendAnonymouslySwitchCompat.isChecked
                CreatorJAnalyticsUtil.trackAnonymously(sendAnonymouslySwitchCompat.isChecked)
            }
        )

        // Without an analytics provider, all three analytics rows and both analytics dividers are
        // hidden, and the listeners above can never fire.
        if(!CreatorJAnalyticsUtil.appAnalyticsProviderExists) {
            usageStatsLayout.visibility = View.GONE
            crashReportsLayout.visibility = View.GONE
            sendAnonymouslyLayout.visibility = View.GONE
            analyticsStartDivider.visibility = View.GONE
            view.findViewById<View>(R.id.privacy_and_security_screen_analytics_end_divider).visibility = View.GONE
        }
        else {
            if (CreatorJAnalyticsUtil.isCrashReportingRestricted())
                crashReportsLayout.visibility = View.GONE

            if (CreatorJAnalyticsUtil.isTrackingWithUserIdRestricted())
                sendAnonymouslyLayout.visibility = View.GONE

            // True only when the user is non-null and has a non-empty zuId. A null user makes the
            // left side null, which is not equal to false. Otherwise the switches keep their
            // initial state from the layout.
            if (zohoUser?.zuId?.isNullOrEmpty() == false) {
                usageStatsSwitchCompat.isChecked = CreatorJAnalyticsUtil.isUsageStatsEnabled()

                crashReportsSwitchCompat.isChecked = CreatorJAnalyticsUtil.isCrashReportingEnabled()
                sendAnonymouslySwitchCompat.isChecked = CreatorJAnalyticsUtil.isTrackingAnonymously()

                // Applies the same rule as the click listeners to the saved state, so the
                // anonymous row is hidden when both switches load as off.
                if (!(usageStatsSwitchCompat.isChecked || crashReportsSwitchCompat.isChecked))
                    sendAnonymouslyLayout.visibility = View.GONE
            }
        }

        // These support checks run after the analytics block and can hide rows or dividers that
        // block left visible.
        if(!CreatorAppSettingsUtil.shouldShowPrivacyPolicyUrl(mActivity)) {
            privacyPolicyLayout.visibility = View.GONE
        }

        if (!CreatorAppSettingsUtil.isAppLockSupported(mActivity)) {
            securityHeaderTextView.visibility = View.GONE
            appLockLayout.visibility = View.GONE
        }

        // The analytics start divider is hidden here as well, so it disappears if either shake
        // feedback is unsupported or there is no analytics provider.
        if (!CreatorAppSettingsUtil.isShakeToFeedbackSupported(mActivity)) {
            shakeFeedbackLayout.visibility = View.GONE
            analyticsStartDivider.visibility = View.GONE
        }

        // The end divider follows the privacy policy row. It may already be hidden by the
        // analytics branch.
        if (privacyPolicyLayout.visibility == View.GONE)
            view.findViewById<View>(R.id.privacy_and_security_screen_analytics_end_divider).visibility = View.GONE

        // LiveData sends its stored value to a new observer. Without this flag, a SUCCESS left
        // over from an earlier fetch would reopen the close account flow every time the view is
        // recreated.
        var skipStoredSuccess = viewModel.isDataFetchedLiveData.value?.status == ResourceStatus.SUCCESS
        // Tied to the view lifecycle, so the observer goes away with the view. Each resource first
        // gets the default loader and error handling on this view.
        viewModel.isDataFetchedLiveData.observe(getViewLifecycleOwner(), Observer { resource ->
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(
                mActivity as AppCompatActivity,
                this@PrivacySettingsFragment,
                view,
                resource
            )

            // Example: on first open the value is null, so the flag is false, and a later
            // successful fetch runs the action. After the view is recreated with SUCCESS stored,
            // that first replay is skipped and the flag is cleared, so the next real success still
            // runs.
            if (resource.status == ResourceStatus.SUCCESS && !skipStoredSuccess) {
                closeAccountBtnClickAction()
            }
            skipStoredSuccess = false
        })
    }

    /**
     * The sub label shows enabled or off from AppLockUtil when the screen is built. Tapping the
     * row opens the passcode screen of SettingsActivity for a result.
     */
    private fun configureAppLockLayout(appLockLayout: LinearLayout): CreatorAppSettingsFragment.LayoutUIHelper {
        val labelLayoutUIHelper = CreatorAppSettingsFragment.LayoutUIHelper(appLockLayout)
        val appLockIconTextView = labelLayoutUIHelper.iconTextView
        appLockIconTextView.setText(R.string.icon_app_lock)
        val appLockLabelTextView = labelLayoutUIHelper.labelTextView
        appLockLabelTextView.text = mActivity.resources.getString(R.string.passcodescreen_title)

        if (AppLockUtil.isAppLockEnabled(mActivity)) {
            val appLockSubLabelTextView = labelLayoutUIHelper.subLabelTextView
            appLockSubLabelTextView.text =
                mActivity.resources.getString(R.string.creatordashboard_settings_label_enabled)
        } else {
            val appLockSubLabelTextView = labelLayoutUIHelper.subLabelTextView
            appLockSubLabelTextView.text = mActivity.resources.getString(R.string.creatordashboard_settings_label_off)
        }

        AndroidViewUtil.setPaddingInDp(appLockLayout, 24, 8)
        appLockLayout.setOnClickListener {
            val intent = Intent(requireActivity(), SettingsActivity::class.java)
            intent.putExtra("LOAD_SCREEN", "settings_passcode")
            intent.putExtra("FROM_COMPONENTS", isFromComponents)
            // The result comes back in onActivityResult under the same request code, where the sub
            // label is refreshed.
            startActivityForResult(intent, REQUEST_CODE_APP_LOCK)
        }
        return labelLayoutUIHelper
    }

    /**
     * The row is shown only when the delegate reports an accelerometer; otherwise it is hidden and
     * gets no listener.
     */
    private fun configureShakeFeedbackLayout(shakeFeedbackLayout: ConstraintLayout) {
        val switchLayoutUIHelper = CreatorAppSettingsFragment.SwitchLayoutUIHelper(shakeFeedbackLayout)
        val shakeFeedbackIconView = switchLayoutUIHelper.iconTextView
        shakeFeedbackIconView.setText(R.string.icon_shake_to_send_feedback)

        val shakeFeedbackLabelTextView = switchLayoutUIHelper.labelTextView
        shakeFeedbackLabelTextView.setText(R.string.feedback_label_shakefeedback)
        AndroidViewUtil.setPaddingInDp(shakeFeedbackLayout, 24, 8)

        val isAccelerometerAvailable: Boolean = ZCreatorBaseApplication.delegate.isAccelerometerAvailable
        if (isAccelerometerAvailable) {
            shakeFeedbackLayout.visibility = View.VISIBLE
            val shakeFeedbackSwitchCompat = switchLayoutUIHelper.switchCompat

            // The theme colour is applied to the switch only when the host was opened with
            // FROM_COMPONENTS.
            if(isFromComponents)
                ZCBaseUtil.setColorToSwitch(mActivity, shakeFeedbackSwitchCompat, ZCBaseUtil.getThemeColor(mActivity))

            // The switch state is kept in the private "SHAKE_FEEDBACK_PREFERENCES" file under
            // "IS_SHAKE_FEEDBACK_ENABLED", which defaults to false.
            val shakeFeedbackPrefs = mActivity.applicationContext.getSharedPreferences(
                "SHAKE_FEEDBACK_PREFERENCES",
                Context.MODE_PRIVATE
            )

            var isShakeFeedbackEnabled =
                shakeFeedbackPrefs.getBoolean("IS_SHAKE_FEEDBACK_ENABLED", false)
            shakeFeedbackSwitchCompat.isChecked = isShakeFeedbackEnabled

            // Each tap toggles the switch, then saves the new value, updates the delegate flag,
            // and registers or unregisters the shake listener on the host activity, in that order.
            shakeFeedbackLayout.setOnClickListener {
                shakeFeedbackSwitchCompat.toggle()
                isShakeFeedbackEnabled = shakeFeedbackSwitchCompat.isChecked

                if (isShakeFeedbackEnabled) {
                    val editor = shakeFeedbackPrefs.edit()
                    editor.putBoolean("IS_SHAKE_FEEDBACK_ENABLED", true)
                    editor.apply()
                    ZCreatorBaseApplication.delegate.isShakeFeedbackEnabled = true
                    mActivity.registerShakeFeedbackListener()
                    onResume()
                } else {
                    val editor = shakeFeedbackPrefs.edit()
                    editor.putBoolean("IS_SHAKE_FEEDBACK_ENABLED", false)
                    editor.apply()
                    ZCreatorBaseApplication.delegate.isShakeFeedbackEnabled = false
                    mActivity.unRegisterShakeFeedbackListener()
                }
            }
        } else shakeFeedbackLayout.visibility = View.GONE
    }

    /**
     * Only sets the icon, label and padding. The checked state and click handling are added by
     * onViewCreated through the returned helper.
     */
    private fun configureUsageStatsLayout(usageStatsLayout: ConstraintLayout): CreatorAppSettingsFragment.SwitchLayoutUIHelper {
        val usageStatsSwitchUIHelper = CreatorAppSettingsFragment.SwitchLayoutUIHelper(usageStatsLayout)
        usageStatsSwitchUIHelper.iconTextView.setText(R.string.icon_send_diagnostics)
        usageStatsSwitchUIHelper.labelTextView
            .setText(R.string.privacysettings_analytics_usageoption_message)
        AndroidViewUtil.setPaddingInDp(usageStatsLayout, 24, 8)

        return usageStatsSwitchUIHelper
    }

    /**
     * Same shape as the usage stats helper, with the crash reports icon and label.
     */
    private fun configureCrashReportsLayout(crashReportUsageLayout: ConstraintLayout): CreatorAppSettingsFragment.SwitchLayoutUIHelper {
        val switchLayoutUIHelper = CreatorAppSettingsFragment.SwitchLayoutUIHelper(crashReportUsageLayout)
        switchLayoutUIHelper.iconTextView.setText(R.string.icon_crash_reports)
        switchLayoutUIHelper.labelTextView
            .setText(R.string.privacysettings_analytics_crashreports_message)
        AndroidViewUtil.setPaddingInDp(crashReportUsageLayout, 24, 8)

        return switchLayoutUIHelper
    }

    /**
     * Same shape again. Whether this row is shown is managed by onViewCreated according to the
     * other two switches.
     */
    private fun configureSendAnonymouslyLayout(parentLayout: ConstraintLayout): CreatorAppSettingsFragment.SwitchLayoutUIHelper {
        val layoutUIHelper = CreatorAppSettingsFragment.SwitchLayoutUIHelper(parentLayout)
        layoutUIHelper.iconTextView.setText(R.string.icon_send_anonymously)
        layoutUIHelper.labelTextView
            .setText(R.string.privacysettings_analytics_sendanonymousoption_message)
        AndroidViewUtil.setPaddingInDp(parentLayout, 24, 8)

        return layoutUIHelper
    }

    /**
     * The sub label is hidden. Tapping opens the URL from MobileUtil.getPrivacyPolicyURL in a
     * browser tab.
     */
    private fun configurePrivacyPolicyLayout(privacyPolicyParentLayout: LinearLayout) {
        val privacyPolicyUIHelper = CreatorAppSettingsFragment.LayoutUIHelper(privacyPolicyParentLayout)
        privacyPolicyUIHelper.iconTextView.setText(R.string.icon_privacy_policy)
        privacyPolicyUIHelper.labelTextView.setText(R.string.creatordashboard_settings_label_privacypolicy)
        privacyPolicyUIHelper.subLabelTextView.visibility = View.GONE
        AndroidViewUtil.setPaddingInDp(privacyPolicyParentLayout, 24, 8)

        privacyPolicyParentLayout.setOnClickListener {
            MobileUtil.openChromeTab(activity as Context?, MobileUtil.getPrivacyPolicyURL())
        }
    }

    /**
     * Icon and label are drawn in red, and the icon gets 3dp of padding on every side.
     */
    private fun configureCloseAccountLayout(closeAccountParentLayout: LinearLayout) {
        val closeAccountUIHelper = CreatorAppSettingsFragment.LayoutUIHelper(closeAccountParentLayout)
        closeAccountUIHelper.iconTextView.setText(R.string.icon_close_account)
        closeAccountUIHelper.iconTextView.setTextColor(Color.RED)
        closeAccountUIHelper.iconTextView.textSize=20F
        closeAccountUIHelper.iconTextView.setPadding(ZCBaseUtil.dp2px(3, requireContext())
            ,ZCBaseUtil.dp2px(3, requireContext())
            ,ZCBaseUtil.dp2px(3, requireContext())
            ,ZCBaseUtil.dp2px(3, requireContext()))

        closeAccountUIHelper.labelTextView.setText(R.string.closeaccount_label_Toolbar_Title)
        closeAccountUIHelper.labelTextView.setTextColor(Color.RED)
        closeAccountUIHelper.subLabelTextView.visibility = View.GONE

        AndroidViewUtil.setPaddingInDp(closeAccountParentLayout, 24, 8)

        // The config is read on every tap, so it reflects the portal in effect at that moment.
        closeAccountParentLayout.setOnClickListener{
            val portalAppConfig = ZOHOCreator.getAppConfig() as PortalAppConfig
            var currentPortal: ZCPortal = portalAppConfig.portal
            var portalType: Int = currentPortal.portalType
            val application: ZCApplication? = portalAppConfig.getZcApp()
            // Portal type -1 only fetches. Type 2 with portalInfo present acts at once and
            // returns, and type 2 without it fetches. Any other type opens CloseAccountActivity at
            // once and does not fetch.
            when (portalType) {
                -1 ->{
                 // Do Nothing
                }
                2 ->{
                    if(application!!.portalInfo != null) {
                        closeAccountBtnClickAction()
                        return@setOnClickListener
                    }else{
                        // Do Nothing
                    }
                }
                else ->{
                    closeAccountBtnClickAction()
                }
            }
            // Portal details are fetched first; the close action runs once the fetch succeeds
            if(portalType == -1 || portalType == 2){
                // Type 2 reaches here only when portalInfo was missing. Without a network a toast
                // is shown and nothing is fetched. With a network, the result arrives through the
                // isDataFetchedLiveData observer, which then calls closeAccountBtnClickAction.
                if(ZCBaseUtil.isNetworkAvailable(context)) {
                    val properties = asyncProperties(viewModel) {
                        loaderType = 999
                        showAlertDialogForErrorOccurredCase = true
                        isShowCrouton = true
                        networkErrorId = R.id.networkerrorlayout
                        networkErrorType = 701
                    }
                    viewModel.fetchDataFromNetwork(requireContext(), currentPortal, properties)
                }else{
                    ZCToast.makeText(requireContext(), ZOHOCreator.getResourceString().getString("no_network_connection_msg"), Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * Reads the portal config again. Type 2 shows a one-button dialog built from portalInfo's
     * owner email, which must be set by now; every other type, -1 included after its fetch, opens
     * CloseAccountActivity.
     */
    private fun closeAccountBtnClickAction() {
        val portalAppConfig = ZOHOCreator.getAppConfig() as PortalAppConfig
        var currentPortal: ZCPortal = portalAppConfig.portal
        val application: ZCApplication? = portalAppConfig.getZcApp()
        var portalType: Int = currentPortal.portalType
        when (portalType) {
            2 ->{
                var mailIdParam=application!!.portalInfo!!.ownerEmail
                // The colour int is converted to decimal text, so an opaque colour gives a
                // negative number, e.g. 0xFF000000 becomes "-16777216". This text goes into the
                // message string, which is then parsed as HTML.
                var urlColorCode=ContextCompat.getColor(requireContext(),R.color.close_account_dialog_to_mail_and_portal_url_color).toString()

                var closeAccountMessage = HtmlCompat.fromHtml(
                        resources.getString(R.string.closeaccount_dialog_message_private_portal, mailIdParam,urlColorCode),HtmlCompat.FROM_HTML_MODE_LEGACY)
                // The button label is upper-cased using the device's default locale.
                CustomAlertDialogUtil.showOneButtonCustomDialog(requireContext(),resources.getString(R.string.closeaccount_dialog_title_private_portal)
                        ,closeAccountMessage,resources.getString(R.string.ui_label_close).uppercase(Locale.getDefault()))
            }
            else -> {
                startActivity(Intent(requireActivity(), CloseAccountActivity::class.java))
            }
        }
    }

    /**
     * The app lock sub label is refreshed whatever the resultCode, because AppLockUtil is the
     * source of the state and not the returned intent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_APP_LOCK) {
            if (AppLockUtil.isAppLockEnabled(mActivity)) {
                val subLabelTextView = appLockLayoutUIHelper.subLabelTextView
                subLabelTextView.text =
                    mActivity.resources.getString(R.string.creatordashboard_settings_label_enabled)
            } else {
                val subLabelTextView = appLockLayoutUIHelper.subLabelTextView
                subLabelTextView.text = mActivity.resources.getString(R.string.creatordashboard_settings_label_off)
            }
        }
    }

    companion object {
        /**
         * Used both to launch the passcode screen and to recognise its result.
         */
        private const val REQUEST_CODE_APP_LOCK: Int = 0x01
    }
}
