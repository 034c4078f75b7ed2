/*
 * Turns a key selector and a fixed list of file values into a function that maps an item's index
 * to its key.
 */
package com.zoho.creator.ui.form.image.multiImage

import com.zoho.creator.framework.model.components.form.recordValueModels.MultiFileValueModel

internal class MultiFileItemKeyFunction(
    private val key: (MultiFileValueModel) -> Any?,
    private val items: List<MultiFileValueModel>
) : (Int) -> Any? {
    /**
     * The index must lie within the list; an index outside it throws, as List indexing does.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
