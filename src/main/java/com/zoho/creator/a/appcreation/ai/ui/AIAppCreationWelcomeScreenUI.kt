package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.compose.runtime.livedata.observeAsState
import com.zoho.creator.a.R
import com.zoho.creator.a.appcreation.ai.AIAppCreationActivity
import com.zoho.creator.a.appcreation.ai.viewmodel.AIAppCreationViewModel

object AIAppCreationWelcomeScreenUI {

    @Composable
    fun ConstructUI(
        windowInsets: PaddingValues,
        viewModel: AIAppCreationViewModel,
        helper: AIAppCreationActivity.AIAppCreationScreenHelper,
        sharedTransitionScope: SharedTransitionScope,
        animatedVisibilityScope: AnimatedVisibilityScope,
        onItemClick: (Int, String?) -> Unit = { _, _ -> }
    ) {

        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            ConstructUIInternal(
                windowInsets,
                viewModel,
                helper,
                sharedTransitionScope,
                animatedVisibilityScope,
                Modifier.fillMaxSize().verticalScroll(rememberScrollState()),
                onItemClick)
        }
    }

    @Composable
    private fun ConstructUIInternal(
        windowInsets: PaddingValues,
        viewModel: AIAppCreationViewModel,
        helper: AIAppCreationActivity.AIAppCreationScreenHelper,
        sharedTransitionScope: SharedTransitionScope,
        animatedVisibilityScope: AnimatedVisibilityScope,
        modifier: Modifier,
        onItemClick: (Int, String?) -> Unit = { _, _ -> }
    ) {
        ConstraintLayout(
            modifier = modifier.padding(bottom = max(30.dp, windowInsets.calculateBottomPadding() + 10.dp))
        ) {
            ConstraintLayoutContent(viewModel, helper, sharedTransitionScope, animatedVisibilityScope, onItemClick)
        }
    }

    @Composable
    private fun BuildAppSuggestionList(onItemClick: (Int, String?) -> Unit) {
        val suggestionStringArr = stringArrayResource(R.array.ai_app_creation_app_suggestion_array)
        LazyRow {
            // Each entry of the string array becomes one chip; an empty array shows an empty row.
            itemsIndexed(suggestionStringArr) { _, item ->
                BuildSuggestionItem(item, onItemClick)
            }
        }
    }

    @Composable
    private fun BuildSuggestionItem(item: String, onItemClick: (Int, String?) -> Unit) {
        Text(
            text = item,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            color = colorResource(R.color.ai_app_creation_primary_text_color),
            lineHeight = 16.41.sp,
            modifier = Modifier
                .background(
                    colorResource(R.color.ai_app_creation_app_suggestion_item_bg_color),
                    RoundedCornerShape(10.dp)
                )
                .clickable {
                    // The first argument is 1 for both a suggestion tap and a plain container tap;
                    // a suggestion passes its text, while the container passes null.
                    onItemClick(1, item)
                }
                .padding(horizontal = 16.dp, vertical = 10.dp)
        )
    }

    @Composable
    private fun BuildBottomLayout(
        viewModel: AIAppCreationViewModel,
        helper: AIAppCreationActivity.AIAppCreationScreenHelper,
        sharedTransitionScope: SharedTransitionScope,
        animatedVisibilityScope: AnimatedVisibilityScope,
        modifier: Modifier,
        onItemClick: (Int, String?) -> Unit
    ) {
        val selectedFiles = viewModel.selectedFiles.observeAsState()

        // Keyed on the observed value, so the effect restarts each time the selected files change,
        // cancelling any run still in progress; it also runs once on first composition, even while
        // the value is still null.
        LaunchedEffect(selectedFiles.value) {
            selectedFilesEffect(selectedFiles.value, onItemClick)
        }

        Box(
            modifier = with(sharedTransitionScope) {
                modifier
                    .fillMaxWidth()
                    .sharedBounds(
                        rememberSharedContentState("input_container_layout"),
                        animatedVisibilityScope,
                        enter = fadeIn(),
                        exit = fadeOut(),
                        resizeMode = SharedTransitionScope.ResizeMode.RemeasureToBounds
                    )
            }
                .padding(start = 21.dp, end = 19.dp)
                .clip(RoundedCornerShape(28.dp))
                .clickable(interactionSource = null, indication = null) { onItemClick(1, null) }
        ) {
            // Rounded background layer sized to the container
            Column(
                modifier = Modifier
                    .matchParentSize()
                    .background(
                        colorResource(R.color.ai_app_creation_bottom_layout_bg_color),
                        RoundedCornerShape(28.dp)
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
            }
            // This layer repeats the parent's click so taps that land on the content still open
            // the input, with no ripple or indication, the same as the container.
            ConstraintLayout(
                modifier = Modifier
                    .fillMaxSize()
                    .clickable(interactionSource = null, indication = null) { onItemClick(1, null) }
            ) {
                BottomLayoutContent(
                    viewModel,
                    helper,
                    onItemClick
                )
            }
        }
    }
}
