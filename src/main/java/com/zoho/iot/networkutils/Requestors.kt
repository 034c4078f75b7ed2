package com.zoho.iot.networkutils

/**
 * A request's optional part: a period (or group-by period) given by its key, or nothing.
 */
sealed class Requestors {
    data class PeriodRequest(val key: String) : Requestors()
    data object Empty : Requestors()
}
