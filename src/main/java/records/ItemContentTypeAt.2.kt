package records

import com.zoho.iot.models.records.FieldMeta

/**
 * Resolves the content type of the item at the given index.
 */
class ItemContentTypeAt(
    private val contentType: (FieldMeta) -> Any?,
    private val items: List<FieldMeta>,
) : (Int) -> Any? {
    /**
     * Indexes into the same list as the key lookup, so both must receive identical items.
     */
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
