/*
 * Stores one field's settings and current value as an immutable record that satisfies ZIotCustom,
 * and adds a text length, a decimal-place count and placeholder data.
 */
package com.zoho.iot.custommodule.custommodulemodel

/**
 * As a data class, equals, hashCode and copy() take in every constructor value.
 */
data class NumberDecimalText(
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
    val decimalPlaces: Int,
    override val showError: Boolean,
    override val showErrorMessage: String,
    override val apiName: String,
    val placeHolderData: PlaceHolderData
) : ZIotCustom
