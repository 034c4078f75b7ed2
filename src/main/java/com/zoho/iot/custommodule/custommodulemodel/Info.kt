/*
 * Immutable holder of perPage, count, page and the moreDetails flag.
 */
package com.zoho.iot.custommodule.custommodulemodel

data class Info(
    val perPage: Int,
    val count: Int,
    val page: Int,
    val moreDetails: Boolean
)
