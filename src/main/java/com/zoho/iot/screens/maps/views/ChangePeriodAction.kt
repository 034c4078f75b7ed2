/*
 * Function object that passes a chosen GroupPeriodDropDownMenu, plus the map entity id and model
 * id, unchanged to the wrapped changePeriod callback.
 */
package com.zoho.iot.screens.maps.views

import com.zoho.iot.models.GroupPeriodDropDownMenu

private class ChangePeriodAction(
    private val changePeriod: (period: GroupPeriodDropDownMenu, mapEntityId: String, modelId: String) -> Unit
) : (GroupPeriodDropDownMenu, String, String) -> Unit {
    override fun invoke(
        period: GroupPeriodDropDownMenu,
        mapEntityId: String,
        modelId: String
    ) {
        changePeriod(period, mapEntityId, modelId)
    }
}
