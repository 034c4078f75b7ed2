/*
 * Declares one contract: implementers supply a no-argument updateAppDetails method.
 */
package com.zoho.iot.networkutils.ktor

interface IAppDetails {
    fun updateAppDetails()
}
