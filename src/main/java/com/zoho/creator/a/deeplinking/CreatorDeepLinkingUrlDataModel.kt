/*
 * Deep-link model that wraps the open-url info read from the link.
 */
package com.zoho.creator.a.deeplinking

import com.zoho.creator.ui.base.OpenUrlUtil.BaseUrlInfo

open class CreatorDeepLinkingUrlDataModel(val urlInfo: BaseUrlInfo) : DeepLinkingUrlDataModel()
