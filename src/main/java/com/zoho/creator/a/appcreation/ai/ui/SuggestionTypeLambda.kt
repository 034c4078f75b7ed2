/*
 * Content-type lambda for suggestion items that always returns null. It still reads the array, so
 * an out-of-range index throws.
 */
package com.zoho.creator.a.appcreation.ai.ui

class SuggestionTypeLambda(
		private val items: Array<out Any?>
	) : (Int) -> Any? {
	override fun invoke(index: Int): Any? {
		@Suppress("UNUSED_VARIABLE")
		val selectedItem = items[index]
		// Suggestions carry no content type.
		return null
	}
}
