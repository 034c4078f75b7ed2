/*
 * Plain data holder pairing a title and description with an integer drawable value.
 */
package com.zoho.iot.main

data class NoPortalPagerMeta(
    val title: String,
    val drawable: Int,
    val description: String
)
