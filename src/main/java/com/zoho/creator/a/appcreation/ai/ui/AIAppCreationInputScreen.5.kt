package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

import com.zoho.creator.a.R
import com.zoho.creator.a.appcreation.ai.AIAppCreationActivity
import com.zoho.creator.a.appcreation.ai.utils.AIAppCreationUIUtil
import com.zoho.creator.a.appcreation.ai.viewmodel.AIAppCreationViewModel

@OptIn(ExperimentalSharedTransitionApi::class)
object AIAppCreationInputScreen {

    // Bottom bar of the input screen: the add/close icon, the voice input area, the voice icon
    // and the animated reveal of the generate button.
    @OptIn(ExperimentalSharedTransitionApi::class)
    @Composable
    fun BuildBottomLayout(
        padding: PaddingValues,
        viewModel: AIAppCreationViewModel,
        screenHelper: AIAppCreationActivity.AIAppCreationScreenHelper,
        sharedTransitionScope: SharedTransitionScope,
        animatedVisibilityScope: AnimatedVisibilityScope,
        modifier: Modifier = Modifier,
        onClick: () -> Unit
    ) {
        val isVoiceInputActive = screenHelper.speechRecognizerComposeHelper.voiceInputState.collectAsState()
        val inputText = viewModel.inputText.observeAsState()
        val selectedFiles = viewModel.selectedFiles.observeAsState()
        val showGenerateButton = remember { mutableStateOf(false) }
        // Keyed on text, files and voice state, so any change restarts the effect and cancels a
        // pending delay below.
        LaunchedEffect(inputText.value, selectedFiles.value, isVoiceInputActive.value) {

            // Voice input hides the button at once, with no delay, whatever the text or file
            // state.
            if (isVoiceInputActive.value) {
                showGenerateButton.value = false
            } else {
                if (!inputText.value.toString().isNullOrEmpty() || !selectedFiles.value.isNullOrEmpty()) {
                    showGenerateButton.value = true
                } else if (showGenerateButton.value == true) {
                    // The 80 ms wait runs only when the button is showing and both inputs are
                    // empty. If text or a file arrives within it, the restart cancels the wait and
                    // the button stays visible.
                    delay(80)
                    showGenerateButton.value = false
                }
            }
 }

        Row(
            modifier = modifier.padding(start = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
           // Both transitions are None, so the close and add icons swap instantly with no
           // animation.
           AnimatedContent(targetState =  isVoiceInputActive.value, transitionSpec = { EnterTransition.None togetherWith ExitTransition.None } ) { isActive ->
            if (isActive) {
                BuildCloseIconLayout(sharedTransitionScope, animatedVisibilityScope, screenHelper, Modifier.align(Alignment.CenterVertically))
            } else {
                BuildAddIconLayout(viewModel,screenHelper, sharedTransitionScope, animatedVisibilityScope)
            }
        }

            // weight(1f) gives this area whatever width the icons and the generate button leave,
            // so it narrows as the button expands.
            VoiceInputActiveLayout(viewModel, screenHelper, Modifier.padding(top = 7.dp, bottom = 7.dp).weight(1f).align(Alignment.CenterVertically).padding(start = 9.dp, end = 6.dp))

        // This gets the same flag that drives the generate button's visibility.
        VoiceIconLayout(sharedTransitionScope, animatedVisibilityScope, screenHelper, Modifier, showGenerateButton.value)

        // The enter fade and scale wait 90 ms, then run for 220 ms. The exit fade starts at once
        // and lasts 90 ms, so hiding finishes sooner than showing.
        AnimatedVisibility(
            visible = showGenerateButton.value,
            enter = fadeIn(animationSpec = tween(durationMillis = 220, delayMillis = 90), initialAlpha = 0f)
                .plus(expandHorizontally(expandFrom = Alignment.Start))
                .plus(scaleIn(animationSpec = tween(durationMillis = 220, delayMillis = 90), initialScale = 0.92f)),
            exit = fadeOut(animationSpec = tween(durationMillis = 90, delayMillis = 0), targetAlpha = 0f)
                .plus(shrinkHorizontally(shrinkTowards = Alignment.Start))
        ) {
            // The two paddings add up to 15 dp on top, end and bottom, around a fixed 137 by 42 dp
            // box.
            Row(
                modifier = Modifier.padding(start = 0.dp, top = 7.dp, end = 7.dp, bottom = 7.dp).padding(start = 0.dp, top = 8.dp, end = 8.dp, bottom = 8.dp).size(137.dp, 42.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
            ) {


                Spacer(modifier = Modifier.width(10.dp))

                AIAppCreationUIUtil.BuildButton(painterResource(id = R.drawable.ai_app_creation_ai_icon), stringResource(R.string.ai_app_creation_generate_label), onClick, Modifier.fillMaxWidth().height(42.dp))
            }
        }
         
    }
}
}
