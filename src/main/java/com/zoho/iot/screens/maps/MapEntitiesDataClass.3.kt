package com.zoho.iot.screens.maps

data class MapEntitiesDataClass(
    val data: List<Data>
) {
    /**
     * Every property is non-null, so each record must carry all eight values, geolocation
     * included, to build a Data.
     */
    data class Data(
        val connection_status: ConnectionStatus, val id: String, val layout: Layout, val name: String,
        val record_image: String, val status: MapEntitiesDataClass.Status, val status_update_time: StatusUpdateTime,
        val geolocation : Geolocation)

    data class DisplayField(
        val api_name: String,
        val id: String
    )

    data class Fields(
        val connectivity_fields: List<ConnectivityField>,
        val geolocation_field: GeolocationField,
        val image_field: ImageField,
        val location_field: LocationField,
        val model_field: ModelField,
        val name_field: NameField,
        val status_fields: List<StatusField>)

    /**
     * Currency and Formula are plain classes with no properties, so two instances compare equal
     * only when they are the same object.
     */
    class Currency

    class Formula
}
