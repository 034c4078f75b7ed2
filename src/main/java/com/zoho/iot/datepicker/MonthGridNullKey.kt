package com.zoho.iot.datepicker

// Default per-item value for the month grid: always null.
private object MonthGridNullKey : (Any?) -> Void? {
    /**
     * Ignores its argument, so every item gets the same null result.
     */
    override fun invoke(item: Any?): Void? = null
}
