/*
 * Turns a per-item content-type function into an index-based one by looking up items[index].
 */
package com.zoho.iot.location

internal class LocationBottomSheetItemsContentType(
    private val contentType: (ActionDataModel) -> Any?,
    private val items: List<ActionDataModel>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
