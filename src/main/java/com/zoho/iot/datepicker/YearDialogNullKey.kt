package com.zoho.iot.datepicker

// Default per-item value for the year list: always null.
private object YearDialogNullKey : (Any?) -> Void? {
    /**
     * Ignores its argument, so every item gets null.
     */
    override fun invoke(item: Any?): Void? = null
}
