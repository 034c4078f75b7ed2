/*
 * Wraps a delete callback with a fixed index so it can be invoked later.
 */
package com.zoho.creator.ui.form.image.multiImage

internal class DeleteAction(val onDelete: (index: Int) -> Unit, val index: Int) : () -> Unit {

    override fun invoke() {
        onDelete.invoke(index)
    }
}
