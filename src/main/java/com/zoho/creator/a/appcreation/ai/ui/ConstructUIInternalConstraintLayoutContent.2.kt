/*
 * Composes the welcome screen's two regions inside a ConstraintLayout scope: a centred logo and
 * message fill the space above a bottom column holding the app suggestions and the bottom layout.
 * Each invocation writes the tracker state, resets the scope and recreates the two references in a
 * fixed order. The helpers hash read before the reset is compared after both children are
 * declared, and onHelpersChanged runs as a side effect only when it differs. The navigation
 * callback is handed to both bottom children.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope

import com.zoho.creator.a.R
import com.zoho.creator.a.appcreation.ai.AIAppCreationActivity
import com.zoho.creator.a.appcreation.ai.viewmodel.AIAppCreationViewModel

internal class ConstructUIInternalConstraintLayoutContent(
    private val contentTracker: MutableState<Unit>,
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val navigateToInputScreen: (QuickPrompt.Id?, QuickPromptPendingChatDetails.RequestChange?) -> Unit,
    private val viewModel: AIAppCreationViewModel,
    private val helper: AIAppCreationActivity.AIAppCreationScreenHelper,
    private val sharedTransitionScope: SharedTransitionScope,
    private val animatedVisibilityScope: AnimatedVisibilityScope,
) {
    @Composable
    operator fun invoke() {
        // Writes the shared tracker on every composition of this content, so anything observing
        // that state sees a recomposition.
        contentTracker.value = Unit
        // Read before reset so the end of this pass can tell whether helpers were added or
        // removed.
        val helpersHashCode = scope.helpersHashCode
        // Clearing the scope first lets createRefs hand out references in the same order each
        // pass.
        scope.reset()
        // Destructuring order matters: the first reference is the upper content and the second is
        // the bottom column.
        val (content, bottomLayout) = scope.createRefs()

        Column(
            modifier = with(scope) {
                Modifier
                    .fillMaxWidth()
                    .constrainAs(ref = content, constrainBlock = remember(bottomLayout) {
                        ConstrainAboveBottomLayout(bottomLayout)
                    })
                    .padding(vertical = 50.dp)
            },
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            // The logo has no content description, so accessibility services skip it.
            Image(
                painter = painterResource(R.drawable.ai_app_creation_zia_logo),
                contentDescription = null,
                modifier = Modifier
                    .height(height = 55.dp)
                    .align(alignment = Alignment.CenterHorizontally),
            )
            Spacer(modifier = Modifier.height(height = 24.dp))
            Text(
                text = stringResource(R.string.ai_app_creation_message),
                modifier = Modifier
                    .align(alignment = Alignment.CenterHorizontally)
                    .padding(horizontal = 15.dp),
                color = colorResource(R.color.ai_app_creation_primary_text_color),
                fontSize = 26.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                lineHeight = 35.sp,
            )
        }
        Column(
            modifier = with(scope) {
                // The singleton block is stateless, so it needs no remember.
                Modifier.constrainAs(
                    ref = bottomLayout,
                    constrainBlock = ConstrainToParentEdges,
                )
            },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Both children get the same navigateToInputScreen callback, so suggestions and the
            // bottom layout open the input screen the same way.
            AIAppCreationWelcomeScreenUI.BuildAppSuggestionList(
                navigateToInputScreen,
            )
            Spacer(modifier = Modifier.height(16.dp))
            AIAppCreationWelcomeScreenUI.BuildBottomLayout(
                viewModel,
                helper,
                sharedTransitionScope,
                animatedVisibilityScope,
                Modifier,
                navigateToInputScreen,
            )
        }
        // Notify the layout when helpers were added or removed during this composition
        if (scope.helpersHashCode != helpersHashCode) {
            // SideEffect runs only after this composition is applied, so the callback never fires
            // for a discarded pass.
            SideEffect(effect = onHelpersChanged)
        }
    }
}
