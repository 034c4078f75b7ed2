/*
 * Holds the immutable description of one multi-select field: the properties required by
 * ZIotCustom, plus its pick-list options, a dropdown visibility flag, a text background colour,
 * search data and placeholder data.
 */
package com.zoho.iot.custommodule.custommodulemodel

/**
 * Every property is a val, so changing a value such as isShowDropDown means making a new instance
 * with copy(); equality compares all constructor properties.
 */
data class MultiSelectCustom(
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
    val isShowDropDown: Boolean,
    val textBackgroundColor: String,
    override val showError: Boolean,
    override val showErrorMessage: String,
    override val apiName: String,
    val searchData: SearchCommonData,
    val placeHolderData: PlaceHolderData
) : ZIotCustom
