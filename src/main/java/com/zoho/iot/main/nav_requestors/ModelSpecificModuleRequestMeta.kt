/*
 * Bundles a model's id and name, a module type and API name, a menu id, a start destination and a
 * name into one value that kotlinx.serialization can encode.
 */
package com.zoho.iot.main.nav_requestors

import com.zoho.iot.deviceList.views.ModuleType
import com.zoho.iot.deviceList.views.RecordsStartDestination
import kotlinx.serialization.Serializable

@Serializable
data class ModelSpecificModuleRequestMeta(
    val modelId: String,
    val moduleType: ModuleType,
    val modelName: String,
    val moduleApiName: String,
    val menuId: String,
    val startDestination: RecordsStartDestination,
    val name:String
)
