/*
 * Holds a phone field's dial code, number and chosen region code, with an empty default and a
 * field-by-field copy through clone.
 */
package com.zoho.creator.framework.model.components.form.recordValueModels

import com.zoho.creator.framework.model.components.form.recordValue.FormFieldValue

data class PhoneNumberFieldValue(var dialCode: String, var phoneNumber: String,
                                 var selectedRegionCode: String) : FormFieldValue() {

    constructor() : this("", "", "")

    private constructor(phoneNumberFieldValue: PhoneNumberFieldValue) : this(phoneNumberFieldValue.dialCode,
            phoneNumberFieldValue.phoneNumber, phoneNumberFieldValue.selectedRegionCode)

    /**
     * Ignores selectedRegionCode, so two values differing only in region count as equal here.
     */
    fun equals(value: PhoneNumberFieldValue): Boolean {
        return dialCode == value.dialCode && phoneNumber == value.phoneNumber
    }

    /**
     * Gives only the number. The dial code and region are left out, so "+44" with "7700" shows as
     * "7700".
     */
    override fun toString(): String {
        return phoneNumber
    }

    fun clone(): PhoneNumberFieldValue = PhoneNumberFieldValue(this)

    companion object {
        const val TABLE_NAME = "phonenumber_field_values"
    }
}
