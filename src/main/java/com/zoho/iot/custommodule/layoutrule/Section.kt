package com.zoho.iot.custommodule.layoutrule

/**
 * A section that a show_sections action names; matched by name when the rule is applied.
 */
data class Section(
    val name: String,
    val id: String
)
