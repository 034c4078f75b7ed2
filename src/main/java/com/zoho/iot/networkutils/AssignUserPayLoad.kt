/*
 * Wraps one AssignedTo value in a single data property.
 */
package com.zoho.iot.networkutils

data class AssignUserPayLoad (
    val data : AssignedTo
)
