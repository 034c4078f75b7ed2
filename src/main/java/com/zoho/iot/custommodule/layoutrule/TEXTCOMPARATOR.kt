/*
 * String codes for six text comparison operators, covering equality, prefix, suffix and
 * containment.
 */
package com.zoho.iot.custommodule.layoutrule

object  TEXTCOMPARATOR {
    const val IS="equal"
    const val ISNT="not_equal"
    const val STARTSWITH="starts_with"
    const val ENDSWITH="ends_with"
    const val CONTAINS="contains"
    const val DOESNTCONTAINS="not_contains"
}
