/*
 * Holds one promoted app's details; attach refreshes isAppInstalled on each bind.
 */
package com.zoho.apptics.crosspromotion

data class AppticsAppInfo(
    val packageName: String,
    val name: String,
    val description: String,
    val appIconUrl: String,
    val crossPromoId: Long,
    var isAppInstalled: Boolean = false
)
