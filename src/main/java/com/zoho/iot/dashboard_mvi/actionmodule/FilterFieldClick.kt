/*
 * Turns a click into onSetFieldValue with label, id and the inverse of isChecked.
 */
package com.zoho.iot.dashboard_mvi.actionmodule

class FilterFieldClick(private val onSetFieldValue: (String, String, Boolean) -> Unit, private val dataValue:
FieldList) : ()-> Unit{
    override fun invoke() {
        onSetFieldValue(dataValue.label, dataValue.id, !dataValue.isChecked)
    }

}
