/*
 * Lays out the AI app creation welcome screen inside a ConstraintLayout scope: a top column with
 * the logo and message, and a bottom column with the app suggestion list and the bottom layout.
 * Each composition marks contentTracker and the composition source, clears the scope, and creates
 * two fresh references. The top column is constrained against the bottom reference, and the bottom
 * column carries its own constraint object. After composition, a remembered side effect receives
 * the scope, the start and end constraint set states, and the channel.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.Ref
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.ConstraintSet
import com.zoho.creator.a.R
import com.zoho.creator.a.appcreation.ai.AIAppCreationActivity
import com.zoho.creator.a.appcreation.ai.viewmodel.AIAppCreationViewModel
import kotlinx.coroutines.channels.Channel

/**
 * The scope, the start and end states, and the channel are used only by the side effect at the end
 * of invoke. The navigation callback, view model, helper and transition scopes are passed through
 * to the welcome screen builders.
 */
class ConstructUIInternalConstraintLayoutContent(
    private val contentTracker: MutableState<Unit>,
    private val compositionSource: Ref<CompositionSource>,
    private val scope: ConstraintLayoutScope,
    private val channel: Channel<Unit>,
    private val start: MutableState<ConstraintSet?>,
    private val end: MutableState<ConstraintSet?>,
    private val navigateToInputScreen: Function2<String, String, Unit>,
    private val viewModel: AIAppCreationViewModel,
    private val helper: AIAppCreationActivity.AIAppCreationScreenHelper,
    private val sharedTransitionScope: SharedTransitionScope,
    private val animatedVisibilityScope: AnimatedVisibilityScope,
) {
    @Composable
    operator fun invoke() {
        // Writes contentTracker on every composition. ConstructUIInternalMeasurePolicy.measure
        // reads a state of the same type, so a write here can invalidate that measure pass.
        contentTracker.value = Unit
        // Only the first composition moves the source from Unknown to Content. Any other value set
        // elsewhere is left as it is.
        if (compositionSource.value == CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }
        // Clears the references and constraints from the previous composition, so that createRefs
        // below starts from an empty scope each time.
        scope.reset()
        // Exactly two references are destructured: one for the top column and one for the bottom
        // column.
        val (ref_top, ref_bottom) = scope.createRefs()
        // The top section is constrained relative to the bottom section
        val topLayoutModifier = remember(ref_bottom) {
            ConstructUIInternalConstrainTop(ref_bottom)
        }
        // Has no key, so the same ConstructUIInternalConstrainBottom object is reused across
        // compositions.
        val bottomLayoutModifier = remember {
            ConstructUIInternalConstrainBottom
        }
        with(scope) {
            // The vertical padding of 50.dp is applied after constrainAs, so it pads the content
            // inside the constrained bounds.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .constrainAs(ref_top, topLayoutModifier)
                    .padding(
                        vertical = 50.dp
                    ),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                // A null contentDescription marks the logo as decorative for accessibility
                // services.
                Image(
                    painter = painterResource(R.drawable.ai_app_creation_zia_logo),
                    contentDescription = null,
                    modifier = Modifier
                        .height(55.dp)
                        .align(Alignment.CenterHorizontally)
                )
                Spacer(
                    modifier = Modifier.height(24.dp)
                )
                Text(
                    text = stringResource(id = R.string.ai_app_creation_message),
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(
                            horizontal = 15.dp
                        ),
                    color = colorResource(id = R.color.ai_app_creation_primary_text_color),
                    fontSize = 26.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                    lineHeight = 35.sp,
                )
            }
            // Unlike the top column, this column has no width modifier, so its size comes only
            // from its constraints and its content.
            Column(
                modifier = Modifier
                    .constrainAs(ref_bottom, bottomLayoutModifier),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // The same navigateToInputScreen callback is given to both the suggestion list and
                // the bottom layout.
                AIAppCreationWelcomeScreenUI.BuildAppSuggestionList(navigateToInputScreen)
                Spacer(
                    modifier = Modifier
                        .height(16.dp)
                )
                // The bottom layout receives a bare Modifier, so any sizing comes from inside
                // BuildBottomLayout.
                AIAppCreationWelcomeScreenUI.BuildBottomLayout(
                    viewModel,
                    helper,
                    sharedTransitionScope,
                    animatedVisibilityScope,
                    Modifier,
                    navigateToInputScreen
                )
            }
        }

        // SideEffect runs after every successful composition. The object is rebuilt only when
        // scope or channel changes. The start and end states are captured when the object is built
        // and are not part of the remember keys.
        SideEffect(
            remember(scope, channel) {
                ConstructUIInternalSideEffect(scope, start, end, channel)
            }
        )
    }
}
