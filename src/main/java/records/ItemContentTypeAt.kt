/*
 * Turns a per-item content-type function into an index lookup, and an out-of-range index throws.
 */
package records

import com.zoho.iot.models.records.FieldMeta

private class ItemContentTypeAt(
    private val contentType: (value: Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? =
        contentType.invoke(items[index])
}
