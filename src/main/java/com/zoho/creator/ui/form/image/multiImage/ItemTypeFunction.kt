package com.zoho.creator.ui.form.image.multiImage

/**
 * Content-type function that reports null for every index.
 */
internal class ItemTypeFunction(val items: List<*>) : (Int) -> Any? {

        // Every item shares the same (null) content type.
        override fun invoke(index: Int): Any? {
            // Still indexes the list, so an out-of-range index throws instead of returning null.
            items[index]
            return null
        }
    }
