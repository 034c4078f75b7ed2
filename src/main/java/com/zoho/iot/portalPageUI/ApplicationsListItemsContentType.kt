/*
 * Turns a per-item content-type function into the index-based form lazy lists use.
 */
package com.zoho.iot.portalPageUI

class ApplicationsListItemsContentType<T>(
 private val contentType: (T) -> Any?,
 private val items: List<T>
) : kotlin.jvm.functions.Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
