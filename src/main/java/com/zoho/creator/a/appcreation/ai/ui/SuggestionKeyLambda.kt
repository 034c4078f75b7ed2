/*
 * Builds a lazy-list key by passing the index and the item at that index to the supplied key
 * function.
 */
package com.zoho.creator.a.appcreation.ai.ui

class SuggestionKeyLambda(
		private val key: (Int, Any?) -> Any?,
		private val items: Array<out Any?>
	) : (Int) -> Any? {
	override fun invoke(index: Int) = key(index, items[index])
}
