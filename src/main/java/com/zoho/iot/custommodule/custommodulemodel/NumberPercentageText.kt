/*
 * Describes one custom form field as an immutable record that implements ZIotCustom and adds
 * textLength and PlaceHolderData.
 */
package com.zoho.iot.custommodule.custommodulemodel

/**
 * As a data class, its equals and copy cover all seventeen constructor properties, and it never
 * equals a NumberText that holds identical values.
 */
data class NumberPercentageText(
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
