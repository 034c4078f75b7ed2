/*
 * Pairs an entity id with an API name as one immutable value.
 */
package com.zoho.iot.dashboard_mvi

data class EntityDetails(
    val entityId: String,
    val apiName: String
)
