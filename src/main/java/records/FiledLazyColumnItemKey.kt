/*
 * Maps an index to the key computed for the item at that index.
 */
package records

internal class FiledLazyColumnItemKey(val key: (Any?) -> Any?, val items: List<Any>) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
