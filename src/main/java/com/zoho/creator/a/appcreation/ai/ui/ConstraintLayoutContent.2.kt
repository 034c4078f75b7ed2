package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.zoho.creator.a.R
import com.zoho.creator.framework.model.ai.appcreation.AIAppCreationZCAppModel
import kotlinx.coroutines.delay

class ConstraintLayoutContent(private val contentTracker:MutableState<Unit>,
                              private val scope:ConstraintLayoutScope,
                              private val onHelpersChanged:()->Unit,
                              private val appModel:AIAppCreationZCAppModel){

    @Composable
    fun Content() {
        /* Tell Compose when to recompose the content of ConstraintLayout */
        contentTracker.value = Unit
        // Captured before reset so a change in helpers can be detected after the refs and
        // constraints are rebuilt below.
        val previousHelpersHashCode = scope.helpersHashCode
        // Clears refs and constraints from the previous composition; without it, createRefs would
        // keep adding new refs on every recomposition.
        scope.reset()
        with(scope) {
            val (iconLayout, starTopLeftRef, starTopRightRef, starBottomLeftRef, starBottomRightRef) = scope.createRefs()
            // Starts at 0 so the stars begin invisible; the effect below raises the target to 1.2
            // after a delay.
            val targetScaleState = remember { mutableFloatStateOf(0f) }
            // Held in state so the finished listener can change the tween length for later
            // animation legs.
            val duration = remember { mutableIntStateOf(1000) }
            val scaleAnimationState =
                animateFloatAsState(
                    targetValue = targetScaleState.floatValue,
                    animationSpec = tween(durationMillis = duration.intValue, easing = FastOutSlowInEasing),
                    finishedListener = remember { AIAppCreationCompletedScreen.scaleAnimationFinished(targetScaleState,duration) }
                )
            // Wrapped in derivedStateOf so graphicsLayer lambdas read the scale at draw time,
            // without recomposing this content.
            val scaleValue =
                remember { derivedStateOf(AIAppCreationCompletedScreen.scaleValueCalculation(scaleAnimationState)) }
            AIAppCreationCompletedScreen.ConstructAppIconView(appModel,Modifier.constrainAs(iconLayout) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                bottom.linkTo(parent.bottom)
            })
            Image(
                painter = painterResource(id = R.drawable.ai_app_creation_completed_screen_icon_decoration_star_top_left_icon),
                contentDescription = null,
                modifier = Modifier.constrainAs(starTopLeftRef) {
                    // Places the star outside the icon's top-left corner, 6dp left of its start
                    // and 11dp above its top.
                    end.linkTo(iconLayout.start, 6.dp)
                    bottom.linkTo(iconLayout.top, 11.dp)
                }.graphicsLayer(
                    remember { AIAppCreationCompletedScreen.topLeftStarLayer(scaleValue) }
                )
            )
            Image(
                painter = painterResource(id = R.drawable.ai_app_creation_completed_screen_icon_decoration_star_top_right_icon),
                contentDescription = null,
                modifier = Modifier.constrainAs(starTopRightRef) { constrainTopRightStar(iconLayout)}
                    .graphicsLayer(remember { AIAppCreationCompletedScreen.topRightStarLayer(scaleValue) })
            )
            Image(
                painter = painterResource(id = R.drawable.ai_app_creation_completed_screen_icon_decoration_star_bottom_left_icon),
                contentDescription = null,
                modifier = Modifier.constrainAs(starBottomLeftRef) { constrainBottomLeftStar(iconLayout) }
                    .graphicsLayer(remember { AIAppCreationCompletedScreen.bottomLeftStarLayer(scaleValue) })
            )
            Image(
                painter = painterResource(id = R.drawable.ai_app_creation_completed_screen_icon_decoration_star_bottom_right_icon),
                contentDescription = null,
                modifier = Modifier.constrainAs(starBottomRightRef) { constrainBottomRightStar(iconLayout) }
                    .graphicsLayer(remember { AIAppCreationCompletedScreen.bottomRightStarLayer(scaleValue) })
            )
            // Keyed on the target, so the effect restarts each time the target changes; it only
            // acts when the target is back at 0.
            LaunchedEffect(targetScaleState.floatValue) {
                // A 500 ms pause before the stars grow, on first show and after each return to 0.
                delay(500)
                if (targetScaleState.floatValue == 0f) {
                    targetScaleState.floatValue = 1.2f
                }
            }
        }
        // Helper changes are reported from a SideEffect, so the callback runs only after this
        // composition is applied.
        if (scope.helpersHashCode != previousHelpersHashCode) {
            SideEffect {
                onHelpersChanged()
            }
        }
    }
}
