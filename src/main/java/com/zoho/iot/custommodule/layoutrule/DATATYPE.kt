/*
 * Data-type group strings; PICKLIST and TEXT both hold "String", so they compare equal.
 */
package com.zoho.iot.custommodule.layoutrule

object DATATYPE {
    const val PICKLIST = "String"
    const val TEXT = "String"
    const val NUMBER = "Numeric"
    const val BOOLEAN = "Boolean"
    const val DATE = "Date"
    const val TIME = "Time"
    const val DATETIME = "Datetime"

}
