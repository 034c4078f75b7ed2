/*
 * Common supertype that makes every implementer expose a type string.
 */
package com.zoho.iot.smartview.reports

interface CrossSectionType {
    val type:String
}
