/*
 * Groups six labeled field values, each named by its slot: top left, top right, title,
 * description, bottom left and bottom right.
 */
package com.zoho.iot.deviceList.utils

import com.zoho.iot.models.records.RecordsDataModel

data class AlarmWidgets(
    val topLeft: RecordsDataModel.SimpleFieldLabeledData,
    val topRight: RecordsDataModel.SimpleFieldLabeledData,
    val title: RecordsDataModel.SimpleFieldLabeledData,
    val description: RecordsDataModel.SimpleFieldLabeledData,
    val bottomLeft: RecordsDataModel.SimpleFieldLabeledData,
    val bottomRight: RecordsDataModel.SimpleFieldLabeledData
)
