package records

/**
 * Default content type for `items`: null for every item.
 */
public object ItemsDefaultContentType : (Any?) -> Nothing? {
    /**
     * Ignores the item; a null content type puts every entry in one shared type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
