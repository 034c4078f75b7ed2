/*
 * Groups a custom view, a module API name, a menu and a start destination into one value that
 * kotlinx.serialization can encode.
 */
package com.zoho.iot.main.nav_requestors

import com.zoho.iot.deviceList.views.RecordsStartDestination
import kotlinx.serialization.Serializable

/**
 * RecordsStartDestination must also be serializable, or the serialization plugin rejects this
 * class.
 */
@Serializable
data class CustomViewSpecificModuleMenu(
    val customViewId: String,
    val customViewName: String,
    val apiName: String,
    val startDestination: RecordsStartDestination,
    val menuId: String,
    val name: String,
)
