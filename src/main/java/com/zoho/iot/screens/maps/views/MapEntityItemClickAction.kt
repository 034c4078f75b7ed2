/*
 * Function object that passes a clicked item's record id, model id and EntityClickType, in that
 * order, to the wrapped mapEntityItemClick callback.
 */
package com.zoho.iot.screens.maps.views

import com.zoho.iot.screens.maps.EntityClickType

private class MapEntityItemClickAction(
    private val mapEntityItemClick: (recordId: String, modelId: String, entityClickType: EntityClickType) -> Unit
) : (String, String, EntityClickType) -> Unit {
    override fun invoke(recordId: String, modelId: String, clickType: EntityClickType) {
        mapEntityItemClick(recordId, modelId, clickType)
    }
}
