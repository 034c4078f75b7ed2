/*
 * Calls the navigation listener with code 3 only when the selected-files list is non-null and
 * non-empty.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.runtime.State

internal fun observeSelectedFiles(
	selectedFilesState: State<List<String>?>,
	navigateListener: (Int, String?) -> Unit
) {
	if (selectedFilesState.value?.isNotEmpty() == true) {
		navigateListener(3, null)
	}
}
