/*
 * Wraps exactly one Entity; equality and hashing follow that single value.
 */
package com.zoho.iot.dashboard_mvi

data class Entities(
    val entity: Entity
)
