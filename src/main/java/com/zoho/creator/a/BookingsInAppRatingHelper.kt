/*
 * Decides when to show a Bookings in-app rating prompt and records what the user chooses in it,
 * keeping every counter, timestamp and choice in one private preferences file. initialize
 * registers this object for form and page events, reads the stored state into memory and asks for
 * the remote-config flag, and the fetch callbacks recompute the enabled flag. Submits on two forms
 * and visits to the appointment summary page are counted until a prompt has started. Loading the
 * dashboard after at least 14 days of use then opens the Play review request, and its result feeds
 * a dialog whose buttons update the stored state and the in-memory flags.
 */
package com.zoho.creator.a

import android.content.Context
import android.content.DialogInterface
import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AppCompatActivity
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCButton
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.RemoteConfigFetchStatusCallback
import com.zoho.creator.ui.base.TaskListener
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.form.ZCFormDelegate
import com.zoho.creator.ui.page.ZCPageDelegate
import java.util.concurrent.TimeUnit

object BookingsInAppRatingHelper : InAppRatingHelper, RemoteConfigFetchStatusCallback {

    private const val BOOKINGS_IN_APP_RATING_PREF_NAME = "BOOKINGS_IN_APP_RATING"

    private const val INAPPRATING_REMOTE_CONFIG_KEY = "IS_IN_APP_RATING_ENABLED"

    private const val KEY_ANALYSIS_START_TIME = "ANALYSIS_START_TIME"

    private const val KEY_APPOINTMENT_FORM_ENTRY_COUNT = "APPOINTMENT_FORM_ENTRY_COUNT"

    private const val KEY_TIMEOFF_FORM_ENTRY_COUNT = "TIMEOFF_FORM_ENTRY_COUNT"

    private const val KEY_APPOINTMENT_SUMMARY_ACCESS_COUNT = "KEY_APPOINTMENT_SUMMARY_ACCESS_COUNT"

    private const val KEY_IS_RATE_US_BTN_CLICKED = "IS_RATE_US_BTN_CLICKED"

    private const val KEY_IS_DONOTASK_BTN_CLICKED = "IS_DONOTASK_BTN_CLICKED"

    private const val KEY_LATER_BTN_CLICK_COUNT = "LATER_BTN_CLICK_COUNT"

    private const val KEY_LATER_BTN_LAST_CLICKED = "LATER_BTN_LAST_CLICKED"

    /**
     * Number of Later clicks that stops all further prompts; isBookingsInAppRatingEnabledInternal
     * compares the stored count against it.
     */
    private const val RATING_DIALOG_TOTAL_COUNT = 3

    private const val SUBMIT_BTN_LINKNAME = "Submit"

    /**
     * Master switch read by the event callbacks; it is recomputed from preferences after init,
     * after the remote fetch and after Later, and forced off by Rate Us or Do not ask again.
     */
    private var isInAppRatingEnabled = false

    private var isTabletUser = false

    /**
     * Once true, the form and summary counters stop growing and onPageLoaded uses the re-prompt
     * path instead of the first-prompt path. On restart it is rebuilt from the Rate Us flag or a
     * Later count above zero.
     */
    private var isAnalysisDoneAndReviewFlowStarted = false


    /**
     * Read once on first use and reused by every enabled check afterwards.
     */
    private val appVersionCode: Long by lazy {
        MobileUtilNew.getAppVersionCode(ZCBaseUtil.getApplicationContext()).toLong()
    }

    /**
     * Listeners are registered before the values are loaded, so events can arrive while the flag
     * still reflects only the stored remote-config value. The fetch result then replaces it
     * through onSuccess or onFailure.
     */
    override fun initialize() {
        ZCFormDelegate.registerFormEventListener(this)
        ZCPageDelegate.registerPageEventListener(this)
        initializeValues()
        CreatorJAnalyticsUtil.fetchRemoteConfigValue(
            INAPPRATING_REMOTE_CONFIG_KEY,
            false,
            this
        )
    }


    /**
     * Events are logged from the stored flags before the clear, because the clear removes them. It
     * also removes the analysis start time, so the 14-day window restarts at the next initialize.
     */
    override fun onSignOutSuccess() {
        val preferences = ZCBaseUtil.getApplicationContext().getSharedPreferences(
            BOOKINGS_IN_APP_RATING_PREF_NAME, Context.MODE_PRIVATE
        )
        if (preferences.getBoolean(INAPPRATING_REMOTE_CONFIG_KEY, false)) {
            ZOHOCreator.addJAnalyticsEvent(20009)
        }
        if (preferences.getBoolean(KEY_IS_RATE_US_BTN_CLICKED, false)) {
            ZOHOCreator.addJAnalyticsEvent(20010)
        } else if (preferences.getBoolean(KEY_IS_DONOTASK_BTN_CLICKED, false)) {
            ZOHOCreator.addJAnalyticsEvent(20011)
        }
        preferences.edit().clear().commit()
    }

    private fun initializeValues() {
        val context = ZCBaseUtil.getApplicationContext()
        // The start time is written only when absent. It therefore marks the first initialize
        // since install or since the last sign-out clear, not each launch.
        val preferences = context.getSharedPreferences(BOOKINGS_IN_APP_RATING_PREF_NAME, Context.MODE_PRIVATE)
        if (!preferences.contains(KEY_ANALYSIS_START_TIME)) {
            preferences.edit().putLong(KEY_ANALYSIS_START_TIME, System.currentTimeMillis()).commit()
        }
        isInAppRatingEnabled = isBookingsInAppRatingEnabledInternal()
        isTabletUser = ZOHOCreator.isTablet(ZCBaseUtil.getApplicationContext())
        isAnalysisDoneAndReviewFlowStarted = preferences.getBoolean(KEY_IS_RATE_US_BTN_CLICKED, false) ||
                                        preferences.getInt(KEY_LATER_BTN_CLICK_COUNT, 0) > 0
    }

    /**
     * Only the dashboard for the device type can raise a prompt, and only the matching summary
     * page is counted. For example, after 15 days with two form submits, a phone dashboard load
     * shows the first two-button prompt.
     */
    override fun onPageLoaded(activity: AppCompatActivity, zcComponent: ZCComponent) {
        if (isInAppRatingEnabled) {
            // Because && binds tighter than ||, this reads as (phone and dashboard) or (tablet and
            // dashboard_for_ipad).
            if (!isTabletUser && zcComponent.componentLinkName == "dashboard" ||
                isTabletUser && zcComponent.componentLinkName  == "dashboard_for_ipad") {

                if (isAppUsedForRequiredMinimumDays(activity)) {

                    if (isAnalysisDoneAndReviewFlowStarted) {
                        val laterBtnClickCount = ZCBaseUtilKt.getIntFromPreferences(
                            activity, BOOKINGS_IN_APP_RATING_PREF_NAME,
                            KEY_LATER_BTN_CLICK_COUNT, 0
                        )
                        val laterBtnLastClickTime = ZCBaseUtilKt.getLongFromPreferences(
                            activity, BOOKINGS_IN_APP_RATING_PREF_NAME,
                            KEY_LATER_BTN_LAST_CLICKED, -1
                        )
                        // Re-prompt path: for example, one Later click 8 days ago passes and shows
                        // the three-button dialog; a Later click today does not.
                        if (canShowRatingDialogAfterLaterClicked(
                                laterBtnLastClickTime,
                                laterBtnClickCount
                            )
                        ) {
                            startRateUsFlow(activity, false)
                            val map = HashMap<String, String>()
                            map["LaterClickCount"] = laterBtnClickCount.toString()
                            ZOHOCreator.addJAnalyticsEvent(
                                20004,
                                map
                            )
                        }
                    } else {
                        if (isComponentAccessCriteriaSatisfied(activity)) {
                            // Set before the dialog appears so a second dashboard load in the same
                            // session cannot start another first prompt. This value is kept in
                            // memory only.
                            isAnalysisDoneAndReviewFlowStarted = true
                            startRateUsFlow(activity, true)
                            ZOHOCreator.addJAnalyticsEvent(20000)
                        }
                    }
                }
            } else if (!isAnalysisDoneAndReviewFlowStarted && (!isTabletUser && zcComponent.componentLinkName == "Appointment_Summary" ||
                                                          isTabletUser && zcComponent.componentLinkName == "Appointment_summary_for_ipad")) {
                updateAccessCountByOneInPref(activity, KEY_APPOINTMENT_SUMMARY_ACCESS_COUNT)
            }
        }
    }

    private fun isAppUsedForRequiredMinimumDays(context: Context): Boolean {
        val analysisStartTime = ZCBaseUtilKt.getLongFromPreferences(
            context, BOOKINGS_IN_APP_RATING_PREF_NAME, KEY_ANALYSIS_START_TIME, 0
        )
        // The millisecond difference is truncated to whole days, so 13 days and 23 hours still
        // gives 13 and fails.
        val minutesElapsed = System.currentTimeMillis() - analysisStartTime
        return TimeUnit.MILLISECONDS.toDays(minutesElapsed) >= 14
    }

    /**
     * Criteria: appointment plus time-off submits reach 2, or summary visits reach 5. For example,
     * 1 appointment and 1 time-off submit pass; 0 submits with 4 visits fail.
     */
    private fun isComponentAccessCriteriaSatisfied(context: Context): Boolean {
        var appointmentAddEntryCount = ZCBaseUtilKt.getIntFromPreferences(context, BOOKINGS_IN_APP_RATING_PREF_NAME, KEY_APPOINTMENT_FORM_ENTRY_COUNT, 0)
        if (appointmentAddEntryCount < 2) {
            appointmentAddEntryCount += ZCBaseUtilKt.getIntFromPreferences(context, BOOKINGS_IN_APP_RATING_PREF_NAME, KEY_TIMEOFF_FORM_ENTRY_COUNT, 0)
        }
        if (appointmentAddEntryCount >= 2) {
            return true
        }
        val appointmentSummaryAccessCount = ZCBaseUtilKt.getIntFromPreferences(
            context, BOOKINGS_IN_APP_RATING_PREF_NAME, KEY_APPOINTMENT_SUMMARY_ACCESS_COUNT, 0
        )
        if (appointmentSummaryAccessCount >= 5) {
            return true
        }
        return false
    }

    override fun onStatelessFormButtonActionExecuted(
        activity: AppCompatActivity,
        zcComponent: ZCComponent,
        zcButton: ZCButton
    ) {
        // Submits are counted only while the feature is enabled and no prompt has yet started, and
        // only for the button whose link name is Submit.
        if (isInAppRatingEnabled && !isAnalysisDoneAndReviewFlowStarted) {
            if (zcComponent.componentLinkName == "Add_Appointment" && zcButton.linkName == SUBMIT_BTN_LINKNAME) {
                updateAccessCountByOneInPref(activity, KEY_APPOINTMENT_FORM_ENTRY_COUNT)
            } else if (zcComponent.componentLinkName == "Add_Time_Off" && zcButton.linkName == SUBMIT_BTN_LINKNAME) {
                updateAccessCountByOneInPref(activity, KEY_TIMEOFF_FORM_ENTRY_COUNT)
            }
        }
    }

    /**
     * Counts start from 0 when the key is absent, so the first call stores 1.
     */
    private fun updateAccessCountByOneInPref(context: Context, key: String) {
        var count = ZCBaseUtilKt.getIntFromPreferences(context, BOOKINGS_IN_APP_RATING_PREF_NAME, key, 0)
        count++
        ZCBaseUtilKt.putIntToPreferences(context, BOOKINGS_IN_APP_RATING_PREF_NAME, key, count)
    }

    /**
     * The dialog is shown only after the review request task finishes, and its result is passed
     * along so Rate Us can launch the flow with it.
     */
    private fun startRateUsFlow(activity: AppCompatActivity, isFirstPrompt: Boolean) {
        val handler = PlayCoreInAppRatingHandler(activity, true)
        handler.requestReviewFlow(object: TaskListener {
            override fun <T> onTaskFinished(result: T) {
                showRateUsDialog(activity, isFirstPrompt, handler, result)
            }
        })
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun <T> showRateUsDialog(
        activity: AppCompatActivity, isFirstPrompt: Boolean,
        playCoreInAppRatingHandler: PlayCoreInAppRatingHandler,
        playCoreRequestResult: T
    ) {
        // The first prompt offers only Rate Us and Later. Later prompts add Do not ask again on
        // the neutral button.
        if (isFirstPrompt) {
            val alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
                activity,
                activity.getString(R.string.bookings_inapprating_title), activity.getString(R.string.bookings_inapprating_message),
                activity.getString(R.string.creatordashboard_settings_label_rateus), activity.getString(R.string.ui_label_later)
            )
            ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                onRateUsBtnClicked(alertDialog, activity, playCoreInAppRatingHandler, playCoreRequestResult)
            }
            ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEGATIVE).setOnClickListener {
                onLaterButtonClicked(alertDialog, activity)
            }
        } else {
            val alertDialog = ZCBaseUtilKt.showAlertDialogWithThreeButtons(
                activity,
                activity.getString(R.string.bookings_inapprating_title), activity.getString(R.string.bookings_inapprating_message),
                activity.getString(R.string.creatordashboard_settings_label_rateus), activity.getString(R.string.ui_label_donotaskagain),
                activity.getString(R.string.ui_label_later), true
            )
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener{
                onRateUsBtnClicked(alertDialog, activity, playCoreInAppRatingHandler, playCoreRequestResult)
            }
            alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener{
                onDoNotAskAgainBtnClicked(alertDialog, activity)
            }
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener {
                onLaterButtonClicked(alertDialog, activity)
            }
        }
    }

    private fun <T> onRateUsBtnClicked(
        alertDialog: androidx.appcompat.app.AlertDialog,
        activity: AppCompatActivity,
        playCoreInAppRatingHandler: PlayCoreInAppRatingHandler,
        playCoreRequestResult: T
    ) {
        ZOHOCreator.addJAnalyticsEvent(20001)
        // Storing the flag makes isBookingsInAppRatingEnabledInternal return false from now on,
        // and the in-memory switch is cleared for the current session.
        ZCBaseUtilKt.putBooleanToPreferences(activity, BOOKINGS_IN_APP_RATING_PREF_NAME, KEY_IS_RATE_US_BTN_CLICKED, true)
        alertDialog.dismiss()
        isInAppRatingEnabled = false
        playCoreInAppRatingHandler.launchPlayCoreInAppRatingFlow(playCoreRequestResult)
    }

    private fun onLaterButtonClicked(
        alertDialog: androidx.appcompat.app.AlertDialog,
        activity: AppCompatActivity
    ) {
        ZOHOCreator.addJAnalyticsEvent(20002)
        // The count is raised and the time stored before the recheck, so the third Later click
        // brings the count to 3. That fails the below-RATING_DIALOG_TOTAL_COUNT test and disables
        // prompts.
        updateAccessCountByOneInPref(activity, KEY_LATER_BTN_CLICK_COUNT)
        val preferences = activity.getSharedPreferences(BOOKINGS_IN_APP_RATING_PREF_NAME, Context.MODE_PRIVATE)
        preferences.edit().putLong(KEY_LATER_BTN_LAST_CLICKED, System.currentTimeMillis()).commit()
        isInAppRatingEnabled = isBookingsInAppRatingEnabledInternal()
        alertDialog.dismiss()
    }

    private fun onDoNotAskAgainBtnClicked(
        alertDialog: androidx.appcompat.app.AlertDialog,
        activity: AppCompatActivity
    ) {
        ZOHOCreator.addJAnalyticsEvent(20003)
        // isInAppRatingEnabled is turned off here so no further prompt appears this session; the
        // stored flag keeps it off after restart.
        ZCBaseUtilKt.putBooleanToPreferences(activity, BOOKINGS_IN_APP_RATING_PREF_NAME, KEY_IS_DONOTASK_BTN_CLICKED, true)
        isInAppRatingEnabled = false
        alertDialog.dismiss()
    }

    /**
     * A missing key gives false, and so does any value other than "true" (case-insensitive). The
     * value is stored so the next launch starts from it before its own fetch finishes, and so
     * onSignOutSuccess can report it.
     */
    override fun onSuccess(result: LinkedHashMap<String, String>) {
        val result = result[INAPPRATING_REMOTE_CONFIG_KEY]?.toBoolean() ?: false
        ZCBaseUtilKt.putBooleanToPreferences(
            ZCBaseUtil.getApplicationContext(), BOOKINGS_IN_APP_RATING_PREF_NAME,
            INAPPRATING_REMOTE_CONFIG_KEY, result
        )
        isInAppRatingEnabled = isBookingsInAppRatingEnabledInternal()
    }

    /**
     * On failure the last stored remote value stays in effect.
     */
    override fun onFailure() {
        ZOHOCreator.addJAnalyticsEvent(20012)
        isInAppRatingEnabled = isBookingsInAppRatingEnabledInternal()
    }

    private fun isBookingsInAppRatingEnabledInternal(): Boolean {
        val preferences = ZCBaseUtil.getApplicationContext()
            .getSharedPreferences(BOOKINGS_IN_APP_RATING_PREF_NAME, Context.MODE_PRIVATE)
        // All conditions must hold: version code at most 17, the remote flag stored true, no Rate
        // Us or Do not ask again recorded, and fewer than RATING_DIALOG_TOTAL_COUNT Later clicks.
        return appVersionCode <= 17
                && preferences.getBoolean(INAPPRATING_REMOTE_CONFIG_KEY, false)
                && !preferences.getBoolean(KEY_IS_RATE_US_BTN_CLICKED, false) //user doesn't rated/reviewed
                && !preferences.getBoolean(KEY_IS_DONOTASK_BTN_CLICKED, false) //user doesn't clicked DoNotAsk button
                && preferences.getInt(KEY_LATER_BTN_CLICK_COUNT, 0) < RATING_DIALOG_TOTAL_COUNT //user doesn't clicked Later button to the max count
    }

    /**
     * The count must be 1 or 2. The stored time must lie before now and be at least 7 whole days
     * old. For example, count 2 with a click 7 days ago passes, while count 3 never does.
     */
    private fun canShowRatingDialogAfterLaterClicked(lastPromptedTime: Long, laterClickCount: Int): Boolean {
        val daysElapsed = System.currentTimeMillis() - lastPromptedTime
        return laterClickCount in 1..2
                && daysElapsed > 0
                && TimeUnit.MILLISECONDS.toDays(daysElapsed) >= 7
    }

    override fun checkAndShowRatingDialog(activity: AppCompatActivity) {
        // No-op: the rating prompt is started from onPageLoaded.
    }
}
