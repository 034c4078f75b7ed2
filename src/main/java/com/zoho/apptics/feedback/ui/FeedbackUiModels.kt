package com.zoho.apptics.feedback.ui

import android.os.Bundle
import android.widget.AdapterView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zoho.apptics.feedback.AppticsLogs
import com.zoho.apptics.feedback.data.IZAFeedbackAttachment

/** The feedback form's lists, kept outside the view model so a test or caller can supply them. */
interface IZAFeedbackAction {
    val accountsList: ArrayList<String>
    val guestMamsList: ArrayList<String>
    val currentSelectedAccountPosition: Int
    val attachments: ArrayList<IZAFeedbackAttachment>
}

class IZAFeedbackActionImpl : IZAFeedbackAction {
    override val accountsList = ArrayList<String>()
    override val guestMamsList = ArrayList<String>()
    override val currentSelectedAccountPosition = -1
    override val attachments = ArrayList<IZAFeedbackAttachment>()
}

class FeedbackViewModelFactory(private val action: IZAFeedbackAction) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = AppticsFeedbackViewModel(action) as T
}

/** What the screen that opened the feedback passed along. */
data class DeviceMeta(val orientation: String, val screenName: String, val type: String, val source: String)

/** Outcome of a queued feedback, as the feedback screen reports it. */
sealed class FeedbackSentEvent(val exceptionName: String?) {
    object Success : FeedbackSentEvent(null)
    class Failure(exceptionName: String?) : FeedbackSentEvent(exceptionName)
}

/** The user's choices on the feedback screen, handed to the app after a send. */
data class UserInput(
    val currentSelectedAccountPosition: Int,
    val options: Int,
    val selectedMail: String,
    val guestMamsList: List<String>
) {
    companion object {
        fun fillExtra(
            extras: Bundle?,
            key: String,
            currentSelectedAccountPosition: Int,
            options: Int,
            selectedMail: String,
            guestMamsList: List<String>
        ) {
            extras?.putBundle(key, Bundle().apply {
                putInt("currentSelectedAccountPosition", currentSelectedAccountPosition)
                putInt("options", options)
                putString("selectedMail", selectedMail)
                putStringArrayList("guestMamsList", ArrayList(guestMamsList))
            })
        }
    }
}

internal fun accountSelectionListener(activity: IZAFeedbackActivity): AdapterView.OnItemSelectedListener =
    PrepareAccountsItemSelectedListener(activity)

/** The signed-in Apptics user offered as the sender, or null. */
internal fun currentUser(activity: IZAFeedbackActivity): String? = activity.viewModel.getCurrentUser()

/** Rows of the logs or diagnostics screen. */
internal class IZADiagnosticsViewmodel : ViewModel() {
    var logsList = listOf<com.zoho.apptics.feedback.AppticsLog>()
        private set

    fun processData(isLogs: Boolean) {
        logsList = if (isLogs) AppticsLogs.logsList else AppticsLogs.diagnosticsList
    }
}
