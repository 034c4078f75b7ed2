/*
 * Describes one custom form field as an immutable record with the same properties as
 * NumberPercentageText, including a fieldValue kept as a String.
 */
package com.zoho.iot.custommodule.custommodulemodel

/**
 * This is a separate final type, so code can tell it apart by class even though its fields match.
 */
data class NumberText(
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
    val textLength: Int,
    override val showError: Boolean,
    override val showErrorMessage: String,
    override val apiName: String,
    val placeHolderData: PlaceHolderData
) : ZIotCustom
