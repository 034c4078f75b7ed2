/*
 * Holds ten non-null String properties in one data class.
 */
package com.zoho.iot.notification

/**
 * Two records are equal only when all ten strings match, since a data class compares every
 * constructor property.
 */
data class Ntfnlist(val accFrom: String,
                    val ap_KEY1: String,
                    val ap_KEY2: String,
                    val ap_iot_data: String,
                    val isflag: String,
                    val ismention: String,
                    val isread: String,
                    val skey: String,
                    val type: String,
                    val time : String)
