/*
 * Holds one assigned_to string, which AssignUserPayLoad nests under its data property.
 */
package com.zoho.iot.networkutils

data class  AssignedTo(val assigned_to: String)
