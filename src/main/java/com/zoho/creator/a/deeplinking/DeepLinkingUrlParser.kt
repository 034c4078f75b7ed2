package com.zoho.creator.a.deeplinking

import android.net.Uri
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.ui.base.DefaultOpenUrlParser
import com.zoho.creator.ui.base.OpenUrlUtil

/**
 * Turns a link the app was opened with into the model DeepLinkingUrlHandler acts on: a link with
 * no path opens the dashboard (of the workspace named in "workspace", if any); any other link is
 * read by the open-url parser, and what it cannot map to the app is unsupported. A link with no
 * scheme gives null.
 */
class DeepLinkingUrlParser(private val currentApplication: ZCApplication?) {

    fun parse(uri: Uri): DeepLinkingUrlDataModel? {
        if (uri.scheme.isNullOrEmpty()) {
            return null
        }
        val url = uri.toString()
        val windowType = ZCOpenUrl.WindowType.SAME_WINDOW
        if (uri.pathSegments.isNullOrEmpty() && uri.fragment.isNullOrEmpty()) {
            return CreatorDeepLinkingUrlDataModel(CreatorDashboardUrl(url, windowType, uri.getQueryParameter("workspace")))
        }
        val urlInfo = DefaultOpenUrlParser().parse(url, windowType, currentApplication)
        if (urlInfo is OpenUrlUtil.UnHandledUrl) {
            return CreatorDeepLinkingUrlDataModel(UnSupportedUrl(url, windowType))
        }
        return CreatorDeepLinkingUrlDataModel(urlInfo)
    }
}
