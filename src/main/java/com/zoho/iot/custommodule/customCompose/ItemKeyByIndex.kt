/*
 * Turns an item key function into an index lookup; an index outside the items list throws.
 */
package com.zoho.iot.custommodule.customCompose

class ItemKeyByIndex(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
