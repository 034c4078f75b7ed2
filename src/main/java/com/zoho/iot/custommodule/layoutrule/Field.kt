/*
 * A field record used in Action's field lists; uiType is an integer and the rest are strings.
 */
package com.zoho.iot.custommodule.layoutrule

data class Field(
    val apiName: String,
    val dataTypeGroup: String,
    val fieldLabel: String,
    val id: String,
    val uiType: Int
)
