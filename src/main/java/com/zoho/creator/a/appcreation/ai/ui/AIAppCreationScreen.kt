/*
 * Runs the AI app-creation flow as one Compose navigation graph inside a single themed scaffold.
 * ConstructUI builds the NavHost, whose five serializable routes lead from welcome to input,
 * use-case listing, app generation and completion. Each destination reads LiveData from the shared
 * view model and writes the fields of one shared toolbar state that the scaffold draws. Forward
 * moves come from callbacks that start view-model work and then navigate, and the generating and
 * completed steps trim the back stack. Back presses and the close button go through confirmation
 * dialogs whose visibility lives in remembered boolean states.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideIn
import androidx.compose.animation.slideOut
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute

import com.zoho.creator.a.R
import com.zoho.creator.a.appcreation.ai.AIAppCreationActivity
import com.zoho.creator.a.appcreation.ai.utils.AIAppCreationAlertDialogUtil
import com.zoho.creator.a.appcreation.ai.utils.AIAppCreationUIUtil
import com.zoho.creator.a.appcreation.ai.viewmodel.AIAppCreationViewModel
import com.zoho.creator.framework.model.ai.appcreation.AIAppCreationInputModel
import com.zoho.creator.ui.base.common.ResourceStatus

import kotlinx.serialization.Serializable

/**
 * Groups the composables and route types of the flow; the opt-in covers the shared-transition
 * scope handed to the welcome and input screens.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
object AIAppCreationScreen {

    /**
     * Applies the flow's theme and background colour, then lets BuildScreenBg draw the toolbar
     * from the given state around the content. The same Scaffold inner padding goes both to
     * BuildScreenBg and to the content, so every destination lays itself out inside it. The close
     * callback defaults to null.
     */
    @Composable
    private fun CommonBgScaffold(
        toolbarState: AIAppCreationUIUtil.ToolbarState,
        screenHelper: AIAppCreationActivity.AIAppCreationScreenHelper,
        onBackClick: () -> Unit,
        onCloseClick: (() -> Unit)? = null,
        content: @Composable (paddingValues: PaddingValues) -> Unit,
    ) {
        AIAppCreationUIUtil.AIAppCreationComposeTheme {
            Scaffold(
                containerColor = colorResource(R.color.ai_app_creation_screen_bg),
            ) { innerPadding ->
                AIAppCreationUIUtil.BuildScreenBg(
                    toolbarState,
                    screenHelper,
                    Modifier,
                    innerPadding,
                    onBackClick,
                    onCloseClick,
                    lambda = {
                        content(innerPadding)
                    }
                )
            }
        }
    }

    /**
     * Entry point for the whole flow. It keeps the toolbar state, the two close-dialog flags and
     * the nav controller in composition, builds the graph, and then composes the close dialogs.
     * Callbacks are remembered with their captured objects as keys, so they are rebuilt only when
     * the view model or helper changes.
     */
    @Composable
    fun ConstructUI(
        viewModel: AIAppCreationViewModel,
        helper: AIAppCreationActivity.AIAppCreationScreenHelper
    ) {
        // One ToolbarState object is shared by all destinations. Each destination overwrites its
        // fields in place while composing, so the destination composed last decides what the
        // toolbar shows.
        val toolbarState = remember {
            mutableStateOf(
                AIAppCreationUIUtil.ToolbarState()
            )
        }
        // Set when the close button is pressed while no app is generating or generated.
        val closeDialogState = remember { mutableStateOf(false) }
        // Set when close is pressed during generation; the generating step's back handler keeps
        // its own flag but shows the same dialog.
        val generatingAppCloseDialogState = remember { mutableStateOf(false) }
        val navController = rememberNavController()
        // The back arrow delegates to the helper rather than to the nav controller; each step's
        // own back handling is done by its BackHandler.
        val onBackClick: () -> Unit = remember(helper) {
            {
                helper.performBackPress()
            }
        }
        // Chooses the close behaviour from the app-generation status read at click time, not at
        // composition time.
        val onCloseClick: () -> Unit = remember(viewModel, helper) {
            {
                // For example, LOADING while the app is being built asks for confirmation with the
                // generating dialog, and SUCCESS closes without asking. A null value (nothing
                // requested yet) or ERROR falls to the general close dialog.
                when (viewModel.generatedApp.value?.status) {
                    ResourceStatus.LOADING -> {
                        generatingAppCloseDialogState.value = true
                    }

                    ResourceStatus.SUCCESS -> {
                        helper.closeScreen()
                    }

                    else -> {
                        closeDialogState.value = true
                    }
                }
            }
        }
        CommonBgScaffold(toolbarState.value, helper, onBackClick, onCloseClick) { innerPadding ->
            SharedTransitionLayout {
                // Default transitions for every destination except the welcome one. Forward
                // navigation slides the new screen in from the right over 1000 ms while the old
                // one slides out to the left with the default spec, and pops mirror this. On a
                // 1080 px wide screen, a new entry starts at x = 1080 and the leaving one ends at
                // x = -1080.
                NavHost(
                    navController = navController,
                    startDestination = WelcomeScreen,
                    enterTransition = {
                        slideIn(tween(1000)) {
                            IntOffset(it.width, 0)
                        }
                    },
                    exitTransition = {
                        slideOut {
                            IntOffset(-it.width, 0)
                        }
                    },
                    popEnterTransition = {
                        slideIn(tween(1000)) {
                            IntOffset(-it.width, 0)
                        }
                    },
                    popExitTransition = {
                        slideOut {
                            IntOffset(it.width, 0)
                        }
                    },
                ) {
                    // The start destination replaces the slides with 700 ms fades in all four
                    // directions.
                    composable<WelcomeScreen>(
                        enterTransition = { fadeIn(tween(700)) },
                        exitTransition = { fadeOut(tween(700)) },
                        popEnterTransition = { fadeIn(tween(700)) },
                        popExitTransition = { fadeOut(tween(700)) },
                    ) {
                        // Configure toolbar
                        toolbarState.value.showBackArrow = false
                        toolbarState.value.title = stringResource(R.string.ai_app_creation_title)
                        toolbarState.value.isCenterAligned = false
                        toolbarState.value.isTitleBarAnimation = false

                        // Keyed on Unit, so the screen-shown event is sent once each time this
                        // destination enters composition, not on every recomposition.
                        LaunchedEffect(Unit) {
                            helper.sendScreenEvents(
                                GoogleAnalyticsUtility.AI_APP_CREATOR_SCREEN,
                                GoogleAnalyticsUtility.AI_APP_CREATOR_SCREEN,
                                GoogleAnalyticsUtility.AI_APP_CREATOR_SCREEN + " : " + GoogleAnalyticsUtility.AI_SCREEN_SHOWN_TO_USER,
                                viewModel.screenExitState
                            )
                        }

                        // Called by the welcome screen with an input type and optional text.
                        // Non-null text is copied into the view model's input so the input step
                        // starts with it, while null leaves any existing input untouched. The text
                        // also travels in the route as prefilledText.
                        val onInputComposeCreateClick = remember(viewModel, navController) {
                            { type: Int, textInput: String? ->
                                if (textInput != null) {
                                    viewModel.inputText.value = textInput
                                }
                                navController.navigate(InputScreen(type, textInput))
                            }
                        }
                        // Receives the shared-transition and animated-visibility scopes so its
                        // elements can animate together with the input screen.
                        AIAppCreationWelcomeScreenUI.ConstructUI(
                            innerPadding, viewModel, helper,
                            this@SharedTransitionLayout, this@composable,
                            onInputComposeCreateClick
                        )
                    }

                    // Reads the route back from the back-stack entry, including inputType and
                    // prefilledText.
                    composable<InputScreen> { navBackstackEntry ->
                        val inputType = navBackstackEntry.toRoute<InputScreen>()

                        // Configure toolbar
                        toolbarState.value.showBackArrow = true
                        toolbarState.value.title = stringResource(R.string.ai_app_creation_title)
                        toolbarState.value.isCenterAligned = false
                        toolbarState.value.isTitleBarAnimation = false
                        AddInputScreen(viewModel, inputType, helper, innerPadding,
                            navController, this@SharedTransitionLayout, this@composable)

                        // Errors from use-case creation surface here. The listing step pops back
                        // on ERROR, so this destination shows the dialog, and dismissing it sets
                        // appAIModel to null so the dialog is not shown again.
                        val appAiModelDataStatus = viewModel.appAIModel.observeAsState().value
                        val onErrorDialogDismissed = remember(viewModel) {
                            {
                                viewModel.appAIModel.value = null
                            }
                        }
                        AIAppCreationUIUtil.ShowAPIExceptionErrorDialogIfRequired(
                            appAiModelDataStatus, onErrorDialogDismissed
                        )

                        AddBackHandlerForInputScreen(viewModel, navController)
                    }

                    composable<UserCaseListingScreen> {
                        AddUseCaseListingScreen(
                            viewModel,
                            helper,
                            innerPadding,
                            toolbarState,
                            navController
                        )

                        // Shows an error dialog when generatedApp carries an error while this
                        // destination is composed; dismissing sets it to null.
                        val generatedAppDataStatus = viewModel.generatedApp.observeAsState().value
                        val onErrorDialogDismissed = remember(viewModel) {
                            {
                                viewModel.generatedApp.value = null
                            }
                        }
                        AIAppCreationUIUtil.ShowAPIExceptionErrorDialogIfRequired(
                            generatedAppDataStatus, onErrorDialogDismissed
                        )

                        // Back on this step always asks before returning to the input step.
                        AddBackHandlerForUseCasesScreen(navController)
                    }

                    composable<GeneratingAppScreen> {
                        AddGeneratingAppScreen(
                            viewModel,
                            helper,
                            innerPadding,
                            toolbarState,
                            navController,
                        )

                        // Back during generation asks whether to leave the whole flow, because the
                        // earlier steps were removed from the back stack on the way here.
                        AddBackHandlerForGeneratingScreen(helper)
                    }
                    // Final step; no back handler is added for it.
                    composable<AppGeneratedScreen> {
                        AddAppGeneratedScreen(viewModel, helper, innerPadding, toolbarState)
                    }
                }
            }
        }
        // Composed after the scaffold, so these dialogs depend only on their flags and not on the
        // current destination.
        if (closeDialogState.value) {
            AIAppCreationUIUtil.ShowAlertDialogForCloseAction(
                closeDialogState,
                helper
            )
        }

        if (generatingAppCloseDialogState.value) {
            ShowCloseDialogForAppGeneratingScreen(
                generatingAppCloseDialogState,
                helper
            )
        }
    }

    /**
     * Wraps the input UI and supplies the action that moves on to the listing step.
     */
    @Composable
    private fun AddInputScreen(
        viewModel: AIAppCreationViewModel,
        inputScreen: InputScreen,
        screenHelper: AIAppCreationActivity.AIAppCreationScreenHelper,
        innerPadding: PaddingValues,
        navController: NavHostController,
        sharedTransitionScope: SharedTransitionScope,
        animatedVisibilityScope: AnimatedVisibilityScope
    ) {
        // Builds the input model from the current text (an empty string when null) and the
        // selected files, and starts use-case creation. It navigates right away without waiting
        // for the result; the listing reacts to appAIModel as it changes.
        val onNextClick = remember(viewModel, navController) {
            {
                viewModel.createUseCases(
                    inputModel = AIAppCreationInputModel(
                        viewModel.inputText.value ?: "",
                        viewModel.selectedFiles.value
                    )
                )
                navController.navigate(UserCaseListingScreen)
            }
        }
        AIAppCreationInputScreen.ConstructUI(
            inputScreen, innerPadding, viewModel, screenHelper, sharedTransitionScope,
            animatedVisibilityScope,
            onNextClick,
        )
    }

    /**
     * Expects appAIModel to hold a value whenever this destination is composed, because the
     * non-null assertion throws otherwise.
     */
    @Composable
    private fun AddUseCaseListingScreen(
        viewModel: AIAppCreationViewModel,
        screenHelper: AIAppCreationActivity.AIAppCreationScreenHelper,
        innerPadding: PaddingValues,
        toolbarState: MutableState<AIAppCreationUIUtil.ToolbarState>,
        navController: NavHostController
    ) {
        val aiModelDataStatus = viewModel.appAIModel.observeAsState().value!!
        when (aiModelDataStatus.status) {
            // On ERROR the listing pops itself once per status value and draws nothing, leaving
            // the input destination underneath to show the error dialog.
            ResourceStatus.ERROR -> {
                LaunchedEffect(aiModelDataStatus) {
                    navController.popBackStack()
                }
                // Returning early leaves the toolbar untouched and builds no listing for the error
                // state.
                return
            }

            else -> {
                val aiModelData = aiModelDataStatus.data
                // Configure toolbar
                toolbarState.value.showBackArrow = true
                // Once data exists, the model's display name becomes the centred title. While data
                // is still null, the default title is shown with the title-bar animation on.
                toolbarState.value.title =
                    aiModelData?.displayName ?: stringResource(R.string.ai_app_creation_title)
                toolbarState.value.isCenterAligned = true
                toolbarState.value.isTitleBarAnimation = aiModelData == null

                // Keyed on aiModelData so the click captures the latest loaded model; a click
                // requires that data to be non-null.
                val onMakeMyAppClick = remember(viewModel, aiModelData, navController) {
                    {
                        viewModel.createAppAction(aiModelData!!)
                        // Removing every entry up to and including WelcomeScreen leaves
                        // GeneratingAppScreen as the only entry, so back cannot return to the
                        // input or listing steps.
                        navController.navigate(GeneratingAppScreen) {
                            popUpTo(WelcomeScreen) { inclusive = true }
                        }
                    }
                }
                AIAppCreationUseCasesScreen.ConstructUI(
                    innerPadding, viewModel, aiModelData, screenHelper,
                    onMakeMyAppClick
                )
            }
        }
    }

    /**
     * Shows progress until generatedApp carries data, then replaces itself with the completed
     * screen. Both appAIModel and generatedApp must be non-null here. The title keeps the display
     * name from appAIModel and is centred only when that data exists.
     */
    @Composable
    private fun AddGeneratingAppScreen(
        viewModel: AIAppCreationViewModel,
        screenHelper: AIAppCreationActivity.AIAppCreationScreenHelper,
        innerPadding: PaddingValues,
        toolbarState: MutableState<AIAppCreationUIUtil.ToolbarState>,
        navController: NavHostController,
    ) {
        val generatedAppDataStatus = viewModel.generatedApp.observeAsState()
        val aiModelDataStatus = viewModel.appAIModel.observeAsState().value!!
        val generatedAppStatus = generatedAppDataStatus.value!!
        val aiModelData = aiModelDataStatus.data

        // Configure toolbar
        toolbarState.value.showBackArrow = false
        toolbarState.value.title =
            aiModelData?.displayName ?: stringResource(R.string.ai_app_creation_title)
        toolbarState.value.isCenterAligned = aiModelData != null
        toolbarState.value.isTitleBarAnimation = false

        when (generatedAppStatus.status) {
            // On failure there is no earlier step to return to, so dismissing the error dialog
            // closes the whole flow through the helper.
            ResourceStatus.ERROR -> {
                val onErrorDialogDismissed = remember(screenHelper) {
                    {
                        screenHelper.closeScreen()
                    }
                }
                AIAppCreationUIUtil.ShowAPIExceptionErrorDialogIfRequired(
                    generatedAppStatus, onErrorDialogDismissed
                )
            }

            else -> {
                // Null data means generation has not finished. Any non-error status that carries
                // data triggers the navigation below.
                if (generatedAppStatus.data == null) {
                    AIAppCreationGeneratingScreen.ConstructUI(
                        innerPadding
                    )
                } else {
                    // Keyed on the status value, so the navigation fires once when data arrives.
                    // The popUpTo removes the generating entry, leaving AppGeneratedScreen alone on it.
                    LaunchedEffect(generatedAppStatus) {
                        navController.navigate(AppGeneratedScreen) {
                            popUpTo(GeneratingAppScreen) { inclusive = true }
                        }
                    }
                }
            }
        }
    }

    /**
     * Requires generatedApp to hold non-null data, which is the case once the generating step has
     * navigated here. The toolbar is left with an empty, centred title and no back arrow.
     */
    @Composable
    private fun AddAppGeneratedScreen(
        viewModel: AIAppCreationViewModel,
        screenHelper: AIAppCreationActivity.AIAppCreationScreenHelper,
        innerPadding: PaddingValues,
        toolbarState: MutableState<AIAppCreationUIUtil.ToolbarState>
    ) {
        val generatedAppDataStatus = viewModel.generatedApp.observeAsState().value!!
        val generatedApp = generatedAppDataStatus.data!!
        // Configure toolbar
        toolbarState.value.showBackArrow = false
        toolbarState.value.title = ""
        toolbarState.value.isCenterAligned = true
        toolbarState.value.isTitleBarAnimation = false

        AIAppCreationCompletedScreen.ConstructUI(innerPadding, generatedApp, screenHelper)

    }

    /**
     * Back on the input step pops straight away when there is no text and no file, and asks first
     * otherwise.
     */
    @Composable
    fun AddBackHandlerForInputScreen(
        viewModel: AIAppCreationViewModel,
        navController: NavHostController
    ) {
        val showInputDiscardDialog = remember { mutableStateOf(false) }
        val onBackForInputScreen: () -> Unit = remember(viewModel, navController) {
            {
                val inputText = viewModel.inputText.value
                val inputFiles = viewModel.selectedFiles.value
                // Blank text counts as empty. Text made only of spaces with no files pops at once,
                // while empty text with one selected file shows the dialog.
                if (inputText.isNullOrBlank() && inputFiles.isNullOrEmpty()) {
                    navController.popBackStack()
                } else {
                    showInputDiscardDialog.value = true
                }
            }
        }

        BackHandler(onBack = onBackForInputScreen)

        // Confirming pops to the welcome step and hides the dialog; cancelling only hides it.
        if (showInputDiscardDialog.value) {
            val onPositiveBtnClick = remember(navController) {
                {
                    navController.popBackStack()
                    showInputDiscardDialog.value = false
                }
            }
            val onNegativeBtnClick = remember {
                {
                    showInputDiscardDialog.value = false
                }
            }
            AIAppCreationAlertDialogUtil.ShowAlertDialogIfRequired(
                showInputDiscardDialog,
                stringResource(R.string.ai_app_creation_input_screen_back_confirmation_dialog_title),
                stringResource(R.string.ai_app_creation_input_screen_back_confirmation_dialog_message),
                stringResource(R.string.ai_app_creation_input_screen_back_confirmation_dialog_positive_btn_label),
                stringResource(R.string.ai_app_creation_input_screen_back_confirmation_dialog_negative_btn_label),
                onPositiveBtnClick,
                onNegativeBtnClick
            )
        }
    }

    /**
     * Back on the listing step always shows a confirmation dialog. Confirming pops to the input
     * step and hides it, while cancelling only hides it.
     */
    @Composable
    fun AddBackHandlerForUseCasesScreen(navController: NavHostController) {
        val showUseCaseDiscardDialog = remember { mutableStateOf(false) }
        val onBackForUseCasesScreen = remember {
            {
                showUseCaseDiscardDialog.value = true
            }
        }

        BackHandler(onBack = onBackForUseCasesScreen)

        if (showUseCaseDiscardDialog.value) {
            val onPositiveBtnClick = remember(navController) {
                {
                    navController.popBackStack()
                    showUseCaseDiscardDialog.value = false
                }
            }
            val onNegativeBtnClick = remember {
                {
                    showUseCaseDiscardDialog.value = false
                }
            }
            AIAppCreationAlertDialogUtil.ShowAlertDialogIfRequired(
                showUseCaseDiscardDialog,
                stringResource(R.string.ai_app_creation_usecase_list_screen_back_confirmation_dialog_title),
                stringResource(R.string.ai_app_creation_usecase_list_screen_back_confirmation_dialog_message),
                stringResource(R.string.ai_app_creation_usecase_list_screen_back_confirmation_dialog_positive_btn_label),
                stringResource(R.string.ai_app_creation_usecase_list_screen_back_confirmation_dialog_negative_btn_label),
                onPositiveBtnClick,
                onNegativeBtnClick
            )
        }
    }

    /**
     * Back during generation only shows the confirmation dialog and never pops, since this step is
     * the only entry on the back stack.
     */
    @Composable
    fun AddBackHandlerForGeneratingScreen(helper: AIAppCreationActivity.AIAppCreationScreenHelper) {
        val showAppGeneratingDiscardDialog = remember { mutableStateOf(false) }
        val onBackForAppGeneratingScreen = remember {
            {
                showAppGeneratingDiscardDialog.value = true
            }
        }

        BackHandler(onBack = onBackForAppGeneratingScreen)

        if (showAppGeneratingDiscardDialog.value) {
            ShowCloseDialogForAppGeneratingScreen(
                showAppGeneratingDiscardDialog,
                helper
            )
        }
    }

    /**
     * Shared by the close button and the generating step's back handler, each of which passes its
     * own flag. Confirming closes the whole flow through the helper, and cancelling clears the
     * flag. The callbacks are keyed on the flag so that each caller's own state is the one reset.
     */
    @Composable
    private fun ShowCloseDialogForAppGeneratingScreen(
        showAppGeneratingDiscardDialog: MutableState<Boolean>,
        screenHelper: AIAppCreationActivity.AIAppCreationScreenHelper
    ) {
        val onPositiveBtnClick = remember(screenHelper, showAppGeneratingDiscardDialog) {
            {
                screenHelper.closeScreen()
                showAppGeneratingDiscardDialog.value = false
            }
        }
        val onNegativeBtnClick = remember(showAppGeneratingDiscardDialog) {
            {
                showAppGeneratingDiscardDialog.value = false
            }
        }
        AIAppCreationAlertDialogUtil.ShowAlertDialogIfRequired(
            showAppGeneratingDiscardDialog,
            stringResource(R.string.ai_app_creation_app_generating_screen_back_confirmation_dialog_title),
            stringResource(R.string.ai_app_creation_app_generating_screen_back_confirmation_dialog_message),
            stringResource(R.string.ai_app_creation_app_generating_screen_back_confirmation_dialog_positive_btn_label),
            stringResource(R.string.ai_app_creation_app_generating_screen_back_confirmation_dialog_negative_btn_label),
            onPositiveBtnClick,
            onNegativeBtnClick
        )
    }

    // Not private: the routes' serializers are looked up by reflection on their INSTANCE field, which
    // the JVM (unlike ART) refuses for a member of a non-public class
    @Serializable
    internal data object WelcomeScreen

    /**
     * Route for the input step. inputType selects how input is gathered and defaults to text.
     */
    @Serializable
    data class InputScreen(
        val inputType: Int = INPUT_TYPE_TEXT
    ) {
        // Serialized with the route, but left out of equals, hashCode, toString and copy
        var prefilledText: String? = null

        /**
         * Used by the welcome callback to carry optional prefilled text along with the type.
         */
        constructor(inputType: Int, prefilledText: String?) : this(inputType) {
            this.prefilledText = prefilledText
        }

        companion object {
            /**
             * Values passed as inputType: text is 1, voice is 2, file is 3.
             */
            const val INPUT_TYPE_TEXT = 1
            const val INPUT_TYPE_VOICE = 2
            const val INPUT_TYPE_FILE = 3
        }
    }

    /**
     * Routes without arguments are data objects, so each is navigated to through its single
     * instance.
     */
    @Serializable
    internal data object UserCaseListingScreen

    @Serializable
    internal data object GeneratingAppScreen

    @Serializable
    internal data object AppGeneratedScreen

}
