/*
 * Numeric comparator strings; equal, less_than, greater_than, between and not_between also appear
 * in DATETIMECOMPARATOR, so the string alone doesn't reveal the data type.
 */
package com.zoho.iot.custommodule.layoutrule

object NUMBERCOMPARATOR {
    const val EQUAL = "equal"
    const val NOTEQUAL = "not_equal"
    const val GREATERTHAN = "greater_than"
    const val GREATERTHANEQUAL = "greater_equal"
    const val LESSTHAN = "less_than"
    const val LESSTHANEQUAL = "less_equal"
    const val BETWEEN = "between"
    const val NOTBETWEEN = "not_between"
}
