/*
 * Routes incoming WMS push messages, given as JSON strings, to shared app state and to whatever
 * screen is in front. handleWms parses the message and first hands it to handleWithActivityType,
 * which switches on activityType. That step updates the moderation, request and report counters
 * held on AppController, refreshes drawer counts, or calls the foreground activity or fragment.
 * handleWms then handles a download-disabled action, forwards the raw string to a few activities
 * or shows a failure toast, and finally updates secondary-tab counts. UI work goes through the
 * main looper or runOnUiThread, so it runs on the main thread whatever thread calls handleWms.
 */
package com.zoho.zohopulse.wms

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler
import com.zoho.zohopulse.apiUtils.DownloadManagerFile
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.LoggerUtil
import com.zoho.zohopulse.commonUtils.PDFViewerActivity
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.commonUtils.doSafeCall
import com.zoho.zohopulse.main.BaseActivity
import com.zoho.zohopulse.main.FeedMainActivity
import com.zoho.zohopulse.main.NotificationsListActivity
import com.zoho.zohopulse.main.StatusActivity
import com.zoho.zohopulse.main.event.BroadcastRedirectActivity
import com.zoho.zohopulse.main.event.ConnectEventSingleViewActivity
import com.zoho.zohopulse.main.tasks.ConnectSingleTaskActivity
import com.zoho.zohopulse.main.townhall.TownhallQuestionActivity
import com.zoho.zohopulse.moderation.AllModerationActivity
import com.zoho.zohopulse.socialcampaign.CreateSocialCampaign
import com.zoho.zohopulse.volley.AppController
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds no state of its own; every counter it reads or writes lives on AppController.
 */
object WMSUtils {

    /**
     * Input that isn't a JSON object is dropped without any effect. Otherwise the steps run in a
     * fixed order: activity-type handling, the download-disabled action, forwarding or toast, then
     * secondary tabs.
     */
    fun handleWms(context: Context, wmsResponse: String) {
        if (!UtilityFunctions.isJSONObject(wmsResponse)) return
        val jsonObject = JSONObject(wmsResponse)
        val activityType = jsonObject.optString("activityType", "")
        // Read once here; the forwarding branch below picks its target from this value, not from
        // the activity in front at that later point.
        val currentActivity = AppController.getInstance().currentActivity
        // The only branch is else, so handleWithActivityType runs for every message, even one with
        // an empty activityType, which matches none of its cases.
        when (activityType.length) {
            else -> {
                handleWithActivityType(activityType, context, jsonObject, wmsResponse)
            }
        }
        if (jsonObject.has("action")) {
            // Only the "fileDownloadDisabled" action is acted on, and only when both reason and
            // fromMobile keys are present; their values are not checked.
            if (jsonObject.optString("action").equals("fileDownloadDisabled")) {
                LoggerUtil.Logger("fromMobile=", "fileDownloadDisabled")
                if (jsonObject.has("reason") && jsonObject.has("fromMobile")) {
                    LoggerUtil.Logger("fromMobile=", "true")
                    if (AppController.getInstance().currentActivity != null && AppController.getInstance().currentActivity is PDFViewerActivity) {
                        // A PDF viewer whose download wasn't clicked reports the error itself, and
                        // handleWms returns at once. Forwarding, the toast and the secondary-tab
                        // update are then skipped for this message.
                        if (!(AppController.getInstance().currentActivity as PDFViewerActivity).isDownloadClicked) {
                            (AppController.getInstance().currentActivity as PDFViewerActivity).onErrorOccurred()
                            return
                        }
                    }
                    Handler(Looper.getMainLooper()).post {
                        // Resolved when the posted block runs, so the dialog attaches to whichever
                        // activity is current then, falling back to the passed context.
                        val objectContext = AppController.getInstance().currentActivity ?: context
                        CommonUtils.showAlertSingleDialog(
                            objectContext,
                            "Download Failed",
                            jsonObject.optString("reason"),
                            context.getString(R.string.dialog_button_ok),
                            true,
                            null
                        )
                        LoggerUtil.Logger("fromMobile=loaded", "true")
                    }
                }
            }
        }
        // These four activities parse the raw string themselves; for them the generic failure
        // toast below is never shown.
        if (currentActivity is StatusActivity) {
            (AppController.getInstance().currentActivity as StatusActivity).receiveMessageFromWMS(wmsResponse)
        } else if (currentActivity is ConnectSingleTaskActivity) {
            (AppController.getInstance().currentActivity as ConnectSingleTaskActivity).receiveMessageFromWMS(wmsResponse)
        } else if (currentActivity is CreateSocialCampaign) {
            (AppController.getInstance().currentActivity as CreateSocialCampaign).receiveMessageFromWMS(wmsResponse)
        } else if (currentActivity is ConnectEventSingleViewActivity) {
            (AppController.getInstance().currentActivity as ConnectEventSingleViewActivity).receiveMessageFromWMS(wmsResponse)
        } else {
            val wmsPushObj = JSONObject(wmsResponse)
            // All four conditions must hold. For example,
            // {"status":"failure","reason":"X","ismobile":true} shows a toast reading X, while a
            // message without ismobile shows nothing.
            if (wmsPushObj.has("status") && wmsPushObj.optString("status") == "failure" && wmsPushObj.has("reason") && wmsPushObj.has(
                    "ismobile"
                )
            ) {
                Handler(Looper.getMainLooper()).post {
                    CommonUtilUI.showToast(wmsPushObj.optString("reason"))
                }
            }
        }
        checkForSecondaryTabs(context, jsonObject)
    }

    /**
     * Runs only when context is a BaseActivity. Each entry with a type key sends its type and
     * count to the drawer; optInt gives 0 when count is absent or not numeric. Entries without
     * type are skipped.
     */
    private fun checkForSecondaryTabs(context: Context, jsonObject: JSONObject) = doSafeCall({
        if (jsonObject.has("secondaryTabs") && context is BaseActivity) {
            // getJSONArray throws if secondaryTabs holds something other than an array.
            val secondaryTabs: JSONArray = jsonObject.getJSONArray("secondaryTabs")
            val secondaryTabsCount = secondaryTabs.length()
            for (count in 0 until secondaryTabsCount) {
                val eachTab = secondaryTabs.getJSONObject(count)
                if (eachTab.has("type")) {
                    val type = eachTab.optString("type")
                    val typeCount = eachTab.optInt("count")
                    if (context is BaseActivity && context.drawerFragment != null) {
                        context.drawerFragment.updateCountIntNavigation(type, typeCount)
                    }
                }
            }
        }
    })

    /**
     * Dispatches on activityType; a type not listed in the when falls through with no effect.
     */
    private fun handleWithActivityType(
        activityType: String,
        context: Context,
        jsonObject: JSONObject,
        wmsResponse: String
    ) = doSafeCall({
        // Case-insensitive; a missing scopeId compares as an empty string. Only the NEW_STREAM
        // case reads this flag.
        val isSameScope = jsonObject.optString("scopeId", "").equals(
            AppController.getInstance().currentScopeId, true)
        // Stays null unless context is a BaseActivity. The NEW_STREAM and notification cases match
        // it by type.
        var fragment: Fragment? = null
        if (context is BaseActivity) {
            fragment = context.supportFragmentManager.findFragmentById(R.id.fragment_container) as Fragment
        }
        val currentActivity = AppController.getInstance().currentActivity
        when (activityType) {
            "NEW_STREAM" ->
                if (fragment is FeedMainActivity && isSameScope) {
                    fragment.handleNewStreamWMSMsg()
                }

            "STREAM_APPROVED", "DELETE_STREAM",
                "MODERATION_STREAM", "MODERATION_STREAM_DELETE",
                "MODERATION_COMMENT_DELETE", "COMMENT_APPROVED", "MODERATION_COMMENT" -> {
                // -1 marks an absent key, so a missing count leaves its counter as it was. For
                // example, moderationCount 5 with no myModerationCount sets
                // awaitingModerationCount to 5 and keeps underModerationCount.
                val moderationCount = jsonObject.optInt("moderationCount", -1)
                if (moderationCount != -1) {
                    AppController.awaitingModerationCount = moderationCount
                }
                val myModerationCount = jsonObject.optInt("myModerationCount", -1)
                if (myModerationCount != -1) {
                    AppController.underModerationCount = myModerationCount
                }
                if (context is BaseActivity) {
                    context.runOnUiThread {
                        context.drawerFragment.updateNotificationCount()
                    }
                }
            }

            "REQUEST_TO_JOIN_GROUP", "CANCEL_REQUEST_TO_JOIN" -> {
                if (jsonObject.optInt("requestsCount", 0) >= 0) {
                    AppController.awaitingRequestsCount = jsonObject.optInt("requestsCount", -1)
                }
                // The total is recomputed as posts plus requests; for example, 3 pending posts and
                // 2 join requests give 5.
                AppController.awaitingModerationCount =
                    AppController.awaitingModerationPostCount + AppController.awaitingRequestsCount
                if (context is BaseActivity && context.drawerFragment != null) {
                    context.runOnUiThread {
                        context.drawerFragment.updateNotificationCount()
                    }
                }
            }

            "ACCEPT_ALL_MEMBER_TO_JOIN" -> {
                if (AppController.getInstance().currentActivity is AllModerationActivity) {
                    (AppController.getInstance().currentActivity as AllModerationActivity).wmsMessage(
                        wmsResponse
                    )
                }
                // Continues only when the message carries a countMap entry. countMap is itself a
                // JSON string and is parsed again for each lookup.
                if (jsonObject.optString("countMap", null) != null) {
                    // countMap keys are the user id wrapped in escaped quotes
                    if (jsonObject.optString("lastParticipatedUser", "").length > 0 &&
                        JSONObject(jsonObject.getString("countMap"))
                            .has("\\\"" + jsonObject.optString("lastParticipatedUser", "") + "\\\"")
                    ) {
                        // For lastParticipatedUser "42", the lookup key is \"42\", and that
                        // entry's int becomes awaitingRequestsCount.
                        AppController.awaitingRequestsCount =
                            JSONObject(jsonObject.getString("countMap"))
                                .getInt("\\\"" + jsonObject.optString("lastParticipatedUser", "") + "\\\"")
                    }
                }
                AppController.awaitingModerationCount =
                    AppController.awaitingModerationPostCount + AppController.awaitingRequestsCount
                if (context is BaseActivity) {
                    context.runOnUiThread {
                        context.drawerFragment.updateNotificationCount()
                    }
                }
            }

            "REPORT_USER", "REPORT_COMMENT", "REPORT_STREAM" -> {
                // Unlike the moderation case, a missing key resets the counter to 0 rather than
                // keeping the old value.
                AppController.reportPostsCount = jsonObject.optInt("reportPostsCount", 0)
                AppController.reportUsersCount = jsonObject.optInt("reportUsersCount", 0)
                if (context is BaseActivity) {
                    context.drawerFragment.loadReportModCount()
                }
            }

            "READ_NOTIFICATION", "DELETE_NOTIFICATION" -> {
                if (fragment is NotificationsListActivity) {
                    fragment.updateNotificationFromWMS(jsonObject)
                }
                // Runs whatever fragment is showing, so the matching system notification is
                // cleared even when the list isn't open.
                CommonUtils().cancelNotificationFromDrawer(jsonObject)
            }

            "ARTICLE_EXPORT" -> {
                // Returns only from this lambda; handleWms goes on with its later steps.
                if (currentActivity !is ParentActivity) return@doSafeCall
                // Only a snackbar is shown here; the export download starts when the user taps its
                // action.
                currentActivity.toastMsgSnackBarWithClick(currentActivity,
                    context.getString(R.string.download),
                    context.getString(R.string.download_export_file),
                    { view: View? ->
                        val fileUrl: String?
                        val args = Bundle()
                        // exportId serves both as the export request argument and as the
                        // download's id. For a title "Handbook", the file is saved as
                        // Handbook.pdf.
                        args.putString("exportId", jsonObject.optString("exportId"))
                        // The scope id is read when the snackbar is tapped, not when the message
                        // arrived.
                        args.putString("scopeID", AppController.getInstance().currentScopeId)
                        fileUrl = ConnectAPIHandler.exportToPdf(args)
                        val downloadManagerFile = DownloadManagerFile()
                        downloadManagerFile.downloadFile(
                            jsonObject.optString("exportId"),
                            fileUrl,
                            currentActivity,
                            jsonObject.optString("title") + ".pdf",
                            null,
                            false,
                            false, false)
                    },
                    R.color.pin_post_snack_bar_bg,
                    R.color.pin_post_snack_bar_txt,
                    R.drawable.ic_download)
            }
            "UNREAD_NOTIFICATION" -> if (fragment is NotificationsListActivity) {
                fragment.updateNotificationFromWMS(jsonObject)
            }

            "NEW_COMMENT", "COMMENT_EDIT" ->
                if (currentActivity is TownhallQuestionActivity) {
                    // Only messages whose streamId matches the open question, ignoring case,
                    // change the indicator; those for other streams are dropped.
                    val streamId = currentActivity.streamViewModel.streamId
                    if (streamId != null) {
                        if (streamId.equals(jsonObject.optString("streamId", ""), true)) {
                            var text: String? = null
                            if (jsonObject.optString("activityType", "") == "NEW_COMMENT") {
                                val type: String
                                // commentType ANSWER picks the lowercased "answer" label; any
                                // other value, including a missing one, picks "comment".
                                type = if (jsonObject.optString("commentType", "") == "ANSWER") {
                                    context.getString(R.string.answer).lowercase(Locale.getDefault())
                                } else {
                                    context.getString(R.string.comment).lowercase(Locale.getDefault())
                                }
                                text = context.getString(R.string.wms_added)
                                // replace substitutes every occurrence of the placeholder token
                                // with the chosen label.
                                text = text.replace("*^$@_APPTYPE_*^$@", type, false)
                            } else if (jsonObject.optString("activityType", "") == "COMMENT_EDIT") {
                                val type: String
                                type = if (jsonObject.optString("commentType", "") == "ANSWER") {
                                    context.getString(R.string.answer).lowercase(Locale.getDefault())
                                } else {
                                    context.getString(R.string.comment).lowercase(Locale.getDefault())
                                }
                                text = context.getString(R.string.wms_edited)
                                text = text.replace("*^$@_APPTYPE_*^$@", type, false)
                            }
                            // The outer case admits only NEW_COMMENT and COMMENT_EDIT, so one of
                            // the two branches above has set text.
                            currentActivity.setWmsIndicatorText(text)
                        }
                    }
                }

            "BROADCAST_END" ->
                if (currentActivity is BroadcastRedirectActivity) {
                    // A missing streamId is passed as an empty string.
                    currentActivity.hideButton(jsonObject.optString("streamId", ""))
                }
        }
    })

}
