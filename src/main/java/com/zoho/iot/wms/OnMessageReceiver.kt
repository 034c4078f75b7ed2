package com.zoho.iot.wms

/**
 * Listener for the messages that PEX delivers over WMS: [receiveLiveMessage] gets the plain
 * messages (live values), [onCustomMessage] the custom ones (banners, export results).
 * IOTUtils.registerOnEventListener hands it to the shared message handler.
 */
interface OnMessageReceiver {
    fun receiveLiveMessage(liveData: Any) {}

    fun onCustomMessage(liveData: Any)
}
