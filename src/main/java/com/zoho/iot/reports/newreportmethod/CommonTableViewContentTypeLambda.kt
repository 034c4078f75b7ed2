package com.zoho.iot.reports.newreportmethod

class CommonTableViewContentTypeLambda(
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Always returns null, so every row falls in one shared content type.
     */
    override fun invoke(index: Int): Any? {
        // Only the bounds check of the lookup matters; rows share no content type.
        items[index]
        return null
    }
}
