/*
 * Returns contentType of the item at an index; an out-of-range index throws.
 */
package records

internal class FilterFiledItemContentType(val contentType: (Any?) -> Any?, val items: List<Any>) :
    (Int) -> Any? {
    override operator fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
