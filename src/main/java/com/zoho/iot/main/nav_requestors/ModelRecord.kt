/*
 * Wraps one model id string in a type that kotlinx.serialization can encode.
 */
package com.zoho.iot.main.nav_requestors

import kotlinx.serialization.Serializable

@Serializable
data class ModelRecord(val id:String)
