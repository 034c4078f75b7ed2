/*
 * Pairs a placeholder's type with its value for a pick-list field.
 */
package com.zoho.iot.custommodule.custommodulemodel

data class PlaceHolderData(
    val placeHolderType:String,
    val placeHolderValue: String
)
