package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.PlatformImeOptions
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zoho.creator.a.R
import com.zoho.creator.a.appcreation.ai.AIAppCreationActivity
import com.zoho.creator.a.appcreation.ai.CustomizedTextField
import com.zoho.creator.a.appcreation.ai.utils.AIAppCreationUIUtil
import com.zoho.creator.a.appcreation.ai.viewmodel.AIAppCreationViewModel

internal class AIAppCreationInputScreen {

    /**
     * Picks where the caret lands after the text is rebuilt, always as a collapsed range.
     */
    private fun getSelectionRange(
        inputText: AnnotatedString,
        appendedModel: AIAppCreationViewModel.AppendModel?
    ): TextRange {
        return when {
            // A cursorStartPosition of -1 means no position was recorded, so the caret goes to the
            // end. Otherwise it goes just past the appended text: start 5 with appendText "abc"
            // gives TextRange(8).
            appendedModel == null || appendedModel.lastInputTextModel.cursorStartPosition == -1 ->
                TextRange(inputText.length)
            else ->
                TextRange(appendedModel.lastInputTextModel.cursorStartPosition + (appendedModel.appendText?.length ?: 0))
        }
    }

    @Composable
    private fun ConstructInputTextField(
        viewModel: AIAppCreationViewModel,
        inputScreen: AIAppCreationScreen.InputScreen,
        restoredInputScreenHelper: AIAppCreationActivity.AIAppCreationScreenHelper,
        shouldRequestFocus: Boolean = false,
        modifier: Modifier,
        focusRequester: FocusRequester
    ) {
        // Saveable so the flag survives configuration changes and process restoration, which plain
        // remember would reset.
        var isTextChangedOutside by rememberSaveable {
            mutableStateOf(false)
        }
        val isKeyboardVisible = keyboardVisibilityAsState()
        val inputText by viewModel.inputText.observeAsState()
        var inputTextFieldValue by remember {
            mutableStateOf(TextFieldValue(text = ""))
        }
        val voiceResultHighlightTextGradientStartColor = colorResource(R.color.ai_app_creation_input_screen_voice_input_highlight_text_gradient_start_color)
        val voiceResultHighlightTextGradientEndColor = colorResource(R.color.ai_app_creation_input_screen_voice_input_highlight_text_gradient_end_color)
        // Rebuilt only when either gradient colour changes, so the brush is not reallocated on
        // every recomposition.
        val voiceResultHighlightSpanStyle = remember(voiceResultHighlightTextGradientStartColor,voiceResultHighlightTextGradientEndColor) {
            SpanStyle(
                brush = Brush.linearGradient(
                    colors = listOf(voiceResultHighlightTextGradientStartColor,voiceResultHighlightTextGradientEndColor)),
                fontWeight = FontWeight.SemiBold
            )
        }
        val keyboardController : SoftwareKeyboardController? = LocalSoftwareKeyboardController.current
        LaunchedEffect(key1 = inputText, key2 = inputTextFieldValue) {

        }
        LaunchedEffect(key1 = inputText) {

        }
        LaunchedEffect(key1 = inputTextFieldValue) {

        }
        // onValueChange pushes the text to the view model and also keeps the full TextFieldValue
        // locally, so selection and composition are not lost.
        CustomizedTextField(
            value = inputTextFieldValue,
            onValueChange = {
                            viewModel.inputText.value = it.text
                                inputTextFieldValue = it

            },
            modifier = modifier
                .focusRequester(focusRequester),
            textStyle = TextStyle.Default.copy(
                color = colorResource(R.color.ai_app_creation_input_screen_edittext_text_color),
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 25.sp
            ),
            placeholder = {
                Text(
                    stringResource(R.string.ai_app_creation_input_screen_edittext_hint),
                    color = colorResource(R.color.ai_app_creation_input_screen_edittext_hint_text_color)
                )
            },
            colors = AIAppCreationUIUtil.GetTextFieldColors(),
            contentPadding = PaddingValues(0.dp),
            keyboardOptions = KeyboardOptions.Default.copy(
                capitalization = KeyboardCapitalization.Sentences,
                platformImeOptions = PlatformImeOptions("nm,noMicrophone")
            ),
        )
        // Keyed on the view model, so this runs once per view model. The flag on the helper makes
        // the initial focus happen only once, and focus is skipped when text already exists or was
        // changed elsewhere.
        LaunchedEffect(key1 = viewModel) {
            if(!restoredInputScreenHelper.hasRequestedInitialFocus) {
                restoredInputScreenHelper.hasRequestedInitialFocus = true
                if(!isTextChangedOutside && inputText.isNullOrEmpty()) {
                    focusRequester.requestFocus()
                    keyboardController?.show()
                }
            }
        }
        // This only shows the keyboard and does not request focus, so it relies on the field
        // already holding focus.
        LaunchedEffect(key1 = shouldRequestFocus) {
            if(shouldRequestFocus) {
                keyboardController?.show()
            }
        }
        // Each time the keyboard hides, the mic icon state is set back to true.
        LaunchedEffect(isKeyboardVisible.value) {
            if(!isKeyboardVisible.value) {
                restoredInputScreenHelper.normalInitialFocusMicIconState.value = true
                }
            }
    }

}
