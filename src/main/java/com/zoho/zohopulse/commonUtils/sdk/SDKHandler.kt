/*
 * Gives a host app one handle for driving this module's screens. Each load or create method builds
 * an explicit Intent for one activity, adds the extras that screen reads and starts it from the
 * stored Context. setPortalDetails writes the chosen portal into the AppController singleton and
 * preferences, refreshes the base domain and starts the meta-scope load. The error-callback
 * methods only change SDKConfig, so they act process-wide rather than per handler.
 */
package com.zoho.zohopulse.commonUtils.sdk

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.activity.result.ActivityResultLauncher

import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.loadUserMetaScopeWorker
import com.zoho.zohopulse.commonUtils.LoggerUtil
import com.zoho.zohopulse.commonUtils.PreferenceUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.constants.BuildConstants
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.flavourSpecific.IAMSDKUtils
import com.zoho.zohopulse.main.DeepLinkingActivity
import com.zoho.zohopulse.main.NewPollActivity
import com.zoho.zohopulse.main.StatusActivity
import com.zoho.zohopulse.main.comment.CommentsListActivity
import com.zoho.zohopulse.main.feedconversation.ConversationActivity
import com.zoho.zohopulse.main.groups.GroupDetailTabActivity
import com.zoho.zohopulse.main.sdkredirection.ListSDKActivity
import com.zoho.zohopulse.moderation.AllModerationActivity
import com.zoho.zohopulse.volley.AppController

class SDKHandler(
    private val context: Context
) {
    private var activityResultCallback: SDKActivityResultCallback? = null
    /**
     * When this is set, status, question and announcement screens start through it so the host
     * receives their result. When it is null, they start with plain startActivity and no result
     * comes back.
     */
    private var statusActivityLauncher: ActivityResultLauncher<Intent>? = null

    fun setActivityResultCallback(callback: SDKActivityResultCallback) {
        this.activityResultCallback = callback
    }

    fun setStatusActivityLauncher(launcher: ActivityResultLauncher<Intent>) {
        this.statusActivityLauncher = launcher
    }

    /**
     * The callback is stored in the SDKConfig singleton, so it outlives this handler, and a later
     * registration from any handler replaces it.
     */
    fun setApiErrorCallback(callback: SDKApiErrorCallback) {
        SDKConfig.registerApiErrorCallback(callback)
    }

    fun clearApiErrorCallback() {
        SDKConfig.registerApiErrorCallback(null)
    }

    fun setPortalDetails(portalID: String,
                         portalName: String,
                         canCreateStatusAlone:Boolean){
        // Any exception is printed and swallowed. Steps that ran before it keep their effect,
        // later ones are skipped, and the caller gets no signal.
        try {
            // Both scope fields receive the same portal ID.
            AppController.getInstance().currentScopeId = portalID
            AppController.getInstance().scopeID = portalID
            AppController.getInstance().scopeName = portalName
            AppController.getInstance().canCreateStatusAlone = canCreateStatusAlone
            PreferenceUtils.saveToPreference(PulseConstants.SHARED_PREFS_PRESENT_SCOPE, portalID)
            // If getInstance returns null, the domain update is skipped silently and the log below
            // prints the existing baseDomain.
            IAMSDKUtils.getInstance()?.updateBaseDomain()
            LoggerUtil.Logger("baseDomain=", BuildConstants.baseDomain)
            CommonUtils().loadUserMetaScopeWorker(context)
        }catch (exception: Exception){
            PrintStackTrack.printStackTrack(exception)
        }
    }

    fun loadFeed(){
        val intent = Intent(context, ListSDKActivity::class.java)
        // CLEAR_TASK with NEW_TASK makes the feed the root of a fresh task, dropping screens
        // already in it. NEW_TASK also lets this start from a non-Activity Context, while the
        // other methods add no task flags.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(intent)
    }

    fun createStatus(){
        val intent = Intent(context, StatusActivity::class.java).apply {
            // StatusActivity picks its mode from this extra: "status" here, "QUESTION" and
            // "ANNOUNCEMENT" in the methods below.
            putExtra("activity_type", "status")
        }
        // launch returns Unit, never null, so startActivity runs only when no launcher has been
        // set.
        statusActivityLauncher?.launch(intent) ?: context.startActivity(intent)
    }

    fun createPoll(){
        val intent = Intent(context, NewPollActivity::class.java)
        context.startActivity(intent)
    }

    fun createQuestion(){
        val intent = Intent(context, StatusActivity::class.java).apply {
            putExtra("activity_type", "QUESTION")
        }
        statusActivityLauncher?.launch(intent) ?: context.startActivity(intent)
    }

    fun createAnnouncement(){
        val intent = Intent(context, StatusActivity::class.java).apply {
            putExtra("activity_type", "ANNOUNCEMENT")
        }
        statusActivityLauncher?.launch(intent) ?: context.startActivity(intent)
    }

    fun loadDetail(streamID: String){
        val intent = Intent(context, ConversationActivity::class.java).apply {
            putExtra("streamId", streamID)
        }
        context.startActivity(intent)
    }

    fun loadComment(streamID: String){
        val intent = Intent(context, CommentsListActivity::class.java).apply {
            putExtra("streamId", streamID)
        }
        context.startActivity(intent)
    }

    fun loadModeration(canModerateUsers: Boolean = true){
        val intent = Intent(context, AllModerationActivity::class.java).apply {
            putExtra("canModerateUsers", canModerateUsers)
        }
        context.startActivity(intent)
    }

    /**
     * Opens the group by item ID instead of the partitionstreamId that loadGroup uses.
     * canShowFilter is passed as a String, not a Boolean.
     */
    fun loadGroupWithItemID(itemId:String,
                            partitionName:String,
                            canShowFilter:String){
        val intent = Intent(context, GroupDetailTabActivity::class.java).apply {
            putExtra("itemId", itemId)
            putExtra("partitionstream",partitionName)
            putExtra("canShowFilter",canShowFilter)
            putExtra("type", "Groups")
        }
        context.startActivity(intent)
    }

    fun loadGroup(partitionID: String, partitionName: String, canShowSettings: Boolean = true) {
        LoggerUtil.Logger("baseDomain=group", BuildConstants.baseDomain)
        val intent = Intent(context, GroupDetailTabActivity::class.java).apply {
            putExtra("partitionstreamId", partitionID)
            putExtra("partitionstream", partitionName)
            putExtra("type", "Groups")
            // The key comes from the companion constant, so the receiving screen can read it by
            // the same name.
            putExtra(EXTRA_CAN_SHOW_SETTINGS, canShowSettings)
        }
        context.startActivity(intent)
    }

    fun loadScreenForURL(url: String){
        val intent = Intent(context, DeepLinkingActivity::class.java).apply {
            // Uri.parse does not validate the string, so even a malformed URL reaches
            // DeepLinkingActivity.
            data = Uri.parse(url)
        }
        context.startActivity(intent)
    }

    fun logout() {
        CommonUtils().afterLogoutSuccess(null)
    }


    companion object {
        const val EXTRA_CAN_SHOW_SETTINGS = "canShowSettings"
    }
}
