/*
 * Models one time field of a custom form: the shared ZIotCustom attributes plus a display string,
 * a separate Long value, picker visibility, the picker's hour and minute, and placeholder data.
 */
package com.zoho.iot.custommodule.custommodulemodel

/**
 * Because this is a data class, a changed field state can be built with copy() instead of mutating
 * it.
 */
data class TimeCustom(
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
    val actualValue: Long,
    val isShowTimePicker: Boolean,
    val timePickerData: TimePickerModel,
    override val showError: Boolean,
    override val showErrorMessage: String,
    override val apiName: String,
    val placeHolderData: PlaceHolderData
) : ZIotCustom
