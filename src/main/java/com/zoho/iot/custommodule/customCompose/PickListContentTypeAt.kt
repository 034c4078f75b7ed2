/*
 * Maps a list index to its item's content type through the given function, with no range check.
 */
package com.zoho.iot.custommodule.customCompose

internal class PickListContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
