/*
 * Stores one field's settings and current value as an immutable record that satisfies ZIotCustom,
 * and adds a text length and placeholder data but no decimal-place count.
 */
package com.zoho.iot.custommodule.custommodulemodel

/**
 * All properties are read-only, so a change means calling copy(), which keeps the other values.
 */
data class NumberLongIntegerText(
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
