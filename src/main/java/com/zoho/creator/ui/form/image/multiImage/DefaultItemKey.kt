/*
 * Supplies a key function that ignores its argument and always returns null.
 */
package com.zoho.creator.ui.form.image.multiImage

internal val DefaultItemKey: (Any?) -> Any? = { null }
