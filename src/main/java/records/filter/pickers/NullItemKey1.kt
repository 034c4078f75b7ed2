/*
 * Gives null as the key for any item, whatever it is.
 */
package records.filter.pickers

private object NullItemKey1 : (Any?) -> Nothing? {
	override fun invoke(item: Any?): Nothing? = null
}
