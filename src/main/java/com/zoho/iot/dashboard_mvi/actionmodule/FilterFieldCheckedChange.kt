/*
 * Passes a checkbox's new state to onSetFieldValue along with the field's label and id.
 */
package com.zoho.iot.dashboard_mvi.actionmodule

class FilterFieldCheckedChange(private val onSetFieldValue: (String, String, Boolean) -> Unit, private val dataValue: FieldList) :
    (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        onSetFieldValue(dataValue.label, dataValue.id,it)
    }
}
