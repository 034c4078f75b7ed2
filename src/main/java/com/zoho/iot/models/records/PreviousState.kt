/*
 * Holds a prior state, where state_name is required and other fields may be null.
 */
package com.zoho.iot.models.records

data class PreviousState (

				val severity : CurrentSeverity? = null,
				val state_id : Long? = null,
				val state_name : String
) {
}
