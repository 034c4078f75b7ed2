/*
 * Open-url info for a link the open-url parser could not map to the app.
 */
package com.zoho.creator.a.deeplinking

import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.ui.base.OpenUrlUtil.BaseUrlInfo

class UnSupportedUrl(openUrlString: String, windowType: ZCOpenUrl.WindowType) :
    BaseUrlInfo(openUrlString, windowType)
