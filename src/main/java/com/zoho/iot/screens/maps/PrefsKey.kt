package com.zoho.iot.screens.maps

/**
 * Preference keys the maps screen stores under.
 */
object PrefsKey {
    const val mapCategoryOrder = "mapCategoryOrder"
}
