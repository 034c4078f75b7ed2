package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import androidx.constraintlayout.compose.ConstraintLayout
import com.zoho.creator.a.appcreation.ai.AIAppCreationActivity
import com.zoho.creator.a.appcreation.ai.viewmodel.AIAppCreationViewModel

@OptIn(ExperimentalSharedTransitionApi::class, ExperimentalComposeUiApi::class, ExperimentalLayoutApi::class)
object AIAppCreationInputScreen {

    @Composable
    private fun ConstructUIInternal(
        screenInfo: AIAppCreationScreen.InputScreen,
        paddingValues: PaddingValues,
        model: AIAppCreationViewModel,
        screenHelper: AIAppCreationActivity.AIAppCreationScreenHelper,
        scope: SharedTransitionScope,
        screenAnimatedVisibilityScope: AnimatedVisibilityScope,
        modifier: Modifier,
        onSettingsClick: () -> Unit = {}
    ) {

        val keyboardController = LocalSoftwareKeyboardController.current

        // Collecting as state recomposes this screen whenever the voice input state changes.
        val aiListeningState by screenHelper.speechRecognizerComposeHelper.voiceInputState.collectAsState()

        // It is remembered so the same requester stays attached to the field across
        // recompositions.
        val inputTextFieldFocusRequester = remember {
            FocusRequester()
        }

        // sharedBounds comes before verticalScroll, so the transition animates the full-size
        // container while scrolling moves only its contents. It pairs only with content that uses
        // the same key.
        val screenContainerModifier =
            with(scope) {
                modifier.fillMaxSize().sharedBounds(
                    sharedContentState = rememberSharedContentState(key = "input_container_layout"),
                    animatedVisibilityScope = screenAnimatedVisibilityScope,
                    enter = fadeIn(),
                    exit = fadeOut(),
                    resizeMode = SharedTransitionScope.ResizeMode.RemeasureToBounds
                )
            }.verticalScroll(rememberScrollState())

        // Bottom padding is a fixed 10dp while the keyboard is shown. Otherwise it is the larger
        // of 13dp and the scaffold's bottom inset, e.g. a 24dp inset gives 24dp and a 0dp inset
        // gives 13dp.
        val containerModifier = screenContainerModifier
            .padding(
                start = 20.dp,
                top = 20.dp,
                end = 13.dp,
                bottom = if (WindowInsets.isImeVisible) 10.dp else max(13.dp, paddingValues.calculateBottomPadding())
            )

        ConstraintLayout(modifier = containerModifier) {

        }
    }

    @Composable
    internal fun ConstructInputTextFieldLayout(
        aiAppCreationViewModel: AIAppCreationViewModel,
        screenInfo: AIAppCreationScreen.InputScreen,
        screenHelper: AIAppCreationActivity.AIAppCreationScreenHelper,
        isIMEFocused: Boolean = false,
        inputTextFieldFocusRequester: FocusRequester,
        modifier: Modifier
    ) {

        val keyboardController = LocalSoftwareKeyboardController.current

        Column(modifier = modifier.padding(vertical = 24.dp, horizontal = 24.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {


            ConstructInputTextField(
                aiAppCreationViewModel,
                screenInfo,
                screenHelper,
                isIMEFocused,
                Modifier.fillMaxWidth(),
                inputTextFieldFocusRequester,
            )


            // The weighted Spacer takes the column's leftover height, so a tap anywhere below the
            // field focuses it. It can fill that space only when the column has a bounded height.
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .clickable {
                    // Focus is requested before showing the keyboard. If no keyboard controller is
                    // available, the tap still moves focus.
                    inputTextFieldFocusRequester.requestFocus()
                    keyboardController?.show()
                }
            )
        }
    }

}
