package com.zoho.creator.framework.model.components.form.recordValue

/**
 * The kinds of value model a form field's value is kept in, as a saved form state records them.
 */
enum class FieldValueType {
    TEXT,
    URL,
    NAME,
    ADDRESS,
    PHONE_NUMBER,
    SINGLE_CHOICE,
    MULTI_CHOICE,
    FILE,
    AR,
    UNKNOWN
}
