/*
 * Load state of an image layout's values: still loading, a list of colored values, or no data.
 */
package com.zoho.iot.dashboard_mvi

sealed class ImageLayoutValueState {
    data object Loading : ImageLayoutValueState()
    data class DatapointValue(val values: List<ImageLayoutValueMeta>) : ImageLayoutValueState()
    data object NoData : ImageLayoutValueState()
}
