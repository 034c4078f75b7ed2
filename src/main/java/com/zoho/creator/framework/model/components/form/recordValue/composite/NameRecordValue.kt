/*
 * Holds a name field's form value as one NameFieldValues made of prefix, first name, last name and
 * suffix, and tracks changes to it. While isInitializing, the value setter only refreshes the
 * previousValue snapshot; at other times it compares the old and new value. The four part setters
 * edit the held object in place, replacing a null value with a fresh NameFieldValues first. Each
 * raises isValueChanged only when its string differs.
 */
package com.zoho.creator.framework.model.components.form.recordValue.composite

import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.recordValue.ZCRecordValueNew
import com.zoho.creator.framework.model.components.form.recordValue.util.RecordValueUtil
import com.zoho.creator.framework.model.components.form.recordValueModels.NameFieldValues

class NameRecordValue : ZCRecordValueNew<NameFieldValues>{
    override var value: NameFieldValues? = null
        set(value) {
            if (isInitializing) {
                previousValue = (value as NameFieldValues?)?.clone()
            } else {
                checkForValueChange(value)
            }
            field = value
        }
    /**
     * The backing field is ignored; the getter returns value's toString(), or "" when value is
     * null.
     */
    override var fieldValue: String = ""
        get() {
            return value?.toString() ?:""
        }
    var previousValue:NameFieldValues? = null

    constructor(field:ZCField, value:NameFieldValues?):super(field){
        initialize(value)
        // Snapshot taken from the constructor argument after initialize, independent of how
        // initialize assigns value.
        previousValue = (value as NameFieldValues?)?.clone()
    }


    /**
     * Arguments are passed in the order prefix, firstName, lastName, suffix.
     */
    constructor(field: ZCField, prefix: String, firstName: String, lastName: String, suffix: String) : this(field, NameFieldValues(prefix, firstName, lastName, suffix))


    var firstName: String
        get() = value?.firstName ?:""
        set(value) {
            if (this.value == null) {
                this.value = NameFieldValues()
            }
            // Setting the same string leaves isValueChanged as it was; it is never reset to false
            // here.
            if (this.value!!.firstName != value) {
                isValueChanged = true
            }
            this.value!!.firstName = value
        }

    var lastName: String
        get() = value?.lastName ?:""
        set(value) {
            if (this.value == null) {
                this.value = NameFieldValues()
            }
            if (this.value!!.lastName != value) {
                isValueChanged = true
            }
            this.value!!.lastName = value
        }

    var prefix: String
        get() = value?.prefix ?:""
        set(value) {
            if (this.value == null) {
                this.value = NameFieldValues()
            }
            if (this.value!!.prefix != value) {
                isValueChanged = true
            }
            this.value!!.prefix = value
        }

    var suffix: String
        get() = value?.suffix ?:""
        set(value) {
            if (this.value == null) {
                this.value = NameFieldValues()
            }
            if (this.value!!.suffix != value) {
                isValueChanged = true
            }
            this.value!!.suffix = value
        }

    override fun onValueChange() {
        RecordValueUtil.clearValueForLookupWithDynamicFilter(this)
    }

    override val newRecordValue: ZCRecordValueNew<*> get() {
        val recordValue = NameRecordValue(this.field, value?.clone())
        // The copy's row flags come from the field's isDisabled and isHidden, not from this
        // instance's row flags.
        recordValue.isSubformFieldDisabledForRow = recordValue.field.isDisabled
        recordValue.isSubformFieldHiddenForRow = recordValue.field.isHidden
        return recordValue
    }



    /**
     * Null to null leaves isValueChanged untouched; two non-null values can reset it to false when
     * they are equal by !=.
     */
    private fun checkForValueChange(value: NameFieldValues?) {
        if (this.value == null && value != null) {
            isValueChanged = true
        } else if (this.value != null && value == null) {
            isValueChanged = true
        } else if (this.value != null && value != null) {
            isValueChanged = this.value!! != value as NameFieldValues?
        }
    }
}
