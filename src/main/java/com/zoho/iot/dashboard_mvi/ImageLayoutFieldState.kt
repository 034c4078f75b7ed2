/*
 * An image layout field is either a grouping with its data or NotAField.
 */
package com.zoho.iot.dashboard_mvi

interface ImageLayoutFieldState {

    data class ImageLayoutFieldGroupData(
        val groupings: Grouping,
        val groupingData: List<GroupingData>,
    ): ImageLayoutFieldState

    data object NotAField : ImageLayoutFieldState

}
