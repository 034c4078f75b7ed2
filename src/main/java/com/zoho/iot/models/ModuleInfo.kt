/*
 * Because ModuleInfo is @Serializable, kotlinx.serialization can encode and decode it, and an
 * apiName missing from the input falls back to its default.
 */
package com.zoho.iot.models

import kotlinx.serialization.Serializable

@Serializable
data class ModuleInfo(val apiName: String = "")
