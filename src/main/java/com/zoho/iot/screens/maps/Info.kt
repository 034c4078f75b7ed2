/*
 * Groups string icon, id, image and label fields with a Module.
 */
package com.zoho.iot.screens.maps

data class Info(
    val icon: String,
    val id: String,
    val image: String,
    val label: String,
    val module: Module
)
