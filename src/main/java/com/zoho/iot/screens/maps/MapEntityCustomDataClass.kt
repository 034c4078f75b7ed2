/*
 * Bundles one asset's display data into a single immutable value. The name, parent layout, Long
 * alarmStateUpdate and Bitmap icon are required. The connection status, status, image, status
 * time, location and alarm data are optional and default to null.
 */
package com.zoho.iot.screens.maps

import android.graphics.Bitmap
import com.zoho.iot.models.ConnectionStatus
import com.zoho.iot.models.commonModel.LocatedAt
import com.zoho.iot.models.commonModel.Status

data class MapEntityCustomDataClass(

    val assetName : String,

    val parentAsset: MapEntitiesDataClass.Layout,

    val connectionStatus: ConnectionStatus? = null,

    val status: Status? = null,

    val recordImage: String? = null,

    val statusUpdateTime: MapEntitiesDataClass.StatusUpdateTime? = null,

    val locationField: LocatedAt? = null,

    val alarmMeta: MapAlarmModel? = null,

    val alarmStateUpdate: Long,

    val entityIcon: Bitmap,
)
