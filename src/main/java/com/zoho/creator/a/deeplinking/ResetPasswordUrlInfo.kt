/*
 * Reset-password link info, adding nothing to the shared open url, window type and domain.
 */
package com.zoho.creator.a.deeplinking

import com.zoho.creator.framework.model.components.ZCOpenUrl

class ResetPasswordUrlInfo(openUrlString: String, windowType: ZCOpenUrl.WindowType, urlDomain: String) :
    ConfirmOrResetPasswordUrlInfo(openUrlString, windowType, urlDomain)
