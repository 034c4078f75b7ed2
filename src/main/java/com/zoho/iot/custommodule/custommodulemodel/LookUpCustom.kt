/*
 * Holds one lookup-type form field as a single value: the common field properties required by
 * ZIotCustom plus lookup-only state for the dropdown's visibility, its list load state, fetched
 * options, search input and placeholder, so a screen can render and update it together.
 */
package com.zoho.iot.custommodule.custommodulemodel

import com.zoho.iot.custommodule.custommodulecontract.CustomModuleContract

/**
 * As a data class it gets generated equals and copy, so a change such as toggling isShowDropDown
 * is made by copying with the new value.
 */
data class LookUpCustom(
        override val fieldLabel: String,
        override val id: String,
        override val uiType: Int,
        override val key: String,
        override val isEditable: Boolean,
        val lookUpField: LookUpFieldApiModel,
        override val isRequired: Boolean,
        override val jsonType: String,
        override val dataType: String,
        override val dataTypeGroup: String,
        override val isShow: Boolean,
        override val permissionType: String,
        override val fieldValue: String,
        val isShowDropDown: Boolean,
        val lookupLListState: CustomModuleContract.LookUpDataState,
        val lookupApiData: LookUpFieldData,
        override val showError: Boolean,
        override val showErrorMessage: String,
        override val apiName: String,
        val searchData: SearchLookUpData,
        val placeHolderData: PlaceHolderData
) : ZIotCustom
