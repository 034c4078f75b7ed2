/*
 * String constants for action kinds; SHOW_SECTION's value is plural, "show_sections".
 */
package com.zoho.iot.custommodule.layoutrule

object ACTIONTYPE {
    const val SHOW_FIELDS = "show_fields"
    const val MANDATORY_FIELDS = "mandatory_fields"
    const val SHOW_SECTION = "show_sections"
    const val SHOW_SUB_FORMS = "show_subforms"
}
