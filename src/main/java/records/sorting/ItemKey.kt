/*
 * Maps a list index to a key by applying the supplied key function to the field at that index.
 */
package records.sorting

import com.zoho.iot.models.records.SortableFieldMeta

class ItemKey(private val key: (SortableFieldMeta) -> Any, private val items: List<SortableFieldMeta>) : (Int) -> Any? {
    /**
     * The return type narrows the inherited Any? to a non-null Any.
     */
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
