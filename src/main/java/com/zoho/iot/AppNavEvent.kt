/*
 * The closed set of navigation events that AppViewModel emits.
 */
package com.zoho.iot

sealed class AppNavEvent {
    object OpenNotification : AppNavEvent()
    object MainAndNotification : AppNavEvent()
}
