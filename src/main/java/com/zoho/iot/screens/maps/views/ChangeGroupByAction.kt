/*
 * Function object that forwards period, group, map entity id and model id to changeGroupBy,
 * unchanged and in the same order.
 */
package com.zoho.iot.screens.maps.views

private class ChangeGroupByAction(
    private val changeGroupBy: (period: String, group: String, mapEntityId: String, modelId: String) -> Unit
) : (String, String, String, String) -> Unit {
    override fun invoke(
        period: String,
        group: String,
        mapEntityId: String,
        modelId: String
    ) {
        changeGroupBy(period, group, mapEntityId, modelId)
    }
}
