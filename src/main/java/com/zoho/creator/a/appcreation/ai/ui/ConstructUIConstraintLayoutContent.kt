/*
 * Lays out the completed-screen content into a given ConstraintLayoutScope, in the same
 * arrangement as AIAppCreationCompletedScreen.ConstructUI. Each invocation writes contentTracker,
 * resets the scope, creates two refs and emits the content and bottom columns. The scope's
 * helpersHashCode is read before the reset and checked at the end. If declaring the content
 * changed it, onHelpersChanged is queued as a SideEffect, which runs once the composition is
 * applied.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.zoho.creator.a.R
import com.zoho.creator.a.appcreation.ai.AIAppCreationActivity
import com.zoho.creator.framework.model.ai.appcreation.AIAppCreationZCAppModel

internal class ConstructUIConstraintLayoutContent(
    private val contentTracker: MutableState<Unit>,
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val appModel: AIAppCreationZCAppModel,
    private val windowInsets: PaddingValues,
    private val helper: AIAppCreationActivity.AIAppCreationScreenHelper
) {
    @Composable
    operator fun invoke() {
        // Mark the content as composed
        contentTracker.value = Unit
        // Taken before reset, so the later comparison reflects only what this pass declared.
        val helpersHashCode = scope.helpersHashCode
        // Must come before createRefs, so this pass creates its two references afresh.
        scope.reset()
        val (contentLayout, buttonLayout) = scope.createRefs()

        // Constrain center content Layout
        val contentModifier = with(scope) {
            Modifier.constrainAs(contentLayout, remember(buttonLayout) { ConstructUIButtonLayoutConstraints(buttonLayout) })
        }
        Column(
            modifier = contentModifier.padding(horizontal = 35.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // Reuses the icon-with-stars composable, so its star animation state is remembered at
            // this call site.
            AIAppCreationCompletedScreen.ConstructAppIconWithDecoration(appModel, Modifier.align(Alignment.CenterHorizontally))
            Spacer(modifier = Modifier.height(28.dp))
            Text(
                modifier = Modifier.align(Alignment.CenterHorizontally),
                text = appModel.displayName,
                fontSize = 20.sp,
                fontWeight = FontWeight.Medium,
                color = colorResource(R.color.ai_app_creation_completed_screen_app_name_text_color),
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(16.dp))
        }

        // Constrain bottom Layout
        val bottomModifier = with(scope) {
            Modifier.constrainAs(buttonLayout, remember { ConstructUIBottomConstraints })
        }
        Column(
            modifier = bottomModifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,

            ) {
            // Reuses ScreenBottomLayout, so the inset padding and the navigateToApp click match
            // ConstructUI.
            AIAppCreationCompletedScreen.ScreenBottomLayout(windowInsets, appModel, helper)
        }


        // If the hash was H before the reset and the declarations left a different value, the
        // callback runs once after commit; if it is still H, nothing runs.
        if (scope.helpersHashCode != helpersHashCode) {
            SideEffect(onHelpersChanged)
        }
    }
}
