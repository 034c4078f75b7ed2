/*
 * Shows whether an app lock is set and of which kind, and lets the user switch between no lock,
 * PIN, password and the fingerprint toggle. The current state is read from AppLockUtils and pushed
 * into the binding in onViewCreated and again in onResume. Picking PIN or password adds a
 * LockScreenFragment on top in the activity's R.id.content. That fragment reports back through the
 * "LockScreenResult" key on the activity's fragment manager, after which the binding is refreshed.
 * The result either finishes the activity (restriction flow) or removes the lock screen. The back
 * button posts fragResult, which the host activity turns into back navigation.
 */
package com.zoho.zohopulse.applock

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.PreferenceUtils
import com.zoho.zohopulse.commonUtils.RestrictionsManager.RestrictionsManagerUtils
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.commonUtils.constants.PreferenceConstants
import com.zoho.zohopulse.databinding.FragmentConnectAppLockSetBinding

class ConnectAppLockSetFragment : Fragment() {
    lateinit var fragmentConnectAppLockSetBinding: FragmentConnectAppLockSetBinding
    /**
     * Read from the arguments built by newInstance. When true, any lock screen result ends the
     * whole activity with a result code instead of returning to this screen.
     */
    private var isFromRestriction: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isFromRestriction = it.getBoolean("isFromRestriction", false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        fragmentConnectAppLockSetBinding = DataBindingUtil.inflate(inflater,
                R.layout.fragment_connect_app_lock_set, container,
                false)
        return fragmentConnectAppLockSetBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // showNone is the negation of whether the "enforce.passcode" action is restricted for this
        // context.
        fragmentConnectAppLockSetBinding.showNone = !RestrictionsManagerUtils.isActionRestricted(requireContext(), "enforce.passcode")
        // With a lock set, isPin reports its type and the biometric row is visible only if
        // biometrics are available. Without a lock, isPin is null and the biometric row is always
        // hidden.
        if (AppLockUtils.isAppLockEnabled()) {
            fragmentConnectAppLockSetBinding.isAppLockSet = true
            fragmentConnectAppLockSetBinding.typeFingerprint.requestFocus()
            fragmentConnectAppLockSetBinding.isPin = AppLockUtils.isLockTypePin()
            fragmentConnectAppLockSetBinding.biometricsLabel.visibility = if (AppLockUtils.isBioMetricAvailable()) View.VISIBLE else View.GONE
            fragmentConnectAppLockSetBinding.typeFingerprint.visibility = if (AppLockUtils.isBioMetricAvailable()) View.VISIBLE else View.GONE
        } else {
            fragmentConnectAppLockSetBinding.isAppLockSet = false
            fragmentConnectAppLockSetBinding.typeFingerprint.requestFocus()
            fragmentConnectAppLockSetBinding.isPin = null
            fragmentConnectAppLockSetBinding.biometricsLabel.visibility = View.GONE
            fragmentConnectAppLockSetBinding.typeFingerprint.visibility = View.GONE
        }
        // isFingerPrintEnabledInApp can return null, and null counts as unchecked; only an
        // explicit true checks the switch.
        fragmentConnectAppLockSetBinding.typeFingerprint.isChecked = (AppLockUtils.isFingerPrintEnabledInApp() != null && AppLockUtils.isFingerPrintEnabledInApp() == true)
        setListeners()
    }

    /**
     * Repeats the refresh from onViewCreated, without showNone and the switch state, so a lock
     * changed while another screen was on top is reflected on return.
     */
    override fun onResume() {
        super.onResume()
        if (AppLockUtils.isAppLockEnabled()) {
            fragmentConnectAppLockSetBinding.typeFingerprint.requestFocus()
            fragmentConnectAppLockSetBinding.isAppLockSet = true
            fragmentConnectAppLockSetBinding.isPin = AppLockUtils.isLockTypePin()
            fragmentConnectAppLockSetBinding.biometricsLabel.visibility = if (AppLockUtils.isBioMetricAvailable()) View.VISIBLE else View.GONE
            fragmentConnectAppLockSetBinding.typeFingerprint.visibility = if (AppLockUtils.isBioMetricAvailable()) View.VISIBLE else View.GONE
        } else {
            fragmentConnectAppLockSetBinding.isAppLockSet = false
            fragmentConnectAppLockSetBinding.typeFingerprint.requestFocus()
            fragmentConnectAppLockSetBinding.isPin = null
            fragmentConnectAppLockSetBinding.biometricsLabel.visibility = View.GONE
            fragmentConnectAppLockSetBinding.typeFingerprint.visibility = View.GONE
        }
    }

    private fun setListeners() {
        // Registered on the activity's fragment manager because LockScreenFragment is added there.
        // Using viewLifecycleOwner removes the listener when this view is destroyed.
        requireActivity().supportFragmentManager.setFragmentResultListener("LockScreenResult", viewLifecycleOwner) { requestKey, result ->
            when (requestKey) {
                "LockScreenResult" -> {
                    // Only a "success" string refreshes the binding. Any other result skips the
                    // refresh but still reaches the restriction and removal steps below.
                    if (result.containsKey("result") && result.getString("result") == "success") {
                        if (AppLockUtils.isAppLockEnabled()) {
                            AppLockUtils.isLoggedInWithAppLock = true
                            AppLockUtils.isFromBackground  = false
                            // isUpdate, when present and true, selects the "updated" message; a
                            // missing key counts as a new passcode.
                            if(result.containsKey("isUpdate") && result.getBoolean("isUpdate"))
                                Utils.toastMsgSnackBar(getString(R.string.update_passcode_success), fragmentConnectAppLockSetBinding.parentLayout)
                            else
                                Utils.toastMsgSnackBar(getString(R.string.new_passcode_success), fragmentConnectAppLockSetBinding.parentLayout)
                            fragmentConnectAppLockSetBinding.isAppLockSet = true
                            fragmentConnectAppLockSetBinding.isPin = AppLockUtils.isLockTypePin()
                            fragmentConnectAppLockSetBinding.typeFingerprint.requestFocus()
                            fragmentConnectAppLockSetBinding.biometricsLabel.visibility = if (AppLockUtils.isBioMetricAvailable()) View.VISIBLE else View.GONE
                            fragmentConnectAppLockSetBinding.typeFingerprint.visibility = if (AppLockUtils.isBioMetricAvailable()) View.VISIBLE else View.GONE
                        } else {
                            fragmentConnectAppLockSetBinding.typeFingerprint.requestFocus()
                            fragmentConnectAppLockSetBinding.isAppLockSet = false
                            fragmentConnectAppLockSetBinding.isPin = null
                            fragmentConnectAppLockSetBinding.biometricsLabel.visibility = View.GONE
                            fragmentConnectAppLockSetBinding.typeFingerprint.visibility = View.GONE
                        }
                    }
                    // In the restriction flow the activity result reflects whether a lock exists
                    // now, not whether this particular attempt succeeded. The activity is then
                    // closed.
                    if(isFromRestriction){
                        if(AppLockUtils.isAppLockEnabled())
                            requireActivity().setResult(Activity.RESULT_OK)
                        else
                            requireActivity().setResult(Activity.RESULT_CANCELED)
                        requireActivity().finish()
                    }
                    else if(requireActivity().supportFragmentManager.findFragmentById(R.id.content) is LockScreenFragment){
                        requireActivity().supportFragmentManager.beginTransaction().remove(requireActivity().supportFragmentManager.findFragmentById(R.id.content)!!).commit()
                        requireActivity().supportFragmentManager.popBackStack()
                    }
                }
            }
        }
        // Opens the PIN lock screen with the "lockScreen" tag; the second argument tells it
        // whether a lock already exists. The typePin listener does the same.
        fragmentConnectAppLockSetBinding.changePin.setOnClickListener { v: View? ->
            val fragment = LockScreenFragment.newInstance("PIN" , AppLockUtils.isAppLockEnabled())
            requireActivity().supportFragmentManager.beginTransaction().add(R.id.content, fragment, "lockScreen").addToBackStack(null).commit()
        }
        // Same as the PIN case with the "Password" type, but added without a tag.
        fragmentConnectAppLockSetBinding.changePassword.setOnClickListener { v: View? ->
            val fragment = LockScreenFragment.newInstance("Password" , AppLockUtils.isAppLockEnabled())
            requireActivity().supportFragmentManager.beginTransaction().add(R.id.content, fragment).addToBackStack(null).commit()
        }
        fragmentConnectAppLockSetBinding.typeFingerprint.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                PreferenceUtils.saveToApplockPreference(PreferenceConstants.SHARED_PREFS_APPLOCK_ENABLE_FINGERPRINT,isChecked)
            }
        }
        // Posts fragResult with an empty bundle; the host activity listens for that key and calls
        // onBackPressed.
        fragmentConnectAppLockSetBinding.backBtn.setOnClickListener {v: View? ->
            setFragmentResult(fragResult,
                    bundleOf())
        }
        // The tick forwards to typeNone so both views behave the same.
        fragmentConnectAppLockSetBinding. noneTick.setOnClickListener {v: View? -> fragmentConnectAppLockSetBinding. typeNone.performClick() }
        fragmentConnectAppLockSetBinding.typeNone.setOnClickListener { v: View? ->
            if (AppLockUtils.isAppLockEnabled()) {
                fragmentConnectAppLockSetBinding.isAppLockSet = false
                setToast(getString(R.string.applock_removed_message))
                fragmentConnectAppLockSetBinding.isPin = null
                AppLockUtils.setAppLock(false)
                fragmentConnectAppLockSetBinding.typeFingerprint.requestFocus()
                fragmentConnectAppLockSetBinding.biometricsLabel.visibility = View.GONE
                fragmentConnectAppLockSetBinding.typeFingerprint.visibility = View.GONE
            }
        }
        fragmentConnectAppLockSetBinding.typePin.setOnClickListener{ v: View? ->
            val fragment = LockScreenFragment.newInstance("PIN" , AppLockUtils.isAppLockEnabled())
            requireActivity().supportFragmentManager.beginTransaction().add(R.id.content, fragment, "lockScreen").addToBackStack(null).commit()
        }
        // The row, its description and its tick all forward to typePin, so every part of the PIN
        // option opens the same lock screen.
        fragmentConnectAppLockSetBinding.pinView.setOnClickListener { v: View? -> fragmentConnectAppLockSetBinding.typePin.performClick() }
        fragmentConnectAppLockSetBinding.typePinDesc.setOnClickListener {v: View? -> fragmentConnectAppLockSetBinding.typePin.performClick() }
        fragmentConnectAppLockSetBinding.pinTick.setOnClickListener { v: View? -> fragmentConnectAppLockSetBinding.typePin.performClick() }
        fragmentConnectAppLockSetBinding.typePassword.setOnClickListener { v: View? ->
            val fragment = LockScreenFragment.newInstance("Password" , AppLockUtils.isAppLockEnabled())
            requireActivity().supportFragmentManager.beginTransaction().add(R.id.content, fragment).addToBackStack(null).commit()
        }
        // Likewise, every part of the password option forwards to typePassword.
        fragmentConnectAppLockSetBinding.passwordView.setOnClickListener { v: View? -> fragmentConnectAppLockSetBinding.typePassword.performClick() }
        fragmentConnectAppLockSetBinding.typePasswordDesc.setOnClickListener { v: View? -> fragmentConnectAppLockSetBinding.typePassword.performClick() }
        fragmentConnectAppLockSetBinding.passwordTick.setOnClickListener { v: View? -> fragmentConnectAppLockSetBinding.typePassword.performClick() }
    }

    private fun setToast(msg: String) {
        Utils.toastMsgSnackBar(msg,fragmentConnectAppLockSetBinding.parentLayout)
    }

    companion object {
        /**
         * Applies to newInstance below, so Java callers can reach it without the Companion
         * reference.
         */
        @JvmStatic

        fun newInstance(isFromRestriction: Boolean = false) = ConnectAppLockSetFragment().apply {
            arguments = bundleOf("isFromRestriction" to isFromRestriction)
        }

        /**
         * Result key shared with ConnectAppLockActivity, whose listener for it triggers back
         * navigation.
         */
        val fragResult = "AppLockResult"
    }
}
