/*
 * Business-card panel state: still loading, no result, or a loaded list of count metadata.
 */
package com.zoho.iot.screens.maps

sealed interface BusinessCardData {

    data object Loading: BusinessCardData
    data object Empty: BusinessCardData
    data class Data(val businessCardDataList: List<MapBusinessCardCountMetaData>):
        BusinessCardData {
        /**
         * Returns the same list as businessCardDataList.
         */
        val businessData: List<MapBusinessCardCountMetaData>
            get() = businessCardDataList
    }
}
