package com.zoho.iot.datepicker

import java.time.LocalDateTime

/**
 * Data class representing a date range for a custom date picker.
 *
 * @property start The start date and time of the range.
 * @property end The end date and time of the range.
 */
data class CustomRange(val start: LocalDateTime?, val end: LocalDateTime?)
