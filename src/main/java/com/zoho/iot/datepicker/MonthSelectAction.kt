/*
 * Packages a month choice as a no-argument action that reports the month with currentYearMonth's
 * year, so 2023-07 plus MARCH gives 2023-03.
 */
package com.zoho.iot.datepicker

import java.time.Month
import java.time.YearMonth

private class MonthSelectAction(
    private val onMonthSelected: (YearMonth) -> Unit,
    private val currentYearMonth: YearMonth,
    private val month: Month
) : () -> Unit {
    override fun invoke() {
        onMonthSelected(
            YearMonth.of(
                currentYearMonth.year,
                month
            )
        )
    }
}
