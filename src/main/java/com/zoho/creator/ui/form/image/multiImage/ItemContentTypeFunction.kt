/*
 * Adapts a content-type function over models to the index-based form by looking up items[index].
 */
package com.zoho.creator.ui.form.image.multiImage

import com.zoho.creator.framework.model.components.form.recordValueModels.MultiFileValueModel

internal class ItemContentTypeFunction(
    private val contentType: (MultiFileValueModel) -> Any?,
    private val items: List<MultiFileValueModel>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
