package records

/**
 * Maps a list index to the caller's key for that item; index must be within items.
 */
internal class FiledLazyColumnItemKey(val key: (Any?) -> Any?, val items: List<Any>) : (Int) -> Any? {
    override operator fun invoke(p1: Int): Any? {
        return key(items[p1])
    }
}
