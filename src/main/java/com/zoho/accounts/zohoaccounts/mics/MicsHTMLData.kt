package com.zoho.accounts.zohoaccounts.mics

import org.json.JSONObject

/**
 * The notice's "NotificationDetails": its HTML, how it is shown ("Popup" or "Inline" banner,
 * placed "Top", "Center" or "Bottom") and its size in percent of the screen.
 */
internal class MicsHTMLData(details: JSONObject) {
    val htmlContent: String = details.optString("HtmlContent")
    val bannerType: String = details.optString("BannerType")
    val position: String = details.optString("Position")
    val width: String = details.optString("Width", "100")
    val height: String = details.optString("Height", "100")
}
