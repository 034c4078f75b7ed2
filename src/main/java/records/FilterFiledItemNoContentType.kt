package records

/**
 * Always returns null, so every item reports the same content type.
 */
internal object FilterFiledItemNoContentType : (Any?) -> Nothing? {
    override operator fun invoke(p1: Any?): Nothing? {
        return null
    }
}
