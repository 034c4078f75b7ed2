/*
 * Turns a per-item content-type function into a lookup by index into items.
 */
package records

internal class FiledLazyColumnItemContentType(val contentType: (Any?) -> Any?, val items: List<Any>) :
    (Int) -> Any? {
    override operator fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
