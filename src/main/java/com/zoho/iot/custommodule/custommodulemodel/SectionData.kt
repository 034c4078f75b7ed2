/*
 * Describes one form section: its name and ids, visibility, subform settings such as row limit and
 * delete option, and the ZIotCustom fields it holds.
 */
package com.zoho.iot.custommodule.custommodulemodel

data class SectionData(
    val sectionName: String,
    val sectionId: String,
    val isShow: Boolean,
    val subFormId: String,
    val isSubFormSection: Boolean,
    val isSubForm : Boolean,
    val rowLimit: Int,
    val sectionApiName: String,
    val isDeleteOption: Boolean,
    val sectionUiList: List<ZIotCustom>,
    val subFormRowId:String = "",
    val isEnableSubFormActions: Boolean = false,
    val isSubFormCopySection: Boolean = false
)
