/*
 * Acts as a content-type function that returns null for every item, whatever is passed.
 */
package records

internal object FilterFiledItemNoContentType : (Any?) -> Nothing? {
    override operator fun invoke(item: Any?): Nothing? {
        return null
    }
}
