/*
 * Renders an editable text field by pairing the foundation BasicTextField with the material
 * TextFieldDefaults.DecorationBox, so the caller's colors, placeholder and content padding all
 * reach the decoration. The cursor is painted in the cursor color taken from the same colors. The
 * decoration is always drawn as enabled, multi-line and with no visual transformation, whatever
 * the caller passes.
 */
package com.zoho.creator.a.appcreation.ai

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation

/**
 * A text field drawn with the material decoration but with the caller's content padding, so the
 * prompt text can sit flush with the screen's own margins.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CustomizedTextField(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = TextStyle.Default,
    placeholder: @Composable (() -> Unit)? = null,
    colors: TextFieldColors = TextFieldDefaults.colors(),
    contentPadding: PaddingValues = TextFieldDefaults.contentPaddingWithoutLabel(),
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
) {
    // One interaction source is shared by the input field and its decoration, so the focus state
    // the decoration uses for its colors and indicator follows the real input. remember keeps the
    // same source across recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    // The decoration box gets value.text as well as the inner field, and it uses that text to
    // decide whether the placeholder shows.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        textStyle = textStyle,
        cursorBrush = SolidColor(colors.cursorColor),
        keyboardOptions = keyboardOptions,
        interactionSource = interactionSource,
        decorationBox = { innerTextField ->
            TextFieldDefaults.DecorationBox(
                value = value.text,
                innerTextField = innerTextField,
                enabled = true,
                singleLine = false,
                visualTransformation = VisualTransformation.None,
                interactionSource = interactionSource,
                placeholder = placeholder,
                colors = colors,
                contentPadding = contentPadding,
            )
        }
    )
}
