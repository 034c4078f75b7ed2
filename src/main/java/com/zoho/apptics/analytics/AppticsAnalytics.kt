package com.zoho.apptics.analytics

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zoho.apptics.common.AppticsSettings
import com.zoho.apptics.common.AppticsTrackingState
import com.zoho.apptics.core.LocaleContextWrapper
import com.zoho.apptics.core.engage.AppticsEngagement
import com.zoho.apptics.core.engage.EngagementManager
import com.zoho.apptics.ui.AppticsAnalyticsSettingsActivity
import kotlinx.coroutines.runBlocking

object AppticsAnalytics {

    /**
     * Gets the status of sessions tracking .
     * @return [Boolean] status of session tracking
     */
    var automaticSessionsTrackingStatus: Boolean = true

    /**
     * Gets the status of screen tracking.
     *
     * @return [Boolean] status of screen tracking
     */
    var automaticActivityTrackingStatus: Boolean = true

    /**
     * Say an activity has child destinations, automatic activity tracking is set.
     * While navigating from parent to child out screen event is not tracked.
     *
     * @return [Boolean] status of out activity tracking
     */
    var automaticOutScreenTracking: Boolean = false

    /**
     * Gets the status of fragment tracking.
     *
     * @return [Boolean] status of fragment tracking
     */
    var automaticFragmentTrackingStatus: Boolean = false

    /**
     * Analytics module implementation. Default will be assigned when not provided
     */
    var analyticsModule: AnalyticsModule = AnalyticsModuleImpl


    internal val analyticsPref: SharedPreferences
        get() = analyticsModule.getEngagementPreference()

    internal fun addEngagementData(engagement: AppticsEngagement) {
        analyticsModule.addEngagementData(engagement)
    }

    /**
     * Gets the EngagementManager.
     *
     * @return [EngagementManager] EngagementManager
     *
     * @suppress : users need not have access to this function.
     */
    @Suppress
    internal val engagementManager: EngagementManager
        get() {
            return analyticsModule.engagementManager()
        }

    /**
     * Flush all the engagement data from the analytics
     *
     */
    fun flush() {
        // Blocks the calling thread until the flush finishes; calling this on the main thread
        // stalls the UI for that time.
        runBlocking { analyticsModule.engagementFlush() }
    }

    /**
     * Open Analytics settings dialog.
     *
     * @param activity Activity from which pop up need to be shown
     */
    fun openSettings(activity: Activity) {
        val intent = Intent(activity, AppticsAnalyticsSettingsActivity::class.java)
        activity.startActivity(intent)
    }

    val context: Context
        get() = analyticsModule.getEngagementContext()

    /**
     * Method resets the shared preference dontShowConsentAgain that is used to control the visibility of Consent basic pop up.
     * <br/><br/><b>Note</b><br/>
     * [AppticsAnalytics.showDefaultDeviceTrackingConsent] shows the consent pop up again after this reset, even if showOnlyOnce is set to true.
     *<p>
     * @see AppticsAnalytics.showDefaultDeviceTrackingConsent() <br/>
     */
    fun resetConsentPref() = analyticsPref.edit().putBoolean("dontShowConsentAgain", false).apply()

    /**
     * Shows user interface for seeking approval for  capturing consents for usage analytics and crash tracking.
     * @param activity Activity from which pop should be shown
     * @param showOnlyOnce The popup appears only for the first time if this value is True and does not get repeated
     * By setting this to false the pop up appears every time this method is called.
     * @param onComplete Callback method is triggered once the action is performed by the user, or right away if the pop up is not shown.
     */
    @JvmOverloads
    fun showDefaultDeviceTrackingConsent(activity: Activity, showOnlyOnce: Boolean = false, onComplete: (() -> Unit)? = null) {
        // The dialog is skipped only when showOnlyOnce is true and the flag is already set; with
        // showOnlyOnce false the stored flag is ignored.
        val showDialog = !(showOnlyOnce && analyticsPref.getBoolean("dontShowConsentAgain", false))

        if (showDialog) {
            // Strings are read from a locale-wrapped context so the dialog text follows the locale
            // applied by LocaleContextWrapper rather than the activity's own.
            val webContext = LocaleContextWrapper.wrap(activity)
            // Falls back to the AppCompat builder when the Material components classes are not on
            // the classpath at runtime.
            val builder = try {
                MaterialAlertDialogBuilder(activity, analyticsModule.getPopupTheme())
            } catch (e: NoClassDefFoundError) {
                AlertDialog.Builder(activity, analyticsModule.getPopupTheme())
            }

            builder.setTitle(webContext.resources.getString(com.zoho.apptics.core.R.string.apptics_user_permission_title))
            builder.setMessage(webContext.resources.getString(com.zoho.apptics.core.R.string.apptics_user_permission_desc))

            builder.setPositiveButton(webContext.resources.getString(com.zoho.apptics.core.R.string.apptics_user_permission_opt1)){_, _->
                AppticsSettings.setTrackingStatus(AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITH_PII)
                onComplete?.invoke()
            }

            builder.setNegativeButton(webContext.resources.getString(com.zoho.apptics.core.R.string.apptics_user_permission_opt2)){_,_->
                AppticsSettings.setTrackingStatus(AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITHOUT_PII)
                onComplete?.invoke()
            }

            builder.setNeutralButton(webContext.resources.getString(com.zoho.apptics.core.R.string.apptics_user_permission_opt3)){ _,_->
                AppticsSettings.setTrackingStatus(AppticsTrackingState.NO_TRACKING)
                onComplete?.invoke()
            }

            // Not cancelable, so the user must pick one of the three options and onComplete runs
            // exactly once from a button.
            val dialog = builder.setCancelable(false).create()
            dialog.show()

            // The flag is written as soon as the dialog is shown, not when a choice is made, so
            // closing the app mid-dialog still counts as shown.
            if (showOnlyOnce)
                analyticsPref.edit().putBoolean("dontShowConsentAgain", true).apply()
        } else {
            // Runs synchronously when no dialog is shown, so callers get the callback in both
            // paths.
            onComplete?.invoke()
        }
    }



    /**
     * @suppress
     */
    @JvmStatic
    @JvmOverloads
    fun showReviewTrackingSettingsPopup(activity: Activity, callBackForCustomReviewAction: (() -> Unit)? = null, logoIconRes: Int = -1, showOnlyOnce:Boolean = false) {

        // Shares the "dontShowConsentAgain" key with the consent dialog, so showing either one
        // with showOnlyOnce suppresses the other.
        val showDialog = !(showOnlyOnce && analyticsPref.getBoolean("dontShowConsentAgain", false))

        if(showDialog){
            val webContext = LocaleContextWrapper.wrap(activity)
            // A popup theme of 0 means none was supplied, so the bundled consent theme is used
            // instead.
            val popUpTheme=if(analyticsModule.getPopupTheme()==0){
                R.style.AppticsConsentPopupTheme
            }else{
                analyticsModule.getPopupTheme()
            }

            val view : View = LayoutInflater.from(ContextThemeWrapper(activity,popUpTheme)).inflate(R.layout.apptics_review_consent_layout, null)
            view.findViewById<TextView>(R.id.title)!!.text = webContext.resources.getString(com.zoho.apptics.core.R.string.apptics_privacy_onboarding_label)

            view.findViewById<TextView>(R.id.desc)!!.text = webContext.resources.getString(com.zoho.apptics.core.R.string.apptics_privacy_onboarding_description)
            view.findViewById<TextView>(R.id.customizeButton)!!.text = webContext.resources.getString(com.zoho.apptics.core.R.string.apptics_privacy_onboarding_button_title_reviewprivacy)
            // -1 is the default meaning no logo, which keeps the layout's own image.
            if(logoIconRes!=-1){
                view.findViewById<ImageView>(R.id.logo_image)!!.setImageResource(logoIconRes)
            }

            val builder = try {
                MaterialAlertDialogBuilder(activity, popUpTheme)
            }
            catch (e : NoClassDefFoundError){
                AlertDialog.Builder(activity, popUpTheme)
            }

            builder.setView(view)

            // The dialog is created before the click listener is set so the listener can dismiss
            // it.
            val dialog = builder.setCancelable(false).create()

            view.findViewById<TextView>(R.id.customizeButton)!!.setOnClickListener {
                // The custom callback replaces the settings screen only when it is supplied;
                // invoke returns Unit, so openSettings runs just when the callback is null.
                callBackForCustomReviewAction?.invoke()?:openSettings(activity)
                dialog.dismiss()
            }
            dialog.show()
            if(showOnlyOnce){
                analyticsPref.edit().putBoolean("dontShowConsentAgain",true).apply()
            }
        }

    }
}
