/*
 * Turns data-point metadata into two lists for the live map: a live-config entry and a marker for
 * each data point whose parent entity, matched by record id, has a map geolocation. Both lists get
 * their entries in the same branch, so index i in one pairs with index i in the other. Every entry
 * starts unsubscribed.
 */
package com.zoho.iot.screens.maps

import com.zoho.iot.models.commonModel.Status

suspend fun buildLiveMarkerList(
    dataPointResponseMeta: EntityDataPointMeta,
    entities: List<MapEntityWrapper>
): Pair<List<MapLiveConfigMetaData>, List<MyMarkerItem>> {
    val liveConfigList = mutableListOf<MapLiveConfigMetaData>()
    val markerMetaData = mutableListOf<MyMarkerItem>()

    dataPointResponseMeta.datapoints.forEach { dp ->
        val entity = entities.firstOrNull { it.recordId == dp.parent_entity.id }
        if (entity?.geoLocation is GeolocationUiState.MapGeoLocation) {
            liveConfigList.add(
                MapLiveConfigMetaData(
                    datapoint_id = dp.id,
                    icon = dp.kind_icon,
                    name = dp.datapoint_name,
                    type = dp.datapoint_type.id,
                    parent_entity_id = dp.parent_entity.id,
                    subscription = SubscriptionState.unSubscribe
                )
            )

            val status: Status? = entity.mapEntityCustomData.status
            // A missing latitude or longitude falls back to 0.0, and a null status gives an empty
            // colour code.
            markerMetaData.add(
                MyMarkerItem(
                    lat = (entity.geoLocation as GeolocationUiState.MapGeoLocation).lat?.value?:0.0,
                    long = (entity.geoLocation as GeolocationUiState.MapGeoLocation).long?.value?:0.0,
                    markerBitmap = entity.mapEntityCustomData.entityIcon,
                    markerIcon = com.zoho.iot.R.drawable.truck,
                    dataPointId = dp.id,
                    colorCode = status?.color_code ?: "",
                    recordId = dp.parent_entity.id,
                    modelId = dp.parent_model.info.id,
                    0f,
                    subscriptionState = SubscriptionState.unSubscribe
                )
            )
        }
    }

    return Pair(liveConfigList, markerMetaData)
}
