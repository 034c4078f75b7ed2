/*
 * Holds the prefix, first, last and suffix parts of a name field as mutable strings, defaulting
 * each to empty, with a field-by-field copy through clone.
 */
package com.zoho.creator.framework.model.components.form.recordValueModels

import com.zoho.creator.framework.model.components.form.recordValue.FormFieldValue

data class NameFieldValues(var prefix: String, var firstName: String, var lastName: String, var suffix: String) : FormFieldValue() {

    constructor() : this("", "", "", "")
    private constructor(nameFieldValues: NameFieldValues) : this(nameFieldValues.prefix, nameFieldValues.firstName, nameFieldValues.lastName, nameFieldValues.suffix)

    fun equals(value: NameFieldValues): Boolean {
        return firstName == value.firstName && lastName == value.lastName && prefix == value.prefix && suffix == value.suffix
    }

    override fun toString(): String {
        // Parts are joined by single spaces even when empty, so prefix "", first "Ann", last
        // "Lee", suffix "" gives " Ann Lee ".
        return "$prefix $firstName $lastName $suffix"
    }

    fun clone(): NameFieldValues = NameFieldValues(this)

    companion object {
        const val TABLE_NAME = "name_field_values"
    }
}
