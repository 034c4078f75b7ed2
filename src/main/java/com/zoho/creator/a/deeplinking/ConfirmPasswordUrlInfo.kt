/*
 * Password-confirmation link info that, beyond the shared open url, window type and domain, also
 * keeps an appLinkName.
 */
package com.zoho.creator.a.deeplinking

import com.zoho.creator.framework.model.components.ZCOpenUrl

class ConfirmPasswordUrlInfo(
    openUrlString: String,
    windowType: ZCOpenUrl.WindowType,
    urlDomain: String,
    val appLinkName: String
) : ConfirmOrResetPasswordUrlInfo(openUrlString, windowType, urlDomain)
