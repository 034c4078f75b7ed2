/*
 * Maps a list index to the key its item gets from the function.
 */
package com.zoho.iot.custommodule.customCompose

internal class PickListKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
