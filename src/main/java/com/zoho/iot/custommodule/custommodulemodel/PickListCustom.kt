/*
 * Holds one pick-list form field as an immutable value, combining the properties ZIotCustom
 * requires with its options, search state and placeholder.
 */
package com.zoho.iot.custommodule.custommodulemodel

/**
 * Being a data class, any change such as a new fieldValue is made with copy(), which keeps every
 * other property.
 */
data class PickListCustom (
    override val fieldLabel: String,
    override val id: String,
    override val uiType: Int,
    override val key: String,
    override val isEditable: Boolean,
    val pickListField: List<PickListInsideData>,
    override val isRequired: Boolean,
    override val jsonType: String,
    override val dataType: String,
    override val dataTypeGroup: String,
    override val isShow: Boolean,
    override val permissionType: String,
    override val fieldValue: String,
    val textBackgroundColor: String,
    val isShowDropDown: Boolean,
    override val showError: Boolean,
    override val showErrorMessage: String,
    override val apiName: String,
    val searchData: SearchCommonData,
    val placeHolderData: PlaceHolderData
) : ZIotCustom
