package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.imePadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import com.zoho.creator.a.appcreation.ai.AIAppCreationActivity
import com.zoho.creator.a.appcreation.ai.viewmodel.AIAppCreationViewModel

object AIAppCreationInputScreen {

    private const val FILE_CHOOSER_TYPE_CAMERA = 1
    private const val FILE_CHOOSER_TYPE_GALLERY = 2
    private const val FILE_CHOOSER_TYPE_FILES = 3

    private fun getAnnotatedString(
        inputText: String,
        appendedText: String?,
        oldAnnotatedString: AnnotatedString?,
        spanStyle: SpanStyle
    ): AnnotatedString {
        return if (appendedText.isNullOrEmpty()) {
            // The old instance is returned only when the text is unchanged and unstyled. Any other
            // input gets a fresh unhighlighted string.
            if (oldAnnotatedString != null && oldAnnotatedString.text == inputText && oldAnnotatedString.spanStyles.isEmpty()) {
                oldAnnotatedString
            } else {
                AnnotatedString(inputText)
            }
        } else {
            // This takes the first occurrence of the appended text. The highlight then runs from
            // there to the end of the input, so an earlier identical substring widens it. For
            // example, "abc xyz" with "xyz" gives 4..7.
            val highlightStartPosition = inputText.indexOf(appendedText)
            if (highlightStartPosition != -1) {
                val annotatedString = AnnotatedString(
                    inputText,
                    listOf(AnnotatedString.Range(spanStyle, highlightStartPosition, inputText.length))
                )
                annotatedString
            } else {
                AnnotatedString(inputText)
            }
        }
    }

    fun getAnnotatedStringNew(
        inputText: String,
        appendedModel: AIAppCreationViewModel.AppendModel?,
        oldAnnotatedString: AnnotatedString?,
        spanStyle: SpanStyle
    ): AnnotatedString {
        val highlightedText = appendedModel?.toHighlightText
        return if (appendedModel == null || highlightedText.isNullOrEmpty()) {
            // The old instance is reused only when its text matches and it has no spans. Otherwise
            // a plain string is built, so any previous highlight is dropped.
            if (oldAnnotatedString != null && oldAnnotatedString.text == inputText && oldAnnotatedString.spanStyles.isEmpty()) {
                oldAnnotatedString
            } else {
                AnnotatedString(inputText)
            }
        } else {
            // Search backwards from the last cursor position, ignoring case
            val highlightStartPosition = inputText.lastIndexOf(
                highlightedText,
                appendedModel.lastInputTextModel.cursorStartPosition,
                true
            )
            if (highlightStartPosition != -1) {
                val highlightEndPosition = highlightStartPosition + highlightedText.length
                val annotatedString = AnnotatedString(
                    inputText,
                    listOf(AnnotatedString.Range(spanStyle, highlightStartPosition, highlightEndPosition))
                )
                annotatedString
            } else {
                AnnotatedString(inputText)
            }
        }
    }

    @Composable
    fun keyboardVisibilityAsState(): State<Boolean> {
        // A nonzero bottom IME inset means the soft keyboard is showing. The returned State
        // refreshes on every recomposition.
        val isImeVisible = WindowInsets.ime.getBottom(LocalDensity.current) > 0
        return rememberUpdatedState(isImeVisible)
    }

    @Composable
    fun ConstructUI(
        inputScreen: AIAppCreationScreen.InputScreen,
        windowInsets: PaddingValues,
        viewModel: AIAppCreationViewModel,
        helper: AIAppCreationActivity.AIAppCreationScreenHelper,
        sharedTransitionScope: SharedTransitionScope,
        animatedVisibilityScope: AnimatedVisibilityScope,
        onBackOnBoardingButtonClick: () -> Unit = {}
    ) {
        // The IME padding on this Box lets the matchParentSize child shrink to the space above the
        // keyboard.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .imePadding()
        ) {
            ConstructUIInternal(
                inputScreen = inputScreen,
                windowInsets = windowInsets,
                viewModel = viewModel,
                helper = helper,
                sharedTransitionScope = sharedTransitionScope,
                animatedVisibilityScope = animatedVisibilityScope,
                onBackOnBoardingButtonClick = onBackOnBoardingButtonClick,
                modifier = Modifier.matchParentSize()
            )
        }
    }

}
