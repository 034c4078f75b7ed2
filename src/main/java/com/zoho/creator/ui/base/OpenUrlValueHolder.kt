/*
 * Carries one open-URL request's info together with mutable context and flags that are filled in
 * while the request is processed.
 */
package com.zoho.creator.ui.base

import androidx.fragment.app.Fragment
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.page.ZCHtmlTag
import com.zoho.creator.framework.user.ZOHOUser

class OpenUrlValueHolder(val openUrlInfo: OpenUrlUtil.OpenUrlInfo) {
    var fragment: Fragment? = null
    var isOpenUrlContainsPage = false
    var remainingOpenUrlList: List<ZCOpenUrl> = ArrayList()
    var htmlTag: ZCHtmlTag? = null
    var zohoUser: ZOHOUser? = null
    var openUrlOtherAppRequestCode = 0
    var isFromHtmlView = false
    var isPreviousFormIsOfflineCapable = false
    /**
     * App details count as valid only when both owner name and link name are non-empty. An empty
     * value in either one makes this false.
     */
    val isAppDetailsValid: Boolean
        get() = openUrlInfo.appOwnerName.isNotEmpty() && openUrlInfo.appLinkName.isNotEmpty()
}
