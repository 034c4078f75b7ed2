/*
 * Backs the feedback form. It exposes the account, guest and attachment lists from the supplied
 * IZAFeedbackAction, and it turns the form's spinner and switch values into one call to
 * AppticsFeedback.formatAndEnqueue. While the view model lives, it listens to the screen-recording
 * event bus and tracks whether a recording is running. A finished recording restores the form
 * through AppticsFeedback. saveState, restoreState and endSession all use the "feed_state"
 * preference key, so endSession is what discards a saved form. Call getCurrentUser before
 * sendFeedback, because sendFeedback matches against the user and org id pair that getCurrentUser
 * caches.
 */
package com.zoho.apptics.feedback.ui

import android.graphics.BitmapFactory
import android.util.Patterns
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zoho.apptics.common.AppticsUser
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.quartz.ScreenRecordingEventBus
import com.zoho.apptics.feedback.AppticsFeedback
import com.zoho.apptics.feedback.AppticsFeedbackModuleImpl
import com.zoho.apptics.feedback.AppticsLogs
import com.zoho.apptics.feedback.IZFeedbackState
import com.zoho.apptics.feedback.data.IZAFeedbackAttachment
import com.zoho.quartz.Quartz
import com.zoho.quartz.core.model.IssueInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch

class AppticsFeedbackViewModel(private val appticsFeedbackAction: IZAFeedbackAction) : ViewModel() {

    val accountsList = appticsFeedbackAction.accountsList

    val guestMamsList = appticsFeedbackAction.guestMamsList

    /**
     * Copied from the action once, at construction. After that the spinner listener updates it and
     * saveState stores it.
     */
    var currentSelectedAccountPosition = appticsFeedbackAction.currentSelectedAccountPosition

    val attachments = appticsFeedbackAction.attachments

    /**
     * Filled only by getCurrentUser. first is the user name that sendFeedback compares with the
     * selected account, and second is the org id sent as zuid.
     */
    private var appticsCurrentUserAndOrgIdPair: Pair<String?, String?>? = null

    /**
     * Set to false when a recording starts, and nothing in this class sets it back to true.
     */
    var shouldClearQuartzSession = true

    var isScreenRecordInProgress = false

    /** Which of logs (1) and diagnostics (2) went with the last feedback sent. */
    var selectedLogOption = 0

    init {
        // Collection runs on the main thread until viewModelScope is cancelled, so events keep
        // arriving as long as the view model exists.
        viewModelScope.launch(Dispatchers.Main) {
            AppticsFeedbackModuleImpl.feedbackScreenRecordEventBus.eventBus.filterIsInstance<ScreenRecordingEventBus.ZAQEvents>().collectLatest {
                screenRecordEventHandler(it)
            }
        }
    }

    /**
     * A running recording keeps the form (and the Quartz session) when the screen is left; a
     * finished one is attached.
     */
    private fun screenRecordEventHandler(event: ScreenRecordingEventBus.ZAQEvents) {
        when (event) {
            is ScreenRecordingEventBus.ZAQEvents.RecordingStarted -> {
                isScreenRecordInProgress = true
                shouldClearQuartzSession = false
            }
            is ScreenRecordingEventBus.ZAQEvents.RecordingFinished -> {
                isScreenRecordInProgress = false
                // If there is no current activity, the recording result is dropped and no state is
                // restored.
                AppticsFeedbackModuleImpl.currentActivityInstance?.let {
                    AppticsFeedback.restoreFeedbackState(it, event.recordingResult)
                }
            }
            is ScreenRecordingEventBus.ZAQEvents.RecordingCancelled -> isScreenRecordInProgress = false
        }
    }

    fun getCurrentUser(): String? {
        // When no user is set this returns null and keeps any pair cached by an earlier call.
        val currentUserAndOrgIdPair = AppticsUser.getCurrentUserWithOrgId()
        return if (currentUserAndOrgIdPair != null) {
            appticsCurrentUserAndOrgIdPair = currentUserAndOrgIdPair
            currentUserAndOrgIdPair.first
        } else {
            null
        }
    }

    /**
     * Picks a power-of-two decode factor, doubling it while both halved dimensions still reach the
     * request. For 4000x3000 with a 1000x1000 request, the halves are 2000 and 1500, so the factor
     * goes from 1 to 2. The next check (1000 and 750) fails, so 2 is returned. An image already
     * within the request gets 1.
     */
    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        val (height, width) = options.run { outHeight to outWidth }
        var inSampleSize = 1
        if (height > reqHeight || width > reqWidth) {
            val halfHeight: Int = height / 2
            val halfWidth: Int = width / 2
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    /**
     * Expects a byte count as a string of digits and drops digits instead of rounding: "52340"
     * gives "52 KB" and "2500000" gives "2 MB". Eight digits are accepted only for exactly ten
     * million, and longer strings throw.
     */
    fun getMeaningfulSize(size: String) = when (size.length) {
        in 0..3 -> "$size B"
        in 4..6 -> "${size.substring(0, size.length - 3)} KB"
        7 -> "${size.substring(0, size.length - 6)} MB"
        8 -> if (size == "10000000") {
            "10 MB"
        } else {
            throw Exception()
        }
        else -> throw Exception()
    }

    fun getIssueInfo(mailLayout: AppCompatSpinner): IssueInfo {
        val position = mailLayout.selectedItemPosition
        val accountSelected = accountsList[position]
        // Because && binds tighter than ||, the placeholder address is used for the anonymous
        // first entry, for any guest account, or for any entry that is not a valid email address.
        val mail = if (AppticsFeedback.isAnonymousOptionNeeded && (position == 0) || (guestMamsList.contains(
                accountSelected
            )) || !Patterns.EMAIL_ADDRESS.matcher(
                accountSelected
            ).matches()
        ) {
            "user@example.com"
        } else {
            accountSelected
        }
        return IssueInfo(mail, "Apptics Recording", "Apptics feedback recording attachment")
    }

    fun isVideoAttached(): Boolean {
        return attachments.any { it is IZAFeedbackAttachment.VideoAttachment }
    }

    fun endSession() {
        if (AppticsModule.isQuartzEnabled()) {
            // commit writes synchronously, so the saved form is removed before the Quartz session
            // is cleared. When Quartz is disabled, neither step happens.
            AppticsFeedback.feedbackPref.edit().putString("feed_state", null).commit()
            Quartz.clearQuartzSession()
        }
    }

    fun saveState(
        feedbackMessage: String,
        systemLogs: Boolean,
        diagnosticInfo: Boolean
    ) {
        val state =
        IZFeedbackState(feedbackMessage, accountsList, guestMamsList, currentSelectedAccountPosition, systemLogs, diagnosticInfo, attachments)
        // The KTX edit block applies the write asynchronously and replaces any earlier saved
        // state.
        AppticsFeedback.feedbackPref.edit{
            putString("feed_state", state.toJsonString())
        }
    }

    fun restoreState(): IZFeedbackState? {
        val stateJson = AppticsFeedback.feedbackPref.getString("feed_state", null)
        return if (stateJson != null) {
            IZFeedbackState.fromJsonString(stateJson)
        } else {
            null
        }
    }

    fun sendFeedback(
        deviceMeta: DeviceMeta,
        feedbackMessage: String,
        mailLayout: AppCompatSpinner,
        systemLogsSwitch: SwitchCompat,
        diagnosticInfoSwitch: SwitchCompat,
        recordingLink: String? = null,
        feedbackResult: ((success: Boolean) -> Unit)? = null
    ) {
        val navigationPosition = mailLayout.selectedItemPosition
        val accountSelected = accountsList[navigationPosition]
        // For example, both switches on gives 3, and only diagnostics on gives 2.
        selectedLogOption = (if (systemLogsSwitch.isChecked) 1 else 0) + (if (diagnosticInfoSwitch.isChecked) 2 else 0)
        // Only image attachments go into this list, as URI strings; video attachments are left
        // out.
        val imageAttachmentList = ArrayList(attachments.mapNotNull { (it as? IZAFeedbackAttachment.ImageAttachment)?.uri?.toString() })
        // Anonymous and guest selections send no email. A guest account is passed instead in its
        // own argument further down.
        val mail = if (AppticsFeedback.isAnonymousOptionNeeded && navigationPosition == 0 || guestMamsList.contains(accountSelected)) {
            null
        } else {
            accountSelected
        }
        // The org id is sent only when the chosen account equals the user cached by
        // getCurrentUser.
        val zuid = if (accountSelected == appticsCurrentUserAndOrgIdPair?.first) {
            appticsCurrentUserAndOrgIdPair?.second
        } else {
            null
        }
        // Logs and diagnostics are requested only when the switch is on and AppticsLogs also
        // reports them available.
        AppticsFeedback.formatAndEnqueue(feedbackMessage, mail, zuid, if (guestMamsList.contains(accountSelected)) {
            accountSelected
        } else {
            null
        }, deviceMeta.orientation, deviceMeta.screenName, deviceMeta.type, deviceMeta.source,
        systemLogsSwitch.isChecked && AppticsLogs.isLogsAvailable,
        diagnosticInfoSwitch.isChecked && AppticsLogs.isDiagnosticsAvailable, imageAttachmentList, recordingLink, feedbackResult)
    }

}
