package com.zoho.creator.ui.page

import android.webkit.URLUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AccessTokenFetchTask
import com.zoho.creator.ui.base.interfaces.AppPermissionRequestCallback

/**
 * Storage permission result of a download started from a page's web view: once granted, the file
 * is downloaded, named from the response's content disposition and type. A Creator URL gets the
 * user's access token; other URLs are downloaded without it.
 */
internal class DownloadPermissionRequestCallback(
    private val url: String,
    private val fragment: HTMLPageFragment,
    private val contentDisposition: String?,
    private val mimeType: String?
) : AppPermissionRequestCallback {

    override fun onPermissionGranted() {
        val fileName = URLUtil.guessFileName(url, contentDisposition, mimeType)
        if (!ZOHOCreator.isCreatorLiveUrl(url)) {
            fragment.postDownloadRequest(url, fileName, null, null)
            return
        }
        AccessTokenFetchTask.getAccessToken(object : AccessTokenFetchTask.AccessTokenFetchCallback {
            override fun onTokenFetchStart() {
            }

            override fun onTokenFetchCompleted(accessToken: String) {
                fragment.postDownloadRequest(url, fileName, accessToken, null)
            }
        })
    }

    override fun onPermissionRequestDenied() {
    }
}
