/*
 * Renders one suggestion entry in a lazy row. It reads the item at the given index as a route
 * string, builds it through the welcome screen UI with the navigate listener, and adds horizontal
 * spacing.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class SuggestionItemContent(
		private val items: Array<out Any?>,
		private val navigateListener: (Int, String?) -> Unit
	) : @Composable LazyItemScope.(Int) -> Unit {
	@Composable
	override operator fun invoke(scope: LazyItemScope, index: Int) {
		val typedItems = items
		// The cast throws if the element is null or not a String.
		val selectedRoute = typedItems[index] as String
		// Only the first item gets a 22 dp leading gap, and every item is followed by 10 dp, so
		// neighbours sit 10 dp apart.
		if (index == 0) {
			Spacer(modifier = Modifier.width(22.dp))
		}
		AIAppCreationWelcomeScreenUI.BuildSuggestionItem(selectedRoute, navigateListener)
		Spacer(modifier = Modifier.width(10.dp))
	}
}
