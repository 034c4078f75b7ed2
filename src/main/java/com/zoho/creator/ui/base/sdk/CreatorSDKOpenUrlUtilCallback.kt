/*
 * Combines the SDK's default OpenUrlUtil.Callback with an optional client ZCOpenUrlCallback. When
 * a client callback is present, it decides unable-to-open and unhandled URLs. The fallback action
 * and the image callback always come from the default.
 */
package com.zoho.creator.ui.base.sdk

import com.zoho.creator.ui.base.OpenUrlUtil
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCOpenUrlCallback

class CreatorSDKOpenUrlUtilCallback(
    private val defaultCallback: OpenUrlUtil.Callback,
    private val openUrlCallback: ZCOpenUrlCallback?
) : OpenUrlUtil.Callback {

    override fun handleUnableToOpenUrl(url: String?): Boolean {
        if(openUrlCallback != null) {
            return openUrlCallback.handleUnableToOpenUrlError(url)
        }
        return defaultCallback.handleUnableToOpenUrl(url)
    }

    override fun performActionIfUnableToOpenUrl() {
        defaultCallback.performActionIfUnableToOpenUrl()
    }

    override val imageCallback: ZCBaseUtil.DownloadImageCallback?
        get() = defaultCallback.imageCallback

    override fun handleUnHandledUrl(url: String) : Boolean {
        if(openUrlCallback != null) {
            return openUrlCallback.handleUnHandledUrl(url)
        }
        // Without a client callback, unhandled URLs report false. The default callback is not
        // consulted here.
        return false
    }

}
