/*
 * Turns a grid-cell click into the clicked model's position within images.
 */
package com.zoho.creator.ui.form.image.multiImage

import com.zoho.creator.framework.model.components.form.recordValueModels.MultiFileValueModel

internal class ItemClickCallback(
    private val images: List<MultiFileValueModel>,
    private val item: MultiFileValueModel,
    private val onItemClick: (Int) -> Unit
) : () -> Unit {
    override fun invoke() {
        val index = images.indexOf(item)
        // An item absent from images yields -1 and the click is dropped.
        if (index != -1) onItemClick(index)
    }
}
