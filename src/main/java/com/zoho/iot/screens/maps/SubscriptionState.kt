/*
 * Lists three subscription actions: subscribe, resubscribe and unSubscribe.
 */
package com.zoho.iot.screens.maps

enum class SubscriptionState {
    subscribe, resubscribe, unSubscribe
}
