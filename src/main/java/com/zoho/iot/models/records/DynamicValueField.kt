/*
 * Gives dynamic value fields, such as DynamicPickList, a url property.
 */
package com.zoho.iot.models.records

interface DynamicValueField{
    val url : String
}
