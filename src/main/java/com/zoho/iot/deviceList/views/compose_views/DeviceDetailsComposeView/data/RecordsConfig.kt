/*
 * Defines a sealed set of record-field layouts, so a `when` over RecordsConfig can cover every
 * case. The two data classes carry icon fields supplied by the caller: two for
 * AlarmDetailConfigField and three for DeviceAndAssetDetailConfigFields. The two plain classes
 * build fixed defaults, each with an empty text value. EmptyField stands for the case with no
 * fields.
 */
package com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView.data

import com.zoho.iot.deviceList.TextFieldValueMeta
import com.zoho.iot.models.records.RecordsDataModel

sealed class RecordsConfig {

    data class AlarmDetailConfigField(
        val firstField: RecordsDataModel.IconFieldData,
        val secondField: RecordsDataModel.IconFieldData
    ) : RecordsConfig()

    data class DeviceAndAssetDetailConfigFields(
        val firstField: RecordsDataModel.IconFieldData,
        val secondField: RecordsDataModel.IconFieldData,
        val thirdField: RecordsDataModel.IconFieldData
    ) : RecordsConfig()

    /**
     * As a plain class rather than a data class, two instances never compare equal, and each
     * instance builds its own copies of the default fields.
     */
    class AlarmConfigField :
        RecordsConfig() {
        val firstField = RecordsDataModel.IconFieldData(
            uiType = 133,
            fieldValue = TextFieldValueMeta(""),
            fieldId = "491000000224683",
            api_name = "connected_gateway",
            fieldIcon = "device"
        )
        val secondField = RecordsDataModel.IconFieldData(
            uiType = 155,
            fieldValue = TextFieldValueMeta(""),
            fieldId = "491000000058180",
            api_name = "source",
            fieldIcon = "managed-entity"
        )
    }

    /**
     * Like AlarmConfigField, equality here is by identity, and each instance creates three fresh
     * IconFieldData values with empty text.
     */
    class DeviceAndAssetConfigFields :
        RecordsConfig() {
        val firstField = RecordsDataModel.IconFieldData(
            uiType = 133,
            fieldValue = TextFieldValueMeta(""),
            fieldId = "491000000224683",
            api_name = "connected_gateway",
            fieldIcon = "device"
        )
        val secondField = RecordsDataModel.IconFieldData(
            uiType = 133,
            fieldValue = TextFieldValueMeta(""),
            fieldId = "491000000046196",
            api_name = "located_at",
            fieldIcon = "location"
        )
        val thirdField = RecordsDataModel.IconFieldData(
            uiType = 200,
            fieldValue = TextFieldValueMeta(""),
            fieldId = "491000000224683",
            api_name = "modified_time",
            fieldIcon = "fbuilder-date-time"
        )
    }

    /**
     * Being a data object, it is a single instance with a readable toString, so the no-field case
     * can be matched directly.
     */
    data object EmptyField : RecordsConfig()
}
