/*
 * Room entity mapping an app_id and ZCEnvironment pair to a production_app_id. The pair is the
 * key, so each app has at most one mapping per environment.
 */
package com.zoho.creator.a.localstorage.impl.db.user.entities.sections

import androidx.room.Entity
import com.zoho.creator.framework.model.ZCEnvironment

@Entity(tableName = "app_to_production_app_mapping", primaryKeys = ["app_id", "environment"])
class ZCAppToProductionAppMappingTable(
    val app_id: String,
    val environment: ZCEnvironment,
    val production_app_id: String
)
