/*
 * Open-url info for a dashboard link; workSpaceName is null when the link names no workspace.
 */
package com.zoho.creator.a.deeplinking

import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.ui.base.OpenUrlUtil.BaseUrlInfo

class CreatorDashboardUrl(openUrlString: String, windowType: ZCOpenUrl.WindowType, val workSpaceName: String?) :
    BaseUrlInfo(openUrlString, windowType)
