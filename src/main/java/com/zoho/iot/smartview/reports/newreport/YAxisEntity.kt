/*
 * Pairs an Instance with an Entity, and each is default-constructed when omitted.
 */
package com.zoho.iot.smartview.reports.newreport

data class YAxisEntity(
    val instance: Instance = Instance(),
    val entity: Entity = Entity()
)
