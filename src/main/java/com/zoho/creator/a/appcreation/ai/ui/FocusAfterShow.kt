/*
 * Puts focus on a sheet's text field and shows the keyboard after a 200 ms delay. If the sheet is
 * hidden at that point, it first shows the sheet and focuses only when that show job ends.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.material3.SheetState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

suspend fun focusAfterShow(
    sheetState: SheetState,
    textFieldFocusRequester: FocusRequester,
    keyboardController: SoftwareKeyboardController?,
    scope: CoroutineScope
) {
    // Sheets without an expanded state get no focus and no keyboard.
    if (sheetState.hasExpandedState.not()) return
    delay(200)
    if (sheetState.isVisible) {
        textFieldFocusRequester.requestFocus()
        keyboardController?.show()
    } else {
        val job = scope.launch { showSheet(sheetState) }

        // Register a completion handler to fire focus when the show call finishes
        job.invokeOnCompletion {
            // The completion handler also runs if the show job is cancelled, so visibility is
            // checked again here.
            if (sheetState.isVisible) {
                textFieldFocusRequester.requestFocus()
                keyboardController?.show()
            }
        }
    }
}
