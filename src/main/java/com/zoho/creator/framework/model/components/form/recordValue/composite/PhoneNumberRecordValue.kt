package com.zoho.creator.framework.model.components.form.recordValue.composite

import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.recordValue.ZCRecordValueNew
import com.zoho.creator.framework.model.components.form.recordValue.util.RecordValueUtil
import com.zoho.creator.framework.model.components.form.recordValueModels.PhoneNumberFieldValue

/**
 * Phone value made of dial code, number and selected region; previousValue is a cloned baseline.
 */
class PhoneNumberRecordValue : ZCRecordValueNew<PhoneNumberFieldValue>{
    var countryFlag = ""
    private var fieldValue = ""
    var previousValue:PhoneNumberFieldValue? = null
    private var value: PhoneNumberFieldValue? = null
    constructor(field:ZCField, value:PhoneNumberFieldValue?):super(field) {
        this.value = value
        previousValue = (value as PhoneNumberFieldValue?)?.clone()
    }

    constructor(field: ZCField, dialCode: String, phoneNUmber: String, selectedRegionCode: String) : this(field, PhoneNumberFieldValue(dialCode, phoneNUmber, selectedRegionCode))

    /**
     * The region code defaults to an empty string here.
     */
    constructor(field:ZCField, dialCode:String, phoneNUmber : String):this(field, PhoneNumberFieldValue(dialCode, phoneNUmber, ""))

    override fun getValue(): PhoneNumberFieldValue? {
        return this.value
    }

    override fun setValue(value: PhoneNumberFieldValue?) {
        // While initializing, the value becomes the baseline with no change check.
        if (isInitializing) {
            previousValue = (value as PhoneNumberFieldValue?)?.clone()
        } else {
            checkForValueChange(value)
        }
        this.value = value
    }

    override fun onValueChange() {
        RecordValueUtil.clearValueForLookupWithDynamicFilter(this)
    }

    override fun getNewRecordValue(): ZCRecordValueNew<*> {
        // The copy clones the value and takes the field's disabled and hidden state for the row.
        val recordValue = PhoneNumberRecordValue(field, value?.clone())
        recordValue.isSubformFieldDisabledForRow = recordValue.field.isDisabled
        recordValue.isSubformFieldHiddenForRow = recordValue.field.isHidden
        return recordValue
    }

    override fun setFieldValue(value: String) {
        fieldValue = value
    }

    override fun getFieldValue(): String {
        // Uses value.toString() with no null check, so for a null value the "" fallback is never
        // used.
        return value.toString() ?:""
    }

    /**
     * Mirrors the other composites: null/non-null transitions set the flag, and equal non-null
     * values clear it.
     */
    private fun checkForValueChange(value: PhoneNumberFieldValue?) {
        if (getValue() == null && value != null) {
            isValueChanged = true
        } else if (getValue() != null && value == null) {
            isValueChanged = true
        } else if (getValue() != null && value != null) {
            isValueChanged = getValue()!! != value as PhoneNumberFieldValue?
        }
    }

    var dialCode: String
        get() = value?.dialCode ?:""
        set(value) {
            if (getValue() == null) {
                setValue(PhoneNumberFieldValue())
            }
            // a dial code change only counts once a number has been entered
            if (getValue()!!.dialCode != value && phoneNumber.isNotEmpty()) {
                isValueChanged = true
            }
            getValue()!!.dialCode = value
        }

    var phoneNumber: String
        get() = value?.phoneNumber ?:""
        set(value) {
            if (getValue() == null) {
                setValue(PhoneNumberFieldValue())
            }
            if (getValue()!!.phoneNumber != value) {
                isValueChanged = true
            }
            getValue()!!.phoneNumber = value
        }

    var selectedRegionCode: String
        get() = value?.selectedRegionCode ?:""
        set(value) {
            // The region code never sets isValueChanged, although creating a blank value here
            // still can.
            if (getValue() == null) {
                setValue(PhoneNumberFieldValue())
            }
            getValue()!!.selectedRegionCode = value
        }
}
