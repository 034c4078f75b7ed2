/*
 * Describes an entity by type, api name, id and label, all strings.
 */
package com.zoho.iot.dashboard_mvi

data class TableEntityObject(
    val type: String,
    val apiName: String,
    val id:String,
    val label:String
)
