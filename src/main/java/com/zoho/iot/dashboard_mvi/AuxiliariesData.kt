/*
 * Record of min, max and target strings plus a string list, which kotlinx.serialization can encode
 * and decode.
 */
package com.zoho.iot.dashboard_mvi

import kotlinx.serialization.Serializable

@Serializable
data class AuxiliariesData(val minValue:String,val maxValue:String,val target:String,val treShouldList:List<String>)
