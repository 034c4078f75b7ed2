/*
 * Serializable profile entry whose Kotlin property `default` is bound explicitly to the serial
 * name "default".
 */
package com.zoho.iot.models.commonModel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Profile(@SerialName("default") val default:Boolean,val id:String,val name:String)
