/*
 * Holds a text field's value in a form record and notices when it moves away from what was loaded.
 * A value passed to initialize is stored as the baseline, with a clone kept in previousValue. A
 * later assignment through value or textValue is compared first, and a difference sets
 * isValueChanged, which in turn runs onValueChange.
 */
package com.zoho.creator.framework.model.components.form.recordValue

import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.recordValue.util.RecordValueUtil
import com.zoho.creator.framework.model.components.form.recordValueModels.TextFieldValue
import java.util.LinkedHashMap

class TextRecordValue(field: ZCField, value: TextFieldValue?) : ZCRecordValueNew<TextFieldValue>(field) {

    override var value: TextFieldValue? = value
        set(value) {
            if (isInitializing) {
                field = value
                previousValue = value?.clone()
                return
            }
            checkForValueChange(value)
            field = value
        }

    override var fieldValue: String = ""
        get() = value?.value ?: ""
        protected set

    constructor(field: ZCField, textFieldValue: String) : this(field, TextFieldValue(textFieldValue))

    var previousValue: TextFieldValue? = value?.clone()

    var subformEntriesKeyValueList: LinkedHashMap<String, String> = LinkedHashMap()

    var subformDisplayValue: String = ""

    var textValue: String
        get() = value?.value ?: ""
        set(value) {
            // An empty TextFieldValue is assigned through the value setter, so outside
            // initialization a null value turning non-null already flags a change here.
            if (this.value == null) {
                this.value = TextFieldValue()
            }
            if (this.value!!.value != value) {
                isValueChanged = true
            }
            this.value!!.value = value
        }

    override fun onValueChange() {
        RecordValueUtil.clearValueForLookupWithDynamicFilter(this)
    }

    /**
     * When both the current and the new value are null the flag is left as it is. With both
     * present, equals decides, so assigning an equal value sets a flag raised earlier back to
     * false.
     */
    private fun checkForValueChange(value: TextFieldValue?) {
        if (this.value == null && value != null) {
            isValueChanged = true
        } else if (this.value != null && value == null) {
            isValueChanged = true
        } else if (this.value != null && value != null) {
            isValueChanged = !this.value!!.equals(value)
        }
    }

    override val newRecordValue: ZCRecordValueNew<*>
        get() {
            // The copy is built from value.clone(), or from an empty text when value is null, and
            // takes its row disabled and hidden state from the field's own settings.
            val recordValue = TextRecordValue(this.field, value?.clone() ?: TextFieldValue(""))
            recordValue.isSubformFieldDisabledForRow = recordValue.field.isDisabled()
            recordValue.isSubformFieldHiddenForRow = recordValue.field.isHidden()
            return recordValue
        }
}
