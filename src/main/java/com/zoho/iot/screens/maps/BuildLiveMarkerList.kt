package com.zoho.iot.screens.maps

import com.zoho.iot.models.commonModel.Status

/**
 * Only datapoints whose parent entity has a map geolocation produce output, and each adds one
 * config and one marker, so the two returned lists stay the same length and in the same order.
 */
suspend fun buildLiveMarkerList(
    dataPointResponseMeta: EntityDataPointMeta,
    entities: List<MapEntityWrapper>
): Pair<List<MapLiveConfigMetaData>, List<MyMarkerItem>> {
    val liveConfigList = mutableListOf<MapLiveConfigMetaData>()
    val markerMetaData = mutableListOf<MyMarkerItem>()

    dataPointResponseMeta.datapoints.forEach { dp ->
        val entity = entities.firstOrNull { it.recordId == dp.parent_entity.id }
        if (entity?.geoLocation is GeolocationUiState.MapGeoLocation) {
            // Both the config and the marker start unsubscribed.
            liveConfigList.add(
                MapLiveConfigMetaData(
                    datapointId = dp.id,
                    datapointIcon = dp.kind_icon,
                    datapointLabel = dp.datapoint_name,
                    dpDataType = dp.datapoint_type.id,
                    entityRecordId = dp.parent_entity.id,
                    subscriptionState = SubscriptionState.unSubscribe
                )
            )

            val status: Status? = entity.mapEntityCustomData.status
            // Missing lat or long falls back to 0.0, and a missing status gives an empty color
            // code.
            markerMetaData.add(
                MyMarkerItem(
                    lat = (entity.geoLocation as GeolocationUiState.MapGeoLocation).lat?.value?:0.0,
                    long = (entity.geoLocation as GeolocationUiState.MapGeoLocation).long?.value?:0.0,
                    iconBitmap = entity.mapEntityCustomData.entityIcon,
                    drawableResId = com.zoho.iot.R.drawable.truck,
                    datapointId = dp.id,
                    entityStatus = status?.color_code ?: "",
                    recordId = dp.parent_entity.id,
                    deviceId = dp.parent_model.info.id,
                    0f,
                    subscriptionState = SubscriptionState.unSubscribe
                )
            )
        }
    }

    return Pair(liveConfigList, markerMetaData)
}
