/*
 * Holds one date-and-time form field as an immutable ZIotCustom value, adding a second value
 * string, a picker-visibility flag, a date JSON string and placeholder data to the shared field
 * metadata.
 */
package com.zoho.iot.custommodule.custommodulemodel

/**
 * Being a data class, equality and copy cover every constructor property, so changing any value,
 * such as showError, means making a copy.
 */
data class TimeAndDateCustom(
    override val fieldLabel: String,
    override val id: String,
    override val uiType: Int,
    override val key: String,
    override val isEditable: Boolean,
    override val isRequired: Boolean,
    override val jsonType: String,
    override val dataType: String,
    override val dataTypeGroup: String,
    override val isShow: Boolean,
    override val permissionType: String,
    override val fieldValue: String,
    val actualValue: String,
    val isShowDateAndTimeDatePicker: Boolean,
    val dateJsonString: String,
    override val showError: Boolean,
    override val showErrorMessage: String,
    override val apiName: String,
    val placeHolderData: PlaceHolderData,
) : ZIotCustom
