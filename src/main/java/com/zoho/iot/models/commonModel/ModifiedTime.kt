/*
 * Mutable java.io.Serializable time holder; every field has a default, so a no-argument
 * constructor exists.
 */
package com.zoho.iot.models.commonModel

import java.io.Serializable

data class ModifiedTime(var formatted: List<String> = emptyList(), var millisInGmt: Long = 0,
                        var value: String = "") : Serializable
