/*
 * Hooks a screen implements to get stream responses and group clicks.
 */
package com.zoho.zohopulse.socialcampaign

import org.json.JSONObject

interface SocialCampViewCallback {
    fun onResponseSuccess(response: JSONObject, streamType: String)
    fun groupClickHandle()
   }
