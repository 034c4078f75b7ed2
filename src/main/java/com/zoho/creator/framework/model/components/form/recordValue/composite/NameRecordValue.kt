package com.zoho.creator.framework.model.components.form.recordValue.composite

import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.recordValue.ZCRecordValueNew
import com.zoho.creator.framework.model.components.form.recordValue.util.RecordValueUtil
import com.zoho.creator.framework.model.components.form.recordValueModels.NameFieldValues

/**
 * Holds prefix, first name, last name and suffix, with a cloned previousValue as the baseline for
 * change detection.
 */
class NameRecordValue : ZCRecordValueNew<NameFieldValues>{
    private var value: NameFieldValues? = null
    private var fieldValue = ""
    var previousValue:NameFieldValues? = null

    constructor(field:ZCField, value:NameFieldValues?):super(field){
        this.value = value
        // Cloned so that in-place edits through the setters never reach the baseline.
        previousValue = (value as NameFieldValues?)?.clone()
    }

    override fun getValue(): NameFieldValues? {
        return value
    }

    constructor(field: ZCField, prefix: String, firstName: String, lastName: String, suffix: String) : this(field, NameFieldValues(prefix, firstName, lastName, suffix))

    override fun setValue(value: NameFieldValues?) {
        // During initialization only the baseline is reset; after that, replacing the value
        // compares it against the current one.
        if (isInitializing) {
            previousValue = (value as NameFieldValues?)?.clone()
        } else {
            checkForValueChange(value)
        }
        this.value = value
    }

    var firstName: String
        get() = value?.firstName ?:""
        set(value) {
            // An empty record gets a blank value first; outside initialization that step alone
            // sets isValueChanged.
            if (getValue() == null) {
                setValue(NameFieldValues())
            }
            if (getValue()!!.firstName != value) {
                // The flag is only ever set here, never cleared, so changing a part back keeps the
                // record marked as changed.
                isValueChanged = true
            }
            getValue()!!.firstName = value
        }

    var lastName: String
        get() = value?.lastName ?:""
        set(value) {
            if (getValue() == null) {
                setValue(NameFieldValues())
            }
            if (getValue()!!.lastName != value) {
                isValueChanged = true
            }
            getValue()!!.lastName = value
        }

    var prefix: String
        get() = value?.prefix ?:""
        set(value) {
            if (getValue() == null) {
                setValue(NameFieldValues())
            }
            if (getValue()!!.prefix != value) {
                isValueChanged = true
            }
            getValue()!!.prefix = value
        }

    var suffix: String
        get() = value?.suffix ?:""
        set(value) {
            if (getValue() == null) {
                setValue(NameFieldValues())
            }
            if (getValue()!!.suffix != value) {
                isValueChanged = true
            }
            getValue()!!.suffix = value
        }

    override fun onValueChange() {
        RecordValueUtil.clearValueForLookupWithDynamicFilter(this)
    }

    override fun getNewRecordValue(): ZCRecordValueNew<*> {
        // Unlike the address copy, the new value also carries over the field's disabled and hidden
        // state to the row.
        val recordValue = NameRecordValue(field, value?.clone())
        recordValue.isSubformFieldDisabledForRow = recordValue.field.isDisabled
        recordValue.isSubformFieldHiddenForRow = recordValue.field.isHidden
        return recordValue
    }

    override fun setFieldValue(value: String) {
        fieldValue = value
    }

    override fun getFieldValue(): String {
        return value?.toString() ?:""
    }

    /**
     * null to null leaves the flag unchanged; two non-null values are compared with equals, which
     * can clear the flag.
     */
    private fun checkForValueChange(value: NameFieldValues?) {
        if (getValue() == null && value != null) {
            isValueChanged = true
        } else if (getValue() != null && value == null) {
            isValueChanged = true
        } else if (getValue() != null && value != null) {
            isValueChanged = getValue()!! != value as NameFieldValues?
        }
    }
}
