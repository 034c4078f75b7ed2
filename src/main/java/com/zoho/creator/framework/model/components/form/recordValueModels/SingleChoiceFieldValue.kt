/*
 * Wraps one selected ZCChoice as a form field value. It compares by choice key and prints the key,
 * value and display fields.
 */
package com.zoho.creator.framework.model.components.form.recordValueModels

import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.recordValue.FormFieldValue

class SingleChoiceFieldValue(var choice: ZCChoice) : FormFieldValue() {

    /**
     * Shares the same ZCChoice object rather than copying it, so a clone and its source see
     * changes to that choice.
     */
    constructor(singleChoiceFieldValue: SingleChoiceFieldValue) : this(singleChoiceFieldValue.choice)

    override fun toString(): String {
        var displayFieldsValue = ""
        for ((key, value) in choice.getDisplayFieldsValues()) {
            // Each display field adds "  key : value  , ", so the text always ends with a trailing
            // separator when any exist.
            displayFieldsValue += "  $key : $value  , "
        }
        return choice.key + ":" + choice.value + " - " + displayFieldsValue
    }

    /**
     * Only keys are compared, so choices with equal keys but different labels match.
     */
    fun eqauls(toCheck: SingleChoiceFieldValue): Boolean = choice.key == toCheck.choice.key

    fun clone(): SingleChoiceFieldValue = SingleChoiceFieldValue(this)

    companion object {
        const val TABLE_NAME = "singlechoice_field_values"
    }
}
