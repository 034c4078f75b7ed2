/*
 * Composes the content of a constraint layout: an app icon placed by a constraint block, and four
 * star images constrained against that icon. Each star is drawn through a graphics layer fed by
 * one shared animated scale. The scale animates toward scaleProgress over scaleDurationMs with
 * FastOutSlowIn easing. A finish listener and a progress-keyed LaunchedEffect both hold
 * scaleProgress, and every star reads the result through the derived scaleValue. After each
 * successful composition, ConstraintSetCapture snapshots the scope's constraints into start and
 * end or into the channel.
 */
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
import androidx.compose.ui.node.Ref
import androidx.compose.ui.res.painterResource
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import com.zoho.creator.a.R
import com.zoho.creator.framework.model.ai.appcreation.AIAppCreationZCAppModel
import kotlinx.coroutines.channels.Channel

@Composable
fun ConstraintLayoutContent(
        contentTracker: MutableState<Unit>,
        compositionSource: Ref<CompositionSource>,
        scope: ConstraintLayoutScope,
        channel: Channel<RawConstraintSet>,
        start: MutableState<RawConstraintSet?>,
        end: MutableState<RawConstraintSet?>,
        appModel: AIAppCreationZCAppModel,
) {
    // Writing contentTracker on every composition pairs with ConstraintLayoutMeasurePolicy, which
    // reads the same state while measuring, so a write that the state counts as a change makes the
    // layout measure again.
    contentTracker.value = Unit
    // Records Content as the source only while it is still Unknown; a source set earlier is left
    // as it is.
    if (compositionSource.value == CompositionSource.Unknown) {
        compositionSource.value = CompositionSource.Content
    }
    // Resets the scope before createRefs so the references are handed out from the start again on
    // each recomposition instead of adding new ones.
    scope.reset()
    // Five references, destructured in order: the icon first, then the top left, top right, bottom
    // left and bottom right stars.
    val (appIcon, topLeftStar, topRightStar, bottomLeftStar, bottomRightStar) = scope.createRefs()
    // Target for the scale animation, starting at 0; a new value both restarts the animation and
    // re-keys the LaunchedEffect below.
    val scaleProgress = remember { mutableFloatStateOf(0f) }
    // Animation length in milliseconds, 1000 at first; the tween below is rebuilt from it on each
    // composition.
    val scaleDurationMs = remember { mutableIntStateOf(1000) }
    // Given the same two states the animation reads, and called by animateFloatAsState when an
    // animation ends.
    val animationStartListener =
            remember { ScaleAnimationStateListener(scaleProgress, scaleDurationMs) }
    val animatedScale = animateFloatAsState(
            targetValue =
                    scaleProgress.floatValue,
            animationSpec =
                    tween(
                            durationMillis =
                                    scaleDurationMs.intValue,
                            easing = FastOutSlowInEasing,
                    ),
            finishedListener = animationStartListener,
    )
    // Built once from the animated value and shared by all four star layers; readers see a new
    // value only when ScaleValueProvider's result changes.
    val scaleValue = remember { derivedStateOf(ScaleValueProvider(animatedScale)) }
    AIAppCreationCompletedScreen.ConstructAppIconView(
            model = appModel,
            modifier =
                    with(scope) {
                        Modifier.constrainAs(
                            ref = appIcon,
                            constrainBlock =
                                    remember {
                                        // Remembered without keys, so the icon's constraint block
                                        // stays the same object across recompositions.
                                        ConstructAppIconConstraint
                                    },
                        )
                    },
            
    )
    val ic1 =
            painterResource(
                    R.drawable.ai_app_creation_completed_screen_icon_decoration_star_top_left_icon,
            )
    Image(
            painter = ic1,
            contentDescription = null,
            modifier =
                    with(scope) {
                        Modifier.constrainAs(
                            ref = topLeftStar,
                            constrainBlock =
                                    remember(appIcon) {
                                        // Keyed on appIcon so the block is rebuilt if the icon
                                        // reference is a different object; the other three stars
                                        // follow the same pattern.
                                        TopLeftStarConstraint(appIcon)
                                    },
                        )
                    }
                            .graphicsLayer(
                                    remember {
                                        // Passed to the block form of graphicsLayer, whose block
                                        // runs when the layer updates rather than during
                                        // composition.
                                        TopLeftStarGraphicsLayer(scaleValue)
                                    },
                            ),
    )
    val ic2 =
            painterResource(
                    R.drawable.ai_app_creation_completed_screen_icon_decoration_star_top_right_icon,
            )
    Image(
            painter = ic2,
            contentDescription = null,
            modifier =
                    with(scope) {
                        Modifier.constrainAs(
                            ref = topRightStar,
                            constrainBlock =
                                    remember(appIcon) {
                                        TopRightStarConstraint(appIcon)
                                    },
                        )
                    }
                            .graphicsLayer(
                                    remember {
                                        TopRightStarGraphicsLayer(scaleValue)
                                    },
                            ),
    )
    val ic3 =
            painterResource(
                    R.drawable
                            .ai_app_creation_completed_screen_icon_decoration_star_bottom_left_icon,
            )
    Image(
            painter = ic3,
            contentDescription = null,
            modifier =
                    with(scope) {
                        Modifier.constrainAs(
                            ref = bottomLeftStar,
                            constrainBlock =
                                    remember(appIcon) {
                                        BottomLeftStarConstraint(appIcon)
                                    },
                        )
                    }
                            .graphicsLayer(
                                    remember {
                                        BottomLeftStarGraphicsLayer(scaleValue)
                                    },
                            ),
    )
    val ic4 =
            painterResource(
                    R.drawable
                            .ai_app_creation_completed_screen_icon_decoration_star_bottom_right_icon,
            )
    Image(
            painter = ic4,
            contentDescription = null,
            modifier =
                    with(scope) {
                        Modifier.constrainAs(
                            ref = bottomRightStar,
                            constrainBlock =
                                    remember(appIcon) {
                                        BottomRightStarConstraint(appIcon)
                                    },
                        )
                    }
                            .graphicsLayer(
                                    remember {
                                        BottomRightStarGraphicsLayer(scaleValue)
                                    },
                            ),
    )
    // Using scaleProgress.floatValue as the key subscribes this composition to it, and each new
    // value cancels the running effect and starts the remembered block again.
    LaunchedEffect(
            scaleProgress.floatValue,
            remember {
                ConstructAppIconWithDecorationEffect(
                        scaleProgress,
                )
            },
    )
    // Runs after every successful composition; the capture object is reused until scope or channel
    // changes.
    SideEffect(
            remember(scope, channel) {
                ConstraintSetCapture(scope, start, end, channel)
            },
    )
}
