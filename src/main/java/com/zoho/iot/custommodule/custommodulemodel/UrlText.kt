/*
 * Holds one field's values as an immutable data class that implements ZIotCustom, and adds
 * textLength and placeHolderData to the shared field properties.
 */
package com.zoho.iot.custommodule.custommodulemodel

/**
 * Overrides showErrorMessage as a non-null String, which narrows the interface's nullable type.
 */
data class UrlText(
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
