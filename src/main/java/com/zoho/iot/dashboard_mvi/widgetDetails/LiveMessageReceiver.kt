/*
 * Handles the message callback with an empty body, so custom messages are ignored.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails

import com.zoho.iot.wms.OnMessageReceiver

internal class LiveMessageReceiver : OnMessageReceiver {
    override fun onCustomMessage(liveData: Any) {

    }
}
