/*
 * Holds LiveData for a tracking settings screen: the crash, usage and user-id switches, the logs
 * switch, and visibility of the crash, logs and user groups. The init block seeds these from
 * settingAction's consent state and from whether the crash and logger modules are present. Each
 * update method writes one switch and then calls saveState, which merges the crash, usage and
 * user-id switches into one AppticsTrackingState, hands it to settingAction.setTrackingStatus and
 * refreshes the logs and user-group visibility. saveState unwraps those three switches with !!, so
 * each must be set before any update call.
 */
package com.zoho.apptics.ui

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zoho.apptics.common.AppticsTrackingState

/**
 * settingAction supplies the stored consent state, anonymity type, module presence checks and
 * logger state, and receives the new tracking status and logger toggle.
 */
internal class SettingViewModel(private val settingAction: SettingAction) : ViewModel() {
    val crashTrackingSwitchState = MutableLiveData<Boolean>()
    val usageTrackingSwitchState = MutableLiveData<Boolean>()
    val userIdSwitchState = MutableLiveData<Boolean>()
    /**
     * Set only when the logger module is present; otherwise it stays unset.
     */
    val logsSwitchState = MutableLiveData<Boolean>()
   /**
    * Visibility fields hold View.VISIBLE or View.GONE.
    */
   val crashUIGroupVisibility = MutableLiveData<Int>()
    val logsUIGroupVisibility = MutableLiveData<Int>()
    val userUIGroupVisibility = MutableLiveData<Int>()

    /**
     * Order matters: the crash switch gets a default first, so UNKNOWN consent (which sets only
     * the usage switch) still leaves it non-null for saveState.
     */
    init {
        crashTrackingSwitchState.value = settingAction.checkCrashModuleIsPresent()
        setConsentState(settingAction.consentState)
        crashUIGroupVisibility.value = getCrashVisibilityState()
        // Runs after setConsentState, so the user-id switch always gets a value, even where
        // setUpUserIdSwitch skipped it (anonymity type 0, NO_TRACKING, UNKNOWN); it is true only
        // for the three WITH_PII states.
        userIdSwitchState.value = getUserIdState()
        setUpLogsControl()

    }

    /**
     * The when has no else and covers every state, so a new enum value fails compilation here
     * until it is placed in a branch.
     */
    private fun getUserIdState(): Boolean {
        return when (settingAction.consentState) {
            AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITH_PII,
                AppticsTrackingState.ONLY_USAGE_TRACKING_WITH_PII,
           AppticsTrackingState.ONLY_CRASH_TRACKING_WITH_PII -> true

            AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITHOUT_PII,
            AppticsTrackingState.ONLY_USAGE_TRACKING_WITHOUT_PII,
            AppticsTrackingState.ONLY_CRASH_TRACKING_WITHOUT_PII,
            AppticsTrackingState.NO_TRACKING,
            AppticsTrackingState.UNKNOWN -> false

        }

    }

    /**
     * UNKNOWN sets no visibility and only turns the usage switch off, so a later saveState finds
     * every switch non-null.
     */
    private fun setConsentState(consentState: AppticsTrackingState) {
        // Example: ONLY_CRASH_TRACKING_WITHOUT_PII gives crash on, usage off, and the user-id
        // switch off unless anonymity type is 0, in which case the row is hidden instead.
        when (consentState) {
            AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITH_PII -> {
                crashTrackingSwitchState.value = true
                usageTrackingSwitchState.value = true
                setUpUserIdSwitch(true)
            }
            AppticsTrackingState.ONLY_USAGE_TRACKING_WITH_PII -> {
                crashTrackingSwitchState.value = false
                usageTrackingSwitchState.value = true
                setUpUserIdSwitch(true)
            }
            AppticsTrackingState.ONLY_CRASH_TRACKING_WITH_PII -> {
                crashTrackingSwitchState.value = true
                usageTrackingSwitchState.value = false
                setUpUserIdSwitch(true)
            }
            AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITHOUT_PII -> {
                crashTrackingSwitchState.value = true
                usageTrackingSwitchState.value = true
                setUpUserIdSwitch(false)
            }
            AppticsTrackingState.ONLY_USAGE_TRACKING_WITHOUT_PII -> {
                crashTrackingSwitchState.value = false
                usageTrackingSwitchState.value = true
                setUpUserIdSwitch(false)
            }
            AppticsTrackingState.ONLY_CRASH_TRACKING_WITHOUT_PII -> {
                crashTrackingSwitchState.value = true
                usageTrackingSwitchState.value = false
                setUpUserIdSwitch(false)
            }
            // Hides the user row without calling setUpUserIdSwitch, so the user-id switch is left
            // for init to set.
            AppticsTrackingState.NO_TRACKING -> {
                crashTrackingSwitchState.value = false
                usageTrackingSwitchState.value = false
                userUIGroupVisibility.value=View.GONE
            }
            else -> usageTrackingSwitchState.value = false
        }

    }

    /**
     * Passes straight through; unlike the update methods it neither changes logsSwitchState nor
     * calls saveState.
     */
    fun setRemoteLoggerEnabled(state:Boolean){
        settingAction.setRemoteLoggerEnabled(state)
    }



    fun updateUserIdSwitchState(state: Boolean) {
        userIdSwitchState.value = state
        saveState()

    }

    /**
     * Example: turning usage off while crash and user id are on saves
     * ONLY_CRASH_TRACKING_WITH_PII.
     */
    fun updateTrackingState(state: Boolean) {
        usageTrackingSwitchState.value = state
        saveState()

    }

    fun updateCrashTrackingSwitchState(state: Boolean) {
        crashTrackingSwitchState.value = state
        saveState()
    }

    /**
     * with is applied only when the row is shown; for anonymity type 0 the switch keeps whatever
     * value it already had.
     */
    private fun setUpUserIdSwitch(with: Boolean) {
        // anonymity type 0: the user id option is hidden
        if (settingAction.anonymityType == 0) {
            userUIGroupVisibility.value=View.GONE
        } else {
            userUIGroupVisibility.value=View.VISIBLE
            userIdSwitchState.value = with
        }
    }

    /**
     * Depends only on module presence, not consent, and is read once in init; saveState never
     * changes crash visibility.
     */
    private fun getCrashVisibilityState(): Int {
        return if (settingAction.checkCrashModuleIsPresent())
            View.VISIBLE
        else
            View.GONE
    }


    /**
     * Called from init and after every save, so the logs row and switch are re-read from
     * settingAction each time a consent switch changes.
     */
    private fun setUpLogsControl() {
        if (settingAction.checkLoggerIsPresent()){
            logsUIGroupVisibility.value=View.VISIBLE
            logsSwitchState.value=settingAction.remoteLoggerState
        }
        else
            logsUIGroupVisibility.value=View.GONE
    }

    /**
     * Trace: crash off and usage off give NO_TRACKING whatever the user-id switch says, and the
     * user row is then hidden.
     */
    private fun saveState() {
        val crashSwitchState= crashTrackingSwitchState.value!!
        val usageSwitchState= usageTrackingSwitchState.value!!
        val userIdState= userIdSwitchState.value!!
        // Branches run in order: both on, crash only, usage only, else neither; in the first three
        // the user-id switch picks WITH_PII or WITHOUT_PII.
        val trackingState=when{
            crashSwitchState&&usageSwitchState->{
                if(userIdState)
                    AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITH_PII
                else
                    AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITHOUT_PII
            }
            crashSwitchState&&(!usageSwitchState)->{
                if(userIdState)
                    AppticsTrackingState.ONLY_CRASH_TRACKING_WITH_PII
                else
                    AppticsTrackingState.ONLY_CRASH_TRACKING_WITHOUT_PII
            }
            (!crashSwitchState)&&usageSwitchState->{
                if(userIdState)
                    AppticsTrackingState.ONLY_USAGE_TRACKING_WITH_PII
                else
                    AppticsTrackingState.ONLY_USAGE_TRACKING_WITHOUT_PII
            }
            else-> AppticsTrackingState.NO_TRACKING
        }

        settingAction.setTrackingStatus(trackingState)
        // Runs after setTrackingStatus, so it reads the presence check and logger state as they
        // stand once the new status is set.
        setUpLogsControl()
        // Like setUpUserIdSwitch, this hides the user id row for anonymity type 0; otherwise it is
        // shown whenever tracking is on.
        if(trackingState== AppticsTrackingState.NO_TRACKING || settingAction.anonymityType == 0)
            userUIGroupVisibility.value = View.GONE
        else
            userUIGroupVisibility.value=View.VISIBLE

    }
}
