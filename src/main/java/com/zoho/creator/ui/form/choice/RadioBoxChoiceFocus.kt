/*
 * Moves Compose focus after a radio choice changes: selecting the allow-other choice focuses its
 * text field, and every other case clears focus.
 */
package com.zoho.creator.ui.form.choice

import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester

import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.recordValue.choice.ChoiceRecordValue

import kotlinx.coroutines.delay

internal suspend fun focusRadioBoxChoice(
    choice: ZCChoice,
    isSelected: Boolean,
    textFieldFocusRequester: FocusRequester,
    focusManager: FocusManager
) {
    // Deselecting the allow-other choice also clears focus.
    if (choice.key != ChoiceRecordValue.allowOtherChoiceKey || !isSelected) {
        focusManager.clearFocus()
    } else {
        // Wait briefly before focusing the other-choice text field
        delay(200)
        textFieldFocusRequester.requestFocus()
    }
}
