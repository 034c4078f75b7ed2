/*
 * Holds one checkbox form field as an immutable data class. It meets the ZIotCustom contract
 * through overridden constructor properties and adds a text length and placeholder data of its
 * own.
 */
package com.zoho.iot.custommodule.custommodulemodel

/**
 * Every property is a val, so changing the value or the error state means calling copy(). Equality
 * and hashCode compare all seventeen parameters. Nothing here checks fieldValue against isRequired
 * or textLength.
 */
data class CheckBoxCustom(override val fieldLabel: String,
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
                             val placeHolderData: PlaceHolderData) : ZIotCustom
