/*
 * Holds the state of a feedback or issue-report form and submits it. init reads the current user
 * and the launching intent to pick the sender and set which fields are shown, and it stores the
 * AttachmentHelper, so it should run before sending. The UI changes type, criticality, sender and
 * attachments through the update methods and observes the LiveData flags. sendFeedback sets
 * submitStatus to running and may first enable edit access to a chosen application.
 * sendFeedbackInternal then builds the message and either posts it as mail or hands it to
 * ZOHOCreator.submitFeedback; the outcome ends up in submitStatus.
 */
package com.zoho.creator.a.feedback

import android.app.Activity
import android.net.Uri
import android.util.Patterns
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zoho.creator.a.MobileUtil
import com.zoho.creator.a.MobileUtilNew
import com.zoho.creator.a.android.app.ZCreatorBaseApplication
import com.zoho.creator.framework.api.FormAPI
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.TaskStatusCallback
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.utils.JSONParserKt
import com.zoho.creator.framework.utils.ZCAPI
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.interfaces.UIProjectHelper
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FeedbackViewModel : ViewModel() {

    var title = ""
    var email = ""
    var message = ""

    /**
     * Starts true and becomes false in init or updateFeedbackType only when the current user has a
     * known id, or through setSendFrom. When true, the error-log file and the edit-access line are
     * left out of the submission.
     */
    var isAnonymous = true
        private set
    val allowEditAccess = MutableLiveData(false)
    var editAccessApplication: MutableLiveData<ZCApplication> = MutableLiveData()
    val sendFrom: MutableLiveData<String> = MutableLiveData()
    val hideSendFromLayout = MutableLiveData(false)
    val includeErrorLog = MutableLiveData(false)
    val disableTitleField = MutableLiveData(false)
    val showEmailField = MutableLiveData(false)
    val hideEditAccessField = MutableLiveData(false)
    val hideErrorLogsField = MutableLiveData(false)
    /**
     * After loadAppList this holds only applications with appCategory 1, or null if fetching the
     * list threw a ZCException.
     */
    var appList = MutableLiveData<List<ZCApplication>>(arrayListOf())

    val type = MutableLiveData(FeedbackType.ISSUE_REPORT)
    val senderSwitchSupported = MutableLiveData(false)
    val issueCriticality = MutableLiveData<IssueCriticality?>(null)
    val attachments = MutableLiveData<ArrayList<Uri>>(arrayListOf())
    /**
     * Set in init. While it is null, getAttachmentsToUpload returns null and no cached files are
     * deleted after submitting.
     */
    private var attachmentHelper: AttachmentHelper? = null

    var isSignInError = false
        private set
    /**
     * Read from the intent only when login failed. It is passed to getAppDetailsForFeedbackForm
     * and also appended to the end of the message.
     */
    private var logMessageToAppendDuringSubmit: String? = null


    /**
     * Holds one of the STATUS_ constants. It is set directly on the main thread, but the
     * TaskStatusCallback uses postValue because it may be called from a background thread.
     */
    var submitStatus = MutableLiveData(STATUS_DEFAULT)

    /**
     * Receives the responseCode of a ZCException thrown while enabling edit access. It is written
     * from the IO coroutine and is not reset for other failures.
     */
    var editAccessErrorCode: Int = 0

    fun updateIssueCriticality(criticality: IssueCriticality) {
        issueCriticality.value = criticality
    }

    /**
     * An issue report turns off sender switching and, for a user with a known id, forces a named
     * sender and shows its layout. User feedback only re-enables switching and keeps the current
     * sender.
     */
    fun updateFeedbackType(type: FeedbackType) {
        this.type.value = type
        if (type == FeedbackType.ISSUE_REPORT) {
            senderSwitchSupported.value = false
            ZOHOCreator.currentUser?.userKnownUniqueId?.let {
                isAnonymous = false
                sendFrom.value = it
                hideSendFromLayout.value = false
            }
        } else {
            senderSwitchSupported.value = true
        }
    }

    /**
     * Out-of-range positions are ignored. The same list is changed in place and then reassigned so
     * that observers are notified.
     */
    fun removeAttachmentAt(position: Int) {
        val list = attachments.value
        if (list != null && position >= 0 && position < list.size) {
            list.removeAt(position)
            attachments.value = list
        }
    }

    /**
     * An empty input does nothing. Otherwise the items are appended to the existing list, which is
     * reassigned to notify observers.
     */
    fun addAttachments(uris: List<Uri>) {
        if (uris.isNotEmpty()) {
            val list = attachments.value
            if (list != null) {
                list.addAll(uris)
                attachments.value = list
            }
        }
    }

    /**
     * Attachments are offered only when feedback is not sent as mail.
     */
    fun isAttachmentsSupported() = !MobileUtilNew.isSendFeedbackAndErrorReportingAsMail()

    fun setSendFrom(isAnonymous: Boolean, sendFromValue: String) {
        this.isAnonymous = isAnonymous
        this.sendFrom.value = sendFromValue
    }

    fun setEditAccessAllowed(isAllowed: Boolean) {
        allowEditAccess.value = isAllowed

    }

    fun isEditAccessEnabled(): Boolean {
        return allowEditAccess.value == true
    }

    fun init(activity: Activity, attachmentHelper: AttachmentHelper) {

        ZOHOCreator.currentUser?.userKnownUniqueId?.let {
            isAnonymous = false
            sendFrom.value = it
        }
        // Error logs are included by default; the user can turn them off with
        // toggleIncludeErrorLog.
        includeErrorLog.value = true
        editAccessApplication.value = null

        if (ZCBaseUtil.isCustomerPortalApp(activity) || MobileUtil.isBookingsService()) {
            hideEditAccessField.value = true
        }

        if (MobileUtilNew.isSendFeedbackAndErrorReportingAsMail()) {
            hideEditAccessField.value = true
            hideErrorLogsField.value = true
        }

        // A login failure switches to a reduced form: the title comes from the intent and is
        // locked, edit access and the sender row are hidden, and an email field is shown instead.
        isSignInError = activity.intent.getBooleanExtra("IS_ERROR_OCCURRED_DURING_LOGIN", false)

        if (isSignInError) {
            logMessageToAppendDuringSubmit = activity.intent.getStringExtra("LOGS_TO_APPEND_DURING_SUBMIT")
            title = activity.intent.getStringExtra("TITLE")?:""
            disableTitleField.value = true
            hideEditAccessField.value = true
            hideSendFromLayout.value = true
            showEmailField.value = true
        }

        this.attachmentHelper = attachmentHelper

    }

    fun toggleIncludeErrorLog() {
        // The !! cannot fail here, because includeErrorLog is created with false and is only ever
        // set to true or toggled.
        includeErrorLog.value = includeErrorLog.value!!.not()
    }

    /**
     * The send goes straight out unless edit access is on, an application is chosen, that
     * application has appCategory 1 and the sender is named. For example, a chosen app with
     * category 2, or an anonymous sender, skips the edit-access request.
     */
    fun sendFeedback(activity: Activity) {

        submitStatus.value = STATUS_RUNNING

        val writeAccessApplication = editAccessApplication.value

        if (!isEditAccessEnabled() || writeAccessApplication == null)  {
            sendFeedbackInternal(activity)
            return
        }

        val isEditAccessRequired = writeAccessApplication.appCategory == 1 && isEditAccessEnabled() && !isAnonymous

        if (!isEditAccessRequired) {
            sendFeedbackInternal(activity)
            return
        }

        if (isEditAccessRequired) {

            // This coroutine uses a new IO scope that is not tied to the ViewModel. It switches to
            // Main afterwards either to continue the send or to report failure.
            CoroutineScope(Dispatchers.IO).launch {

                var isEditAccessSuccess = true

                try {
                    // A null owner or link name is passed as an empty string.
                    ZOHOCreator.enableEditAccessToTheApplication(writeAccessApplication.appOwner ?:"", writeAccessApplication.appLinkName ?:"")
                } catch (e:ZCException) {
                    isEditAccessSuccess = false
                    editAccessErrorCode = e.responseCode
                } catch (e: Exception) {
                    isEditAccessSuccess = false
                }

                withContext(Dispatchers.Main) {
                    if (isEditAccessSuccess) {
                        sendFeedbackInternal(activity)
                    } else {
                        submitStatus.value = STATUS_FAILURE
                    }
                }
            }
        }
    }

    internal fun sendFeedbackInternal(activity: Activity) {

        val supportStatus = object : TaskStatusCallback {

            override fun onSuccess() {
                submitStatus.postValue(STATUS_SUCCESS)
            }

            override fun onFailure() {
                submitStatus.postValue(STATUS_FAILURE)
            }
        }

        // The service line becomes "Service: AppCreator\n" for ZohoMCreator, "Service: Bookings\n"
        // for the bookings service, and "Service: \n" otherwise.
        var serviceInfoToAppend = "Service: "


        var serviceName = ZOHOCreator.serviceName

        if (serviceName == "ZohoMCreator") {
            serviceName = "AppCreator"
        } else if (ZOHOCreator.isBookingsService) {
            serviceName = "Bookings"
        } else {
            serviceName = ""
        }

        serviceInfoToAppend += serviceName

        serviceInfoToAppend += "\n"

        val appDetailsToAppend = (ZCBaseDelegate.getHelper(UIProjectHelper::class.java)).getAppDetailsForFeedbackForm(activity, ZCreatorBaseApplication.isCodeSignedApp, isSignInError, logMessageToAppendDuringSubmit)
        val logSendOrUris = ArrayList<Uri>()

        // The user-access log file is attached only when logs are included and the sender is
        // named. A null path adds nothing.
        if (includeErrorLog.value!! && this.isAnonymous.not()) {

            val accessedInfo = ZCAPI.getFilePathOfUserAccessedInformations()
            if (accessedInfo != null) {
                val uri = Uri.fromFile(File(accessedInfo))
                logSendOrUris.add(uri)
            }
        }

        // For example, user feedback titled T with message M gives "Service: AppCreator\nPlatform:
        // Android\n Title: [Feedback] T\n Message: M " followed by the app details.
        var messageToSend = "${serviceInfoToAppend}Platform: Android\n Title: ${getTitleWithType()}\n Message: $message $appDetailsToAppend"
        if (isEditAccessEnabled() && this.isAnonymous.not()) {
            val app = editAccessApplication.value
            messageToSend = messageToSend + "\n\n Edit Access Application: ${app?.appOwner} / ${app?.appLinkName}"
        }

        messageToSend = messageToSend + (logMessageToAppendDuringSubmit?.let { "\n$it"} ?:"")

        // The email line is put first only on the login-failure path, and only when the email
        // passes isValidEmail.
        if (isSignInError && isValidEmail()) {
            messageToSend = "Email: $email\n" + messageToSend
        }

        // The mail request carries only the prefixed title and the raw message. The assembled
        // messageToSend is used only by the submitFeedback branch.
        if (MobileUtilNew.isSendFeedbackAndErrorReportingAsMail()) {

            val appDisplayName: String = MobileUtilNew.getAndroidAppDisplayName(activity)
            val title = "[$appDisplayName - Android] ${getTitleWithType()}"

            val nvPair = FormAPI.V2.getSendFeedbackMailURL(title, message)

            var sendFeedBackApiResponse = ""

            CoroutineScope(Dispatchers.IO).launch {

                var isMailSendSuccess = true

                // Only a ZCException marks the mail as failed here.
                try {
                    sendFeedBackApiResponse = NetworkUtil.postURL(nvPair.url, nvPair.nvPair)
                } catch (e: ZCException) {
                    isMailSendSuccess = false
                }

                withContext(Dispatchers.Main) {
                    if (isMailSendSuccess) {
                        JSONParserKt.parseFeedbackMailAPIResponse(sendFeedBackApiResponse)
                        submitStatus.value = STATUS_SUCCESS
                    } else {
                        submitStatus.value = STATUS_FAILURE
                    }
                }
            }
        } else {
            // viewModelScope cancels this work if the ViewModel is cleared. The result arrives
            // through supportStatus, and cached attachment copies are deleted once submitFeedback
            // returns.
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    ZOHOCreator.submitFeedback(activity, messageToSend, includeErrorLog.value == true, isAnonymous, logSendOrUris, supportStatus, getAttachmentsToUpload())
                    attachmentHelper?.deleteCachedAttachments()
                }
            }
        }
    }

    /**
     * Criticality X gives "[Issue : X] title", no criticality gives "[Issue] title", and user
     * feedback gives "[Feedback] title". A null type leaves the title unchanged.
     */
    private fun getTitleWithType() = when (type.value) {
        FeedbackType.ISSUE_REPORT -> {
            issueCriticality.value?.let {
                "[Issue : $it] $title"
            } ?: "[Issue] $title"
        }
        FeedbackType.USER_FEEDBACK -> "[Feedback] $title"
        null -> title
    }

    /**
     * Copies the chosen files into the cache through the helper. It returns null when attachments
     * are unsupported, no helper is set, or the list is empty.
     */
    private suspend fun getAttachmentsToUpload() : ArrayList<Uri>? {
        if (isAttachmentsSupported() && attachmentHelper != null) {
            val list = attachments.value
            if (!list.isNullOrEmpty()) {
                return attachmentHelper?.saveFilesToCacheDirectory(list)
            }
        }
        return null
    }

    /**
     * An empty string is treated as invalid before the platform email pattern is checked.
     */
    fun isValidEmail(): Boolean = email.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()

    /**
     * Fetches the application list on an IO coroutine, keeps the entries with appCategory 1 and
     * publishes the result on Main. A ZCException publishes null instead.
     */
    fun loadAppList() {

        CoroutineScope(Dispatchers.IO).launch {

            var app: ArrayList<ZCApplication>? = ArrayList()

            try {
                val creatorApps = ZOHOCreator.getApplicationList(true)
                for (value in creatorApps) {
                    if (value.appCategory == 1) {
                        app!!.add(value)
                    }
                }
            } catch (e: ZCException) {
                app = null
            }

            withContext(Dispatchers.Main) {
                appList.value = app
            }
        }
    }

    companion object {
        /**
         * Submit status values
         */
        const val STATUS_DEFAULT = 0
        const val STATUS_RUNNING = 1
        const val STATUS_SUCCESS = 2
        const val STATUS_FAILURE = 3

    }
}
