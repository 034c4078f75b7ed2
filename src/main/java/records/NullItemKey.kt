/*
 * A key function that returns null for any item, typed Nothing?.
 */
package records

private object NullItemKey : (Any) -> Nothing? {

    override fun invoke(item: Any): Nothing? = null
}
