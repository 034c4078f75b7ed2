package com.zoho.iot.reports.newreportmethod

class SwappedTableViewContentTypeLambda(
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Always null, so all rows share one content type.
     */
    override fun invoke(index: Int): Any? {
        // Only the bounds check of the lookup matters; rows share no content type.
        items[index]
        return null
    }
}
