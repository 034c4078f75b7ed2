/*
 * Declares the properties that custom-module field models share; because it is sealed,
 * implementations stay in this module and package, so `when` checks over it can be exhaustive.
 */
package com.zoho.iot.custommodule.custommodulemodel

sealed interface ZIotCustom {
    val fieldLabel: String
    val id: String
    val uiType: Int
    val key: String
    val isEditable: Boolean
    val isRequired: Boolean
    val jsonType: String
    val dataType: String
    val dataTypeGroup: String
    val isShow: Boolean
    val permissionType: String
    val fieldValue: String
    val showError: Boolean
    /**
     * This is the only nullable member; implementers may narrow it to String.
     */
    val showErrorMessage:String?
    val apiName:String
}
