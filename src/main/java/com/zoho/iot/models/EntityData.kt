/*
 * kotlinx-serializable entity pairing type with EntityInfo; defaults cover missing fields.
 */
package com.zoho.iot.models

import kotlinx.serialization.Serializable

@Serializable
data class EntityData(
    val type : String = "",
    val info : EntityInfo = EntityInfo()
)
