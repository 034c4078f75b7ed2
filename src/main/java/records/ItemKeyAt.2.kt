package records

import com.zoho.iot.models.records.FieldMeta

/**
 * Resolves the key of the item at the given index.
 */
class ItemKeyAt(
    private val key: (FieldMeta) -> Any,
    private val items: List<FieldMeta>,
) : (Int) -> Any {
    /**
     * An index outside the list bounds throws instead of returning a key.
     */
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
