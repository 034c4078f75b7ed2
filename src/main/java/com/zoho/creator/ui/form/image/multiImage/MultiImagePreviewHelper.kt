/*
 * Declares one no-argument callback, onDataChangedFromFragment, for implementers.
 */
package com.zoho.creator.ui.form.image.multiImage

interface MultiImagePreviewHelper {
    fun onDataChangedFromFragment()
}
