/*
 * Invokes the navigation listener with code 2 and a null string.
 */
package com.zoho.creator.a.appcreation.ai.ui

internal class NavigateWithCode(
		private val navigateListener: (Int, String?) -> Unit
	) : () -> Unit {
	override fun invoke() {
		navigateListener(2, null)
	}
}
