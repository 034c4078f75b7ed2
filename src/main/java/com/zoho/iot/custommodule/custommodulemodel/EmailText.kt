/*
 * Immutable field model that implements ZIotCustom through overridden constructor properties and
 * adds its own textLength and placeHolderData.
 */
package com.zoho.iot.custommodule.custommodulemodel

/**
 * As a data class, equals, hashCode and copy cover all seventeen constructor properties,
 * fieldValue and showError included.
 */
data class EmailText(
    override val fieldLabel: String,
    override val id: String,
    override val uiType : Int,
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
    override val showError : Boolean,
    override val showErrorMessage: String,
    override val apiName: String,
    val placeHolderData: PlaceHolderData
    ):ZIotCustom
