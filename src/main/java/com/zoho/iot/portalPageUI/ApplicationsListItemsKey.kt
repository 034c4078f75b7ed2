/*
 * Maps a list index to the key computed for that item.
 */
package com.zoho.iot.portalPageUI

class ApplicationsListItemsKey<T>(
 private val key: (T) -> Any,
 private val items: List<T>
) : kotlin.jvm.functions.Function1<Int, Any> {
    override operator fun invoke(index: Int): Any = key(items[index])
}
