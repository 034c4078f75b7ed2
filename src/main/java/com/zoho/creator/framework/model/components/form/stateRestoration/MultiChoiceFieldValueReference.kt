/*
 * Links a form component id to a string of choice record ids, kept in its own table.
 */
package com.zoho.creator.framework.model.components.form.stateRestoration

data class MultiChoiceFieldValueReference(
    val formComponentId: Long,
    val choiceRecordsID: String
) {
    companion object {

        const val TABLE_NAME = "multichoice_reference_table"
    }
}
