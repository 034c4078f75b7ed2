/*
 * Builds the Compose welcome screen for AI app creation: a logo and message sit above a
 * horizontally scrolling row of suggestion chips and a rounded input container. ConstructUI wraps
 * everything in a full-size, vertically scrolling ConstraintLayout, and ConstraintLayoutContent
 * places the top column relative to the bottom column, which holds the suggestions and
 * BuildBottomLayout. Suggestion taps, container taps and the voice icon all report through the
 * single (Int, String?) callback passed into ConstructUI, so the caller decides where to navigate.
 * The input container carries a shared-bounds key so it can animate against content with the same
 * key in the shared transition scope. BuildBottomLayout also re-runs observeSelectedFiles whenever
 * the view model's selected files change.
 */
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
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.zoho.creator.a.appcreation.ai.utils.AIAppCreationAlertDialogUtil
import com.zoho.creator.a.appcreation.ai.utils.AIAppCreationUIUtil
import androidx.compose.animation.ExperimentalSharedTransitionApi
import com.zoho.creator.a.appcreation.ai.AIAppCreationActivity
import com.zoho.creator.a.appcreation.ai.viewmodel.AIAppCreationViewModel

/**
 * The opt-in is needed because SharedTransitionScope and sharedBounds are experimental Compose
 * animation APIs used by BuildBottomLayout.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
object AIAppCreationWelcomeScreenUI {

    /**
     * The outer Box fills the screen, and the inner layout gets a modifier that both fills it and
     * scrolls vertically, so on a short screen the content scrolls instead of being cut off.
     * onItemClick defaults to a no-op, so a caller that omits it gets taps with no effect.
     */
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
        // Bottom padding is the larger of 30dp and the bottom inset plus 10dp. For example, a 48dp
        // inset gives 58dp, while a 0dp inset still gives 30dp, so the input container never sits
        // flush against the bottom edge.
        ConstraintLayout(
            modifier = modifier.padding(bottom = max(30.dp, windowInsets.calculateBottomPadding() + 10.dp))
        ) {
            ConstraintLayoutContent(viewModel, helper, sharedTransitionScope, animatedVisibilityScope, onItemClick)
        }
    }

    /**
     * The welcome content: the logo and message fill the space above the bottom column of
     * suggestions and the input container.
     */
    @Composable
    private fun ConstraintLayoutScope.ConstraintLayoutContent(
        viewModel: AIAppCreationViewModel,
        helper: AIAppCreationActivity.AIAppCreationScreenHelper,
        sharedTransitionScope: SharedTransitionScope,
        animatedVisibilityScope: AnimatedVisibilityScope,
        navigateToInputScreen: (Int, String?) -> Unit
    ) {
        // Two references are needed: one for the logo and message column and one for the
        // suggestions and input column, so that the first can be constrained against the second.
        val (ref_top, ref_bottom) = createRefs()
        // The top section is constrained relative to the bottom section
        val topLayoutModifier = remember(ref_bottom) {
            ConstrainAboveBottomLayout(ref_bottom)
        }
        // With no keys, remember keeps the same constraint block for the life of this composition,
        // so constrainAs is not handed a new lambda on every recomposition.
        val bottomLayoutModifier = remember {
            ConstrainToParentEdges
        }
        // Arrangement.Center centres the logo and message vertically within whatever height the
        // constraints leave above the bottom column, inside the 50dp vertical padding.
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
            // A null contentDescription marks the logo as decorative, so accessibility services
            // skip it.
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
        // Its children are ordered top to bottom: the suggestion row, a 16dp gap, then the input
        // container. The same navigation callback reaches both the suggestions and the container.
        Column(
            modifier = Modifier
                .constrainAs(ref_bottom, bottomLayoutModifier),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            BuildAppSuggestionList(navigateToInputScreen)
            Spacer(
                modifier = Modifier
                    .height(16.dp)
            )
            BuildBottomLayout(
                viewModel,
                helper,
                sharedTransitionScope,
                animatedVisibilityScope,
                Modifier,
                navigateToInputScreen
            )
        }
    }

    /**
     * The input container's content: the hint on top and, at the bottom, the add icon (with its
     * option and error dialogs) and the voice icon.
     */
    @Composable
    private fun ConstraintLayoutScope.BottomLayoutContent(
        viewModel: AIAppCreationViewModel,
        helper: AIAppCreationActivity.AIAppCreationScreenHelper,
        navigateListener: (Int, String?) -> Unit
    ) {
        // subHeaderText, spacerRef and buttonsLayout are chained vertically with SpreadInside,
        // which pins the hint to the top and the icon row to the bottom. The 27dp spacer in
        // between is also linked explicitly to its two neighbours.
        val (subHeaderText, spacerRef, buttonsLayout) = createRefs()
        createVerticalChain(
            subHeaderText,
            spacerRef,
            buttonsLayout,
            chainStyle = ChainStyle.SpreadInside
        )
        // The empty constrainAs block leaves placement to the chain. Padding comes after
        // constrainAs, so the 20dp is inside the constrained bounds.
        Text(
            text = stringResource(R.string.ai_app_creation_input_hint),
            modifier = Modifier.constrainAs(subHeaderText) {
            }.padding(20.dp),
            color = colorResource(R.color.ai_app_creation_input_hint_text_color),
            fontSize = 20.sp,
            lineHeight = 23.sp,
            fontWeight = FontWeight.Medium

        )
        Spacer(modifier = Modifier.fillMaxWidth().height(27.dp).constrainAs(spacerRef){
            top.linkTo(subHeaderText.bottom)
            bottom.linkTo(buttonsLayout.top)
        })

        Row(
            modifier = Modifier.fillMaxWidth().constrainAs(buttonsLayout) {

            }.padding(horizontal = 8.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Box(
                contentAlignment = Alignment.TopStart
            ) {
                // These flags are remembered inside this Box, so they survive recomposition but
                // are reset if the Box leaves the composition. The add-icon click hands the first
                // two flags to the view model, and each dialog below reads one flag.
                val addOptionsState = remember { mutableStateOf(false) }
                val openAIErrorDialog = remember { mutableStateOf(false) }
                val uploadLimitErrorDialog = remember { mutableStateOf(false) }
                // Reading addOptionsState.value here makes the add icon recompose and show as
                // selected whenever that flag changes.
                AIAppCreationUIUtil.BuildIconView(
                    iconResource = painterResource(R.drawable.ai_app_creation_add_icon),
                    modifier = Modifier.clickable(onClick = {
                        viewModel.openAddOptions(addOptionsState,openAIErrorDialog)
                    }),
                    isSelected = addOptionsState.value
                )

                // The file-choice dialog from the input screen is reused here, driven by the same
                // addOptionsState flag and the screen helper.
                AIAppCreationInputScreen.ShowFileChooseOptionDialog(addOptionsState,helper)
                // Each alert dialog receives its own flag together with a title and a message
                // resolved from string resources.
                AIAppCreationAlertDialogUtil.ShowAlertDialogWithOneButtonIfRequired(
                    openAIErrorDialog,
                    stringResource(R.string.ai_app_creation_open_ai_error_dialog_title),
                    stringResource(R.string.ai_app_creation_open_ai_error_dialog_message)
                )
                AIAppCreationAlertDialogUtil.ShowAlertDialogWithOneButtonIfRequired(
                    uploadLimitErrorDialog,
                    stringResource(R.string.ai_app_creation_upload_limit_error_dialog_title),
                    stringResource(R.string.ai_app_creation_upload_limit_error_dialog_message)
                )
            }
            // The weighted spacer takes up all free width in the Row, pushing the voice icon to
            // the far end.
            Spacer(modifier = Modifier.weight(1f))
            // A voice tap passes INPUT_TYPE_VOICE with no text, so no suggestion string is carried
            // to the next screen.
            AIAppCreationUIUtil.BuildIconView(
                iconResource = painterResource(R.drawable.ai_app_creation_voice_icon),
                modifier = Modifier.clickable(onClick = {
                    navigateListener(AIAppCreationScreen.InputScreen.INPUT_TYPE_VOICE, null)
                })
            )
        }
    }

    /**
     * Each entry of the string-array resource becomes one chip, and the index from itemsIndexed is
     * ignored. An empty array gives an empty row, but the 16dp spacer after it is still laid out.
     */
    @Composable
    private fun BuildAppSuggestionList(onItemClick: (Int, String?) -> Unit) {
        val suggestionStringArr = stringArrayResource(R.array.ai_app_creation_app_suggestion_array)
        LazyRow {
            itemsIndexed(suggestionStringArr) { _, item ->
                BuildSuggestionItem(item, onItemClick)
            }
        }
    }

    @Composable
    private fun BuildSuggestionItem(item: String, onItemClick: (Int, String?) -> Unit) {
        // Modifier order matters here: the background is drawn first, then clickable, then
        // padding. As a result, the rounded background and the click area both include the 16dp by
        // 10dp padding.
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
                    // A chip passes 1 with its own text, while the container tap passes 1 with
                    // null. The String argument is therefore what tells the callback a suggestion
                    // was chosen.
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
        // observeAsState turns the view model's LiveData into Compose State, which holds null
        // until the LiveData has a value.
        val selectedFiles = viewModel.selectedFiles.observeAsState()

        // Keyed on the current value, this effect is cancelled and restarted each time the
        // selected files change, and it also runs once on first composition even when the value is
        // null.
        LaunchedEffect(selectedFiles.value) {
            observeSelectedFiles(selectedFiles, onItemClick)
        }

        // sharedBounds is applied before padding and clip, so the shared bounds include the side
        // padding. The clip to 28dp comes before clickable, and with a null indication a tap on
        // the container shows no ripple.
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
            // The inner layout repeats the container's click handler without an indication. Taps
            // that land on its area, but not on the icons' own clickable modifiers, still call
            // onItemClick with 1 and null.
            ConstraintLayout(
                modifier = Modifier
                    .fillMaxSize()
                    .clickable(interactionSource = null, indication = null) { onItemClick(1, null) }
            ) {
                // BottomLayoutContent is a ConstraintLayoutScope extension, so it has to be called
                // inside this ConstraintLayout to create its chained references.
                BottomLayoutContent(
                    viewModel,
                    helper,
                    onItemClick
                )
            }
        }
    }
}
