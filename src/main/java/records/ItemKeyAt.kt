package records

import com.zoho.iot.models.records.FieldMeta

/**
 * Turns a per-item key function into an index lookup by applying key to items[index].
 */
private class ItemKeyAt(
    private val key: (value: Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        key.invoke(items[index])
}
