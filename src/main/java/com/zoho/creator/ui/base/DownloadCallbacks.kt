package com.zoho.creator.ui.base

import android.app.Activity
import android.content.Context
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.ui.base.interfaces.AppPermissionRequestCallback

/**
 * Storage permission result of ZCBaseUtilKt.downloadCreatorFile: once granted, the access token is
 * fetched and the download started.
 */
internal class DownloadPermissionRequestCallback(
    private val activity: Activity,
    private val urlPair: URLPair,
    private val showToastMsg: Boolean
) : AppPermissionRequestCallback {

    override fun onPermissionGranted() {
        AccessTokenFetchTask.getAccessToken(DownloadAccessTokenCallback(urlPair, activity, showToastMsg))
    }

    override fun onPermissionRequestDenied() {
    }
}

/**
 * Starts the download of a Creator file with the fetched access token, named after the file path
 * in its URL.
 */
internal class DownloadAccessTokenCallback(
    private val urlPair: URLPair,
    private val context: Context,
    private val showToastMsg: Boolean
) : AccessTokenFetchTask.AccessTokenFetchCallback {

    override fun onTokenFetchStart() {
    }

    override fun onTokenFetchCompleted(accessToken: String) {
        val fileName = ZCBaseUtilKt.getFileNameFromCreatorUrl(urlPair.toURLString(), true) ?: "File"
        DownloadManagerDelegate.getInstance(context).downloadFile(urlPair, fileName, accessToken)
        if (showToastMsg) {
            ZCToast.makeText(context, context.getString(R.string.photo_preview_message_downloading) + "...", 0).show()
        }
    }
}
