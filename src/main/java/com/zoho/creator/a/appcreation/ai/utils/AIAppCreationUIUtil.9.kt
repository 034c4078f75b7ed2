package com.zoho.creator.a.appcreation.ai.utils

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.zoho.creator.a.R

class AIAppCreationUIUtil() {
    @Composable
    fun ShowLoadingTextWithAIAnimation(isLoading: Boolean, loadingText: String, endOfAnimationSpacing: Dp = 10.43.dp, modifier: Modifier = Modifier)
    {
        val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.ai_app_creation_ai_icon_animation))
        // Playback follows isLoading, so the icon freezes when loading stops.
        val animationState = animateLottieCompositionAsState(
            composition,
            isLoading,
            iterations = LottieConstants.IterateForever
        )
        val endTextWithDot = if(isLoading){
            // Created only while loading, so each new loading phase starts again from zero dots.
            val infiniteTransition = rememberInfiniteTransition("loading")
            // Cycles through 0..3 trailing dots
            val textAnimation by infiniteTransition.animateValue(
                initialValue = 0,
                targetValue = 4,
                typeConverter = Int.VectorConverter,
                animationSpec = infiniteRepeatable(
                    animation = tween(2000, easing = LinearEasing),
                ), "loading"
            )
            loadingText + ".".repeat(textAnimation)
        }else{
            // When not loading, the text shows with no trailing dots.
            loadingText
        }
        Row(modifier =  modifier , horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top)
        {
            AnimatedVisibility(visible = isLoading, exit =  shrinkHorizontally()){
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    // While the exit animation runs, isLoading is already false, so a same-size
                    // 20dp Spacer stands in for the Lottie icon and the shrink starts from the
                    // full width.
                    if(isLoading)LottieAnimation(composition = composition, progress = { animationState.value }, modifier = Modifier.size(20.dp).align(Alignment.CenterVertically))
                    else Spacer(modifier = Modifier.size(20.dp))
                    Spacer(modifier = Modifier.width(endOfAnimationSpacing))
                }
            }
            androidx.compose.material3.Text(endTextWithDot, modifier = Modifier.alpha(0.6f).align(Alignment.CenterVertically), color = colorResource(id = R.color.ai_app_creation_primary_text_color),
                fontSize = 18.sp)

        }


    }

}
