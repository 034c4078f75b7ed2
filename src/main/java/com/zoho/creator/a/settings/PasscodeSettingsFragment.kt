/*
 * A settings screen where the user turns a PIN app lock on or off and, on devices with usable
 * biometrics, fingerprint unlock too. Tapping a row never changes a setting directly. It launches
 * CustomPinActivity for a result, and the intent carries the same request code that
 * startActivityForResult receives. onActivityResult then uses that code to update the switches
 * and, for fingerprint, to write the new flag to LockManager's app lock. Switch states are read
 * from AppLockUtil and LockManager when the view is created and again after every returned result.
 */
package com.zoho.creator.a.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.SwitchCompat
import androidx.biometric.BiometricManager
import com.github.orangegangsters.lollipin.lib.managers.LockManager
import com.zoho.creator.a.CustomPinActivity
import com.zoho.creator.a.R
import com.zoho.creator.a.utils.AppLockUtil
import com.zoho.creator.a.zcmodelsession.DashboardContainerFragment
import com.zoho.creator.ui.base.ZCBaseUtil

class PasscodeSettingsFragment : DashboardContainerFragment() {

    /**
     * Four distinct request codes shared by the click handlers and onActivityResult, which uses
     * them to tell which flow has returned.
     */
    companion object {
        private const val REQUEST_CODE_ENABLE = 11
        private const val REQUEST_CODE_DISABLE = 12
        private const val REQUEST_CODE_FINGERPRINT_ENABLE = 13
        private const val REQUEST_CODE_FINGERPRINT_DISABLE = 14
    }

    private lateinit var enablePinlock: SwitchCompat
    private lateinit var enableFingerprint: SwitchCompat
    private lateinit var enablePinButtonView: RelativeLayout
    private lateinit var enableFingerprintButtonView: RelativeLayout
    /**
     * Computed in onViewCreated and read again in onActivityResult, so that turning the PIN lock
     * on reveals the fingerprint row only on capable devices.
     */
    private var deviceSupportsBiometrics = false
    /**
     * Affects only the switch colours and row backgrounds applied at the end of onViewCreated.
     */
    private var isFromComponents = false

    override fun getFragmentView(): View {
        TODO("Not yet implemented")
    }

    override fun reloadComponent() {
        TODO("Not yet implemented")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A host intent without this extra yields false.
        isFromComponents =
            requireActivity().intent.getBooleanExtra("FROM_COMPONENTS", false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.activity_pin_code_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Captured once here, so the PIN row's click listener launches its intents from this
        // activity.
        val activity = requireActivity()
        enablePinlock = view.findViewById(R.id.enable_applock_toggle_button)
        enableFingerprint = view.findViewById(R.id.enable_fingerprint_toggle_button)
        enablePinButtonView = view.findViewById(R.id.enable_pin_layout)
        enableFingerprintButtonView = view.findViewById(R.id.enable_fingerprint_layout)

        enablePinButtonView.setOnClickListener {
            // The stored lock state, not the switch, picks the flow. With the lock off, a tap
            // sends request code 11 (enable); with it on, code 12 (disable).
            if (!AppLockUtil.isAppLockEnabled(activity)) {
                val intent = Intent(activity, CustomPinActivity::class.java)
                intent.putExtra("type", 0)
                intent.putExtra("requestCode", REQUEST_CODE_ENABLE)
                startActivityForResult(intent, REQUEST_CODE_ENABLE)
            } else {
                val intent = Intent(activity, CustomPinActivity::class.java)
                intent.putExtra("type", 1)
                intent.putExtra("requestCode", REQUEST_CODE_DISABLE)
                startActivityForResult(intent, REQUEST_CODE_DISABLE)
            }
        }

        // Disable fingerprint if app lock is not enabled
        val isAppLockEnabled: Boolean = AppLockUtil.isAppLockEnabled(activity)
        enablePinlock.isChecked = isAppLockEnabled
        // Only BIOMETRIC_SUCCESS counts as support. Any other status from canAuthenticate hides
        // the fingerprint row below.
        deviceSupportsBiometrics = BiometricManager.from(
            activity
        ).canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS

        if (isAppLockEnabled && deviceSupportsBiometrics) {
            enableFingerprintButtonView.visibility = View.VISIBLE
            enableFingerprint.isChecked =
                LockManager.getInstance().appLock.isFingerprintAuthEnabled

            // This listener is attached only when the row starts visible. If the lock is off at
            // creation, the REQUEST_CODE_ENABLE branch of onActivityResult attaches it later.
            enableFingerprintButtonView.setOnClickListener {
                // Both branches send type 4, so only the request code tells onActivityResult
                // whether to store true or false.
                if (!LockManager.getInstance().appLock.isFingerprintAuthEnabled) {
                    val intent = Intent(activity, CustomPinActivity::class.java)
                    intent.putExtra("type", 4)
                    intent.putExtra("requestCode", REQUEST_CODE_FINGERPRINT_ENABLE)
                    startActivityForResult(intent, REQUEST_CODE_FINGERPRINT_ENABLE)
                } else {
                    val intent = Intent(activity, CustomPinActivity::class.java)
                    intent.putExtra("type", 4)
                    intent.putExtra("requestCode", REQUEST_CODE_FINGERPRINT_DISABLE)
                    startActivityForResult(intent, REQUEST_CODE_FINGERPRINT_DISABLE)
                }
            }
        } else {
            enableFingerprintButtonView.visibility = View.GONE
        }
        // Theme colouring is applied only when the host intent carried FROM_COMPONENTS set to
        // true.
        if (isFromComponents) {
            ZCBaseUtil.setColorToSwitch(
                activity,
                enablePinlock,
                ZCBaseUtil.getThemeColor(activity)
            )
            ZCBaseUtil.setColorToSwitch(
                activity,
                enableFingerprint,
                ZCBaseUtil.getThemeColor(activity)
            )
            enablePinButtonView.background =
                ZCBaseUtil.getRippleDrawable(null)
            enableFingerprintButtonView.background =
                ZCBaseUtil.getRippleDrawable(null)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that arrive while the fragment has no activity are dropped, so no switches are
        // touched then.
        if (activity != null) {
            if (resultCode == Activity.RESULT_OK) {
                // A successful result with any request code other than these four changes nothing.
                when (requestCode) {
                    REQUEST_CODE_ENABLE -> {
                        enablePinlock.isChecked = true
                        // Repeats the fingerprint setup from onViewCreated, because the row may
                        // have been hidden with no listener when the view was created. Inside this
                        // listener, activity is the fragment's nullable property, read at click
                        // time.
                        if (deviceSupportsBiometrics) {
                            enableFingerprintButtonView.visibility = View.VISIBLE
                            enableFingerprint.isChecked =
                                LockManager.getInstance().appLock.isFingerprintAuthEnabled

                            enableFingerprintButtonView.setOnClickListener {
                                if (!LockManager.getInstance().appLock.isFingerprintAuthEnabled) {
                                    val intent = Intent(
                                        activity,
                                        CustomPinActivity::class.java
                                    )
                                    intent.putExtra(
                                        "type",
                                        4
                                    )
                                    intent.putExtra(
                                        "requestCode",
                                        REQUEST_CODE_FINGERPRINT_ENABLE
                                    )
                                    startActivityForResult(
                                        intent,
                                        REQUEST_CODE_FINGERPRINT_ENABLE
                                    )
                                } else {
                                    val intent = Intent(
                                        activity,
                                        CustomPinActivity::class.java
                                    )
                                    intent.putExtra(
                                        "type",
                                        4
                                    )
                                    intent.putExtra(
                                        "requestCode",
                                        REQUEST_CODE_FINGERPRINT_DISABLE
                                    )
                                    startActivityForResult(
                                        intent,
                                        REQUEST_CODE_FINGERPRINT_DISABLE
                                    )
                                }
                            }
                        }
                    }
                    // Only the UI changes here. The stored fingerprint flag is left as it was, and
                    // the fingerprint switch keeps its last checked state while hidden.
                    REQUEST_CODE_DISABLE -> {
                        enablePinlock.isChecked = false
                        enableFingerprintButtonView.visibility = View.GONE
                    }
                    REQUEST_CODE_FINGERPRINT_ENABLE -> {
                        // The fingerprint flag is written only here and in the disable branch
                        // below, after CustomPinActivity reports RESULT_OK. For example, a tap
                        // with fingerprint off launches code 13, and an OK result stores true.
                        LockManager.getInstance().appLock.setFingerprintAuthEnabled(true)
                        enableFingerprint.isChecked = true
                    }
                    REQUEST_CODE_FINGERPRINT_DISABLE -> {
                        LockManager.getInstance().appLock.setFingerprintAuthEnabled(false)
                        enableFingerprint.isChecked = false
                    }
                }
            } else {
                // On any result other than RESULT_OK, both switches are re-read from stored state.
                // The row's visibility and the stored flags stay unchanged.
                val isAppLockEnabled: Boolean = AppLockUtil.isAppLockEnabled(requireActivity().baseContext)
                val isFingerprintAuthEnabled =
                    LockManager.getInstance().appLock.isFingerprintAuthEnabled
                enablePinlock.isChecked = isAppLockEnabled
                enableFingerprint.isChecked = isFingerprintAuthEnabled
            }
        }
    }
}
