package com.zoho.iot.calendar

/* Items have no content type; the list is still indexed so a bad index fails. */
class MonthYearPickerItemContentType(
    private val items: List<String>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        // Null puts every item under one shared default content type.
        return null
    }
}
