/*
 * Holds the state of an error-report screen and sends the report. init builds the feedback text
 * from the exception's log, device and API details, and decides which application may be offered
 * for edit access. The toggle methods flip the two boolean flags that the UI binds to. submitError
 * then assembles the header, subject and message, optionally attaches the user-accessed-info file
 * and grants edit access, and hands the report to ZOHOCreator.reportError. init must run first,
 * because submitError reads the component and message it sets.
 */
package com.zoho.creator.a.viewmodel

import android.app.Application
import android.content.Context
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zoho.creator.a.MobileUtil
import com.zoho.creator.a.MobileUtilNew
import com.zoho.creator.a.R
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.TaskStatusCallback
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.utils.ZCAPI
import com.zoho.creator.framework.utils.ZOHOCreator
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ReportErrorViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Progress codes set by submitError: 0 idle, 1 submitting, 2 succeeded, 3 failed.
     */
    var submitStatus = MutableLiveData(0)

    var userKnownUniqueIdLiveData: MutableLiveData<String?> = MutableLiveData(null)

    var feedbackMessage = ""

    var editAccessApplication: MutableLiveData<ZCApplication?> = MutableLiveData()


    val includeErrorLog: MutableLiveData<Boolean> = MutableLiveData(false)
    val allowEditAccess: MutableLiveData<Boolean> = MutableLiveData(false)
    val hideEditAccessField: MutableLiveData<Boolean> = MutableLiveData(false)

    fun init(
        exception: ZCException,
        zcApp: ZCApplication?,
        zcComponent: ZCComponent?,
        lastAccessedAPI: ZCAPI?
    ) {
        userKnownUniqueIdLiveData.value = ZOHOCreator.currentUser?.userKnownUniqueId
        // Only applications with appCategory 1 are kept as the edit-access target. Any other app,
        // or a null app, clears the target to null.
        if (zcApp != null && zcApp.appCategory == 1) {
            editAccessApplication.value = zcApp
        } else {
            editAccessApplication.value = null
        }
        if (MobileUtil.isBookingsService()) {
            hideEditAccessField.value = true
        }
        this.zcComponent = zcComponent
        // Uses the exception's own API details first, then those of lastAccessedAPI, and an empty
        // string when both are null.
        val zcApiDetails = exception.zcApi?.getZCAPIDetails(false)
            ?: lastAccessedAPI?.getZCAPIDetails(false) ?: ""
        // With no log message the feedback is empty. Otherwise it starts with two newlines and a
        // separator line, and it repeats the log message before and after the device and API
        // details.
        this.feedbackMessage = if (exception.logMessage != null) {
            "\n\n------- Log Details -------\n${exception.logMessage}" +
                    "\n\n${MobileUtil.getAppDeviceDetails(getApplication<Application>())}" +
                    "\n\n$zcApiDetails" +
                    "\n\n${exception.logMessage}"
        } else ""
    }

    private var zcComponent: ZCComponent? = null

    fun toggleAllowEditAccess() {
        // The !! relies on the initial value false. This flag is changed only through this toggle,
        // so it is never null.
        allowEditAccess.value = !allowEditAccess.value!!
    }

    fun toggleIncludeErrorLog() {
        includeErrorLog.value = !includeErrorLog.value!!
    }

    fun submitError(context: Context) {
        submitStatus.value = 1
        if (!MobileUtilNew.isSendFeedbackAndErrorReportingAsMail()) {
            val taskStatusCallback = object : TaskStatusCallback {
                override fun onSuccess() {
                    submitStatus.postValue(2)
                }

                override fun onFailure() {
                    submitStatus.postValue(3)
                }
            }

            val fileUriList = arrayListOf<Uri>()

            // The log file is attached only when the user opted in and ZCAPI returns a path.
            if (includeErrorLog.value!!) {
                val filepathofUserAccessedInfo = ZCAPI.getFilePathOfUserAccessedInformations()

                if (filepathofUserAccessedInfo != null) {
                    val file = File(filepathofUserAccessedInfo)
                    val uri = Uri.fromFile(file)
                    fileUriList.add(uri)
                }
            }


            if (allowEditAccess.value!!) {
                val appOwnerName = editAccessApplication.value?.appOwner
                val appLinkName = editAccessApplication.value?.appLinkName
                // The owner/link line is appended to feedbackMessage itself, so it stays in the
                // text after this call.
                feedbackMessage = "$feedbackMessage" +
                        "\n\n Edit Access Application: $appOwnerName / $appLinkName"
                editAccessApplication.value?.let { zcApp ->
                    if (zcApp.appCategory == 1) {
                        // This runs on its own scope, outside viewModelScope, so it is not
                        // cancelled with the ViewModel. A ZCException is swallowed, and the report
                        // is sent whether or not access was granted.
                        CoroutineScope(Dispatchers.IO).launch {
                            try {
                                ZOHOCreator.enableEditAccessToTheApplication(
                                    zcApp.appOwner ?: "",
                                    zcApp.appLinkName ?: ""
                                )
                            } catch (exception: ZCException) {
                                // Failure to grant edit access is ignored
                            }
                        }
                    }
                }
            }

            // A null component or app is rendered by the string template as the text "null".
            var subject = getApplication<Application>().resources.getString(R.string.form_feedback_erroroccurred) + " - ${zcComponent?.componentName} - ${zcComponent?.zcApp?.appName}\n"

            // The "[owner]" tag depends only on the app category, not on whether the user allowed
            // edit access.
            if (editAccessApplication.value?.appCategory == 1) {
                subject = "Title: [owner] $subject"
            } else {
                subject = "Title: $subject"
            }
            val message = "Message: $feedbackMessage"
            val currentService = ZOHOCreator.serviceName
            // "ZohoMCreator" maps to "AppCreator" and a Bookings service maps to "Bookings". Any
            // other service leaves the Service line empty.
            val service = if (currentService == "ZohoMCreator") {
                "AppCreator"
            } else {
                if (ZOHOCreator.isBookingsService) {
                    "Bookings"
                } else {
                    ""
                }
            }
            val headerMessage = "Service: $service" + "\n"
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    try {
                        // The body reads "Service: …", then "Platform: Android", then "Title: …",
                        // each on its own line, followed by "Message: …". postValue in the
                        // callback lets it report from any thread.
                        ZOHOCreator.reportError(
                            context,
                            headerMessage + "Platform: Android\n" + subject + message,  //No I18N
                            includeErrorLog.value ?: false,
                            fileUriList,
                            taskStatusCallback
                        )
                    } catch (zce: ZCException) {
                        zce.printStackTrace()
                        // A thrown ZCException is routed through the same callback, so the status
                        // still ends at 3.
                        taskStatusCallback.onFailure()
                    }
                }
            }
        }
    }
}
