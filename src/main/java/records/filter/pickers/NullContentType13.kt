/*
 * Gives null as the content type for any item, whatever it is.
 */
package records.filter.pickers

private object NullContentType13 : (Any?) -> Nothing? {
	override fun invoke(item: Any?): Nothing? = null
}
