/*
 * Renders the sheet content that lets the user type a custom use case and then confirm or cancel
 * it. The typed text lives only in local Compose state, which starts empty and is never passed
 * back up while the user types. The caller supplies a FocusRequester plus two callbacks, and gets
 * the text only when Add is pressed. The Cancel callback receives no arguments.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.imePadding
import androidx.compose.material3.TextButton
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.foundation.layout.PaddingValues
import com.zoho.creator.a.appcreation.ai.CustomizedTextField
import com.zoho.creator.a.appcreation.ai.utils.AIAppCreationUIUtil
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.zoho.creator.a.R

/**
 * Placeholder content passed to the text field below, inset 3dp and drawn in the hint colour.
 */
@Composable
fun AIAppCreationAddUseCaseHintText(){
        Text(
            text = stringResource(R.string.ai_app_creation_add_usecase_hint_text),
            modifier = Modifier.padding(start = 3.dp),
            color = colorResource(R.color.ai_app_creation_add_usecase_input_hint_color)
        )
}

/**
 * Bottom-sheet content for adding a use case of the user's own: a text field and Cancel / Add
 * buttons. Add is enabled only when the text is not blank.
 */
object AIAppCreationAddCustomUseCaseScreen {
    /**
     * The FocusRequester is attached to the text field here, so the caller should call
     * requestFocus only after this content has been composed.
     */
    @Composable
    fun ConstructUI(
        focusRequester: FocusRequester,
        onCancelClick: () -> Unit,
        onAddClick: (customUseCase: String) -> Unit
    ) {
        // Held in remember, so the text survives recomposition but resets to empty whenever this
        // content leaves and re-enters composition.
        val customUseCase = remember { mutableStateOf(TextFieldValue("")) }
        // imePadding keeps the field and buttons above the on-screen keyboard.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .imePadding()
                .padding(horizontal = 20.dp, vertical = 16.dp)
        ) {
            CustomizedTextField(
                value = customUseCase.value,
                onValueChange = { customUseCase.value = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(focusRequester),
                placeholder = { AIAppCreationAddUseCaseHintText() },
                colors = AIAppCreationUIUtil.GetTextFieldColors(),
                contentPadding = PaddingValues(vertical = 8.dp)
            )
            // Arrangement.End pushes Cancel and Add to the right edge in that order.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End
            ) {
                TextButton(onClick = onCancelClick) {
                    Text(text = stringResource(R.string.ui_label_cancel))
                }
                TextButton(
                    onClick = { onAddClick(customUseCase.value.text.trim()) },
                    enabled = customUseCase.value.text.isNotBlank()
                ) {
                    Text(text = stringResource(R.string.ui_label_add))
                }
            }
        }
    }
}
