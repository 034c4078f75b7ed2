/*
 * Names two entity kinds; because the constants are lowercase, name() returns exactly "module" or
 * "model".
 */
package com.zoho.iot.screens.maps

enum class MapEntityType {
    module,
    model
}
