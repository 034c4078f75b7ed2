/*
 * Holds a single text field's string, defaulting to empty. It compares and prints that string
 * unchanged.
 */
package com.zoho.creator.framework.model.components.form.recordValueModels

import com.zoho.creator.framework.model.components.form.recordValue.FormFieldValue

data class TextFieldValue(var value: String) : FormFieldValue() {

    constructor() : this("")
    private constructor(textFieldValue: TextFieldValue) : this(textFieldValue.value)

    fun equals(textFieldValue: TextFieldValue): Boolean {
        return value == textFieldValue.value
    }

    override fun toString(): String {
        return value
    }

    /**
     * Builds the copy through the primary constructor, so the copy holds the same string.
     */
    fun clone(): TextFieldValue = TextFieldValue(value)

    companion object {
        const val TABLE_NAME = "text_field_values"
    }
}
