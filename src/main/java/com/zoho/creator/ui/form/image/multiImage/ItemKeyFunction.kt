/*
 * Builds a lazy list item key by passing the index and its item to key.
 */
package com.zoho.creator.ui.form.image.multiImage

internal class ItemKeyFunction(val key: (index: Int, item: Any?) -> Any, val items: List<*>) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        return key.invoke(index, items[index])
    }

}
