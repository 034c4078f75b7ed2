/*
 * Emptiness comparators; the escaped dollar keeps each token as literal text rather than a Kotlin
 * string template.
 */
package com.zoho.iot.custommodule.layoutrule

object COMMONCOMPARATOR {
    const val NOTEMPTY = "\${NOTEMPTY}"
    const val EMPTY = "\${EMPTY}"
}
