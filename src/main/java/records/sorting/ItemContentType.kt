/*
 * Maps a list index to a content type by applying the supplied function to the field at that
 * index; an out-of-range index throws.
 */
package records.sorting

import com.zoho.iot.models.records.SortableFieldMeta

class ItemContentType(private val contentType: (SortableFieldMeta) -> Any?, private val items: List<SortableFieldMeta>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
