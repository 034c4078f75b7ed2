package com.zoho.iot.screens.maps

data class MapEntitiesDataClass (
    val data: List<Data>,
    val info: Info
    ) {
        data class AdditionalComparator(
            val key: String,
            val label: String
        )
        /**
         * Has no properties, so as a plain class instances compare by identity, unlike the data
         * classes beside it.
         */
        class AutoNumber

        data class AllowedValue(
            val color_code: String,
            val name: String
        )

        /**
         * Unlike AllowedValue, each entry also carries an id and an integer level.
         */
        data class AllowedValueX(
            val color_code: String,
            val id: String,
            val level: Int,
            val name: String
        )

        data class ConnectionStatus(
            val color_code: String,
            val name: String
        )
}
