/*
 * Defines the read-only properties shared by tree menu entries; since the interface is sealed, its
 * implementations must sit in the same module and package.
 */
package com.zoho.iot.models.records

sealed interface RecordDetailTreeMenu{
    val title : String
    val icon : String
    val id : String
    val apiName: String
    val type: String
    val isSelected : Boolean
    val isSupported : Boolean
    val seq : Int
}
