/*
 * Shows a looping Lottie loader with a status message below it while the app is being generated.
 * ConstructUI centres both in a full-size column padded by the bottom inset. The message
 * composable moves an index from 0 to 6 once it has composed, picks that line from a string array
 * resource, and pulses its alpha with an infinite transition. ShowLoadingTextAnimation is a
 * variant with shorter steps, optional trailing dots and sliding transitions between messages.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.zoho.creator.a.appcreation.ai.utils.AIAppCreationPreviewUtil
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.animateValue
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.zoho.creator.a.R
import androidx.compose.foundation.layout.ColumnScope

/**
 * Renders the screen with zero insets inside the preview container.
 */
@Preview
@Composable
private fun AIAppCreationGeneratingScreenPreview() {
    AIAppCreationPreviewUtil.PreviewContainer {
        AIAppCreationGeneratingScreen.ConstructUI(PaddingValues())
    }
}


/**
 * The same screen, callable from any Column content, with zero insets.
 */
@Composable
fun ColumnScope.AIAppCreationGeneratingScreenPreview(){
    AIAppCreationGeneratingScreen.ConstructUI(PaddingValues())
}

object AIAppCreationGeneratingScreen {
    @Composable
    fun ConstructUI(windowInsets: PaddingValues) {
        Column(
            modifier =
                Modifier
                    .fillMaxSize()
                    .padding(bottom = windowInsets.calculateBottomPadding()),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The composition loads from the raw resource and stays null until it is ready.
            val composition by rememberLottieComposition(
                LottieCompositionSpec.RawRes(R.raw.ai_app_creation_app_generating_loader),
            )
            // Loops forever for as long as this column stays in composition.
            val progress by animateLottieCompositionAsState(
                composition = composition,
                iterations = LottieConstants.IterateForever,
            )

            // Progress is read inside the lambda rather than at this call.
            LottieAnimation(
                composition = composition,
                progress = { progress },
                modifier =
                    Modifier.size(235.dp),
            )
            Spacer(
                modifier = Modifier.height(11.dp),
            )
            ShowLoadingTextAnimationNew(modifier = Modifier)
        }
    }

    @Composable
    private fun ShowLoadingTextAnimationNew(modifier: Modifier) {
        // The trigger is false on first composition, so the index target starts at 0.
        val loadingMessagesTransition = rememberInfiniteTransition(label = "loading")
        val trigger = remember { mutableStateOf(false) }

        // After the trigger flips, the index moves linearly from 0 to 6 over 48 000 ms, about one
        // message every 8 s, and then stays on 6. The array therefore needs at least seven
        // entries.
        val animatedIndex by animateIntAsState(
            targetValue = if (trigger.value) 6 else 0,
            animationSpec =
                tween(
                    durationMillis = 48000,
                    easing = LinearEasing,
                ),
            label = "",
        )

        // Alpha runs 0.1 to 1 in 2 s and back again, a 4 s cycle that does not depend on which
        // message is shown.
        val alpha by loadingMessagesTransition.animateFloat(
            initialValue = 0.1f, // nearly transparent
            targetValue = 1f, // fully visible
            animationSpec =
                infiniteRepeatable(
                    animation = tween(durationMillis = 2000, easing = LinearEasing),
                    repeatMode = RepeatMode.Reverse,
                ),
        )

        val messages = stringArrayResource(R.array.ai_app_creation_generating_message_array)
        // Runs once each time this enters composition. The trigger is remembered fresh, so
        // re-entering starts again from the first message.
        LaunchedEffect(Unit) { trigger.value = true }

        Text(
            text = messages[animatedIndex],
            modifier = modifier.alpha(alpha),
            color = colorResource(R.color.ai_app_creation_primary_text_color),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
        )
    }

    /**
     * Variant: the index reaches 6 over 20 000 ms, about one step every 3.3 s.
     */
    @Composable
    private fun ShowLoadingTextAnimation(
        appIcanDoItfinal: Boolean,
        modifier: Modifier = Modifier,
    ) {
        val trigger = remember { mutableStateOf(false) }

        val animatedIndex by animateIntAsState(
            targetValue = if (trigger.value) 6 else 0,
            animationSpec =
                tween(
                    durationMillis = 20000,
                    easing = LinearEasing,
                ),
            label = "",
        )

        // The dots stay empty unless appIcanDoItfinal is true.
        var dots = ""

        if (appIcanDoItfinal) {
            val loadingMessagesTransition = rememberInfiniteTransition(label = "loading")
            // The count animates from 0 toward 4 over 2 s and then restarts from 0.
            val animatedDotCount by loadingMessagesTransition.animateValue(
                initialValue = 0,
                targetValue = 4,
                typeConverter = Int.VectorConverter,
                animationSpec =
                    infiniteRepeatable(
                        animation =
                            tween(
                                durationMillis = 2000,
                                easing = LinearEasing,
                            ),
                    ),
                label = "loading",
            )

            // Dots followed by padding spaces. A count of 2 gives "..", then one space, so for
            // counts 0 to 3 the suffix stays three characters wide.
            dots =
                ".".repeat(n = animatedDotCount) +
                " ".repeat(n = 3 - animatedDotCount)
        }

        val messages = stringArrayResource(R.array.ai_app_creation_generating_message_array)

        LaunchedEffect(Unit) { trigger.value = true }

        // Only an index change triggers a transition. The new text slides in from the right by its
        // full width and the old one slides out left, both fading. A change in the dots just
        // recomposes the current text. SizeTransform(clip = false) resizes without clipping the
        // sliding texts.
        AnimatedContent(
            targetState = animatedIndex,
            transitionSpec = {
                (
                    slideInHorizontally { it } + fadeIn()
                ) togetherWith
                    (slideOutHorizontally { -it } + fadeOut()) using SizeTransform(clip = false)
            },
        ) { index ->
            Text(
                text = "  " + messages[index] + dots,
                modifier = modifier,
                color = colorResource(R.color.ai_app_creation_primary_text_color),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
            )
        }
    }
}
