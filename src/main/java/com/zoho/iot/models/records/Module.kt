/*
 * Wraps only a module's api_name; ModelTabMenu uses commonModel.Module instead.
 */
package com.zoho.iot.models.records

data class Module(
    val api_name: String
)
