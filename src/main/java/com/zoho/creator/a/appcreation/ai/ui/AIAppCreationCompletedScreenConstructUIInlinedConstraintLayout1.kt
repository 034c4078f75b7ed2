/*
 * Composes the body of the completed-screen constraint layout: two references are created, the
 * upper column with the app icon and name is pinned through the first, and the lower column with
 * the bottom section through the second. Each pass first writes the content tracker that the
 * measure policy in AIAppCreationCompletedScreenConstructUIInlinedConstraintLayout2 reads, then
 * rebuilds the references and emits both columns. Last, it hands a remembered helper callback to
 * SideEffect.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.Ref
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.zoho.creator.a.R
import com.zoho.creator.a.appcreation.ai.AIAppCreationActivity
import com.zoho.creator.framework.model.ai.appcreation.AIAppCreationZCAppModel
import kotlinx.coroutines.channels.Channel

/**
 * Acts as a composable lambda that receives the Composer and an int of change flags; the body does
 * not read the flags.
 */
class AIAppCreationCompletedScreenConstructUIInlinedConstraintLayout1(
    private val contentTracker: MutableState<Unit>,
    private val compositionSource: Ref<CompositionSource>,
    private val scope: ConstraintLayoutScope,
    private val channel: Channel<*>,
    private val start: MutableState<*>,
    private val end: MutableState<*>,
    private val appModel: AIAppCreationZCAppModel,
    private val windowInsets: PaddingValues,
    private val helper: AIAppCreationActivity.AIAppCreationScreenHelper
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, i: Int) {
        contentTracker.value = Unit
        // Only an Unknown source is changed to Content; a source that is already set is left as it
        // is.
        if (compositionSource.value == CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }
        // The scope is reset before createRefs so that each pass hands out its references afresh
        // instead of adding to those from the previous pass.
        scope.reset()
        val (topReference, bottomReference) = scope.createRefs()
        with(scope) {
            // The top constraint block is remembered per bottomReference and takes it as input, so
            // it is rebuilt only when that reference changes. The 35dp horizontal padding comes
            // after constrainAs, so it applies inside the constrained bounds.
            Column(
                modifier = Modifier
                    .constrainAs(
                        topReference,
                        remember(bottomReference) { AIAppCreationCompletedScreenConstructUI111(bottomReference) }
                    )
                    .padding(horizontal = 35.dp),
                verticalArrangement = Arrangement.Center
            ) {
                AIAppCreationCompletedScreen.ConstructAppIconWithDecoration(
                    appModel,
                    Modifier.align(Alignment.CenterHorizontally)
                )
                // Vertical order: icon, a 28dp gap, the 20sp centred name, then a 16dp trailing
                // gap.
                Spacer(Modifier.height(28.dp))
                Text(
                    text = appModel.displayName,
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    color = colorResource(R.color.ai_app_creation_completed_screen_app_name_text_color),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center
                )
                Spacer(Modifier.height(16.dp))
            }
            Column(
                modifier = Modifier.constrainAs(
                    bottomReference,
                    remember { AIAppCreationCompletedScreenConstructUI131 }
                )
            ) {
                AIAppCreationCompletedScreen.ScreenBottomLayout(windowInsets, appModel, helper)
            }
        }
        // The callback is keyed on scope and channel, so the same instance survives recompositions
        // until either one changes. SideEffect then runs it after every successful composition.
        val onHelpersChanged = remember(scope, channel) {
            AIAppCreationCompletedScreenConstructUIInlinedConstraintLayout11(scope, start, end, channel)
        }
        SideEffect(onHelpersChanged)
    }
}
