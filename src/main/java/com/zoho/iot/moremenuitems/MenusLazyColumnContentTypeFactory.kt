/*
 * Adapts a per-item content-type function to index lookup by calling contentType(items[index]).
 */
package com.zoho.iot.moremenuitems

class MenusLazyColumnContentTypeFactory(
    private val contentType: (items: Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
