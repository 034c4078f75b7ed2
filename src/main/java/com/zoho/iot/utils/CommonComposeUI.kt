/*
 * Builds a one-line search field from a BasicTextField wrapped in the Material 3 outlined
 * decoration. The query text lives in saveable state inside the composable, and each edit is
 * passed to the caller's callback, so the caller sees the query but cannot set it. The keyboard
 * Search action and the trailing close button both clear focus and hide the soft keyboard. The
 * close button also empties the text and reports an empty string to the caller.
 */
package com.zoho.iot.utils

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zoho.iot.R

/**
 * Opts in to the experimental Material 3 APIs that this function calls.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SearchBar(
    onValueChange: (String) -> Unit
) {
    // The query is kept with rememberSaveable, so a String survives configuration changes such as
    // rotation without the caller storing it.
    val value = rememberSaveable {
        mutableStateOf("")
    }
    // The initial true is replaced on every composition by the focus state read below. On first
    // display the field has no focus, so this becomes false.
    val isSearchOn = rememberSaveable {
        mutableStateOf(true)
    }
    val focusRequester = remember { FocusRequester() }
    // The same instance goes to BasicTextField and to DecorationBox. Focus events from the field
    // therefore drive both the decoration's focused styling and the focus flag above.
    val interactionSource = remember { MutableInteractionSource() }
    // Search mode follows the focus state of the text field
    isSearchOn.value = interactionSource.collectIsFocusedAsState().value
    // This can be null when no software keyboard controller is available, which is why every hide
    // call uses a safe call.
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    // This Roboto medium family is used for typed text. The placeholder builds its own family at
    // 12sp.
    val roboto = FontFamily(Font(R.font.roboto_medium))
    // Typed text is 14sp in the onSurface color.
    val textStyle = TextStyle(
        color = MaterialTheme.colorScheme.onSurface,
        fontSize = 14.sp,
        fontFamily = roboto
    )

    // Each edit is stored in local state first and then forwarded, so the callback always receives
    // the text now shown in the field.
    BasicTextField(
        value = value.value,
        onValueChange = {
            value.value = it
            onValueChange(value.value)
        },
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp),
        textStyle = textStyle,
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(
            onSearch = {
                focusManager.clearFocus()
                keyboardController?.hide()
                onValueChange(value.value)
            }
        ),
        singleLine = true,
        interactionSource = interactionSource,
        cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
        decorationBox = @Composable { innerTextField ->
            OutlinedTextFieldDefaults.DecorationBox(
                value = value.value,
                innerTextField = innerTextField,
                enabled = true,
                singleLine = true,
                visualTransformation = VisualTransformation.None,
                interactionSource = interactionSource,
                isError = false,
                placeholder = {
                    Text(
                        "Search by category, name...",
                        fontFamily = FontFamily(Font(R.font.roboto_medium)),
                        fontSize = 12.sp
                    )
                },
                label = null,
                leadingIcon = {
                    Icon(
                        Icons.Default.Search,
                        "Search",
                        tint = MaterialTheme.colorScheme.primary
                    )
                },

                trailingIcon = {
                    AnimatedContent(
                        targetState = true,
                    ) { targetBoolean ->
                        if (targetBoolean) {
                            // The button is sized to 20dp so it fits inside the 48dp-high field.
                            IconButton(
                                {
                                    // The caller gets the empty query before local state is reset.
                                    // Either order leaves both sides holding an empty string.
                                    onValueChange("")
                                    value.value = ""
                                    // Clearing focus also sets the focus flag above to false on
                                    // the next composition, through the shared interaction source.
                                    focusManager.clearFocus()
                                    keyboardController?.hide()
                                },
                                modifier = Modifier.size(20.dp)
                            ) {
                                // The "Close" text is the icon's content description, so
                                // accessibility services announce it on the clear button.
                                Icon(
                                    Icons.Default.Close,
                                    "Close",
                                    tint = MaterialTheme.colorScheme.onSurface
                                )
                            }
                        }
                    }
                },
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = MaterialTheme.colorScheme.onSurface,
                    cursorColor = MaterialTheme.colorScheme.onSurfaceVariant,
                    focusedBorderColor = MaterialTheme.colorScheme.outline,
                    unfocusedBorderColor = MaterialTheme.colorScheme.outline
                ),
                contentPadding = TextFieldDefaults.contentPaddingWithLabel(start = 0.dp),
            )
        },
    )
}
