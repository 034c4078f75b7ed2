/*
 * Returns key of the item at a given index, which must lie within items.
 */
package records

internal class FilterFiledItemKey(val key: (Any?) -> Any?, val items: List<Any>) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? {
        return key(items[index])
    }

}
