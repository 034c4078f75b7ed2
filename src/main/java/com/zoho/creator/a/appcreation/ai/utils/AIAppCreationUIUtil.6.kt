package com.zoho.creator.a.appcreation.ai.utils

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zoho.creator.a.R
import com.zoho.creator.a.appcreation.ai.AIAppCreationActivity

// This file shows part of the AIAppCreationUIUtil object. This part holds the screen background
// composable, which lays out the background effects, the top bar and the caller's content.
// Members used here, declared in other parts:
//   @Composable private fun BuildTopBar(state: ToolbarState, function: Function0<Unit>?, function1: Function0<Unit>?, helper: AIAppCreationActivity.AIAppCreationScreenHelper)
//   class ToolbarState
object AIAppCreationUIUtil {

    /**
     * Builds the full-screen AI app creation chrome around [lambda]:
     * a top bar built from [toolbarState],
     * drawn on a dark background with blurred edge effects.
     */
    @Composable
    fun BuildScreenBg(
        toolbarState: ToolbarState = ToolbarState(),
        helper: AIAppCreationActivity.AIAppCreationScreenHelper,
        modifier: Modifier = Modifier,
        contentPadding: PaddingValues = PaddingValues(0.dp),
        onClickBack: (() -> Unit)? = null,
        onClickClose: (() -> Unit)? = null,
        lambda: @Composable ColumnScope.() -> Unit
    ) {
        // The Box stacks its children, so the blurred background Column draws first and the
        // content Column sits on top of it unblurred. The caller's modifier is chained after
        // fillMaxSize.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .then(modifier)
        ) {
            // The painters are loaded here because painterResource is composable and cannot be
            // called inside the modifier chain. Later paint calls draw over earlier ones.
            val bgLeftEffect = painterResource(R.drawable.ai_app_creation_screen_bg_left_effect)
            val bgRightEffect = painterResource(R.drawable.ai_app_creation_screen_bg_right_effect)
            val bgBottomLeftEffect = painterResource(R.drawable.ai_app_creation_screen_bg_bottom_left_effect)

            // Background layer
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .blur(294.dp, 294.dp)
                    .background(Color(0xFF0F1010))
                    .paint(bgLeftEffect,
                        alignment = Alignment.CenterStart)
                    .paint(bgRightEffect,
                        alignment = Alignment.TopEnd)
                    .paint(bgBottomLeftEffect,
                        alignment = Alignment.BottomStart)
            ) {
            }

            // Content layer
            Column(
                modifier = Modifier.fillMaxSize()
            ) {
                // The top inset is added to the 56dp height and then removed again by the padding,
                // so the bar keeps 56dp while its background also covers the inset. For example, a
                // 24dp top inset gives an 80dp Row.
                Row(
                    modifier = Modifier
                        .height(56.dp + contentPadding.calculateTopPadding())
                        .background(colorResource(R.color.three_percent_white))
                        .padding(top = contentPadding.calculateTopPadding()),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // The back and close callbacks are passed by position, so they must follow
                    // BuildTopBar's parameter order.
                    BuildTopBar(toolbarState, onClickBack, onClickClose, helper)
                }

                // Only the top of contentPadding is applied, and only to the bar. The caller's
                // content gets no padding here.
                lambda()
            }
        }
    }
}
