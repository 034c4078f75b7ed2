/*
 * Maps a list index to the key of the item there.
 */
package records.filter.pickers

private class ItemKeyAt10(
	private val key: (Any?) -> Any?,
	private val items: List<Any?>
) : (Int) -> Any? {
	/**
	 * An index outside items throws.
	 */
	override fun invoke(it: Int): Any? = key(items[it])
}
