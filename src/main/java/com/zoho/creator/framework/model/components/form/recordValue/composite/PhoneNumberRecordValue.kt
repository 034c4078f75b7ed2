/*
 * Holds a phone field's form value as one PhoneNumberFieldValue of dial code, number and region
 * code, and tracks changes to it. Whole-value assignment snapshots previousValue during
 * initialization; at other times it compares the old and new value. The part setters mutate the
 * held object, creating one first if it is null. Changes to the number always count. A dial-code
 * change counts only when a number is present, and a region-code change never does.
 */
package com.zoho.creator.framework.model.components.form.recordValue.composite

import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.recordValue.ZCRecordValueNew
import com.zoho.creator.framework.model.components.form.recordValue.util.RecordValueUtil
import com.zoho.creator.framework.model.components.form.recordValueModels.PhoneNumberFieldValue

class PhoneNumberRecordValue : ZCRecordValueNew<PhoneNumberFieldValue>{
    var countryFlag = ""
    override var fieldValue: String = ""
        get() {
            // Uses value?.toString(), so for a null value the "" fallback is
            // used.
            return value?.toString() ?:""
        }
    /**
     * Snapshot from initialization; later edits through the part setters change value, not this.
     */
    var previousValue:PhoneNumberFieldValue? = null
    override var value: PhoneNumberFieldValue? = null
        set(value) {
            if (isInitializing) {
                previousValue = (value as PhoneNumberFieldValue?)?.clone()
            } else {
                checkForValueChange(value)
            }
            field = value
        }
    constructor(field:ZCField, value:PhoneNumberFieldValue?):super(field) {
        initialize(value)
        previousValue = (value as PhoneNumberFieldValue?)?.clone()
    }

    constructor(field: ZCField, dialCode: String, phoneNUmber: String, selectedRegionCode: String) : this(field, PhoneNumberFieldValue(dialCode, phoneNUmber, selectedRegionCode))

    /**
     * Without a region code, the value is built with "" for selectedRegionCode.
     */
    constructor(field:ZCField, dialCode:String, phoneNUmber : String):this(field, PhoneNumberFieldValue(dialCode, phoneNUmber, ""))



    override fun onValueChange() {
        RecordValueUtil.clearValueForLookupWithDynamicFilter(this)
    }

    override val newRecordValue: ZCRecordValueNew<*> get() {
        // Copies the value through clone() for the same field, and seeds the row's disabled and
        // hidden flags from the field itself.
        val recordValue = PhoneNumberRecordValue(this.field, value?.clone())
        recordValue.isSubformFieldDisabledForRow = recordValue.field.isDisabled
        recordValue.isSubformFieldHiddenForRow = recordValue.field.isHidden
        return recordValue
    }



    /**
     * Either side null while the other is not marks a change; two non-null values set the flag to
     * their != result; null to null leaves it.
     */
    private fun checkForValueChange(value: PhoneNumberFieldValue?) {
        if (this.value == null && value != null) {
            isValueChanged = true
        } else if (this.value != null && value == null) {
            isValueChanged = true
        } else if (this.value != null && value != null) {
            isValueChanged = this.value!! != value as PhoneNumberFieldValue?
        }
    }

    var dialCode: String
        get() = value?.dialCode ?:""
        set(value) {
            if (this.value == null) {
                this.value = PhoneNumberFieldValue()
            }
            // a dial code change only counts once a number has been entered
            if (this.value!!.dialCode != value && phoneNumber.isNotEmpty()) {
                isValueChanged = true
            }
            // Example: with phoneNumber "", changing the dial code from "+1" to "+44" stores "+44"
            // but leaves isValueChanged as it was.
            this.value!!.dialCode = value
        }

    var phoneNumber: String
        get() = value?.phoneNumber ?:""
        set(value) {
            if (this.value == null) {
                this.value = PhoneNumberFieldValue()
            }
            if (this.value!!.phoneNumber != value) {
                isValueChanged = true
            }
            this.value!!.phoneNumber = value
        }

    var selectedRegionCode: String
        get() = value?.selectedRegionCode ?:""
        set(value) {
            if (this.value == null) {
                this.value = PhoneNumberFieldValue()
            }
            // Stored without touching isValueChanged, so choosing a region alone never marks the
            // record changed.
            this.value!!.selectedRegionCode = value
        }
}
