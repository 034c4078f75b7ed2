/*
 * Shows the screen for an AI-generated app that is ready: the app's icon and name sit centred
 * above a bottom button that passes the model to the helper's navigateToApp. ConstructUI splits a
 * full-screen ConstraintLayout into a content column and a bottom column, with the content held
 * between the parent's top and the button's top. The four decoration stars share one scale value.
 * A LaunchedEffect raises a target from 0 to 1.2 after 500 ms, animateFloatAsState eases toward
 * it, and a derived state is handed to each star's graphics layer. The finish listener and the
 * internal getters and setters all work on the same target and duration states.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.zoho.creator.a.appcreation.ai.utils.AIAppCreationPreviewUtil
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.creator.a.R
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.max
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayout
import com.zoho.creator.a.appcreation.ai.AIAppCreationActivity
import com.zoho.creator.a.appcreation.ai.utils.AIAppCreationUIUtil
import com.zoho.creator.framework.model.ai.appcreation.AIAppCreationZCAppModel
import kotlinx.coroutines.delay

/**
 * Uses a sample model and zero insets, so the bottom button's padding comes out at its 20 dp
 * floor.
 */
@Preview
@Composable
private fun AIAppCreationCompletedScreenPreview() {
    val appModel = AIAppCreationPreviewUtil.getAIAppModel()
    AIAppCreationPreviewUtil.PreviewContainer {
        AIAppCreationCompletedScreen.ConstructUI(
            windowInsets = PaddingValues(),
            appModel = appModel,
            helper = AIAppCreationPreviewUtil.getScreenHelperForPreview()
        )
    }
}

/**
 * The RowScope receiver limits this to Row content; it is passed as the button's content slot
 * below, so that slot must supply a RowScope.
 */
@Composable
fun RowScope.AIAppCreationAccessAppButtonContent(){
    // The SrcAtop tint paints the button text colour only over the icon's own pixels, so the icon
    // keeps its outline.
    Image(
        painter = painterResource(R.drawable.ai_app_creation_ai_icon),
        contentDescription = null,
        modifier = Modifier.height(16.dp),
        colorFilter = ColorFilter.tint(colorResource(R.color.ai_app_creation_btn_text_color), blendMode = BlendMode.SrcAtop)
    )
    Spacer(Modifier.width(7.75.dp))
    Text(
        text = stringResource(R.string.ai_app_creation_completed_access_app_label),
        color = colorResource(R.color.ai_app_creation_btn_text_color),
        fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold
    )
}


/**
 * Holds no state of its own: every animation state is created by remember inside the composables
 * and passed explicitly to the internal helpers.
 */
object AIAppCreationCompletedScreen {

    /**
     * The generated app's icon and name in the middle, with the access-app button pinned to the
     * bottom.
     */
    @Composable
    fun ConstructUI(
        windowInsets: PaddingValues,
        appModel: AIAppCreationZCAppModel,
        helper: AIAppCreationActivity.AIAppCreationScreenHelper
    ) {
        ConstraintLayout(modifier = Modifier.fillMaxSize()) {
            // The content column runs from the parent's top to the button's top, so it is centred
            // in whatever height the button leaves free. remember(buttonLayout) keeps the same
            // constraint object until that reference changes.
            val (contentLayout, buttonLayout) = createRefs()

            // Constrain center content Layout
            Column(
                modifier = Modifier
                    .constrainAs(contentLayout, remember(buttonLayout) { ConstructUIButtonLayoutConstraints(buttonLayout) })
                    .padding(horizontal = 35.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                // The column aligns its children to Start, so the icon and the name each centre
                // themselves through align.
                ConstructAppIconWithDecoration(appModel, Modifier.align(Alignment.CenterHorizontally))
                Spacer(modifier = Modifier.height(28.dp))
                Text(
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    text = appModel.displayName,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Medium,
                    color = colorResource(R.color.ai_app_creation_completed_screen_app_name_text_color),
                    textAlign = TextAlign.Center
                )
                // Because the column is centred between its constraints, this trailing 16 dp lifts
                // the icon and name by about 8 dp.
                Spacer(modifier = Modifier.height(16.dp))
            }

            // Constrain bottom Layout
            Column(
                modifier = Modifier.constrainAs(buttonLayout, remember { ConstructUIBottomConstraints }),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // This column is pinned to the parent's bottom, start and end by the singleton
                // ConstructUIBottomConstraints. It takes its own height, and the content area
                // shrinks to match.
                ScreenBottomLayout(windowInsets, appModel, helper)
            }
        }
    }

    /**
     * The bottom padding is the inset plus 10 dp, but never less than 20 dp. An inset of 0 gives
     * 20 dp and an inset of 24 dp gives 34 dp.
     */
    @Composable
    fun ScreenBottomLayout(
        windowInsets: PaddingValues,
        appModel: AIAppCreationZCAppModel,
        helper: AIAppCreationActivity.AIAppCreationScreenHelper
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = 24.dp,
                    bottom = max(20.dp, windowInsets.calculateBottomPadding() + 10.dp),
                    start = 20.dp,
                    end = 20.dp
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The keyed remember keeps the same click lambda across recompositions and rebuilds it
            // only when helper or appModel changes.
            AIAppCreationUIUtil.BuildButton(
                onClick = remember(helper, appModel) { { helper.navigateToApp(appModel) } },
                content = { AIAppCreationAccessAppButtonContent() }
            )
        }
    }

    /**
     * The app icon: its letters on its background colour, in a rounded square.
     */
    @Composable
    fun ConstructAppIconView(model: AIAppCreationZCAppModel, modifier: Modifier) {
        // A 72 dp square with 18 dp corners. If the model's background code cannot be parsed, the
        // fixed fallback colour passed to parseColor is used.
        Box(
            modifier = modifier
                .size(72.dp)
                .background(parseColor(model.appIconBgColor, Color(0xFF3F51B5)), RoundedCornerShape(18.dp)),
            contentAlignment = Alignment.Center
        ) {
            // An empty stored icon value falls back to the value that
            // getAppIconValueFromDisplayName derives from the display name.
            Text(
                text = model.appIconValue.ifEmpty { AIAppCreationZCAppModel.getAppIconValueFromDisplayName(model.displayName) },
                color = parseColor(model.appIconFgColor, Color.White),
                fontSize = 24.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
    }

    /**
     * Android's parseColor accepts "#RRGGBB", "#AARRGGBB" and a set of colour names. A string such
     * as "abc" throws IllegalArgumentException, and both caught exceptions return defaultColor, so
     * a bad code never breaks composition.
     */
    private fun parseColor(colorCode: String, defaultColor: Color): Color {
        return try {
            Color(android.graphics.Color.parseColor(colorCode))
        } catch (e: IllegalArgumentException) {
            defaultColor
        } catch (e: IndexOutOfBoundsException) {
            defaultColor
        }
    }

    /**
     * The app icon with four stars around it that grow in after a short delay, overshoot, and
     * settle.
     */
    @Composable
    fun ConstructAppIconWithDecoration(appModel: AIAppCreationZCAppModel, modifier: Modifier) {
        // A nested ConstraintLayout whose size wraps the icon plus the stars placed outside its
        // edges.
        ConstraintLayout(modifier = modifier) {
            val (iconLayout, starTopLeftRef, starTopRightRef, starBottomLeftRef, starBottomRightRef) = createRefs()
            // The target starts at 0, which is the only value the LaunchedEffect below reacts to.
            val targetScaleState = remember { mutableFloatStateOf(0f) }
            // Starts at 1000 ms. It is read into the tween on every composition, so a new value
            // applies from the next change of target.
            val duration = remember { mutableIntStateOf(1000) }
            // The finish listener is remembered once and receives the value the animation settled
            // at, together with both states.
            val scaleAnimationState =
                animateFloatAsState(
                    targetValue = targetScaleState.floatValue,
                    animationSpec = tween(durationMillis = duration.intValue, easing = FastOutSlowInEasing),
                    finishedListener = remember { scaleAnimationFinished(targetScaleState,duration) }
                )
            // Remembered once. derivedStateOf notifies its readers only when the value from the
            // provider actually changes.
            val scaleValue =
                remember { derivedStateOf(scaleValueCalculation(scaleAnimationState)) }
            // Linked on all four sides, the icon sits centred in this layout.
            ConstructAppIconView(appModel,Modifier.constrainAs(iconLayout) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                bottom.linkTo(parent.bottom)
            })
            // The star's end sits 6 dp before the icon's start and its bottom 11 dp above the
            // icon's top, outside the top-left corner. Each layer block receives the State rather
            // than its value, so the read can happen inside the layer block instead of during
            // composition.
            Image(
                painter = painterResource(id = R.drawable.ai_app_creation_completed_screen_icon_decoration_star_top_left_icon),
                contentDescription = null,
                modifier = Modifier.constrainAs(starTopLeftRef) {
                    end.linkTo(iconLayout.start, 6.dp)
                    bottom.linkTo(iconLayout.top, 11.dp)
                }.graphicsLayer(
                    remember { topLeftStarLayer(scaleValue) }
                )
            )
            // The other three stars get their links from the private ConstrainScope helpers, each
            // applied to this star's own scope.
            Image(
                painter = painterResource(id = R.drawable.ai_app_creation_completed_screen_icon_decoration_star_top_right_icon),
                contentDescription = null,
                modifier = Modifier.constrainAs(starTopRightRef) { constrainTopRightStar(iconLayout)}
                    .graphicsLayer(remember { topRightStarLayer(scaleValue) })
            )
            Image(
                painter = painterResource(id = R.drawable.ai_app_creation_completed_screen_icon_decoration_star_bottom_left_icon),
                contentDescription = null,
                modifier = Modifier.constrainAs(starBottomLeftRef) { constrainBottomLeftStar(iconLayout) }
                    .graphicsLayer(remember { bottomLeftStarLayer(scaleValue) })
            )
            Image(
                painter = painterResource(id = R.drawable.ai_app_creation_completed_screen_icon_decoration_star_bottom_right_icon),
                contentDescription = null,
                modifier = Modifier.constrainAs(starBottomRightRef) { constrainBottomRightStar(iconLayout) }
                    .graphicsLayer(remember { bottomRightStarLayer(scaleValue) })
            )
            // Keyed on the target, this effect restarts on every target change. On first
            // composition the target is 0, so after 500 ms it becomes 1.2. The effect then
            // restarts with key 1.2, waits again and does nothing.
            LaunchedEffect(targetScaleState.floatValue) {
                delay(500)
                // Only a target of 0 is raised, so a restart never overwrites a value set
                // elsewhere, such as by the finish listener.
                if (targetScaleState.floatValue == 0f) {
                    targetScaleState.floatValue = 1.2f
                }
            }
        }
    }

    /**
     * Each helper wraps the icon reference in a constraint object and invokes it on the receiver
     * scope; that object decides which edges are linked.
     */
    private fun ConstrainScope.constrainTopRightStar(iconLayout: ConstrainedLayoutReference) =
        IconLeftTopConstraints(iconLayout).invoke(this)

    private fun ConstrainScope.constrainBottomLeftStar(iconLayout: ConstrainedLayoutReference) =
        IconRightBottomConstraints(iconLayout).invoke(this)

    private fun ConstrainScope.constrainBottomRightStar(iconLayout: ConstrainedLayoutReference) =
        IconLeftBelowConstraints(iconLayout).invoke(this)

    /**
     * animateFloatAsState calls the returned block with its final value each time an animation
     * ends.
     */
    internal fun scaleAnimationFinished(targetScaleState: MutableFloatState, duration: MutableIntState): (Float) -> Unit =
        ScaleAnimationStateBlock(targetScaleState, duration)

    /**
     * Returns the calculation that derivedStateOf re-evaluates whenever the animated scale
     * changes.
     */
    internal fun scaleValueCalculation(scaleAnimationState: State<Float>): () -> Float =
        ScaleValueProvider(scaleAnimationState)

    /**
     * Each of the four star layer builders takes the same shared scale State.
     */
    internal fun topLeftStarLayer(scaleValue: State<Float>): GraphicsLayerScope.() -> Unit = IconScaleLayerOne(scaleValue)

    internal fun topRightStarLayer(scaleValue: State<Float>): GraphicsLayerScope.() -> Unit = IconScaleLayerTwo(scaleValue)

    internal fun bottomLeftStarLayer(scaleValue: State<Float>): GraphicsLayerScope.() -> Unit = IconScaleLayerThree(scaleValue)

    internal fun bottomRightStarLayer(scaleValue: State<Float>): GraphicsLayerScope.() -> Unit = IconScaleLayerFour(scaleValue)

    /**
     * These helpers read and write the states created in ConstructAppIconWithDecoration. A new
     * target starts an animation on the next recomposition, and a new duration applies to the
     * animation after it.
     */
    internal fun getTargetScale(targetScaleState: MutableFloatState): Float = targetScaleState.floatValue

    internal fun setTargetScale(targetScaleState: MutableFloatState, value: Float) {
        targetScaleState.floatValue = value
    }

    internal fun setAnimationDuration(animationDuration: MutableIntState, value: Int) {
        animationDuration.intValue = value
    }
}
