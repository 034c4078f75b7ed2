/*
 * Compose building blocks for loading and empty states: plain circular spinners, a card saying a
 * widget is not supported, and a button that cross-fades its content into three animated dots. The
 * dots flow from LoadingButton through LoadingIndicator to rememberLoadingIndicatorState, which
 * keeps one LoadingIndicatorStateImpl per composition and starts it from a LaunchedEffect keyed on
 * the animating flag. The AnimationType extension properties supply each style's duration, per-dot
 * delay, start value and target value. The state object turns these into three staggered,
 * endlessly reversing Animatables, which LoadingIndicator reads as either a vertical offset or an
 * alpha.
 */
package com.zoho.iot.composeui.commonui

import androidx.annotation.VisibleForTesting
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.DurationBasedAnimationSpec
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.repeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zoho.iot.R
import com.zoho.iot.composeui.commonui.AnimationType.Bounce
import com.zoho.iot.composeui.commonui.AnimationType.Fade
import com.zoho.iot.composeui.commonui.AnimationType.LazyBounce
import com.zoho.iot.dashboard_mvi.CommonCard
import com.zoho.iot.dashboard_mvi.EmptyWidget
import com.zoho.iot.deviceList.views.ui.theme.md_theme_light_primary

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * NumIndicators sets the dot count in every place it matters: the Animatable array size, both
 * repeat loops, and the divisor of the per-dot delay. IndicatorSize is the dot width in dp, and
 * the aspect ratio makes each dot square.
 */
private const val NumIndicators = 3
private const val IndicatorSize = 4
/**
 * These durations cover one half-cycle of a dot. With RepeatMode.Reverse, a full swing out and
 * back takes twice as long: 600 ms for the bounce styles and 1200 ms for Fade.
 */
private const val BounceAnimationDurationMillis = 300
private const val FadeAnimationDurationMillis = 600
/**
 * By default this is a full-screen loader, because the default modifier fills the parent and
 * paints the surface colour. A caller-supplied modifier replaces both, so it must include
 * fillMaxSize again if the spinner should stay centred on the whole area. The spinner itself is
 * fixed at 32 dp.
 */
@Composable
fun LoaderComposable(
    modifier:Modifier = Modifier
        .fillMaxSize()
        .background(MaterialTheme.colorScheme.surface),
    mainColor: Color = MaterialTheme.colorScheme.primary,
    trackColor: Color = MaterialTheme.colorScheme.surfaceContainer,
    strokeWidth: Dp = 3.dp
) {
    Box(
        modifier  = modifier,
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(
            modifier = Modifier
                .size(32.dp),
            color = mainColor,
            strokeWidth = strokeWidth,
            trackColor = trackColor
        )
    }
}

/**
 * Spinner for the end of a paged list. The caller's modifier has no default and is only extended
 * with a 28 dp size, so placement is entirely up to the caller.
 */
@Composable
fun LoadingNextPageItem(modifier: Modifier) {
    CircularProgressIndicator(
        modifier = modifier
            .size(28.dp),
        color = MaterialTheme.colorScheme.primary,
        strokeWidth = 3.dp,
        trackColor = MaterialTheme.colorScheme.surfaceContainer
    )

}

/**
 * Same 28 dp spinner as LoadingNextPageItem, but centred inside a Column that the caller sizes
 * through modifier, and drawn with an inversePrimary track instead of surfaceContainer.
 */
@Composable
fun PageLoader(modifier: Modifier = Modifier) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        CircularProgressIndicator(
            modifier = Modifier
                .size(28.dp),
            color = MaterialTheme.colorScheme.primary,
            strokeWidth = 3.dp,
            trackColor = MaterialTheme.colorScheme.inversePrimary
        )
    }
}

/**
 * Card for a dashboard widget that cannot be rendered. It shows the widget's name as a heading,
 * followed by a centred 48 dp placeholder image and a fixed notice.
 */
@Composable
fun NoDataComposable(aWidget: EmptyWidget) {

    CommonCard {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = 12.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Spacer(modifier = Modifier.height(12.dp))
            Text(
                text = aWidget.name,
                style = MaterialTheme.typography.displayLarge
                    .copy(color = MaterialTheme.colorScheme.onSurface)
            )

            Spacer(modifier = Modifier.height(8.dp))
            // This inner column fills only the width left after the outer 12 dp start padding. Its
            // centred image and text therefore sit 6 dp right of the centre of the outer column's
            // full width.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment

                    .CenterHorizontally,

            ) {
                Image(
                    painter = painterResource(id = R.drawable.no_widget_data),
                    contentDescription = "",
                    modifier = Modifier.size(48.dp)
                )

                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = "This widget is currently not supported on the mobile app",
                    style = MaterialTheme.typography.bodyLarge
                        .copy(color = Color.LightGray, fontSize = 12.sp)
                )
                Spacer(modifier = Modifier.height(24.dp))
            }
        }
    }

}


/**
 * Renders the same layout as NoDataComposable but from a plain name string, so any layout change
 * has to be made in both to keep the two cards alike.
 */
@Composable
fun NoDataCommonComposable(name:String) {

    CommonCard {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = 12.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Spacer(modifier = Modifier.height(12.dp))
            Text(
                text = name,
                style = MaterialTheme.typography.displayLarge
                    .copy(color = MaterialTheme.colorScheme.onSurface),

            )

            Spacer(modifier = Modifier.height(8.dp))
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment

                    .CenterHorizontally,

            ) {
                Image(
                    painter = painterResource(id = R.drawable.no_widget_data),
                    contentDescription = "",
                    modifier = Modifier.size(48.dp),
                )

                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = "This widget is currently not supported on the mobile app",
                    style = MaterialTheme.typography.bodyLarge
                        .copy(color = Color.LightGray, fontSize = 12.sp)
                )
                Spacer(modifier = Modifier.height(24.dp))
            }

        }

    }

}

@Composable
fun LoaderTextWithDots(
    animationType: AnimationType = AnimationType.Bounce,
    enabled: Boolean = true,
    loading: Boolean = false,
    indicatorSpacing: Dp = 5.dp

) {

}

/**
 * Button which can be switched between loading and clickable state.
 * While loading, shows three animated dots.
 */
@Composable
fun LoadingButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    loading: Boolean = false,
    animationType: AnimationType = Bounce,
    colors: ButtonColors = ButtonDefaults.buttonColors(
        containerColor = MaterialTheme.colorScheme.primary,
        contentColor = MaterialTheme.colorScheme.onPrimary,
        disabledContainerColor = MaterialTheme.colorScheme.surfaceContainer,
        disabledContentColor = MaterialTheme.colorScheme.onSurfaceVariant
    ),
    indicatorSpacing: Dp = 5.dp,
    content: @Composable () -> Unit
) {

    // Both alphas animate with the default spring from the same flag, in opposite directions. When
    // loading turns true, the content fades out while the dots fade in, and the reverse happens
    // when loading ends.
    val buttonAlpha: State<Float> = animateFloatAsState(if (loading) 0f else 1f)
    val loaderAlpha: State<Float> = animateFloatAsState(if (loading) 1f else 0f)

    // The loading flag does not feed into enabled, so the button stays clickable while the dots
    // show unless the caller also clears enabled.
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        shape = RoundedCornerShape(12.dp),
        colors = colors
    ) {
        // The dots and the content are stacked in one centred Box rather than swapped. The button
        // therefore keeps the size of the larger child and does not jump when loading toggles.
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.Center
        ) {

            // The indicator stays composed even when not loading; with animating false its effect
            // is cancelled and only the alpha hides it. LocalContentColor is the content colour
            // that Button provides, so the dots follow the enabled or disabled content colour.
            LoadingIndicator(
                animating = loading,
                modifier = Modifier.graphicsLayer{alpha = loaderAlpha.value},
                color = LocalContentColor.current, // Set the color of the loader
                indicatorSpacing = indicatorSpacing, // Adjust spacing between the dots
                animationType = animationType
            )

            // The alpha is read inside the graphicsLayer block, so changing it only redraws the
            // layer and does not recompose or re-lay out the content.
            Box(
                modifier = Modifier.graphicsLayer{alpha = buttonAlpha.value},
                contentAlignment = Alignment.Center
            ) {
                content()
            }
        }
    }


}

/**
 * Defines the animation style for the LoadingDots
 */
enum class AnimationType {
    /**
     * Loading dots will only animate upwards.
     */
    Bounce,

    /**
     * Loading dots will only animate upwards with longer duration in initial and final state.
     */
    LazyBounce,

    /**
     * Loading dots animate opacity.
     */
    Fade
}

/**
 * Bounce and Fade use a tween over one duration, starting from the Animatable's current value.
 * LazyBounce uses keyframes: with 300 ms they place -2 at 0 ms, 0 at 75 ms, and 1 at both 150 ms
 * and 300 ms, so each run ends with a 150 ms hold.
 */
internal val AnimationType.animationSpec: DurationBasedAnimationSpec<Float>
    get() = when (this) {
        Bounce, Fade -> tween(durationMillis = animationDuration)
        LazyBounce -> keyframes {
            durationMillis = animationDuration
            initialValue at 0
            0f at durationMillis / 4
            targetValue / 2f at durationMillis / 2
            targetValue / 2f at durationMillis
        }
    }

/**
 * Bounce and LazyBounce share the 300 ms duration, while Fade runs for 600 ms.
 */
private val AnimationType.animationDuration: Int
    get() = when (this) {
        Bounce, LazyBounce -> BounceAnimationDurationMillis
        Fade -> FadeAnimationDurationMillis
    }

/**
 * The delay between neighbouring dots is a third of the duration, using integer division: 300 / 3
 * = 100 ms for the bounce styles and 600 / 3 = 200 ms for Fade.
 */
@VisibleForTesting
internal val AnimationType.animationDelay: Int
    get() = animationDuration / NumIndicators

/**
 * This value is used by the LazyBounce keyframes and as Fade's start value. The tween for Bounce
 * starts from the Animatable's current value.
 */
@VisibleForTesting
internal val AnimationType.initialValue: Float
    get() = when (this) {
        Bounce -> 2f
        Fade -> 1f
        LazyBounce -> -2f
    }

@VisibleForTesting
internal val AnimationType.targetValue: Float
    get() = when (this) {
        // Offsets are in dp, where a negative value moves a dot up. Bounce swings between 0 and
        // -2, so it rises 2 dp. LazyBounce's keyframes end at 2 / 2 = 1. Fade dims the dots from
        // alpha 1 to 0.2.
        Bounce -> -2f
        Fade -> 0.2f
        LazyBounce -> 2f
    }

/**
 * State of the loading indicator used for tracking loading when using [LoadingIndicator].
 */
interface LoadingIndicatorState {
    /**
     * Gets the value of the [LoadingIndicator] state at the [index].
     * @param index the index of a dot in this [LoadingIndicator]. There will be three indices
     * within [LoadingIndicator]: 0, 1, and 2.
     */
    operator fun get(index: Int): Float
}

/**
 * Remember the [LoadingIndicatorState] for the associated [animating] and [animationType].
 */
@Composable
fun rememberLoadingIndicatorState(
    animating: Boolean,
    animationType: AnimationType
): LoadingIndicatorState {
    // remember keeps one state object across recompositions, so the Animatables and their current
    // values survive every change to animating.
    val impl = remember { LoadingIndicatorStateImpl() }

    // The effect is keyed only on animating. Turning it false cancels the effect's scope and every
    // dot coroutine launched inside it, leaving each dot at its last value; turning it true
    // relaunches. A change of animationType alone does not restart running animations.
    LaunchedEffect(animating) {
        if (animating) {
            impl.start(animationType, this)
        }
    }

    return impl
}

/**
 * Animated loading indicator made of three dots.
 *
 * @param animating flag indicating whether the dots animate
 * @param modifier modifier for LoadingIndicator
 * @param color loading indicator color
 * @param indicatorSpacing horizontal padding around each of the three dots in LoadingIndicator.
 * @param animationType a [AnimationType] which defines the style of animation.
 */
@Composable
fun LoadingIndicator(
    animating: Boolean,
    modifier: Modifier = Modifier,
    color: Color = md_theme_light_primary,
    indicatorSpacing: Dp = 0.dp,
    animationType: AnimationType
) {
    // Indexing the state reads Animatable values, which are snapshot state. The offset branch
    // therefore recomposes on each frame, while the Fade branch reads inside graphicsLayer and
    // only redraws.
    val state = rememberLoadingIndicatorState(animating, animationType)

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Each dot is 4 dp square with indicatorSpacing on both sides, so neighbouring dots sit
        // two spacings apart. With the button's 5 dp spacing, the row is 3 × (4 + 10) = 42 dp
        // wide.
        repeat(NumIndicators) { index ->
            LoadingDot(
                color = color,
                modifier = Modifier
                    .padding(horizontal = indicatorSpacing, vertical = 0.dp)
                    .width(IndicatorSize.dp)
                    .aspectRatio(ratio = 1f, matchHeightConstraintsFirst = false)
                    .then(
                        when (animationType) {
                            Bounce, LazyBounce -> {
                                // The state value is used directly as a y offset in dp, and
                                // downward travel is capped at 2 dp.
                                Modifier.offset(y = state[index].coerceAtMost(maximumValue = 2f).dp)
                            }

                            Fade -> {
                                // For Fade, the same value becomes the dot's alpha, swinging
                                // between 1 and 0.2.
                                Modifier.graphicsLayer { alpha = state[index] }
                            }
                        }
                    )
            )
        }
    }
}

/**
 * Draws one dot. The caller's modifier supplies size and motion, and the circle clip comes before
 * the background so the colour is painted round.
 */
@Composable
private fun LoadingDot(color: Color, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .clip(CircleShape)
            .background(color)
    )
}

/**
 * Holds one Animatable per dot, each starting at 0. The values change only through start, and get
 * exposes the current value to composition.
 */
private class LoadingIndicatorStateImpl : LoadingIndicatorState {

    private val states = Array(NumIndicators) { Animatable(0F) }

    /**
     * The spec is built once and shared by all dots. Each dot gets its own child coroutine in the
     * given scope, so cancelling that scope stops all three.
     */
    fun start(animationType: AnimationType, coroutineScope: CoroutineScope) {
        val animationSpec: DurationBasedAnimationSpec<Float> = animationType.animationSpec
        repeat(NumIndicators) { index ->
            coroutineScope.launch {
                // Only Fade snaps before waiting, so all of its dots jump to alpha 1 at once on
                // every start. The bounce styles continue from wherever the previous run left
                // them.
                if (animationType == Fade) {
                    states[index].snapTo(animationType.initialValue)
                }
                // Dot index waits index × animationDelay before animating, for example 0, 100 and
                // 200 ms for Bounce, which staggers the dots into a wave.
                delay(index * animationType.animationDelay.toLong())
                // Each Animatable begins at 0f (Fade first snaps to its initialValue), so every run
                // goes between its current value and targetValue. With RepeatMode.Reverse it swings
                // back and forth, and Int.MAX_VALUE iterations keep it going until the launching
                // coroutine is cancelled.
                states[index].animateTo(
                    targetValue = animationType.targetValue,
                    animationSpec = repeatable(
                        iterations = Int.MAX_VALUE,
                        animation = animationSpec,
                        repeatMode = RepeatMode.Reverse
                    )
                )
            }
        }
    }

    /**
     * The index must be between 0 and NumIndicators - 1; any other value throws from the array
     * access.
     */
    override fun get(index: Int): Float = states[index].value
}
/**
 * Preview in which each click toggles loading, so the cross-fade to the dots and back can be tried
 * interactively.
 */
@Preview
@Composable
private fun PreviewLoadingButton() {
    var clicked by remember { mutableStateOf(false) }
    LoadingButton(
        onClick = { clicked = !clicked },
        modifier = Modifier.clip(RoundedCornerShape(2.dp)),
        loading = clicked
    ) {
        Text(text = "Save", fontSize = 11.sp)
    }
}

/**
 * Preview of a 100 dp square Add icon centred on the whole preview area.
 */
@Preview
@Composable
fun IconPreview() {
  Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
      Icon(Icons.Default.Add,contentDescription = null, modifier = Modifier
          .width(100.dp)
          .aspectRatio(1f))
  }
}
