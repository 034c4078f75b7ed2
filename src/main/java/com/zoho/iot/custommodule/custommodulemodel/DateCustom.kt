/*
 * Holds one date form field as an immutable data class implementing ZIotCustom. It keeps the date
 * as display text, an actual string and a Long, plus a picker visibility flag and placeholder
 * data.
 */
package com.zoho.iot.custommodule.custommodulemodel

/**
 * The three date forms are stored independently and nothing here keeps them in agreement, so a
 * copy() that changes one leaves the others as they were. Equality covers all nineteen parameters.
 */
data class DateCustom(override val fieldLabel: String,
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
                      val actualValue: String,
                      val isShowDataPicker: Boolean,
                      val dateInLong: Long,
                      override val showError: Boolean,
                      override val showErrorMessage: String,
                      override val apiName: String,
                      val placeHolderData: PlaceHolderData) : ZIotCustom
