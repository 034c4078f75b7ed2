/*
 * Callback for an incoming WMS message topic, a disconnect and a reconnect.
 */
package com.zoho.zohopulse.callback;

public interface ListenerWMS {
    void wmsMessage(String topic);
    void onDisconnect();
    void reConnect();
}
