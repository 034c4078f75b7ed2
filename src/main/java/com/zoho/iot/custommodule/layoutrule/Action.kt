/*
 * An immutable record that groups lists of fields, sections and subforms under one type string.
 */
package com.zoho.iot.custommodule.layoutrule

data class Action(
    val mandateFields: List<Field>,
    val showFields: List<Field>,
    val sections: List<Section>,
    val subForms: List<Subform>,
    val type: String
)
