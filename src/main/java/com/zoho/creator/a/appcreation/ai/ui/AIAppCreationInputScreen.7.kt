package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.animateValue
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zoho.creator.a.R
import com.zoho.creator.a.appcreation.ai.AIAppCreationActivity
import com.zoho.creator.a.appcreation.ai.utils.AIAppCreationUIUtil

internal object AIAppCreationInputScreen {
    @Composable
    private fun VoiceIconLayout(
        sharedTransitionScope: SharedTransitionScope,
        animatedVisibilityScope: AnimatedVisibilityScope,
        screenHelper: AIAppCreationActivity.AIAppCreationScreenHelper,
        modifier: Modifier = Modifier,
        isPortraitMode: Boolean,
    ) {
        val voiceState = screenHelper.speechRecognizerComposeHelper.voiceInputState.collectAsState()
        val voiceInputState = voiceState.value
        // voiceInputState is passed as isListening, so the rings and gradient animate only while
        // the speech recognizer reports it is listening.
        VoiceIconAnimationLayout(voiceInputState, modifier, isPortraitMode) {
            AIAppCreationUIUtil.BuildIconView(
                iconId = painterResource(R.drawable.ai_app_creation_voice_icon),
                modifier = Modifier.clickable {
                    screenHelper.speechRecognizerComposeHelper.toggleStartStop()
                }
            )
        }
    }

    @Composable
    private fun VoiceIconAnimationLayout(
        isListening: Boolean,
        modifier: Modifier,
        isPortraitMode: Boolean,
        content: @Composable (() -> Unit)
    ) {


        val layer1Color: Color
        val layer2Color: Color
        if (isListening) {
            // Cycles 0..2 so the two background rings light up one after another
            val infiniteTransition = rememberInfiniteTransition(label = "loading")
            // Each of the three steps lasts about 500 ms of the linear 1500 ms tween. Restarting
            // from 0 gives the blank phase before the rings fill again.
            val animatedValueInt = infiniteTransition.animateValue(
                initialValue = 0,
                targetValue = 3,
                Int.Companion.VectorConverter,
                animationSpec = infiniteRepeatable(
                    animation = tween(1500, easing = LinearEasing),
                )
            )
            // Step 0 shows no ring, step 1 the inner ring only, and step 2 both rings, so the glow
            // spreads outward.
            layer1Color = if (animatedValueInt.value == 0) {
                Color.Transparent
            } else {
                colorResource(id = R.color.ai_app_creation_input_screen_voice_animation_layer_1_bg_color)
            }
            layer2Color = if (animatedValueInt.value <= 1) {
                Color.Transparent
            } else {
                colorResource(id = R.color.ai_app_creation_input_screen_voice_animation_layer_2_bg_color)
            }

        } else {
            layer1Color = Color.Transparent
            layer2Color = Color.Transparent
        }
        // The order of the modifiers builds nested circles, with each background drawn before the
        // padding that insets the next layer. Outer ring 72dp, inner ring 72 - 2*7 = 58dp,
        // gradient core 58 - 2*8 = 42dp.
        Column(
            modifier = modifier
                .then(
                    if (isListening || isPortraitMode.not()) {
                        Modifier.size(72.dp)
                    } else {
                        Modifier.size(width = 42.dp, height = 72.dp)
                    }
                )
                .background(layer2Color, CircleShape)
                .then(
                    if (isListening || isPortraitMode.not()) {
                        Modifier.padding(7.dp)
                    } else {
                        Modifier.padding(vertical = 7.dp)
                    }
                )
                .background(
                    layer1Color,
                    CircleShape
                )
                .then(
                    if (isListening || isPortraitMode.not()) {
                        Modifier.padding(8.dp)
                    } else {
                        Modifier.padding(vertical = 8.dp)
                    }
                )
                .then(
                    if (isListening) {
                        Modifier.background(
                            brush = Brush.linearGradient(
                                listOf(
                                    colorResource(id = R.color.ai_app_creation_theme_gradient_start_color_for_btn),
                                    colorResource(id = R.color.ai_app_creation_theme_gradient_end_color_for_btn),
                                ),
                                tileMode = TileMode.Clamp
                            ),
                            shape = CircleShape
                        )
                    } else {
                        Modifier
                    })

                ,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            content()
        }
    }

}
