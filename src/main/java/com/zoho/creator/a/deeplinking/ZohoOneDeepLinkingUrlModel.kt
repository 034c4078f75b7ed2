/*
 * Deep-link model that wraps a CreatorDeepLinkingUrlDataModel as its creatorModel.
 */
package com.zoho.creator.a.deeplinking

class ZohoOneDeepLinkingUrlModel(val creatorModel: CreatorDeepLinkingUrlDataModel) : DeepLinkingUrlDataModel()
