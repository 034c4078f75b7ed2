package com.zoho.iot.connect_comments

import android.app.Application
import android.content.Context
import android.util.Log
import com.zoho.iot.R
import com.zoho.zohopulse.commonUtils.ScopeCheckUtils
import com.zoho.zohopulse.commonUtils.sdk.SDKHandler
import com.zoho.zohopulse.volley.AppController

/**
 * Every call builds a fresh SDKHandler from the given context, so this object keeps no state of
 * its own.
 */
object ConnectCommentManager {

    fun initConnectCommentManager(application: Application) {
        Log.e("initConnectCommentManager", "initConnectCommentManager")
        // Must run before the other calls here, since it hands the IAM-backed auth bridge and
        // theme to AppController.
        AppController.init(application, IAMManagerSDK(application), R.style.ConnectTheme)
        // Marks the signed-in user's scopes as granted, as the SDK's own sign-in does, so the SDK's
        // screens (files, uploads) do not ask to widen them.
        ScopeCheckUtils.setScopeEnhancedVersion()
    }

    fun logOut(context: Context) {
        SDKHandler(context).logout()
    }

    fun makeCommentsReady(context: Context, networkId: String) {
        Log.e("commentsApi", "nwid $networkId")
        // The empty string and false are passed as fixed values; only the network id varies.
        SDKHandler(context).setPortalDetails(networkId, "", false)
    }

    fun loadComments(context: Context, streamId: String) {
        SDKHandler(context).loadComment(streamId)
    }

}
