package records

/**
 * Turns an index into the caller's content type for items at that position.
 */
internal class FilterFiledItemContentType(val contentType: (Any?) -> Any?, val items: List<Any>) :
    (Int) -> Any? {
    override operator fun invoke(p1: Int): Any? {
        return contentType(items[p1])
    }
}
