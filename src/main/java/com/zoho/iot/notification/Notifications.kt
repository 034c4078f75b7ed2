/*
 * Groups a list of Ntfnlist records with seven String fields.
 */
package com.zoho.iot.notification

/**
 * Only hasMore is a nullable var, so it may be null and can be reassigned after construction.
 */
data class Notifications(val isunread: String,
                         val nfchannel: String,
                         val ntfnbadge: String,
                         val ntfnlist: List<Ntfnlist>,
                         val ntfntype: String,
                         val prd: String,
                         val reset: String, var  hasMore:String?)
