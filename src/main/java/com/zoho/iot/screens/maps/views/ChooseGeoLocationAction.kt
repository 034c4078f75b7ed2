/*
 * Forwards the record id, module API name and entity name, in the same order, to the wrapped
 * chooseGeoLocation callback.
 */
package com.zoho.iot.screens.maps.views

private class ChooseGeoLocationAction(
    private val chooseGeoLocation: (recordId: String, moduleApiName: String, entityName: String) -> Unit
) : (String, String, String) -> Unit {
    override fun invoke(recordId: String, moduleApiName: String, entityName: String) {
        chooseGeoLocation(recordId, moduleApiName, entityName)
    }
}
