/*
 * Runs a step-by-step flow for setting or changing the app lock PIN or password. Two view flippers
 * drive it: in edit mode passcodeText steps from the current passcode to the new one to the
 * re-entry, and in fresh mode freshPasscodeText steps from the new passcode to the re-entry. Each
 * press of the positive button (or an IME action that triggers it) checks the visible step and
 * then does one of three things: it shows an error and stays, it flips to the next child, or on
 * the last step it saves the passcode and type, enables the lock and posts a fragment result under
 * lockScreenResult. lockType and isEdit come from newInstance and are carried across recreation
 * through the saved-state bundle, and onViewCreated moves the flippers back to the step stored
 * under "passcodeFlipper".
 */
package com.zoho.zohopulse.applock

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.PreferenceUtils
import com.zoho.zohopulse.commonUtils.constants.PreferenceConstants
import com.zoho.zohopulse.databinding.FragmentLockScreenBinding

class LockScreenFragment : Fragment() {
    /**
     * Assigned in onCreateView, so any use before then throws, as lateinit requires; every later
     * method reads views through it.
     */
    lateinit var fragmentLockScreenBinding: FragmentLockScreenBinding
    /**
     * Only the exact value "PIN" is treated as a PIN; null or any other value takes the password
     * messages, and on save a null is stored as "PIN".
     */
    private var lockType: String? = null
    /**
     * Only true selects the change flow; null and false both run the fresh set-up flow.
     */
    private var isEdit: Boolean? = null

    companion object {
        /**
         * Request key for both setFragmentResult calls; the bundle's "result" is "success" after a
         * save or "none" after the back button.
         */
        const val lockScreenResult = "LockScreenResult"

        @JvmStatic
        fun newInstance(type: String, isEdit: Boolean): LockScreenFragment {
            return LockScreenFragment().apply {
                this.lockType = type
                this.isEdit = isEdit
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        fragmentLockScreenBinding = DataBindingUtil.inflate(
                inflater,
                R.layout.fragment_lock_screen,
                container,
                false,
        )
        // Restores the fields before onViewCreated reads them; on first creation
        // savedInstanceState is null and the newInstance values stay.
        savedInstanceState?.apply {
            isEdit = getBoolean("isEdit", false)
            lockType = getString("lockType")
        }
        return fragmentLockScreenBinding.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A null isEdit is saved as false, which still means the fresh flow after restore.
        outState.putBoolean("isEdit", isEdit == true)
        outState.putString("lockType", lockType)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Feeds the layout's binding variables; isPin is true only for the exact string "PIN".
        fragmentLockScreenBinding.isEdit=isEdit
        fragmentLockScreenBinding.isPin= lockType == "PIN"

        // Edit mode masks the new-passcode field of the change flow and focuses the
        // current-passcode field, while fresh mode masks and focuses newPasscode.
        if (isEdit == true) {
            fragmentLockScreenBinding.newChangePasscode.transformationMethod = PasswordTransformationMethod.getInstance()
            fragmentLockScreenBinding.currentPasscode.requestFocus()
            CommonUtilUI.showKeyboard(requireActivity(), fragmentLockScreenBinding.newChangePasscode)

        } else {
            fragmentLockScreenBinding.apply {
                newPasscode.transformationMethod = PasswordTransformationMethod.getInstance()
                newPasscode.requestFocus()
                CommonUtilUI.showKeyboard(requireActivity(),newPasscode)
            }

        }

        if (isEdit == true) {
            // Uses the stored lock type, which can differ from lockType when the user switches
            // between PIN and password, so prompts about the current passcode match what was saved
            // before.
            fragmentLockScreenBinding.isCurrentTypePin=AppLockUtils.isLockTypePin()
        } else {
            fragmentLockScreenBinding.apply {
                // Fresh mode moves passcodeText and hint off their first child once, before any
                // saved step is applied below.
                passcodeText.showNext()
                hint.showNext()
                isCurrentTypePin = null
            }
        }
        // Restores the flipper step after recreation; the saved index is read under
        // "passcodeFlipper" and defaults to 0.
        savedInstanceState?.apply {
            if (isEdit == true) {
                if (fragmentLockScreenBinding.passcodeText.displayedChild != getInt(
                                "passcodeFlipper",
                                0
                        )
                ) {
                    // The saved index is applied only when it is below childCount, so an
                    // out-of-range value leaves the flipper where it is.
                    if (fragmentLockScreenBinding.passcodeText.displayedChild != getInt(
                                    "passcodeFlipper",
                                    0
                            ) && getInt(
                                    "passcodeFlipper",
                                    0
                            ) < fragmentLockScreenBinding.passcodeText.childCount
                    ) {
                        fragmentLockScreenBinding.passcodeText.displayedChild = getInt(
                                "passcodeFlipper",
                                0
                        )
                        fragmentLockScreenBinding.hint.displayedChild = getInt(
                                "passcodeFlipper",
                                0
                        )
                    }
                    // If the restored child is the last one (the re-entry step), the button goes
                    // back to reading Done, as the positive handler sets it when it reaches that
                    // step.
                    if (fragmentLockScreenBinding.passcodeText.displayedChild == fragmentLockScreenBinding.passcodeText.childCount-1) {
                        fragmentLockScreenBinding.positiveBtn.text = getString(R.string.done)
                    }
                }
            } else {
                // The saved index is compared with passcodeText, not freshPasscodeText, and only a
                // flipper still on its first child is advanced; a saved value above 1 advances it
                // twice, otherwise once, e.g. saved 2 moves it 0→1→2.
                if (fragmentLockScreenBinding.passcodeText.displayedChild != getInt(
                                "passcodeFlipper",
                                0
                        ) && fragmentLockScreenBinding.freshPasscodeText.displayedChild == 0
                ) {
                    if (getInt(
                                    "passcodeFlipper",
                                    0
                            ) > 1
                    ) {
                        fragmentLockScreenBinding.freshPasscodeText.showNext()
                        fragmentLockScreenBinding.freshHint.showNext()
                    }
                    fragmentLockScreenBinding.freshPasscodeText.showNext()
                    fragmentLockScreenBinding.freshHint.showNext()
                }
                // Same Done label rule for the fresh flipper's last child.
                if (fragmentLockScreenBinding.freshPasscodeText.displayedChild == fragmentLockScreenBinding.freshPasscodeText.childCount-1) {
                    fragmentLockScreenBinding.positiveBtn.text = getString(R.string.done)
                }
            }

        }
        setListeners()
    }

    private fun setListeners() {
        fragmentLockScreenBinding.newPasscode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
            // Shows the max-length warning while the user types past 15 characters; it only writes
            // the hint, and the length is enforced again when the step is submitted.
            override fun afterTextChanged(editable: Editable?) {
                if (editable != null && editable.length > 15) {
                    fragmentLockScreenBinding.errorHint.text=if(lockType== "PIN") getString(R.string.pin_max_length_warning) else getString(R.string.password_max_length_warning)
                }
            }
        })
        fragmentLockScreenBinding.newChangePasscode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                if (editable != null && editable.length > 15) {
                    fragmentLockScreenBinding.errorHint.text=if(lockType== "PIN") getString(R.string.pin_max_length_warning) else getString(R.string.password_max_length_warning)
                }
            }
        })

        // NEXT or DONE on the current and new fields submits the step as a button press; returning
        // true consumes the action in every case, so the IME's default focus move does not happen.
        fragmentLockScreenBinding.currentPasscode.setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                fragmentLockScreenBinding.positiveBtn.performClick()
            }
            return@setOnEditorActionListener true
        }
        fragmentLockScreenBinding.newPasscode.setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                fragmentLockScreenBinding.positiveBtn.performClick()
            }
            return@setOnEditorActionListener true
        }
        fragmentLockScreenBinding.newChangePasscode.setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                fragmentLockScreenBinding.positiveBtn.performClick()
            }
            return@setOnEditorActionListener true
        }
        // The re-entry fields submit only on DONE; other actions are still consumed.
        fragmentLockScreenBinding.reenterPasscode.setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_DONE)
                fragmentLockScreenBinding.positiveBtn.performClick()
            return@setOnEditorActionListener true
        }
        fragmentLockScreenBinding.reenterChangePasscode.setOnEditorActionListener { textView, actionId, keyEvent ->
           if(actionId== EditorInfo.IME_ACTION_DONE)
               fragmentLockScreenBinding.positiveBtn.performClick()
            return@setOnEditorActionListener true
        }

        // Runs the state machine: the step is found by comparing the id of the flipper's current
        // view with each field's id, and every branch returns after setting errorHint or moving
        // on.
        fragmentLockScreenBinding.positiveBtn.setOnClickListener {
            val

 // isPin follows the type being set and drives messages about the new passcode, while
 // localLockType is the stored type and is used only for messages about the current passcode.
 isPin = lockType == "PIN"
            val localLockType = AppLockUtils.isLockTypePin()
            // On a landscape phone the keyboard is hidden on every press; tablets and portrait
            // keep it open.
            if (isLandscape(requireContext()) && !resources.getBoolean(R.bool.isTablet)){
                CommonUtilUI.hideKeyboard(requireActivity())
            }
            if (isEdit == true) {
                if (fragmentLockScreenBinding.passcodeText.currentView.id==fragmentLockScreenBinding.currentPasscode.id) {
                    if (fragmentLockScreenBinding.currentPasscode.text != null && fragmentLockScreenBinding.currentPasscode.text!!.isNotEmpty()) {
                        // A wrong current passcode clears the field so the user types it again
                        // from empty.
                        if (fragmentLockScreenBinding.currentPasscode.text.toString() != AppLockUtils.currentPasscode) {
                            fragmentLockScreenBinding.errorHint.text = if (localLockType) getString(R.string.applock_wrong_pin_warning) else getString(R.string.applock_wrong_password_warning)
                            fragmentLockScreenBinding.currentPasscode.setText("")
                            return@setOnClickListener
                        } else {
                            fragmentLockScreenBinding.errorHint.text = ""
                            // A correct current passcode clears the error and flips passcodeText
                            // and hint together so the field and its hint stay in step.
                            fragmentLockScreenBinding.passcodeText.showNext()
                            fragmentLockScreenBinding.hint.showNext()
                            return@setOnClickListener
                        }

                    } else {
                        fragmentLockScreenBinding.errorHint.text = if (localLockType) getString(R.string.pin_empty_warning) else getString(R.string.password_empty_warning)
                        return@setOnClickListener
                    }
                } else if (fragmentLockScreenBinding.passcodeText.currentView.id==fragmentLockScreenBinding.newChangePasscode.id) {
                    if (fragmentLockScreenBinding.newChangePasscode.text != null && fragmentLockScreenBinding.newChangePasscode.text!!.isNotEmpty()) {
                        // New passcodes must be 4 to 15 characters inclusive, e.g. "123" gets the
                        // min warning and a 16-character entry gets the max warning.
                        if (fragmentLockScreenBinding.newChangePasscode.text.toString().length < 4) {
                            fragmentLockScreenBinding.errorHint.text = if (isPin) getString(R.string.pin_min_length_warning) else getString(R.string.password_min_length_warning)
                            return@setOnClickListener
                        } else if (fragmentLockScreenBinding.newChangePasscode.text.toString().length > 15) {
                            fragmentLockScreenBinding.errorHint.text = if (isPin) getString(R.string.pin_max_length_warning) else getString(R.string.password_max_length_warning)
                            return@setOnClickListener
                        } else if (isEdit == true && fragmentLockScreenBinding.newChangePasscode.text.toString() == AppLockUtils.currentPasscode) {
                            fragmentLockScreenBinding.errorHint.text = if (isPin) getString(R.string.pin_should_not_repeat) else getString(R.string.password_should_not_repeat_password)
                            fragmentLockScreenBinding.newChangePasscode.setText("")
                            return@setOnClickListener
                        } else {
                            fragmentLockScreenBinding.errorHint.text = ""
                            // The label becomes Done here because the next child is the final
                            // re-entry step.
                            fragmentLockScreenBinding.positiveBtn.text = getString(R.string.done)
                            fragmentLockScreenBinding.passcodeText.showNext()
                            fragmentLockScreenBinding.hint.showNext()
                            return@setOnClickListener
                        }

                    } else {
                        fragmentLockScreenBinding.errorHint.text = if (isPin) getString(R.string.pin_empty_warning) else getString(R.string.password_empty_warning)
                        return@setOnClickListener
                    }
                } else {
                    // Any child other than the two checked above is handled as the re-entry step.
                    if (fragmentLockScreenBinding.reenterChangePasscode.text != null && fragmentLockScreenBinding.reenterChangePasscode.text!!.isNotEmpty()) {
                        // The re-entry must equal the new passcode as text; a mismatch clears only
                        // the re-entry field, so the new passcode stays and the user retypes just
                        // the confirmation.
                        if (fragmentLockScreenBinding.reenterChangePasscode.text.toString() != fragmentLockScreenBinding.newChangePasscode.text.toString()) {
                            fragmentLockScreenBinding.errorHint.text = if (lockType == "PIN") getString(R.string.pin_not_matching_hint) else getString(R.string.password_not_matching_hint)
                            fragmentLockScreenBinding.reenterChangePasscode.setText("")
                            return@setOnClickListener
                        } else {
                            fragmentLockScreenBinding.errorHint.text = ""
                            // On a match the failed-attempt state is reset, the new passcode and
                            // type are written to the app lock preferences, the lock is enabled,
                            // and only then is the result posted, so the host sees the saved
                            // values.
                            AppLockUtils.resetAppLockAttempt()
                            PreferenceUtils.saveToApplockPreference(PreferenceConstants.SHARED_PREFS_APPLOCK_PIN, fragmentLockScreenBinding.newChangePasscode.text.toString())
                            PreferenceUtils.saveToApplockPreference(PreferenceConstants.SHARED_PREFS_APPLOCK_TYPE, lockType ?: "PIN")
                            AppLockUtils.setAppLock(true)
                            CommonUtilUI.hideKeyboard(requireActivity())
                            // "isUpdate" carries isEdit, which is true on this path.
                            setFragmentResult(lockScreenResult, bundleOf("result" to "success", "isUpdate" to isEdit))
                            return@setOnClickListener
                        }

                    } else {
                        // An empty re-entry shows the general hint text rather than an empty-field
                        // warning.
                        fragmentLockScreenBinding.errorHint.text = if (isPin) getString(R.string.pin_hint) else getString(R.string.password_hint)
                        return@setOnClickListener
                    }
                }
            } else {
                // Fresh flow: the same length rules as the change flow, but with no
                // current-passcode step and using freshPasscodeText and freshHint.
                if (fragmentLockScreenBinding.freshPasscodeText.currentView.id==fragmentLockScreenBinding.newPasscode.id) {
                    if (fragmentLockScreenBinding.newPasscode.text != null && fragmentLockScreenBinding.newPasscode.text!!.isNotEmpty()) {
                        if (fragmentLockScreenBinding.newPasscode.text.toString().length < 4) {
                            fragmentLockScreenBinding.errorHint.text = if (isPin) getString(R.string.pin_min_length_warning) else getString(R.string.password_min_length_warning)
                            return@setOnClickListener
                        } else if (fragmentLockScreenBinding.newPasscode.text.toString().length > 15) {
                            fragmentLockScreenBinding.errorHint.text = if (isPin) getString(R.string.pin_max_length_warning) else getString(R.string.password_max_length_warning)
                            return@setOnClickListener
                        } else if (isEdit == true && fragmentLockScreenBinding.newPasscode.text.toString() == AppLockUtils.currentPasscode) {
                            fragmentLockScreenBinding.errorHint.text = if (isPin) getString(R.string.pin_should_not_repeat) else getString(R.string.password_should_not_repeat_password)
                            fragmentLockScreenBinding.newPasscode.setText("")
                            return@setOnClickListener
                        } else {
                            fragmentLockScreenBinding.errorHint.text = ""
                            fragmentLockScreenBinding.positiveBtn.text = getString(R.string.done)
                            fragmentLockScreenBinding.freshPasscodeText.showNext()
                            fragmentLockScreenBinding.freshHint.showNext()
                            return@setOnClickListener
                        }

                    } else {
                        fragmentLockScreenBinding.errorHint.text = if (isPin) getString(R.string.pin_empty_warning) else getString(R.string.password_empty_warning)
                        return@setOnClickListener
                    }
                } else {
                    if (fragmentLockScreenBinding.reenterPasscode.text != null && fragmentLockScreenBinding.reenterPasscode.text!!.isNotEmpty()) {
                        // The confirmation is compared with newPasscode, which is still filled in
                        // because that step only flipped the view.
                        if (fragmentLockScreenBinding.reenterPasscode.text.toString() != fragmentLockScreenBinding.newPasscode.text.toString()) {
                            fragmentLockScreenBinding.errorHint.text = if (isPin) getString(R.string.pin_not_matching_hint) else getString(R.string.password_not_matching_hint)
                            fragmentLockScreenBinding.reenterPasscode.setText("")
                            return@setOnClickListener
                        } else {
                            fragmentLockScreenBinding.errorHint.text = ""
                            AppLockUtils.resetAppLockAttempt()
                            PreferenceUtils.saveToApplockPreference(PreferenceConstants.SHARED_PREFS_APPLOCK_PIN, fragmentLockScreenBinding.newPasscode.text.toString())
                            PreferenceUtils.saveToApplockPreference(PreferenceConstants.SHARED_PREFS_APPLOCK_TYPE, lockType ?: "PIN")
                            AppLockUtils.setAppLock(true)
                            CommonUtilUI.hideKeyboard(requireActivity())
                            // Here "isUpdate" carries isEdit, which on this path is false or null.
                            setFragmentResult(lockScreenResult, bundleOf("result" to "success", "isUpdate" to isEdit))
                            return@setOnClickListener
                        }
                    } else {
                        fragmentLockScreenBinding.errorHint.text = if (isPin) getString(R.string.pin_hint) else getString(R.string.password_hint)
                        return@setOnClickListener

                    }

                }
            }
        }
     // Back saves nothing and posts "none" without an "isUpdate" entry.
     fragmentLockScreenBinding.backBtn.setOnClickListener {
         CommonUtilUI.hideKeyboard(requireActivity())
         setFragmentResult(lockScreenResult, bundleOf("result" to "none"))
     }
    }
    /**
     * Used only by the positive button to decide whether to hide the keyboard; it returns true
     * exactly when the configuration orientation is landscape, whatever the display rotation.
     */
    private fun isLandscape(context: Context): Boolean {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val rotation = display.rotation
        val orientation = context.resources.configuration.orientation

        // Checks the configured orientation for either display rotation
        return if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            orientation == Configuration.ORIENTATION_LANDSCAPE
        } else {
            orientation == Configuration.ORIENTATION_LANDSCAPE
        }
    }
}
