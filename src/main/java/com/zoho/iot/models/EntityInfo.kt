/*
 * kotlinx-serializable entity details: ModuleInfo, id and label, each defaulted.
 */
package com.zoho.iot.models

import kotlinx.serialization.Serializable

@Serializable
data class EntityInfo(
    val module : ModuleInfo = ModuleInfo(),
    val id: String = "",
    val label : String = ""
)
