/*
 * Renders the use-case step of AI app creation in Jetpack Compose. The screen shows a header, then
 * either shimmer placeholders or the generated use cases, then an action footer, a create-app
 * button and a bottom sheet for adding a custom use case. ConstructUI observes two LiveData
 * resources on the view model, useCaseGeneration and reGenerateUseCases, and copies the model's
 * requiredUseCases into a local snapshot list. From their LOADING status it derives which list
 * branch, title and footer actions to show. Delete, regenerate, generate-one and custom-create
 * actions are forwarded to the view model, and a delete also removes the item from the local list
 * at once.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.compose.material3.Text
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.valentinilk.shimmer.shimmer
import com.zoho.creator.a.R
import com.zoho.creator.a.appcreation.ai.AIAppCreationActivity
import com.zoho.creator.a.appcreation.ai.utils.AIAppCreationAlertDialogUtil
import com.zoho.creator.a.appcreation.ai.utils.AIAppCreationUIUtil
import com.zoho.creator.a.appcreation.ai.viewmodel.AIAppCreationViewModel
import com.zoho.creator.framework.model.ai.appcreation.AIAppCreationModel
import com.zoho.creator.framework.model.ai.appcreation.AIAppCreationUseCase
import com.zoho.creator.ui.base.common.ResourceStatus
import kotlinx.coroutines.launch
import android.app.Application
import androidx.compose.ui.tooling.preview.Preview
import com.zoho.creator.a.appcreation.ai.utils.AIAppCreationPreviewUtil
import androidx.compose.foundation.lazy.LazyItemScope

/**
 * Renders the screen with a sample model from the preview helper, so the loaded-list branch is
 * taken. The view model is built over a bare Application instance.
 */
@Composable
private fun AIAppCreationUseCasesScreenPreview() {
    val model: AIAppCreationModel = AIAppCreationPreviewUtil.getModelForPreview()
    val viewModel = AIAppCreationViewModel(Application())

    AIAppCreationPreviewUtil.PreviewContainer {
        AIAppCreationUseCasesScreen.ConstructUI(
            windowInsets = PaddingValues(),
            viewModel = viewModel,
            appAIModel = model,
            helper = AIAppCreationPreviewUtil.getScreenHelperForPreview()
        )
    }
}

/**
 * Passes a null model, so ConstructUI shows the generating title with shimmer placeholders and
 * only a bottom-inset spacer instead of the create-app button.
 */
@Preview
@Composable
private fun AIAppCreationUseCasesScreenLoadingPreview() {
    val viewModel = AIAppCreationViewModel(Application())

    AIAppCreationPreviewUtil.PreviewContainer {
        AIAppCreationUseCasesScreen.ConstructUI(
            windowInsets = PaddingValues(),
            viewModel = viewModel,
            appAIModel = null,
            helper = AIAppCreationPreviewUtil.getScreenHelperForPreview()
        )
    }
}

/**
 * A 20dp gap item whose animateItem modifier lets it animate placement when neighbouring list
 * items are added or removed.
 */
@Composable
fun LazyItemScope.AIAppCreationUseCaseSpacer(){
    Spacer(Modifier.height(20.dp).animateItem())
}

/**
 * A list item showing one shimmer placeholder, indented 20dp, with 16dp above and below and a 1dp
 * divider at the bottom.
 */
@Composable
fun LazyItemScope.AIAppCreationLoadingUseCaseItem(id: Int){
    Column(
        modifier = Modifier
            .padding(horizontal = 20.dp)
            .animateItem(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(Modifier.height(16.dp))
        AIAppCreationUseCasesScreen.ConstructLoadingUseCaseItem()
        Spacer(Modifier.height(16.dp))
        HorizontalDivider(
            thickness = 1.dp,
            color = colorResource(R.color.ai_app_creation_usecase_item_divider_color)
        )
    }
}

/**
 * The same placeholder row layout as AIAppCreationLoadingUseCaseItem, but taking no argument.
 */
@Composable
fun LazyItemScope.AIAppCreationLoadingUseCaseEntry(){
    Column(
        modifier = Modifier
            .padding(horizontal = 20.dp)
            .animateItem(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(Modifier.height(16.dp))
        AIAppCreationUseCasesScreen.ConstructLoadingUseCaseItem()
        Spacer(Modifier.height(16.dp))
        HorizontalDivider(
            thickness = 1.dp,
            color = colorResource(R.color.ai_app_creation_usecase_item_divider_color)
        )
    }
}

/**
 * Groups the screen's composables and LazyListScope builders. ConstructUI is the entry point, and
 * every other member is called from it or from its list items.
 */
object AIAppCreationUseCasesScreen {
    /**
     * The list branch is chosen per recomposition. An active regeneration shows 5 placeholders, a
     * loaded model shows its use cases plus one trailing placeholder while a single use case
     * generates, and a null model shows 3 placeholders. The footer and bottom button need a
     * non-null model.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun ConstructUI(
        windowInsets: PaddingValues,
        viewModel: AIAppCreationViewModel,
        appAIModel: AIAppCreationModel?,
        helper: AIAppCreationActivity.AIAppCreationScreenHelper,
        onCreateAppClickAction: () -> Unit = {}
    ) {
        // Set to true by the footer's add button and cleared by the sheet's dismiss request and
        // callbacks.
        val showBottomSheet = remember { mutableStateOf(false) }
        val useCaseGenerationObserver =
            viewModel.useCaseGeneration.observeAsState()
        val reGenerateUseCasesObserver =
            viewModel.reGenerateUseCases.observeAsState()

        // Computed directly on every recomposition from the observed generation resource. A null
        // resource counts as not loading.
        val isUseCaseGenerating =
            useCaseGenerationObserver.value?.status == ResourceStatus.LOADING

        // derivedStateOf reads the observer State inside its block, so it recomputes whenever
        // reGenerateUseCases emits, even though remember has no keys.
        val isListReGenerating = remember {
            derivedStateOf {
                reGenerateUseCasesObserver.value?.status == ResourceStatus.LOADING
            }
        }

        // A local, mutable copy of the model's use cases. A delete removes from it straight away,
        // so the list updates without waiting for a new model.
        val useCases = remember { mutableStateListOf<AIAppCreationUseCase>() }

        // Read as a LaunchedEffect key below, so removing an item re-runs that effect and can turn
        // removal support off when one use case is left.
        val useCasesCount = remember { derivedStateOf { useCases.size } }

        val isNewUseCaseGenerated = remember { mutableStateOf(false) }

        val isRemovalSupported = remember { mutableStateOf(false) }

        val isItemRemovalSupported = remember { mutableStateOf(false) }

        // Seeded for the first frame, then kept in sync by the effect that follows the title.
        val showTitleAnimation = remember { mutableStateOf(appAIModel == null || isUseCaseGenerating) }

        // Re-runs only when appAIModel compares unequal to its previous key. A null model leaves
        // the current list untouched rather than clearing it.
        LaunchedEffect(appAIModel) {
            if (appAIModel != null) {
                useCases.clear()
                useCases.addAll(appAIModel.requiredUseCases)
            }
        }

        val showListFooter = remember { mutableStateOf(false) }

        // Example: with a loaded model and no generation or regeneration running, the plain
        // use-cases label is shown; once either resource reports LOADING, the
        // generating-new-use-case message replaces it.
        val listTitle = if (appAIModel == null) {
            stringResource(R.string.ai_app_creation_generating_message)
        } else {
            if (isUseCaseGenerating || isListReGenerating.value) {
                stringResource(R.string.ai_app_creation_generating_new_usecase_message)
            } else {
                stringResource(R.string.ai_app_creation_usecases_label)
            }
        }

        LaunchedEffect(appAIModel, isUseCaseGenerating, isListReGenerating.value) {
            showTitleAnimation.value = appAIModel == null || isUseCaseGenerating || isListReGenerating.value
        }

        // Example: a loaded model with 3 use cases and nothing loading gives footer shown and
        // removal on, so the footer offers regenerate. With exactly 1 use case, removal is off and
        // the footer offers create-new and add-custom instead.
        LaunchedEffect(appAIModel, isUseCaseGenerating, useCasesCount.value, isListReGenerating.value) {
            val isListLoaded = appAIModel != null && !isUseCaseGenerating && !isListReGenerating.value
            showListFooter.value = isListLoaded
            // Mirrors the generation flag. The footer uses it only as an effect key.
            isNewUseCaseGenerated.value = isUseCaseGenerating
            isItemRemovalSupported.value = isListLoaded && useCases.size > 1
            isRemovalSupported.value = isItemRemovalSupported.value
        }

        // The dismiss callback sets the LiveData back to null. The observed value then becomes
        // null, and every status-based flag derived from it reads false.
        AIAppCreationUIUtil.ShowAPIExceptionErrorDialogIfRequired(
            useCaseGenerationObserver.value,
            {
                viewModel.useCaseGeneration.value = null
            }
        )

        AIAppCreationUIUtil.ShowAPIExceptionErrorDialogIfRequired(
            reGenerateUseCasesObserver.value,
            {
                viewModel.reGenerateUseCases.value = null
            }
        )

        // The LazyColumn takes weight 1 so it fills the remaining height and the create-app button
        // stays pinned below it.
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            LazyColumn(
                modifier = Modifier
                    .weight(1.0f)
            ) {
                // A fixed key keeps the header the same item across every loading state, so only
                // the rows beneath it animate.
                item(key = "key_header", contentType = "Header") {
                    Column(modifier = Modifier.animateItem()) {
                        Spacer(modifier = Modifier.height(20.dp))
                        AIAppCreationUIUtil.ShowLoadingTextWithAIAnimation(
                            showTitleAnimation.value,
                            listTitle,
                            10.43.dp,
                            Modifier.padding(horizontal = 20.dp)
                        )
                        Spacer(modifier = Modifier.height(14.dp))
                    }
                }
                // Regeneration is checked first, so during a regeneration the placeholders replace
                // the existing use cases even when a model is present.
                if (isListReGenerating.value) {
                    constructConsecutiveLoadingItems(PRIMARY_USECASE_LOAD_COUNT)
                } else if (appAIModel != null) {
                    constructUseCaseItems(
                        viewModel,
                        appAIModel,
                        useCases,
                        isItemRemovalSupported.value
                    )
                    // A single trailing placeholder marks the one use case being generated, after
                    // the existing items.
                    if (isUseCaseGenerating) {
                        constructLoadingItem()
                    }
                } else {
                    constructConsecutiveLoadingItems(SUPPLEMENTARY_USECASE_LOAD_COUNT)
                }
                // A zero-height item with a fixed key that is emitted in every state.
                item(key = "key_footer_space", contentType = "Footer_Space") {
                    Spacer(modifier = Modifier.height(0.dp))
                }
                // The footer exists only once the effect above has seen a loaded model with
                // nothing loading.
                if (showListFooter.value) {
                    item(key = "key_footer", contentType = "Footer") {
                        Column(modifier = Modifier.animateItem()) {
                            // The trailing lambda opens the custom use case bottom sheet.
                            ListFooterLayout(viewModel, appAIModel!!, isNewUseCaseGenerated.value, isRemovalSupported.value, Modifier) {
                                showBottomSheet.value = true
                            }
                        }
                    }
                }
            }
            // Without a model there is no button, so a spacer of the bottom inset height keeps the
            // list clear of the system bars.
            if (appAIModel != null) {
                ScreenBottomLayout(windowInsets, onCreateAppClickAction)
                ConfigureBottomSheet(
                    showBottomSheet.value,
                    viewModel,
                    appAIModel
                ) {
                    showBottomSheet.value = false
                }
            } else {
                Spacer(
                    modifier = Modifier.height(
                        windowInsets.calculateBottomPadding()
                    )
                )
            }
        }
    }

    /**
     * Number of placeholders shown while the whole list is regenerated.
     */
    private const val PRIMARY_USECASE_LOAD_COUNT = 5

    /**
     * Number of placeholders shown while the first model is still being generated.
     */
    private const val SUPPLEMENTARY_USECASE_LOAD_COUNT = 3

    /**
     * Keys are index-based, so count 3 gives key_bulk_loading_0 to key_bulk_loading_2. Moving
     * between 3 and 5 placeholders therefore keeps the first three items and only adds or removes
     * the rest.
     */
    private fun LazyListScope.constructConsecutiveLoadingItems(
        count: Int
    ) {
        items(
            count = count,
            key = { "key_bulk_loading_$it" },
            contentType = { "Loader" }
        ) {
            Column(modifier = Modifier.animateItem()) {
                ConstructLoadingUseCaseItem()
                Spacer(modifier = Modifier.height(16.dp))
            }
        }
    }

    /**
     * Shares the Loader content type with the bulk placeholders, so Compose can reuse their
     * compositions.
     */
    private fun LazyListScope.constructLoadingItem(
        key: String = "key_single_loading"
    ) {
        item(
            key = key,
            contentType = "Loader"
        ) {
            Column(modifier = Modifier.animateItem()) {
                ConstructLoadingUseCaseItem()
                Spacer(modifier = Modifier.height(16.dp))
            }
        }
    }

    /**
     * Each item is keyed by its use case's hashCode. An item keeps its remembered dialog state and
     * placement animation as long as that hash stays the same.
     */
    private fun LazyListScope.constructUseCaseItems(
        viewModel: AIAppCreationViewModel,
        appAIModel: AIAppCreationModel,
        useCases: SnapshotStateList<AIAppCreationUseCase>,
        isRemoveSupported: Boolean
    ) {
        items(
            count = useCases.size,
            key = { return@items useCases[it].hashCode() },
            contentType = { return@items "usecase" }
        ) { index ->
            val showDeleteAlertDialog = remember { mutableStateOf(false) }
            // Read here because colorResource is composable and cannot be called inside remember's
            // non-composable lambda below.
            val rippleColor = colorResource(R.color.ripple_effect_color)
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .animateItem()
                    .then(
                        if (isRemoveSupported) {
                            // Long press opens the delete confirmation. The size check runs again
                            // at click time, since the list can shrink after this item was
                            // composed. The empty onClick means a tap only shows the ripple.
                            Modifier.combinedClickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = remember { ripple(color = rippleColor) },
                                onLongClick = {
                                    // The last remaining use case cannot be deleted
                                    if (useCases.size == 1) {
                                        return@combinedClickable
                                    }
                                    showDeleteAlertDialog.value = true
                                },
                                onClick = {

                                }
                            )
                        } else {
                            Modifier
                        }
                    )
            ) {
                Spacer(modifier = Modifier.height(16.dp))
                // The item content is read from the live snapshot list by index, so it reflects
                // deletions made before this recomposition.
                ConstructUseCaseItem(useCases[index])
                Spacer(modifier = Modifier.height(16.dp))
                HorizontalDivider(
                    modifier = Modifier.padding(horizontal = 20.dp),
                    thickness = 1.dp,
                    color = (colorResource(R.color.ai_app_creation_usecase_item_divider_color))
                )
            }
            // The dialog is driven by the per-item showDeleteAlertDialog state. The confirm action
            // runs deleteUseCase before removing the item, because both read useCases[index].
            // After the removal that index points to the following item, or past the end for the
            // last one.
            AIAppCreationAlertDialogUtil.ShowAlertDialogIfRequired(
                showDeleteAlertDialog,
                stringResource(R.string.ai_app_creation_delete_usecase_alert_title),
                stringResource(R.string.ai_app_creation_delete_usecase_alert_message),
                stringResource(R.string.ai_app_creation_delete_usecase_alert_postive_btn_text),
                stringResource(R.string.ai_app_creation_delete_usecase_alert_negative_btn_text),
                {
                    viewModel.deleteUseCase(appAIModel, useCases[index])
                    useCases.remove(useCases[index])
                    showDeleteAlertDialog.value = false
                }
            )
        }
    }

    /**
     * The title is 14dp below the top and sits between the icon and the spacer. The description
     * starts 7dp + 7dp + 1dp = 15dp below the title and ends 10dp above the bottom.
     */
    @Composable
    private fun ConstructUseCaseItem(useCase: AIAppCreationUseCase) {
        ConstraintLayout(
            modifier = Modifier
                .padding(horizontal = 20.dp)
        ) {
            // A star icon, the title beside it, a 7dp spacer and the faded description
            val (icon, title, spacer, description) = createRefs()
            // The 18dp icon is tied to both the top and bottom of the title, 3dp from its top.
            Image(painterResource(R.drawable.ai_app_creation_star_icon), null, Modifier.constrainAs(icon) {
                width = Dimension.value(18.dp)
                height = Dimension.value(18.dp)
                start.linkTo(parent.start, 16.dp)
                top.linkTo(title.top, 3.dp)
                bottom.linkTo(title.bottom, goneMargin = 3.dp)
            }.padding(end = 7.dp))
            Text(useCase.title, Modifier.constrainAs(title) {
                top.linkTo(parent.top, 14.dp)
                start.linkTo(icon.end)
                end.linkTo(spacer.start)
                width = Dimension.fillToConstraints
            }.padding(end = 17.dp), colorResource(R.color.ai_app_creation_primary_text_color), 16.sp, fontWeight = FontWeight.Medium, lineHeight = 19.sp)
            Spacer(Modifier.constrainAs(spacer) {
                top.linkTo(title.bottom, 7.dp)
                start.linkTo(parent.start, 16.dp)
                width = Dimension.fillToConstraints
                height = Dimension.value(7.dp)
            }.height(7.dp).fillMaxWidth())
            // A null description is shown as empty text, and alpha 0.65 fades it against the
            // title.
            Text(useCase.description ?: "", Modifier.alpha(0.65f).constrainAs(description) {
                top.linkTo(spacer.bottom, 1.dp)
                start.linkTo(parent.start, 16.dp)
                height = Dimension.wrapContent
                width = Dimension.fillToConstraints
                bottom.linkTo(parent.bottom, 10.dp)
            }.padding(end = 17.dp), colorResource(R.color.ai_app_creation_primary_text_color), 16.sp, textAlign = TextAlign.Start, lineHeight = 20.sp)
        }
    }

    /**
     * Mimics a use case row: the star icon, then a shimmering column of three 12dp gradient bars
     * 16dp apart. The last bar is 75% wide, like a short final text line.
     */
    @Composable
    fun ConstructLoadingUseCaseItem() {
        val gradientColors = listOf(
            colorResource(R.color.ai_app_creation_theme_gradient_start_color),
            colorResource(R.color.ai_app_creation_theme_gradient_end_color)
        )
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Image(
                painter = painterResource(R.drawable.ai_app_creation_star_icon),
                contentDescription = null,
                modifier = Modifier.padding(top = 1.dp, end = 7.dp)
            )
            Column(
                modifier = Modifier.shimmer(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(12.dp)
                        .background(
                            Brush.linearGradient(
                                gradientColors
                            ),
                            shape = RoundedCornerShape(4.dp)
                        )
                        .alpha(0.32f)
                )
                Spacer(modifier = Modifier.height(16.dp))
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(12.dp)
                        .background(
                            Brush.linearGradient(
                                gradientColors
                            ),
                            shape = RoundedCornerShape(4.dp)
                        )
                        .alpha(0.32f)
                )
                Spacer(modifier = Modifier.height(16.dp))
                Box(
                    modifier = Modifier
                        .fillMaxWidth(0.75f)
                        .height(12.dp)
                        .background(
                            Brush.linearGradient(
                                gradientColors
                            ),
                            shape = RoundedCornerShape(4.dp)
                        )
                        .alpha(0.32f)
                )
            }
        }
    }

    /**
     * animationState 1 shows only the regenerate action, and 0 shows create-new and add-custom.
     * ConstructUI passes removal support as true only for more than one use case, so a single
     * remaining use case switches the footer to the two add actions. AnimatedContent animates
     * between them.
     */
    @Composable
    private fun ListFooterLayout(
        aiAppCreationViewModel: AIAppCreationViewModel,
        appAIModel: AIAppCreationModel,
        isNewUseCaseGenerated: Boolean,
        isRemovalSupported: Boolean,
        modifier: Modifier,
        onAddCustomUseCaseAction: () -> Unit
    ) {
        val animationState = remember { mutableIntStateOf(if (isRemovalSupported) 1 else 0) }
        // Re-syncs the state when the inputs change, because the remembered initial value is taken
        // only on first composition.
        LaunchedEffect(isNewUseCaseGenerated, isRemovalSupported) {
            animationState.intValue = if (isRemovalSupported) 1 else 0
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .then(modifier),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            AnimatedContent(
                targetState = animationState.intValue,
            ) { targetState ->
                if (targetState == 1) {
                    AIAppCreationUIUtil.BuildIconView(
                        painterResource(R.drawable.ai_app_creation_regenerate_icon),
                        Modifier.clickable {
                            // Regenerates the whole list. While reGenerateUseCases is loading,
                            // ConstructUI swaps the items for 5 placeholders and hides this
                            // footer.
                            aiAppCreationViewModel.reGenerateUseCases(appAIModel)
                        },
                        backgroundColor = colorResource(R.color.ai_app_creation_usecase_list_footer_item_bg_color)
                    )
                } else {
                    Row(modifier = Modifier) {
                        AIAppCreationUIUtil.BuildIconView(
                            painterResource(R.drawable.ai_app_creation_ai_icon),
                            Modifier.clickable {
                                // Asks for one more use case. While useCaseGeneration is loading,
                                // ConstructUI appends a single placeholder after the existing
                                // items.
                                aiAppCreationViewModel.createNewUseCase(appAIModel)
                            },
                            backgroundColor = colorResource(R.color.ai_app_creation_usecase_list_footer_item_bg_color)
                        )
                        Spacer(modifier = Modifier.width(10.dp))
                        AIAppCreationUIUtil.BuildIconView(
                            painterResource(R.drawable.ai_app_creation_add_module_icon),
                            Modifier.clickable {
                                // Opens the custom use case bottom sheet through ConstructUI's
                                // state.
                                onAddCustomUseCaseAction.invoke()
                            },
                            backgroundColor = colorResource(R.color.ai_app_creation_usecase_list_footer_item_bg_color)
                        )
                    }
                }
            }
        }
    }

    /**
     * Bottom padding is the larger of 20dp and the inset plus 10dp. For example, a 0dp inset gives
     * 20dp and a 48dp inset gives 58dp.
     */
    @Composable
    private fun ScreenBottomLayout(
        windowInsets: PaddingValues,
        onCreateAppClickAction: () -> Unit
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = 24.dp,
                    bottom = max(
                        20.dp,
                        windowInsets.calculateBottomPadding() + 10.dp
                    ),
                    start = 20.dp,
                    end = 20.dp
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            AIAppCreationUIUtil.BuildButton(
                text = stringResource(R.string.ai_app_creation_create_app_label),
                onClick = {
                    onCreateAppClickAction.invoke()
                }
            )
        }
    }

    /**
     * The sheet and its state exist only while showBottomSheet is true, so each opening starts
     * fresh and fully expanded. The caller's lambda ignores its Boolean and always clears
     * showBottomSheet, so both the cancel and save callbacks close the sheet.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun ConfigureBottomSheet(
        showBottomSheet: Boolean,
        viewModel: AIAppCreationViewModel,
        appAIModel: AIAppCreationModel,
        updateShowBottomSheetMethod: (Boolean) -> Unit
    ) {
        if (showBottomSheet) {
            val sheetState = rememberModalBottomSheetState(
                skipPartiallyExpanded = true
            )
            val scope = rememberCoroutineScope()
            val nameFocusRequester = remember { FocusRequester() }
            val softwareKeyboard = LocalSoftwareKeyboardController.current
            ModalBottomSheet(
                onDismissRequest = {
                    updateShowBottomSheetMethod.invoke(false)
                },
                sheetState = sheetState,
                containerColor = colorResource(R.color.ai_app_creation_add_usecase_bg_color),
                dragHandle = null,
                contentWindowInsets = { BottomSheetDefaults.windowInsets }
            ) {
                AIAppCreationAddCustomUseCaseScreen.ConstructUI(nameFocusRequester,
                    {
                        nameFocusRequester.freeFocus()
                        // invokeOnCompletion also runs if the hide animation is cancelled. The
                        // isVisible check keeps the sheet composed in that case.
                        scope.launch { sheetState.hide() }.invokeOnCompletion {
                            if (!sheetState.isVisible) {
                                updateShowBottomSheetMethod.invoke(false)
                            }
                        }
                    },
                    { customUseCase ->
                        nameFocusRequester.freeFocus()
                        // The custom use case is sent to the view model before the hide animation
                        // starts.
                        viewModel.createCustomUseCase(appAIModel, customUseCase)
                        scope.launch { sheetState.hide() }.invokeOnCompletion {
                            if (!sheetState.isVisible) {
                                updateShowBottomSheetMethod.invoke(true)
                            }
                        }
                    })
            }
            // Runs once each time the sheet enters composition. It focuses the name field and
            // shows the keyboard, and a null keyboard controller is skipped.
            LaunchedEffect(Unit) {
                nameFocusRequester.requestFocus()
                softwareKeyboard?.show()
            }
        }
    }
}
