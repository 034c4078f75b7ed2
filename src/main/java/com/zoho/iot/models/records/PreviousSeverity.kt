/*
 * Holds a prior severity, where name is required and other fields may be null.
 */
package com.zoho.iot.models.records

data class PreviousSeverity (

	val color_code : String? = null,
	val id : String? = null,
	val level : Int? = null,
	val name : String
) {
}
