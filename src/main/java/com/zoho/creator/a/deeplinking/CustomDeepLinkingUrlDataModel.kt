/*
 * Deep-link model pairing an AppConfig with open-url info that may be null.
 */
package com.zoho.creator.a.deeplinking

import com.zoho.creator.ui.base.OpenUrlUtil.BaseUrlInfo

class CustomDeepLinkingUrlDataModel(val appConfig: AppConfig, val creatorUrlInfo: BaseUrlInfo?) :
    DeepLinkingUrlDataModel()
