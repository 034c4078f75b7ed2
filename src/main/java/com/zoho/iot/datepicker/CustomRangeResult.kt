/*
 * Pairs a start and an end LocalDateTime as one immutable value.
 */
package com.zoho.iot.datepicker

import java.time.LocalDateTime

data class CustomRangeResult(
    val start: LocalDateTime,
    val end: LocalDateTime
)
