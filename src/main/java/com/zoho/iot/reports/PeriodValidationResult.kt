/*
 * Immutable value pairing a period choice with its check result.
 */
package com.zoho.iot.reports

/**
 * With no arguments, isConsistent is false and both range strings are empty.
 */
data class PeriodValidationResult(val key: String = "-select-",val label: String = "",val isConsistent: Boolean = false,val customRangeFrom: String = "",
                                  val customRangeTo: String = "")
