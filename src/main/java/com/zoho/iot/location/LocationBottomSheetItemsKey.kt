package com.zoho.iot.location

/**
 * Maps a list index to its item's key through the supplied key function.
 */
internal class LocationBottomSheetItemsKey(
    private val key: (ActionDataModel) -> Any,
    private val items: List<ActionDataModel>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
