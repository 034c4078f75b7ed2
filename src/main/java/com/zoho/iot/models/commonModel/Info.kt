/*
 * Pairs an icon string with a Module label in one immutable value.
 */
package com.zoho.iot.models.commonModel

data class Info(
    val icon: String,
    val label: Module
)
