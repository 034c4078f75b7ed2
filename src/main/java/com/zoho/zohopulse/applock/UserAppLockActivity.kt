/*
 * Locks the app until the user types the right passcode or passes a system biometric or
 * device-credential prompt. onCreate loads the remaining-attempt count from the app-lock
 * preferences and wires the passcode field. It then opens the biometric prompt, unless the
 * changePin extra is set or the prompt is unavailable. Both success paths reset the stored
 * attempts, set the AppLockUtils login flags and finish with RESULT_OK. Each wrong passcode lowers
 * and saves the count, warns when one try is left and logs the user out below one. Back finishes
 * with RESULT_CANCELED.
 */
package com.zoho.zohopulse.applock

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.databinding.DataBindingUtil
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PreferenceUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.commonUtils.constants.PreferenceConstants
import com.zoho.zohopulse.databinding.ActivityUserAppLockBinding

class UserAppLockActivity : AppCompatActivity() {

    lateinit var binding: ActivityUserAppLockBinding
    /**
     * Wrong entries left before logout. It is saved to preferences after each failure, so
     * reopening the screen keeps the lowered count.
     */
    private var attempts: Int = 0
    /**
     * Kept so the error callback can cancel it. It is set to null once the user falls back to the
     * passcode field.
     */
    var biometricPrompt: BiometricPrompt? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_user_app_lock)

        val prefsAppLock = PreferenceUtils.getAppLockPreferences()
        val attemptKey = PreferenceConstants.PREFS_APPLOCK_ATTEMPT
        // Defaults to 6 when nothing is stored; a stored value of another type counts as 0
        val appLockAttempt: Int? = if (prefsAppLock.contains(attemptKey)) {
            // The type is checked through the all map before calling getInt, because getInt on a
            // stored value of another type throws ClassCastException.
            if (prefsAppLock.all[attemptKey] is Int) prefsAppLock.getInt(attemptKey, 0) else null
        } else {
            6
        }
        attempts = appLockAttempt ?: 0

        // Hides the typed characters for both PIN and password lock types.
        binding.passcodeText.setTransformationMethod(PasswordTransformationMethod.getInstance())
        binding.isPin = AppLockUtils.isLockTypePin()
        binding.passcodeText.addTextChangedListener(object : TextWatcher {
            // Any edit clears the previous error, so a warning only stays until the user types
            // again.
            override fun afterTextChanged(s: Editable?) {
                binding.errorText.clearComposingText()
                binding.isError = false
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        // This is false when the extra is missing, because getBooleanExtra defaults to false here.
        binding.isChangePin = (intent != null && intent.hasExtra("changePin") && intent.getBooleanExtra("changePin",false))

        binding.passcodeText.setOnEditorActionListener(object  : TextView.OnEditorActionListener{
            override fun onEditorAction(textView: TextView?, action: Int, event: KeyEvent?): Boolean {
                if (action== EditorInfo.IME_ACTION_DONE){
                    // Empty input only shows the PIN or password hint as an error. It does not use
                    // up an attempt.
                    if (textView?.text != null && textView.text.toString().length != 0){
                        val inputPin = textView.text.toString()
                        // Case-sensitive exact match against the passcode held in AppLockUtils.
                        if (AppLockUtils.currentPasscode.equals(inputPin,false)){
                            AppLockUtils.resetAppLockAttempt()
                            CommonUtilUI.hideKeyboard(this@UserAppLockActivity)
                            binding.isError = false
                             // first validate passcode and set the variable isLoggedInWithAppLock = true ... isLoggedInWithAppLock have variable to check whether the user logged in or not.
                            AppLockUtils.isLoggedInWithAppLock = true
                            AppLockUtils.isFromBackground = false
                            setResult(RESULT_OK, intent)
                            finish()
                        }else{
                            binding.isError = true
                            binding.errorText.text = getString(if(AppLockUtils.isLockTypePin()) R.string.applock_wrong_pin_warning else R.string.applock_wrong_password_warning)
                            binding.passcodeText.setText("")
                            // Worked example: from the default of 6, five wrong entries leave 1
                            // and show the logout warning, and the sixth leaves 0 and logs out. If
                            // the stored value was not an Int, attempts starts at 0, so the first
                            // wrong entry gives -1 and logs out at once.
                            attempts -= 1
                            PreferenceUtils.saveToApplockPreference(PreferenceConstants.PREFS_APPLOCK_ATTEMPT, attempts)
                            if (attempts == 1) {
                                Utils.toastMsgSnackBar(getString(R.string.applock_logout_warning), binding.root)
                            } else if (attempts < 1) {
                                CommonUtilUI.hideKeyboard(this@UserAppLockActivity)
                                CommonUtils().logoutTask(this@UserAppLockActivity, false)
                            }
                        }
                    } else{
                        binding.errorText.text = getString(if (AppLockUtils.isLockTypePin()) R.string.pin_hint else R.string.password_hint)
                        binding.isError = true
                    }
                }
                // The listener returns true for every action, not only DONE, so the field never
                // gets the default editor handling.
                return true
            }
        })
        // Rechecks the same changePin condition used for the binding, so a PIN change always goes
        // straight to the passcode field.
        var isChangePin = false
        if ((intent != null && intent.hasExtra("changePin") && intent.getBooleanExtra("changePin",false))) {
            isChangePin = true
        }
        // The body is empty on purpose. When the prompt opens, the keyboard is not shown;
        // otherwise the passcode field takes focus.
        if (!isChangePin && showBiometricIfAvailable()){
        } else {
            binding.passcodeText.requestFocus()
            CommonUtilUI.showKeyboard(this, binding.passcodeText)
        }
    }

    /**
     * Returns true only when a prompt was actually launched. Any exception is logged and gives
     * false, so the caller falls back to the passcode field.
     */
    private fun showBiometricIfAvailable() : Boolean{
        return try {
            if (AppLockUtils.isFingerPrintEnabledInApp() == true && AppLockUtils.isBioMetricAvailable()){
                biometricPrompt = BiometricPrompt(
                    this, object : BiometricPrompt.AuthenticationCallback(){
                        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                            super.onAuthenticationError(errorCode, errString)
                            // Only these three cancel-type errors move the user to the passcode
                            // keyboard. Other error codes leave the screen as it is.
                            when(errorCode) {
                                BiometricPrompt.ERROR_CANCELED, BiometricPrompt.ERROR_USER_CANCELED, BiometricPrompt.ERROR_NO_DEVICE_CREDENTIAL -> {
                                    biometricPrompt?.cancelAuthentication()
                                    biometricPrompt = null
                                    binding.passcodeText.requestFocus()
                                    CommonUtilUI.showKeyboard(this@UserAppLockActivity, binding.passcodeText)
                                }
                            }
                        }

                        // Does nothing beyond super, so a failed biometric match never lowers the
                        // passcode attempt count.
                        override fun onAuthenticationFailed() {
                            super.onAuthenticationFailed()
                        }

                        // Same end state as a correct passcode: attempts reset, login flags set
                        // and RESULT_OK returned.
                        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                            super.onAuthenticationSucceeded(result)
                            AppLockUtils.resetAppLockAttempt()
                            AppLockUtils.isLoggedInWithAppLock = true
                            AppLockUtils.isFromBackground = false
                            setResult(RESULT_OK, intent)
                            finish()
                        }
                    })
                // The placeholder token in both strings is replaced with the app name. Either a
                // strong biometric or the device credential can satisfy the prompt.
                val promptInfo = BiometricPrompt.PromptInfo.Builder()
                    .setTitle(getString(R.string.applock_user_title).replace("*^$@_APPNAME_*^$@", getString(R.string.connect_app_name)))
                    .setDescription(getString(R.string.biometric_desc).replace("*^$@_APPNAME_*^$@",getString(R.string.connect_app_name)))
                    .setAllowedAuthenticators(BiometricManager.Authenticators.DEVICE_CREDENTIAL or BiometricManager.Authenticators.BIOMETRIC_STRONG)
                    .build()
                biometricPrompt?.authenticate(promptInfo)
                true
            }else {
                false
            }
        } catch (e: Exception){
            PrintStackTrack.printStackTrack(e)
            false
        }
    }

    /**
     * Leaving by back never sets the AppLockUtils login flags. The caller only receives
     * RESULT_CANCELED.
     */
    override fun onBackPressed() {
        CommonUtilUI.hideKeyboard(this)
        setResult(RESULT_CANCELED, intent)
        finish()
    }

}
