package com.zoho.iot.datepicker

// Maps a grid index to the content type of the item at that position.
private class MonthGridContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * index must lie within items; a null result is passed straight through.
     */
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
