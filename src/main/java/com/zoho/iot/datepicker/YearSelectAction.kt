/*
 * Binds a year so that invoking this calls onSelect with it.
 */
package com.zoho.iot.datepicker

private class YearSelectAction(private val onSelect: (Int) -> Unit, private val year: Int) :
    () -> Unit {
    override fun invoke() = onSelect(year)
}
