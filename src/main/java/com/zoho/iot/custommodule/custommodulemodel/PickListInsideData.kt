/*
 * One pick-list option: its shown and actual values, sequence number, colour and dependency maps.
 */
package com.zoho.iot.custommodule.custommodulemodel

data class PickListInsideData(
    val displayValue: String,
    val seqNumber:Int,
    val maps: List<MapDependencyData>,
    val actualValue: String,
    val id :String,
    val presence:Boolean,
    val colorCode:String
)
