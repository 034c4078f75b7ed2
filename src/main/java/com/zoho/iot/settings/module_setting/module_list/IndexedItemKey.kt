/*
 * Maps an index to a key by calling key with that index and the item stored there.
 */
package com.zoho.iot.settings.module_setting.module_list

class IndexedItemKey(private val key: (index: Int, item: Any) -> Any, private val items: List<Any>) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(index, items[index])
}
