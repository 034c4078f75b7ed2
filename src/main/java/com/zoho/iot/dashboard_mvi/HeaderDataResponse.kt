/*
 * Header content for a record: an image reference, name, subname and status.
 */
package com.zoho.iot.dashboard_mvi

data class HeaderDataResponse(

val recordImage: String,
val name: String,
val subName: String,
val status: StatusData

)
