package records

private class ItemContentTypeAt(
    private val contentType: (value: Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    /**
     * Maps a position to the content type of the item stored there.
     */
    override fun invoke(index: Int): Any? =
        contentType.invoke(items[index])
}
