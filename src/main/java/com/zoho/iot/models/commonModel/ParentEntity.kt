/*
 * Pairs an Info from the records package with a type string; equality compares both.
 */
package com.zoho.iot.models.commonModel

import com.zoho.iot.models.records.Info

data class ParentEntity(
    val info: Info,
    val type: String
)
