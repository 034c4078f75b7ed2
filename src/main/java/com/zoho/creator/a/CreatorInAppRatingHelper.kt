/*
 * Decides when to ask the user to rate the app and records the answer, keeping all progress in one
 * private SharedPreferences file. initialize registers this object for form and report events,
 * stamps the analysis start time once, and asks remote config for the enable flag. onSuccess and
 * onFailure then recompute the cached isInAppRatingEnabled flag. Form submissions and report loads
 * raise counters until the review flow has begun. checkAndShowRatingDialog needs 14 days since the
 * start stamp, then either enough usage (first prompt) or 7 days since a later click (repeat
 * prompts), before it requests the review flow and shows the dialog; sign-out logs the outcome and
 * clears the file.
 */
package com.zoho.creator.a

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.RemoteConfigFetchStatusCallback
import com.zoho.creator.ui.base.TaskListener
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.form.ZCFormDelegate
import com.zoho.creator.ui.report.base.ZCReportDelegate
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

/**
 * As an object, its two flags are shared across the whole process between the event callbacks and
 * the dialog checks; both cache values derived from preferences and are refreshed on the paths
 * that change those preferences.
 */
object CreatorInAppRatingHelper : InAppRatingHelper, RemoteConfigFetchStatusCallback {
    /**
     * Stays false until initialize runs; the rate-us and do-not-ask handlers set it false
     * directly, so later checks in the same process stop prompting at once.
     */
    private var isInAppRatingEnabled = false
    /**
     * Once true, usage counters stop growing and checkAndShowRatingDialog uses the later-click
     * timing branch instead of the usage thresholds.
     */
    private var isAnalysisDoneAndReviewFlowStarted = false

    private const val KEY_IS_RATE_US_BTN_CLICKED = "IS_RATE_US_BTN_CLICKED"
    private const val KEY_IS_DONOTASK_BTN_CLICKED = "IS_DONOTASK_BTN_CLICKED"
    private const val KEY_LATER_BTN_CLICK_COUNT = "LATER_BTN_CLICK_COUNT"
    private const val KEY_LATER_BTN_LAST_CLICKED = "LATER_BTN_LAST_CLICKED"
    /**
     * Limit on prompts: the dialog shown after two later clicks offers do-not-ask instead, and a
     * later count of 3 disables prompting.
     */
    private const val RATING_DIALOG_TOTAL_COUNT = 3
    private const val IN_APP_RATING_PREF_NAME = "CREATOR_IN_APP_RATING"
    private const val KEY_ANALYSIS_START_TIME = "ANALYSIS_START_TIME"
    private const val KEY_FORM_SUBMIT_COUNT = "FORM_SUBMIT_COUNT"
    private const val KEY_REPORT_LOADING_COUNT = "REPORT_LOADING_COUNT"

    private const val INAPPRATING_REMOTE_CONFIG_KEY = "IS_IN_APP_RATING_ENABLED"

    /**
     * Read once on first use; isInAppRatingEnabledInternal allows prompting only while this is at
     * most 250.
     */
    private val appVersionCode:Long by lazy {
        MobileUtilNew.getAppVersionCode(ZCBaseUtil.getApplicationContext()).toLong()
    }

    override fun initialize() {
        ZCFormDelegate.registerFormEventListener(this)
        ZCReportDelegate.registerReportEventListener(this)
        initializeValues()
        // Without a network no fetch is made, so the flag computed in initializeValues from the
        // last stored remote value stays in effect.
        if (ZCBaseUtil.isNetworkAvailable(ZCBaseUtil.getApplicationContext())) {
            CreatorJAnalyticsUtil.fetchRemoteConfigValue(
                INAPPRATING_REMOTE_CONFIG_KEY,
                false,
                this
            )
        }
    }

    override fun onSignOutSuccess() {
        val preferences = ZCBaseUtil.getApplicationContext().getSharedPreferences(
            IN_APP_RATING_PREF_NAME, Context.MODE_PRIVATE
        )
        // This is the remote value stored by the last onSuccess.
        if (preferences.getBoolean(INAPPRATING_REMOTE_CONFIG_KEY, false)) {
            ZOHOCreator.addJAnalyticsEvent(20009)
        }

        // Only one outcome event is logged, with rate us taking priority over do-not-ask, and
        // do-not-ask over later.
        if (preferences.getBoolean(KEY_IS_RATE_US_BTN_CLICKED, false)) {
            ZOHOCreator.addJAnalyticsEvent(20010)
        } else if (preferences.getBoolean(KEY_IS_DONOTASK_BTN_CLICKED, false)) {
            ZOHOCreator.addJAnalyticsEvent(20011)
        } else {
            val laterBtnClickCount = ZCBaseUtilKt.getIntFromPreferences(
                ZCBaseUtil.getApplicationContext(), IN_APP_RATING_PREF_NAME, KEY_LATER_BTN_CLICK_COUNT, 0
            )
            if (laterBtnClickCount > 0) {
                ZOHOCreator.addJAnalyticsEvent(20013)
            }
        }
        // Clears every key, including the start time, so the next initialize restarts the 14-day
        // window.
        preferences.edit().clear().commit()
    }

    private fun initializeValues() {
        val preferences = ZCBaseUtil.getApplicationContext()
            .getSharedPreferences(IN_APP_RATING_PREF_NAME, Context.MODE_PRIVATE)
        // Written only when absent, so repeated initialize calls do not reset the 14-day window.
        if (!preferences.contains(KEY_ANALYSIS_START_TIME)) {
            preferences.edit().putLong(KEY_ANALYSIS_START_TIME, System.currentTimeMillis()).commit()
        }
        isInAppRatingEnabled = isInAppRatingEnabledInternal()
        // Restores the flag across process restarts. A do-not-ask click is not part of it, but it
        // already turns prompting off through isInAppRatingEnabledInternal.
        isAnalysisDoneAndReviewFlowStarted =
            preferences.getBoolean(KEY_IS_RATE_US_BTN_CLICKED, false) || preferences.getInt(
                KEY_LATER_BTN_CLICK_COUNT,
                0
            ) > 0
    }

    override fun checkAndShowRatingDialog(activity: AppCompatActivity) {
        if (isInAppRatingEnabled) {
            if (isAppUsedForRequiredMinimumDays(activity)) {
                val laterBtnClickCount = ZCBaseUtilKt.getIntFromPreferences(
                    activity,
                    IN_APP_RATING_PREF_NAME,
                    KEY_LATER_BTN_CLICK_COUNT,
                    0
                )
                if (isAnalysisDoneAndReviewFlowStarted) {
                    // Defaults to -1 when later was never clicked; that case has a later count of
                    // 0, so canShowRatingDialogAfterLaterClicked returns false.
                    val laterBtnLastClickedMilliSec = ZCBaseUtilKt.getLongFromPreferences(
                        activity, IN_APP_RATING_PREF_NAME, KEY_LATER_BTN_LAST_CLICKED, -1L
                    )
                    if (canShowRatingDialogAfterLaterClicked(
                            laterBtnLastClickedMilliSec, laterBtnClickCount
                        )
                    ) {
                        startRateUsFlow(activity, laterBtnClickCount)
                        val map = HashMap<String, String>()
                        map["LaterClickCount"] = laterBtnClickCount.toString()
                        ZOHOCreator.addJAnalyticsEvent(
                            20004,
                            map
                        )
                    }
                } else if (isComponentAccessCriteriaSatisfied(activity)) {
                    // Set before the dialog appears. If no button is pressed, nothing is
                    // persisted, so after a restart the counters, still over their thresholds,
                    // lead to the first prompt again.
                    isAnalysisDoneAndReviewFlowStarted = true
                    startRateUsFlow(activity, laterBtnClickCount)
                    ZOHOCreator.addJAnalyticsEvent(20000)
                }
            }
        }
    }

    private fun isAppUsedForRequiredMinimumDays(context: Context): Boolean {
        val startTime = ZCBaseUtilKt.getLongFromPreferences(context, IN_APP_RATING_PREF_NAME, KEY_ANALYSIS_START_TIME, 0L)
        val durationSinceStart = System.currentTimeMillis() - startTime
        // toDays truncates: a start 13.9 days ago gives 13 and fails, while 14.0 days gives 14 and
        // passes.
        return TimeUnit.MILLISECONDS.toDays(durationSinceStart) >= 14L
    }

    private fun isComponentAccessCriteriaSatisfied(context: Context):Boolean{
        val formSubmitted =
            ZCBaseUtilKt.getIntFromPreferences(context, IN_APP_RATING_PREF_NAME, KEY_FORM_SUBMIT_COUNT, 0)
        // Either threshold is enough on its own; for example, 3 form submissions and 10 report
        // loads pass on the report count.
        if(formSubmitted>=5){
            return true
        }else{
            val reportAccessed =
                ZCBaseUtilKt.getIntFromPreferences(context, IN_APP_RATING_PREF_NAME, KEY_REPORT_LOADING_COUNT, 0)
            return reportAccessed>=10
        }
    }

    override fun onFormSubmitSuccess(activity: AppCompatActivity, zcComponent: ZCComponent) {
        // Counting stops once the review flow has started, so the counters only reflect use before
        // the first prompt.
        if(isInAppRatingEnabled&&!isAnalysisDoneAndReviewFlowStarted) {
            updateAccessCountByOneInPref(activity, KEY_FORM_SUBMIT_COUNT)
        }
    }

    override fun onReportLoaded(activity: AppCompatActivity, zcComponent: ZCComponent) {
        if(isInAppRatingEnabled&&!isAnalysisDoneAndReviewFlowStarted) {
            updateAccessCountByOneInPref(activity, KEY_REPORT_LOADING_COUNT)
        }
    }

    private fun updateAccessCountByOneInPref(context: Context, key: String) {
        // Works for any counter key, and is also used for the later-click count.
        val formSubmitCount = ZCBaseUtilKt.getIntFromPreferences(context, IN_APP_RATING_PREF_NAME, key, 0)
        ZCBaseUtilKt.putIntToPreferences(context, IN_APP_RATING_PREF_NAME, key, formSubmitCount + 1)
    }

    private fun startRateUsFlow(activity: AppCompatActivity, laterClickCount: Int) {
        val playCoreInAppRatingHandler = PlayCoreInAppRatingHandler(activity, true)
        // The dialog is shown only from this callback, so the review request result is ready to
        // pass on if rate us is pressed.
        playCoreInAppRatingHandler.requestReviewFlow(object : TaskListener {
            override fun <T> onTaskFinished(result: T) {
                showRateUsDialog(
                    activity,
                    laterClickCount,
                    playCoreInAppRatingHandler,
                    result
                )
            }
        })
    }

    fun <T> showRateUsDialog(
        activity: AppCompatActivity,
        laterClickCount: Int,
        playCoreInAppRatingHandler: PlayCoreInAppRatingHandler,
        playCoreRequestResult: T?
    ) {
        // On the last allowed prompt the negative button offers "do not ask again" instead of "later"
        val isThirdAndThisChance = laterClickCount >= RATING_DIALOG_TOTAL_COUNT - 1
        // With a total of 3, later counts 0 and 1 show the later label and a count of 2 shows
        // do-not-ask, so at most three dialogs appear.
        val negativeBtnText: String = if (isThirdAndThisChance) {
            activity.getString(R.string.ui_label_donotaskagain)
        } else {
            activity.getString(R.string.ui_label_later)
        }
        val dialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
            activity,
            activity.getString(R.string.creator_inapprating_title),
            activity.getString(R.string.creator_inapprating_message),
            activity.getString(R.string.creatordashboard_settings_label_rateus),
            negativeBtnText
        )
        // The listeners replace the buttons' default behaviour, so each handler must dismiss the
        // dialog itself; dialog!! assumes the helper returned a dialog.
        ZCBaseUtil.getAlertDialogButton(dialog, AlertDialog.BUTTON_POSITIVE)
            .setOnClickListener {
                onRateUsBtnClicked(
                    dialog!!,
                    activity,
                    playCoreInAppRatingHandler,
                    playCoreRequestResult
                )
            }
        ZCBaseUtil.getAlertDialogButton(dialog, AlertDialog.BUTTON_NEGATIVE)
            .setOnClickListener {
                if (isThirdAndThisChance) {
                    onDoNotAskAgainBtnClicked(dialog!!, activity)
                } else {
                    onLaterButtonClicked(dialog!!, activity)
                }
            }
    }

    private fun <T> onRateUsBtnClicked(
        dialog: AlertDialog,
        activity: AppCompatActivity, playCoreInAppRatingHandler: PlayCoreInAppRatingHandler,
        playCoreRequestResult: T?
    ) {
        ZOHOCreator.addJAnalyticsEvent(20001)
        // Stored before the review flow is launched, so prompting stays off after a restart
        // whatever the flow does.
        ZCBaseUtilKt.putBooleanToPreferences(
            activity,
            IN_APP_RATING_PREF_NAME,
            KEY_IS_RATE_US_BTN_CLICKED,
            true
        )
        dialog.dismiss()
        isInAppRatingEnabled = false
        playCoreInAppRatingHandler.launchPlayCoreInAppRatingFlow(playCoreRequestResult)
    }

    private fun onLaterButtonClicked(dialog: AlertDialog, activity: AppCompatActivity) {
        ZOHOCreator.addJAnalyticsEvent(20002)
        updateAccessCountByOneInPref(activity, KEY_LATER_BTN_CLICK_COUNT)
        val preferences = activity.getSharedPreferences(IN_APP_RATING_PREF_NAME, Context.MODE_PRIVATE)
        // This timestamp starts the 7-day wait checked by canShowRatingDialogAfterLaterClicked.
        preferences.edit().putLong(KEY_LATER_BTN_LAST_CLICKED, System.currentTimeMillis())
            .commit()
        // Recomputed from the new later count rather than set directly, so it turns false only
        // once the count reaches the limit.
        isInAppRatingEnabled = isInAppRatingEnabledInternal()
        dialog.dismiss()
    }

    private fun onDoNotAskAgainBtnClicked(dialog: AlertDialog, activity: AppCompatActivity) {
        ZOHOCreator.addJAnalyticsEvent(20003)
        ZCBaseUtilKt.putBooleanToPreferences(
            activity,
            IN_APP_RATING_PREF_NAME,
            KEY_IS_DONOTASK_BTN_CLICKED,
            true
        )
        isInAppRatingEnabled = false
        dialog.dismiss()
    }

    override fun onSuccess(result: LinkedHashMap<String, String>) {
        // A missing key or any value other than a case-insensitive "true" gives false; the stored
        // value serves later launches without a network.
        val boolean = result[INAPPRATING_REMOTE_CONFIG_KEY]?.toBoolean()?:false
        ZCBaseUtilKt.putBooleanToPreferences(
            ZCBaseUtil.getApplicationContext(),
            IN_APP_RATING_PREF_NAME,
            INAPPRATING_REMOTE_CONFIG_KEY, boolean
        )
        isInAppRatingEnabled = isInAppRatingEnabledInternal()
    }

    override fun onFailure() {
        ZOHOCreator.addJAnalyticsEvent(20012)
        // On failure the last stored remote value decides.
        isInAppRatingEnabled = isInAppRatingEnabledInternal()
    }

    private fun isInAppRatingEnabledInternal(): Boolean {
        val preferences = ZCBaseUtil.getApplicationContext().getSharedPreferences(
            IN_APP_RATING_PREF_NAME, Context.MODE_PRIVATE
        )
        // Every condition must hold: version code at most 250, remote flag on, neither rate us nor
        // do-not-ask clicked, and fewer than 3 later clicks.
        return appVersionCode<=250&&preferences.getBoolean(
            INAPPRATING_REMOTE_CONFIG_KEY, false
        ) && !preferences.getBoolean(KEY_IS_RATE_US_BTN_CLICKED, false) && !preferences.getBoolean(
            KEY_IS_DONOTASK_BTN_CLICKED, false
        ) && preferences.getInt(
            KEY_LATER_BTN_CLICK_COUNT, 0
        ) < RATING_DIALOG_TOTAL_COUNT
    }

    private fun canShowRatingDialogAfterLaterClicked(
        lastAccessTime: Long,
        laterClickCount: Int
    ): Boolean {
        val durationSinceLastClicked = System.currentTimeMillis() - lastAccessTime
        // Example: one later click 8 days ago gives a positive duration and 8 >= 7, so true. A
        // count of 0, or a last-click time in the future (negative duration), gives false.
        return if (laterClickCount < RATING_DIALOG_TOTAL_COUNT && durationSinceLastClicked > 0 && laterClickCount >= 1) {
            TimeUnit.MILLISECONDS.toDays(durationSinceLastClicked) >= 7
        } else false
    }
}
