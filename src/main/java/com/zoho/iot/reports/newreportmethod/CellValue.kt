/*
 * A table cell's value: a number, a string, or Empty.
 */
package com.zoho.iot.reports.newreportmethod

sealed class CellValue {
    data class Num(val v : Double) : CellValue()
    data class Str(val v: String) : CellValue()
    data object Empty : CellValue()
}
