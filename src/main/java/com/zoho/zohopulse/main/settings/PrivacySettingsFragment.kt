/*
 * Shows the privacy settings screen and wires up its controls. onCreate opens the static
 * preferences file and keeps one editor, onCreateView inflates the data-bound layout, and
 * onViewCreated fills in initial values and attaches listeners, so binding and editor exist before
 * any listener can fire. The usage, crash and email switches all feed setTracking, which turns
 * their on/off combination into one tracking status. The text-copy switch saves its value, the
 * close-account row confirms through a dialog before starting the closing request, and onResume
 * refreshes the app-lock indicator each time the screen comes back.
 */
package com.zoho.zohopulse.main.settings

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment

import com.zoho.zohopulse.R
import com.zoho.zohopulse.applock.AppLockUtils
import com.zoho.zohopulse.applock.ConnectAppLockActivity
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.RestrictionsManager.RestrictionsManagerUtils
import com.zoho.zohopulse.commonUtils.constants.PreferenceConstants
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.databinding.FragmentPrivacySettingsBinding
import com.zoho.zohopulse.flavourSpecific.IAMSDKUtils
import com.zoho.zohopulse.main.BaseActivity
import com.zoho.zohopulse.main.JanalyticsUtil
import com.zoho.zohopulse.main.PrivacyPolicy
import com.zoho.zohopulse.main.privacy.TermsOfServiceMHC
import com.zoho.zohopulse.viewutils.alertdialog.ConnectSimpleAlertDialog
import com.zoho.zohopulse.volley.AppController

class PrivacySettingsFragment : Fragment() {

    lateinit var binding: FragmentPrivacySettingsBinding
    lateinit var sharedPreferences: SharedPreferences
    lateinit var editor: SharedPreferences.Editor
    /**
     * Set when the close-account row is tapped and never reset here. CloseAccountCallback reads it
     * to decide whether to toast a failure.
     */
    var isCloseAccountClicked = false

    companion object {
        @JvmStatic
        fun newInstance() = PrivacySettingsFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Uses the application context, so the preferences don't depend on the fragment being
        // attached. The editor created below is reused by the text-copy listener.
        sharedPreferences = AppController.getInstance().applicationContext
            .getSharedPreferences(PulseConstants.PREFS_STATIC_FILE, Context.MODE_PRIVATE)
        editor = sharedPreferences.edit()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Every later lifecycle method and listener reaches views through binding, so this must
        // run before onViewCreated and onResume use it.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_privacy_settings, container, false
        )
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // isPin holds three states for the layout: true for a PIN lock, false for another lock
        // type, and null when app lock is off. It is refreshed on every resume so that returning
        // from ConnectAppLockActivity shows the current setting.
        if (AppLockUtils.isAppLockEnabled()) {
            binding.isPin = AppLockUtils.isLockTypePin()
        } else {
            binding.isPin = null
        }
    }

    private fun setInitialValues() {
        try {
            // The analytics group is always hidden here, and the initial states of its switches
            // are not loaded.
            binding.analyticsGroup.visibility = View.GONE
            // The copy row is hidden when any of these three string resources equals "SDK".
            // Otherwise the "restrict.copy" restriction decides whether it shows.
            if (getString(R.string.max_sampark) == "SDK" || getString(R.string.max_sampark_debug) == "SDK" || getString(
                    R.string.toyota_mithra
                ) == "SDK"
            ) {
                binding.textCopyGroup.visibility = View.GONE
            } else {
                if (!RestrictionsManagerUtils.isActionRestricted(
                        AppController.getInstance().applicationContext,
                        "restrict.copy"
                    )
                ) {
                    binding.textCopyGroup.visibility = View.VISIBLE
                } else {
                    binding.textCopyGroup.visibility = View.GONE
                }
            }
            if (sharedPreferences != null) {
                // The value defaults to true when nothing is stored. This runs before
                // onViewCreated attaches the switch listener, so setting it writes nothing back.
                binding.textCopySwitch.setChecked(
                    sharedPreferences.getBoolean(
                        PreferenceConstants.TEXT_COPY_IS_ENABLED, true
                    )
                )
            }

        } catch (e: java.lang.Exception) {
            // Any failure leaves the rows as they were inflated instead of crashing the screen.
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Shared by the usage and crash switches, so a change to either one recomputes the whole
     * status.
     */
    var checkedChangeListener =
        CompoundButton.OnCheckedChangeListener { _, _ -> setTracking() }

    /**
     * Reads all three switches each time, not just the one that changed, and maps eight
     * combinations to seven statuses. With usage and crash both off, the email switch is ignored
     * and NO_TRACKING is set. Example: usage on, crash off and email on gives
     * ONLY_USAGE_TRACKING_WITH_PII.
     */
    private fun setTracking() {
        if (binding.shareUsageStatSwitch.isChecked) {
            if (binding.crashReportSwitch.isChecked) {
                if (binding.includeEmailSwitch.isChecked) {
                    JanalyticsUtil.setTrackingStatus(JanalyticsUtil.TrackingStatus.USAGE_AND_CRASH_TRACKING_WITH_PII)
                } else {
                    JanalyticsUtil.setTrackingStatus(JanalyticsUtil.TrackingStatus.USAGE_AND_CRASH_TRACKING_WITHOUT_PII)
                }
            } else {
                if (binding.includeEmailSwitch.isChecked) {
                    JanalyticsUtil.setTrackingStatus(JanalyticsUtil.TrackingStatus.ONLY_USAGE_TRACKING_WITH_PII)
                } else {
                    JanalyticsUtil.setTrackingStatus(JanalyticsUtil.TrackingStatus.ONLY_USAGE_TRACKING_WITHOUT_PII)
                }
            }
        } else {
            if (binding.crashReportSwitch.isChecked) {
                if (binding.includeEmailSwitch.isChecked) {
                    JanalyticsUtil.setTrackingStatus(JanalyticsUtil.TrackingStatus.ONLY_CRASH_TRACKING_WITH_PII)
                } else {
                    JanalyticsUtil.setTrackingStatus(JanalyticsUtil.TrackingStatus.ONLY_CRASH_TRACKING_WITHOUT_PII)
                }
            } else {
                JanalyticsUtil.setTrackingStatus(JanalyticsUtil.TrackingStatus.NO_TRACKING)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setInitialValues()

        binding.termsOfService.visibility = View.VISIBLE
        // Back goes through the host only when it is a BaseActivity; otherwise the tap does
        // nothing.
        binding.backBtn.setOnClickListener { v ->
            if (v.context is BaseActivity) {
                (v.context as BaseActivity).onBackPressed()
            }
        }
        binding.privacyPolicy.setOnClickListener { v ->
            val intent = Intent(v.context, PrivacyPolicy::class.java)
            v.context.startActivity(intent)
        }
        // A package name matching either of the two string resources opens TermsOfServiceMHC. Any
        // other package opens PrivacyPolicy with the "content" extra set to "TOS".
        binding.termsOfService.setOnClickListener { v ->
            if (context?.packageName == getString(R.string.max_sampark) || context?.packageName == getString(
                    R.string.max_sampark_debug
                )
            ) {
                val intent = Intent(v.context, TermsOfServiceMHC::class.java)
                v.context.startActivity(intent)
            } else {
                val intent = Intent(v.context, PrivacyPolicy::class.java)
                intent.putExtra("content", "TOS")
                v.context.startActivity(intent)
            }
        }

        // Tapping the description forwards to the close-account row, so both share one handler.
        binding.closeAccountDesc.setOnClickListener {
            binding.closeAccount.performClick()
        }
        binding.closeAccount.setOnClickListener {
            // Set before the dialog opens, so it stays true even if the user cancels.
            isCloseAccountClicked = true
            val msg = getString(R.string.close_account_msg)
            ConnectSimpleAlertDialog.showDialog(requireContext(), false, msg,
                getString(R.string.dialog_button_cancel),
                null,
                getString(R.string.close_account),
                { dialog, _ ->
                    dialog.cancel()
                    // Runs only from the confirm button, after the dialog is cancelled. The
                    // callback keeps this fragment and calls requireActivity when it completes.
                    IAMSDKUtils(requireActivity()).closeZohoAccount(CloseAccountCallback(this))
                },
                null
            )
        }

        // The isPressed check skips programmatic changes, so only user taps save the value and
        // update the in-memory AppController.enableCopy flag.
        binding.textCopySwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                editor.putBoolean(PulseConstants.TEXT_COPY_IS_ENABLED, isChecked).apply()
                AppController.enableCopy = isChecked
            }
        }

        binding.shareUsageStatSwitch.setOnCheckedChangeListener(checkedChangeListener)
        binding.crashReportSwitch.setOnCheckedChangeListener(checkedChangeListener)
        // Registers or unregisters the current user id with JanalyticsUtil, then recomputes the
        // status from all three switches.
        binding.includeEmailSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                JanalyticsUtil.addUser(CommonUtils.getUserId())
            } else {
                JanalyticsUtil.removeUser(CommonUtils.getUserId())
            }
            setTracking()
        }
        // The app-lock row, its description and its type row all open ConnectAppLockActivity
        // through this one handler.
        binding.appLock.setOnClickListener {
            startActivity(Intent(requireContext(), ConnectAppLockActivity::class.java))
        }
        binding.appLockDesc.setOnClickListener {
            binding.appLock.performClick()
        }
        binding.appLockType.setOnClickListener {
            binding.appLock.performClick()
        }
    }
}
