/*
 * Tells a tap on an entity's card from one on its history icon.
 */
package com.zoho.iot.screens.maps

enum class EntityClickType {
    CARD,
    HISTORY_ICON
}
