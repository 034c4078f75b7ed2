/*
 * Wraps a list of selected choices as a form field value, with toString and eqauls delegating to
 * that list.
 */
package com.zoho.creator.framework.model.components.form.recordValueModels

import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.recordValue.FormFieldValue

class MultiChoiceFieldValue(var choices: MutableList<ZCChoice>) : FormFieldValue() {

    override fun toString(): String {
        return choices.toString()
    }

    /**
     * True when both lists hold equal choices in the same order.
     */
    fun eqauls(toCheck: MultiChoiceFieldValue): Boolean {
        return this.choices == toCheck.choices
    }

    /**
     * Passes the same list instance, so a clone shares its choices list with the original.
     */
    constructor(multiChoiceFieldValue: MultiChoiceFieldValue) : this(multiChoiceFieldValue.choices)

    fun clone(): MultiChoiceFieldValue {
        return MultiChoiceFieldValue(this)
    }

    companion object {
        const val TABLE_NAME = "multichoice_field_values"
    }
}
