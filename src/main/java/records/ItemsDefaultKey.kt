package records

/**
 * Lambda for `items` that returns null for every item.
 */
public object ItemsDefaultKey : (Any?) -> Nothing? {
    /**
     * Ignores the item, so every entry gets no key and keys fall back to position.
     */
    override fun invoke(item: Any?): Nothing? = null
}
