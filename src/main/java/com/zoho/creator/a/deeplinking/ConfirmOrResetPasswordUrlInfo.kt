/*
 * Extends the base open-URL info, which holds the URL string and window type, with an additional
 * urlDomain.
 */
package com.zoho.creator.a.deeplinking

import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.ui.base.OpenUrlUtil.BaseUrlInfo

abstract class ConfirmOrResetPasswordUrlInfo(
    openUrlString: String,
    windowType: ZCOpenUrl.WindowType,
    val urlDomain: String
) : BaseUrlInfo(openUrlString, windowType)
