/*
 * Nests an entity's type with its id, label and module api name.
 */
package com.zoho.iot.reports

data class EntityQueryParam(
    val type:String,
    val info:Info
) {
    data class Info(
        val module: Module,
        val id: String,
        val label: String
    ) {
        data class Module(
            val api_name: String
        )
    }
}
