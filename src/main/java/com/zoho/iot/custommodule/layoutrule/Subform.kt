package com.zoho.iot.custommodule.layoutrule

/**
 * A subform that a show_subforms action names; matched by name when the rule is applied.
 */
data class Subform(
    val name: String,
    val id: String
)
