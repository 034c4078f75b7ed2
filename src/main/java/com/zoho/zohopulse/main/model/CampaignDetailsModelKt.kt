/*
 * Builds a LinkModel, passing campaignUrl as both constructor arguments.
 */
@file:JvmName("CampaignDetailsModelKt")

package com.zoho.zohopulse.main.model

fun CampaignDetailsModel.getLinkModel(): LinkModel{
    return LinkModel(
        campaignUrl,
        campaignUrl
    )
}
