/*
 * Returns key(items[index]); out-of-range indexes throw.
 */
package com.zoho.iot.moremenuitems

class MenusLazyColumnKeyFactory(
    private val key: (item: Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
