/*
 * Selects whether fiscal labels show the start year, end year, or both.
 */
package com.drararex.core.utils

enum class ZDBFiscalYearFormat {
    StartYear, EndYear, Range
}
