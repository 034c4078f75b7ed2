/*
 * Hides the software keyboard when a controller exists, then runs the navigation callback, which
 * runs even when the controller is null.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.ui.platform.SoftwareKeyboardController

internal class HideKeyboardAndNavigate(private val keyboardController: SoftwareKeyboardController?, private val onNavigationToGeneratingUseCase: ()-> Unit): ()-> Unit{
    override fun invoke() {
        keyboardController?.hide()
        onNavigationToGeneratingUseCase()
    }
}
