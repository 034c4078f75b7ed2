/*
 * Maps a list index to the content type of the item there.
 */
package records.filter.pickers

private class ContentTypeAt15(
	private val contentType: (Any?) -> Any?,
	private val items: List<Any?>
) : (Int) -> Any? {
	/**
	 * An index outside items throws.
	 */
	override fun invoke(it: Int): Any? = contentType(items[it])
}
