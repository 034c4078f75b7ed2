/*
 * Parses a button-click JSON payload and routes it to a ButtonCallback: "close" closes, "CTA"
 * opens a deep link or URL, and any other buttonName does nothing.
 */
package com.zoho.accounts.zohoaccounts.mics

import org.json.JSONObject

internal class CtaActionData(response: JSONObject) {
    private var buttonName: String = response.optString("buttonName")
    private var buttonAction: String = response.optString("buttonAction")
    private var buttonValue: String = response.optString("buttonValue")

    fun processData(callback: ButtonCallback) {
        if (buttonName == "close") {
            callback.close()
        } else if (buttonName == "CTA") {
            if (buttonAction == "deep link") {
               callback.openDeepLink(buttonValue)
            } else {
                callback.openUrl(buttonValue)
            }
        }
    }

}
