/*
 * Builds the Jetpack Compose UI of the AI app-creation input screen: a text field bound to the
 * view model's inputText, a preview row of selected files, and a bottom bar with add-file, voice
 * and generate controls, plus the file chooser and error dialogs. ConstructUI is the entry point;
 * it pads for the keyboard and hands off to ConstructUIInternal, which stacks the input field
 * layout above the bottom layout in a scrolling ConstraintLayout whose bounds are shared with
 * other screens through the given SharedTransitionScope. The composables coordinate by reading the
 * same sources: the view model's inputText and selectedFiles LiveData, and the StateFlow of voice
 * input state from the helper's speech recognizer helper. User actions go back out through the
 * view model (typed text), the helper's file handler and removeFile, and toggleStartStop on the
 * speech recognizer. The getAnnotatedString helpers are plain functions that build highlighted
 * AnnotatedStrings for text appended into the field.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.imePadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import com.zoho.creator.a.appcreation.ai.AIAppCreationActivity
import com.zoho.creator.a.appcreation.ai.viewmodel.AIAppCreationViewModel
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.PlatformImeOptions
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.sp
import com.zoho.creator.a.R
import com.zoho.creator.a.appcreation.ai.CustomizedTextField
import com.zoho.creator.a.appcreation.ai.utils.AIAppCreationUIUtil
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.painterResource
import com.zoho.creator.framework.utils.ImageUtil
import java.io.File
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.scaleIn
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import kotlinx.coroutines.delay
import com.zoho.creator.a.appcreation.ai.utils.AIAppCreationAlertDialogUtil
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.animateValue
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import kotlin.math.roundToInt
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.window.Dialog
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonColors
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.runtime.MutableIntState
import androidx.compose.animation.AnimatedContentScope


// File-chooser dialog of AIAppCreationInputScreen and its drop-down entries.
// Members declared elsewhere in this object and used here:
//   @Composable private fun BuildDropDownMenuItem(label: String, isSelected: Boolean, modifier: Modifier, onClick: () -> Unit)
//   @Composable private fun showThirdChooserItem(helper: AIAppCreationActivity.AIAppCreationScreenHelper, isShowing: MutableState<Boolean>, state: MutableIntState)

@Composable
fun AIAppCreationEditTextHint(){
    // Shows the fixed hint string in the hint color at 18sp with a 23sp line height; it takes no
    // state, so it never changes after the first composition.
    Text(
        text = stringResource(id = R.string.ai_app_creation_edittext_hint_text),
        color = colorResource(R.color.ai_app_creation_input_screen_edittext_hint_color),
        fontSize = 18.sp,
        fontWeight = FontWeight.Medium,
        lineHeight = 23.sp
    )
}

/**
 * Declared on AnimatedContentScope, so it can only be called from inside an AnimatedContent
 * content lambda.
 */
@Composable
fun AnimatedContentScope.AIAppCreationListeningContent(isListening: Boolean){
    // When not listening nothing is emitted at all, so the caller's slot gets zero size instead of
    // an empty column.
    if(isListening){
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The first parameter keeps its default value
            AIAppCreationUIUtil.ShowLoadingTextAnimation(
                loadingText = stringResource(R.string.ai_app_creation_listening_label),
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

/**
 * The opt-ins cover the experimental APIs used below, such as sharedBounds and
 * WindowInsets.isImeVisible.
 */
@OptIn(ExperimentalSharedTransitionApi::class, ExperimentalComposeUiApi::class, ExperimentalLayoutApi::class)
object AIAppCreationInputScreen {
    /**
     * These use the same numbers as the dialog's selection state: 1 for the camera entry, 2 for
     * gallery and 3 for files.
     */
    private const val FILE_CHOOSER_TYPE_CAMERA = 1
    private const val FILE_CHOOSER_TYPE_GALLERY = 2
    private const val FILE_CHOOSER_TYPE_FILES = 3

    private fun getAnnotatedString(
        inputText: String,
        appendedText: String?,
        oldAnnotatedString: AnnotatedString?,
        spanStyle: SpanStyle
    ): AnnotatedString {
        // isNullOrEmpty treats null and "" alike, so both take the plain-text path.
        return if (appendedText.isNullOrEmpty()) {
            // All three checks must hold for reuse; an old string carrying a highlight is
            // replaced, so a highlight is dropped once nothing is being appended.
            if (oldAnnotatedString != null && oldAnnotatedString.text == inputText && oldAnnotatedString.spanStyles.isEmpty()) {
                oldAnnotatedString
            } else {
                AnnotatedString(inputText)
            }
        } else {
            // indexOf finds the first match only, so if the appended text also occurs earlier in
            // the input, the highlight starts at that earlier copy.
            val highlightStartPosition = inputText.indexOf(appendedText)
            // A -1 result means the appended text is no longer in the input, for example after the
            // user edited it; the plain string is returned then.
            if (highlightStartPosition != -1) {
                val annotatedString = AnnotatedString(
                    inputText,
                    listOf(AnnotatedString.Range(spanStyle, highlightStartPosition, inputText.length))
                )
                annotatedString
            } else {
                AnnotatedString(inputText)
            }
        }
    }

    /**
     * Highlights only the matched text, not the rest of the input, and searches backwards from the
     * model's last cursor start with case ignored. For example, input "app app", highlight "app":
     * cursor 3 matches at 0 and spans 0..3, while cursor 4 matches at 4 and spans 4..7. A negative
     * cursor start leaves no index to search, so the result is -1 and the text is returned
     * unstyled.
     */
    fun getAnnotatedStringNew(
        inputText: String,
        appendedModel: AIAppCreationViewModel.AppendModel?,
        oldAnnotatedString: AnnotatedString?,
        spanStyle: SpanStyle
    ): AnnotatedString {
        // toHighlightText is read through a safe call; the null check on appendedModel below is
        // what lets the else branch use the model without safe calls.
        val highlightedText = appendedModel?.toHighlightText
        // The empty-highlight branch reuses the old AnnotatedString exactly as getAnnotatedString
        // does.
        return if (appendedModel == null || highlightedText.isNullOrEmpty()) {
            if (oldAnnotatedString != null && oldAnnotatedString.text == inputText && oldAnnotatedString.spanStyles.isEmpty()) {
                oldAnnotatedString
            } else {
                AnnotatedString(inputText)
            }
        } else {
            // Search backwards from the last cursor position, ignoring case
            val highlightStartPosition = inputText.lastIndexOf(
                highlightedText,
                appendedModel.lastInputTextModel.cursorStartPosition,
                true
            )
            if (highlightStartPosition != -1) {
                // The end is exclusive, so a 3-character match starting at 4 covers indices 4, 5
                // and 6.
                val highlightEndPosition = highlightStartPosition + highlightedText.length
                val annotatedString = AnnotatedString(
                    inputText,
                    listOf(AnnotatedString.Range(spanStyle, highlightStartPosition, highlightEndPosition))
                )
                annotatedString
            } else {
                AnnotatedString(inputText)
            }
        }
    }

    /**
     * Reads the keyboard's bottom inset in pixels on every recomposition; any value above 0 counts
     * as visible. rememberUpdatedState keeps one State object whose value is refreshed each time,
     * so effects keyed on its value rerun when the keyboard opens or closes.
     */
    @Composable
    fun keyboardVisibilityAsState(): State<Boolean> {
        val isImeVisible = WindowInsets.ime.getBottom(LocalDensity.current) > 0
        return rememberUpdatedState(isImeVisible)
    }

    /**
     * Public entry point of the screen. The Box takes imePadding so its height shrinks by the
     * keyboard height, and the inner content uses matchParentSize so it fills that box without
     * taking part in measuring it.
     */
    @Composable
    fun ConstructUI(
        inputScreen: AIAppCreationScreen.InputScreen,
        windowInsets: PaddingValues,
        viewModel: AIAppCreationViewModel,
        helper: AIAppCreationActivity.AIAppCreationScreenHelper,
        sharedTransitionScope: SharedTransitionScope,
        animatedVisibilityScope: AnimatedVisibilityScope,
        onBackOnBoardingButtonClick: () -> Unit = {}
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .imePadding()
        ) {
            // onBackOnBoardingButtonClick reaches ConstructUIInternal as onSettingsClick, which
            // wraps it and passes it on as the bottom layout's onClick.
            ConstructUIInternal(
                screenInfo = inputScreen,
                paddingValues = windowInsets,
                model = viewModel,
                screenHelper = helper,
                scope = sharedTransitionScope,
                screenAnimatedVisibilityScope = animatedVisibilityScope,
                onSettingsClick = onBackOnBoardingButtonClick,
                modifier = Modifier.matchParentSize()
            )
        }
    }

    /**
     * Lays out the scrolling container, the input text field layout and the bottom layout, and
     * owns the focus requester shared by the text field and the tappable area below it.
     */
    @Composable
    private fun ConstructUIInternal(
        screenInfo: AIAppCreationScreen.InputScreen,
        paddingValues: PaddingValues,
        model: AIAppCreationViewModel,
        screenHelper: AIAppCreationActivity.AIAppCreationScreenHelper,
        scope: SharedTransitionScope,
        screenAnimatedVisibilityScope: AnimatedVisibilityScope,
        modifier: Modifier,
        onSettingsClick: () -> Unit = {}
    ) {

        // The keyboard controller is passed with the click callback into HideKeyboardAndNavigate
        // to build the generate button's handler.
        val keyboardController = LocalSoftwareKeyboardController.current

        val aiListeningState by screenHelper.getSpeechRecognizerComposeHelper().getVoiceInputState().collectAsState()

        // Remembered so the same FocusRequester stays attached to the text field across
        // recompositions; a new one on each pass would never be attached when requestFocus is
        // called.
        val inputTextFieldFocusRequester = remember {
            FocusRequester()
        }

        // The shared content key "input_container_layout" pairs this container with any element
        // using the same key in the other animated screen; RemeasureToBounds measures the content
        // again at each animated size instead of scaling it. Scrolling is added after
        // sharedBounds, so it applies inside the shared bounds.
        val screenContainerModifier =
            with(scope) {
                modifier.fillMaxSize().sharedBounds(
                    sharedContentState = rememberSharedContentState(key = "input_container_layout"),
                    animatedVisibilityScope = screenAnimatedVisibilityScope,
                    enter = fadeIn(),
                    exit = fadeOut(),
                    resizeMode = SharedTransitionScope.ResizeMode.RemeasureToBounds
                )
            }.verticalScroll(rememberScrollState())

        // Bottom padding is 10dp while the keyboard is open; otherwise it is the larger of 13dp
        // and the system bottom inset, e.g. 24dp for a 24dp inset and 13dp for no inset.
        val containerModifier = screenContainerModifier
            .padding(
                start = 20.dp,
                top = 20.dp,
                end = 13.dp,
                bottom = if (WindowInsets.isImeVisible) 10.dp else max(13.dp, paddingValues.calculateBottomPadding())
            )

        // The input field is constrained relative to the bottom layout and the bottom layout is
        // pinned to the parent's bottom, so the input area sits above the bar.
        ConstraintLayout(modifier = containerModifier) {
            val (inputTextFieldLayout, bottomLayout) = createRefs()
            ConstructInputTextFieldLayout(model, screenInfo, screenHelper, inputTextFieldFocusRequester = inputTextFieldFocusRequester,
                modifier = Modifier.constrainAs(inputTextFieldLayout, BottomLayoutConstraints(bottomLayout)))
            BuildBottomLayout(paddingValues, model, screenHelper, scope, screenAnimatedVisibilityScope,
                Modifier.constrainAs(bottomLayout, ParentBottomConstraints), HideKeyboardAndNavigate(keyboardController, onSettingsClick))
        }
    }

    /**
     * Puts the text field at the top of a 24dp-padded column, then a weighted spacer that takes
     * the column's remaining height.
     */
    @Composable
    internal fun ConstructInputTextFieldLayout(
        aiAppCreationViewModel: AIAppCreationViewModel,
        screenInfo: AIAppCreationScreen.InputScreen,
        screenHelper: AIAppCreationActivity.AIAppCreationScreenHelper,
        isIMEFocused: Boolean = false,
        inputTextFieldFocusRequester: FocusRequester,
        modifier: Modifier
    ) {

        val keyboardController = LocalSoftwareKeyboardController.current

        Column(modifier = modifier.padding(vertical = 24.dp, horizontal = 24.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {


            ConstructInputTextField(
                aiAppCreationViewModel,
                screenInfo,
                screenHelper,
                isIMEFocused,
                Modifier.fillMaxWidth(),
                inputTextFieldFocusRequester,
            )


            // Tapping the empty area below the text moves focus to the field and shows the
            // keyboard, so the whole blank area acts as part of the editor.
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .clickable {
                    // Focus is requested first so the keyboard shown next is attached to this
                    // field.
                    inputTextFieldFocusRequester.requestFocus()
                    keyboardController?.show()
                }
            )
        }
    }

    /**
     * Computes a collapsed cursor position. With no model, or a cursor start of -1, the cursor
     * goes to the end of the text. Otherwise it goes just after the appended text: cursor start 5
     * with appendText "hello" gives TextRange(10), and a null appendText counts as length 0,
     * giving TextRange(5).
     */
    private fun getSelectionRange(
        inputText: AnnotatedString,
        appendedModel: AIAppCreationViewModel.AppendModel?
    ): TextRange {
        return when {
            appendedModel == null || appendedModel.lastInputTextModel.cursorStartPosition == -1 ->
                TextRange(inputText.length)
            else ->
                TextRange(appendedModel.lastInputTextModel.cursorStartPosition + (appendedModel.appendText?.length ?: 0))
        }
    }

    /**
     * Binds the text field to the view model's inputText and manages first-time focus, on-demand
     * keyboard display and the mic icon state that follows keyboard visibility.
     */
    @Composable
    private fun ConstructInputTextField(
        viewModel: AIAppCreationViewModel,
        inputScreen: AIAppCreationScreen.InputScreen,
        restoredInputScreenHelper: AIAppCreationActivity.AIAppCreationScreenHelper,
        shouldRequestFocus: Boolean = false,
        modifier: Modifier,
        focusRequester: FocusRequester
    ) {
        // rememberSaveable keeps this flag through activity recreation; it is only read in the
        // initial-focus effect below.
        var isTextChangedOutside by rememberSaveable {
            mutableStateOf(false)
        }
        val isKeyboardVisible = keyboardVisibilityAsState()
        // The LiveData text is only read here, by the initial-focus check; typing writes to it
        // through onValueChange.
        val inputText by viewModel.inputText.observeAsState()
        // Holds the text together with the selection; it uses remember, not rememberSaveable, so
        // it is not kept with saved instance state.
        var inputTextFieldValue by remember {
            mutableStateOf(TextFieldValue(text = ""))
        }
        // Both colors are read from resources on each recomposition and act as keys below.
        val voiceResultHighlightTextGradientStartColor = colorResource(R.color.ai_app_creation_input_screen_voice_input_highlight_text_gradient_start_color)
        val voiceResultHighlightTextGradientEndColor = colorResource(R.color.ai_app_creation_input_screen_voice_input_highlight_text_gradient_end_color)
        // The SpanStyle with its gradient brush is rebuilt only when one of the two colors
        // changes; otherwise the same instance is reused across recompositions.
        val voiceResultHighlightSpanStyle = remember(voiceResultHighlightTextGradientStartColor,voiceResultHighlightTextGradientEndColor) {
            SpanStyle(
                brush = Brush.linearGradient(
                    colors = listOf(voiceResultHighlightTextGradientStartColor,voiceResultHighlightTextGradientEndColor)),
                fontWeight = FontWeight.SemiBold
            )
        }
        // Nullable, as the platform may not provide a controller; every call below uses a safe
        // call.
        val keyboardController : SoftwareKeyboardController? = LocalSoftwareKeyboardController.current
        LaunchedEffect(key1 = inputText, key2 = inputTextFieldValue) {

        }
        LaunchedEffect(key1 = inputText) {

        }
        LaunchedEffect(key1 = inputTextFieldValue) {

        }
        // onValueChange writes the plain text to the view model before storing the full value
        // locally, so observers of inputText, such as the bottom layout's generate button effect,
        // see each edit. The platform IME options string is passed through to the keyboard;
        // keyboards that read it can hide their own microphone key.
        CustomizedTextField(
            value = inputTextFieldValue,
            onValueChange = {
                            viewModel.inputText.value = it.text
                                inputTextFieldValue = it

            },
            modifier = modifier
                .focusRequester(focusRequester),
            textStyle = TextStyle.Default.copy(
                color = colorResource(R.color.ai_app_creation_input_screen_edittext_text_color),
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 25.sp
            ),
            placeholder = {
                Text(
                    stringResource(R.string.ai_app_creation_input_screen_edittext_hint),
                    color = colorResource(R.color.ai_app_creation_input_screen_edittext_hint_text_color)
                )
            },
            colors = AIAppCreationUIUtil.GetTextFieldColors(),
            contentPadding = PaddingValues(0.dp),
            keyboardOptions = KeyboardOptions.Default.copy(
                capitalization = KeyboardCapitalization.Sentences,
                platformImeOptions = PlatformImeOptions("nm,noMicrophone")
            ),
        )
        // Keyed on the view model, so it runs once when this text field enters composition with a
        // given view model. The helper's hasRequestedInitialFocus flag lives outside this
        // composable, so automatic focus happens at most once per helper even if the field is
        // composed again.
        LaunchedEffect(key1 = viewModel) {
            // The flag is set before checking the text, so a screen that opens with text already
            // present never auto-focuses later.
            if(!restoredInputScreenHelper.hasRequestedInitialFocus) {
                restoredInputScreenHelper.hasRequestedInitialFocus = true
                // Auto-focus only happens with empty input, so restored or prefilled text does not
                // open the keyboard.
                if(!isTextChangedOutside && inputText.isNullOrEmpty()) {
                    // Effects run after the composition is applied, when the focusRequester
                    // modifier is already attached to the field.
                    focusRequester.requestFocus()
                    keyboardController?.show()
                }
            }
        }
        // Reruns only when shouldRequestFocus changes, so the keyboard is shown once per switch to
        // true rather than on every recomposition.
        LaunchedEffect(key1 = shouldRequestFocus) {
            if(shouldRequestFocus) {
                keyboardController?.show()
            }
        }
        // Keyed on the current visibility, so it runs on first composition and on each open or
        // close; only hiding the keyboard changes state, setting the helper's
        // normalInitialFocusMicIconState to true.
        LaunchedEffect(isKeyboardVisible.value) {
            if(!isKeyboardVisible.value) {
                restoredInputScreenHelper.normalInitialFocusMicIconState.value = true
                }
            }
    }

    /*
     * Builds the media layout: a row of selected files, each with a preview
     * image, a placeholder when the image cannot be loaded, and a control to remove it.
     */
    @Composable
    fun BuildMediaLayout(viewModel: AIAppCreationViewModel, screenHelper: AIAppCreationActivity.AIAppCreationScreenHelper){
        // Observing the LiveData makes the row recompose whenever files are added or removed.
        val selectedFiles = viewModel.selectedFiles.observeAsState()
        // Cache of decoded previews keyed by file path; it lives only as long as this composable
        // stays in composition.
        val filePaths = remember { mutableStateMapOf<String,ImageBitmap>() }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(end = 20.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ){
            // A null list draws an empty row; each path gives one 80dp tile, each inset 20dp from
            // the previous one.
            selectedFiles.value?.forEach { path ->
                var imageBitmap = filePaths.get(path)
                // Decoding runs only on a cache miss, and it runs during composition on the
                // calling thread.
                if(imageBitmap == null){
                    val file = java.io.File(path)
                    // A missing file leaves the bitmap null, which falls through to the
                    // placeholder below.
                    if(file.exists()){
                        // use closes the input stream even if decoding throws; a null result from
                        // the decoder also leads to the placeholder.
                        imageBitmap = file.inputStream().use { ImageUtil.scaleAndDecodeBitmapForRendering(it,400,false) }?.asImageBitmap()

                    }
                }
                // Border and clip share the same 20dp rounded shape, so the cropped image follows
                // the border's corners.
                Box(
                    modifier = Modifier
                        .padding(start = 20.dp)
                        .size(80.dp)
                        .border(
                            1.dp,
                            colorResource(R.color.ai_app_creation_input_screen_media_layout_item_border_color),
                            RoundedCornerShape(20.dp)
                        )
                        .clip(RoundedCornerShape(20.dp))
                ){
                    // Loads the placeholder drawable as a bitmap only when no preview was decoded.
                    val shownBitmap = imageBitmap ?: ImageBitmap.imageResource(id = R.drawable.ic_imageplaceholder)
                    Image(
                        bitmap = shownBitmap,
                        contentDescription = null,
                        modifier = androidx.compose.ui.Modifier
                            .fillMaxSize()
                            .aspectRatio(1f),
                        contentScale = ContentScale.Crop,
                    )
                    // Remembered per path and helper so the same click lambda is handed to
                    // clickable each recomposition; it asks the helper to remove this path.
                    val onClick = androidx.compose.runtime.remember(path,screenHelper){
                        {
                            screenHelper.removeFile(path)
                        }

                    }
                    // A 20dp circular badge placed at the tile's top-end corner, 6.5dp in from
                    // each edge; the whole badge is the click target for removal.
                    Column(
                        modifier = androidx.compose.ui.Modifier
                            .padding(top = 6.5.dp, end = 6.5.dp)
                            .size(20.dp)
                            .background(
                                colorResource(R.color.ai_app_creation_input_screen_file_preview_delete_icon_bg_color),
                                CircleShape
                            )
                            .align(Alignment.TopEnd)
                            .clickable(onClick = onClick),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.ai_app_creation_preview_close_icon),
                            contentDescription = null,
                            modifier = Modifier.align(Alignment.CenterHorizontally),
                            colorFilter = ColorFilter.tint(colorResource(R.color.ai_app_creation_input_screen_file_preview_delete_icon_color))
                        )
                    }
                }
            }
        }
    }

    // Bottom bar of the input screen: the add/close icon, the voice input area, the voice icon
    // and the animated reveal of the generate button.
    @OptIn(ExperimentalSharedTransitionApi::class)
    @Composable
    fun BuildBottomLayout(
        padding: PaddingValues,
        viewModel: AIAppCreationViewModel,
        screenHelper: AIAppCreationActivity.AIAppCreationScreenHelper,
        sharedTransitionScope: SharedTransitionScope,
        animatedVisibilityScope: AnimatedVisibilityScope,
        modifier: Modifier = Modifier,
        onClick: () -> Unit
    ) {
        // Voice state, text and files are all observed here because together they decide whether
        // the generate button is shown.
        val isVoiceInputActive = screenHelper.getSpeechRecognizerComposeHelper().getVoiceInputState().collectAsState()
        val inputText = viewModel.inputText.observeAsState()
        val selectedFiles = viewModel.selectedFiles.observeAsState()
        val showGenerateButton = remember { mutableStateOf(false) }
        // Restarts whenever text, files or voice state change. Active voice input always hides the
        // button. Otherwise, non-empty text or at least one file shows it, and clearing both hides
        // it after 80ms. Because a key change cancels the running coroutine, typing again within
        // those 80ms cancels the pending hide.
        LaunchedEffect(inputText.value, selectedFiles.value, isVoiceInputActive.value) {

            if (isVoiceInputActive.value) {
                showGenerateButton.value = false
            } else {
                if (!inputText.value.toString().isNullOrEmpty() || !selectedFiles.value.isNullOrEmpty()) {
                    showGenerateButton.value = true
                } else if (showGenerateButton.value == true) {
                    // The hide waits only when the button is currently shown; if it is already
                    // hidden, nothing is scheduled.
                    delay(80)
                    showGenerateButton.value = false
                }
            }
 }

        Row(
            modifier = modifier.padding(start = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
           // Swaps the leading icon with no enter or exit animation: the close icon while voice
           // input is active, the add icon otherwise.
           AnimatedContent(targetState =  isVoiceInputActive.value, transitionSpec = { EnterTransition.None togetherWith ExitTransition.None } ) { isActive ->
            if (isActive) {
                BuildCloseIconLayout(sharedTransitionScope, animatedVisibilityScope, screenHelper, Modifier.align(Alignment.CenterVertically))
            } else {
                BuildAddIconLayout(viewModel,screenHelper, sharedTransitionScope, animatedVisibilityScope)
            }
        }

            // weight(1f) gives this area all width left over by the icons and the generate button.
            VoiceInputActiveLayout(viewModel, screenHelper, Modifier.padding(top = 7.dp, bottom = 7.dp).weight(1f).align(Alignment.CenterVertically).padding(start = 9.dp, end = 6.dp))

        // The generate-button flag is passed as isPortraitMode; while the button shows and voice
        // input is idle, the voice icon box narrows to 42dp wide with vertical padding only,
        // leaving room for the button.
        VoiceIconLayout(sharedTransitionScope, animatedVisibilityScope, screenHelper, Modifier, showGenerateButton.value)

        // On show, the fade and scale start after a 90ms delay and run 220ms while the width
        // expands from the start edge; the scale starts from 92%. On hide, a 90ms fade runs with a
        // shrink toward the start edge.
        AnimatedVisibility(
            visible = showGenerateButton.value,
            enter = fadeIn(animationSpec = tween(durationMillis = 220, delayMillis = 90), initialAlpha = 0f)
                .plus(expandHorizontally(expandFrom = Alignment.Start))
                .plus(scaleIn(animationSpec = tween(durationMillis = 220, delayMillis = 90), initialScale = 0.92f)),
            exit = fadeOut(animationSpec = tween(durationMillis = 90, delayMillis = 0), targetAlpha = 0f)
                .plus(shrinkHorizontally(shrinkTowards = Alignment.Start))
        ) {
            // The two paddings add up to 15dp on top, end and bottom before the 137x42dp size
            // applies, so the row takes 152x72dp, the same height as the 72dp voice icon box.
            Row(
                modifier = Modifier.padding(start = 0.dp, top = 7.dp, end = 7.dp, bottom = 7.dp).padding(start = 0.dp, top = 8.dp, end = 8.dp, bottom = 8.dp).size(137.dp, 42.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
            ) {


                // The 10dp spacer leaves 127dp of the 137dp row for the button.
                Spacer(modifier = Modifier.width(10.dp))

                // onClick is the handler built in ConstructUIInternal from the keyboard controller
                // and the settings callback.
                AIAppCreationUIUtil.BuildButton(painterResource(id = R.drawable.ai_app_creation_ai_icon), stringResource(R.string.ai_app_creation_generate_label), onClick, Modifier.fillMaxWidth().height(42.dp))
            }
        }
         
    }
}

    /**
     * Shows the add icon and decides, on each click, between the file chooser dialog and one of
     * two error dialogs; all three visibility flags are local to this box.
     */
    @Composable
    private fun BuildAddIconLayout(
        model: AIAppCreationViewModel,
        helper: AIAppCreationActivity.AIAppCreationScreenHelper,
        sharedTransitionScope: SharedTransitionScope,
        animatedVisibilityScope: AnimatedVisibilityScope,
        modifier: Modifier = Modifier
    ) {

        // Starts true and is recomputed after each change of the file list: enabled only while no
        // file is selected.
        val isEnabled = remember { mutableStateOf(true) }
        val selectedFiles = model.selectedFiles.observeAsState()
        LaunchedEffect(
            selectedFiles.value
        ) {
            isEnabled.value = selectedFiles.value.isNullOrEmpty()
        }
        Box(
            modifier = modifier,
            contentAlignment = Alignment.TopStart
        ) {

            // Each dialog flag is remembered here and passed as MutableState to the dialog code,
            // which reads it and can clear it, for example on dismiss.
            val isFileChooseOptionDialogVisible = remember {
                mutableStateOf(
                    false
                )
            }
            val isOpenAILowBalanceErrorDialogVisible = remember {
                mutableStateOf(
                    false
                )
            }
            val isUploadLimitErrorDialogVisible = remember {
                mutableStateOf(
                    false
                )
            }


            // The click reads selectedFiles.value when it runs, not when the lambda was built, so
            // it always sees the current list. Exactly one selected file opens the upload limit
            // dialog; otherwise multimodal support toggles the chooser, and its absence opens the
            // low-balance dialog.
            AIAppCreationUIUtil.BuildIconView(
                iconResource = painterResource(
                    id = R.drawable.ai_app_creation_add_icon
                ),
                modifier = Modifier.clickable(
                    onClick = remember(
                        selectedFiles,
                        model
                    ) {
                        {
                            val filesList=selectedFiles.value
                            // The check is for a size of exactly one; a null list or an empty list
                            // goes on to the chooser path.
                            if (filesList != null&&filesList.size==1) {
                                isUploadLimitErrorDialogVisible.value = true
                            } else {
                                if (model.isMultiModalSupported) {
                                    // Toggled rather than set, so a second click while the chooser
                                    // is shown hides it.
                                    isFileChooseOptionDialogVisible.value =
                                        !isFileChooseOptionDialogVisible.value
                                } else {
                                    isOpenAILowBalanceErrorDialogVisible.value =
                                        true
                                }

                            }
                        }
                    }
                ),
                isEnabled = isEnabled.value,
                isSelected = isFileChooseOptionDialogVisible.value
            )
            // Composed on every pass; it returns early while its flag is false.
            ShowFileChooseOptionDialog(
                isShowing = isFileChooseOptionDialogVisible,
                helper = helper
            )
            // Each alert gets its own flag, so the low-balance and upload-limit dialogs are shown
            // independently.
            AIAppCreationAlertDialogUtil.ShowAlertDialogWithOneButtonIfRequired(
                alertDialogState = isOpenAILowBalanceErrorDialogVisible,
                title = stringResource(R.string.ai_app_creation_open_ai_error_dialog_title),
                message = stringResource(R.string.ai_app_creation_open_ai_error_dialog_message)
            )
            AIAppCreationAlertDialogUtil.ShowAlertDialogWithOneButtonIfRequired(
                alertDialogState = isUploadLimitErrorDialogVisible,
                title = stringResource(R.string.ai_app_creation_upload_limit_error_dialog_title),
                message = stringResource(R.string.ai_app_creation_upload_limit_error_dialog_message)
            )
        }

    }

    /**
     * A 42dp circular close button shown only while voice input is active; it calls the same
     * toggle as the voice icon. Clipping comes before clickable so the ripple stays within the
     * circle, and the 14dp padding leaves a 14dp area for the icon.
     */
    @Composable
    private fun BuildCloseIconLayout(
        sharedTransitionScope: SharedTransitionScope,
        animatedVisibilityScope: AnimatedVisibilityScope,
        helper: AIAppCreationActivity.AIAppCreationScreenHelper,
        modifier: Modifier,
    ) {
        Image(
            painter = painterResource(R.drawable.ai_app_creation_close_icon),
            contentDescription = null,
            modifier = modifier
                .size(42.dp)
                .clip(CircleShape)
                .clickable(
                    onClick = remember(
                        helper
                    ) {
                        {
                            helper.getSpeechRecognizerComposeHelper().toggleStartStop()
                        }
                    }
                ).background(
                    color = colorResource(
                        R.color.ai_app_creation_input_screen_voice_input_close_icon_bg_color
                    ),
                    shape = CircleShape
                )
                .padding(14.dp)
        )
    }

    /**
     * Takes the weighted space between the leading icon and the voice icon; its AnimatedContent
     * gets a new target whenever the voice input state flips.
     */
    @Composable
    private fun VoiceInputActiveLayout(
        model: AIAppCreationViewModel,
        helper: AIAppCreationActivity.AIAppCreationScreenHelper,
        modifier: Modifier
    ) {
        AnimatedContent(
            targetState = helper.getSpeechRecognizerComposeHelper().getVoiceInputState().collectAsState().value,
            modifier = modifier
        ) {
        }
    }

    /**
     * Collects the voice state and passes it as isListening to the animated wrapper; tapping the
     * icon toggles speech recognition on or off.
     */
    @Composable
    private fun VoiceIconLayout(
        sharedTransitionScope: SharedTransitionScope,
        animatedVisibilityScope: AnimatedVisibilityScope,
        screenHelper: AIAppCreationActivity.AIAppCreationScreenHelper,
        modifier: Modifier = Modifier,
        isPortraitMode: Boolean,
    ) {
        val voiceState = screenHelper.getSpeechRecognizerComposeHelper().getVoiceInputState().collectAsState()
        val voiceInputState = voiceState.value
        VoiceIconAnimationLayout(voiceInputState, modifier, isPortraitMode) {
            AIAppCreationUIUtil.BuildIconView(
                iconResource = painterResource(R.drawable.ai_app_creation_voice_icon),
                modifier = Modifier.clickable {
                    screenHelper.getSpeechRecognizerComposeHelper().toggleStartStop()
                }
            )
        }
    }

    /**
     * Wraps the icon in two ring layers and, while listening, a gradient disc. A 72dp box minus
     * 7dp and 8dp padding per side leaves 42dp for the content: 72, then 58, then 42. In narrow
     * mode (not listening, isPortraitMode true) the box is 42x72dp with only vertical padding, so
     * the content is still 42x42dp.
     */
    @Composable
    private fun VoiceIconAnimationLayout(
        isListening: Boolean,
        modifier: Modifier,
        isPortraitMode: Boolean,
        content: @Composable (() -> Unit)
    ) {


        val layer1Color: Color
        val layer2Color: Color
        if (isListening) {
            // Cycles 0..2 so the two background rings light up one after another
            val infiniteTransition = rememberInfiniteTransition(label = "loading")
            // The Int converter truncates, so over each 1500ms cycle the value stays about 500ms
            // at each of 0, 1 and 2 and reaches 3 only at the cycle's end.
            val animatedValueInt = infiniteTransition.animateValue(
                initialValue = 0,
                targetValue = 3,
                Int.Companion.VectorConverter,
                animationSpec = infiniteRepeatable(
                    animation = tween(1500, easing = LinearEasing),
                )
            )
            // The inner ring is clear at 0 and colored from 1 on.
            layer1Color = if (animatedValueInt.value == 0) {
                Color.Transparent
            } else {
                colorResource(id = R.color.ai_app_creation_input_screen_voice_animation_layer_1_bg_color)
            }
            // The outer ring is colored only from 2 on, so each cycle goes no rings, inner ring,
            // both rings.
            layer2Color = if (animatedValueInt.value <= 1) {
                Color.Transparent
            } else {
                colorResource(id = R.color.ai_app_creation_input_screen_voice_animation_layer_2_bg_color)
            }

        } else {
            // When idle, both rings are transparent and no infinite transition is created.
            layer1Color = Color.Transparent
            layer2Color = Color.Transparent
        }
        // Modifier order sets the layering: outer ring background, 7dp inset, inner ring
        // background, 8dp inset, then the gradient disc while listening, and the content on top.
        Column(
            modifier = modifier
                .then(
                    if (isListening || isPortraitMode.not()) {
                        Modifier.size(72.dp)
                    } else {
                        Modifier.size(width = 42.dp, height = 72.dp)
                    }
                )
                .background(layer2Color, CircleShape)
                .then(
                    if (isListening || isPortraitMode.not()) {
                        Modifier.padding(7.dp)
                    } else {
                        Modifier.padding(vertical = 7.dp)
                    }
                )
                .background(
                    layer1Color,
                    CircleShape
                )
                .then(
                    if (isListening || isPortraitMode.not()) {
                        Modifier.padding(8.dp)
                    } else {
                        Modifier.padding(vertical = 8.dp)
                    }
                )
                .then(
                    if (isListening) {
                        Modifier.background(
                            brush = Brush.linearGradient(
                                listOf(
                                    colorResource(id = R.color.ai_app_creation_theme_gradient_start_color_for_btn),
                                    colorResource(id = R.color.ai_app_creation_theme_gradient_end_color_for_btn),
                                ),
                                tileMode = TileMode.Clamp
                            ),
                            shape = CircleShape
                        )
                    } else {
                        Modifier
                    })

                ,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            content()
        }
    }

    // Draws the voice input wave from the model's voice input buffer behind an empty row.
    @Composable
    private fun ShowVoiceInputBarAnimation(
        model: AIAppCreationViewModel,
        modifier: Modifier = Modifier,
    ) {
        // Observed so that each new buffer recomposes the row and redraws the wave.
        val voiceInputBuffer = model.voiceInputBuffer.observeAsState()
        val waveColor =
            colorResource(R.color.ai_app_creation_input_screen_voice_input_wave_color)
        val spaceBeforeWidth = 2.dp
        val leftControlWidth = 4.dp
        val rightControlWidth = 3.dp
        val controlButtonAreaGap = 25.dp
        Row(
            modifier = modifier
                .height(40.dp)
                .background(Color.Red)
                .drawWithContent {
                    // Content is drawn first, so the wave is painted over it.
                    drawContent()
                    val canvas = this.drawContext.canvas

                    println("Testing123456 ::: ${voiceInputBuffer.value}")
                    voiceInputBuffer.value?.let {

                        val buffer = it.first

                        val maxAmplitude = 32768f // Max for 16-bit audio
                        // The centre line is half the height, here 20dp converted to pixels.
                        val centerY = size.height / 2

                        val barWidth = spaceBeforeWidth.toPx() + rightControlWidth.toPx()
                        val maxBarCount = ((size.width + rightControlWidth.toPx()) / barWidth).roundToInt()

                        val numChannels = it.second
                        // Samples are spread evenly over the full width; 100 samples on a 300px
                        // row are 3px apart.
                        val sampleSpacing = size.width / buffer.size
                        // The loop stops one short so buffer[i + 1] stays within the buffer.
                        for (i in 0 until buffer.size - 1) {
                            val x = i * sampleSpacing // Evenly spaced horizontally
                            // A sample is scaled to a share of half the height; 16384 gives half
                            // of centerY. Since y grows downwards, subtracting it puts positive
                            // samples above the centre line.
                            val amplitude = (buffer[i] / maxAmplitude) * centerY
                            val nextAmplitude = (buffer[i + 1] / maxAmplitude) * centerY
                            val nextX = (i + 1) * sampleSpacing
                            // Each segment links one sample to the next, so the line segments form
                            // one continuous wave.
                            drawLine(
                                color = waveColor,
                                start = Offset(x.toFloat(), centerY - amplitude),
                                end = Offset(nextX.toFloat(), centerY - nextAmplitude)
                            )
                        }
                    }
                },
            verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start
        ) {
        }
    }

    /**
     * Shows the chooser dialog with camera, gallery and files entries while isShowing is true;
     * every entry records its selection, starts the matching request on the helper's file handler
     * and then closes the dialog.
     */
    @Composable
    fun ShowFileChooseOptionDialog(
        isShowing: MutableState<Boolean>,
        helper: AIAppCreationActivity.AIAppCreationScreenHelper,
    ) {
        // The early return drops the dialog from composition, and with it the remembered
        // selection, so each opening starts with no entry selected.
        if (!isShowing.value) {
            return
        }
        // -1 matches none of the entry values 1, 2 and 3, so every radio button starts unselected.
        val selectedItem = remember { mutableIntStateOf(-1) }
        // Back press or a tap outside clears the same flag the add icon set, which closes the
        // dialog.
        val onDismissRequest = remember(isShowing) {
            {
                isShowing.value = false
            }
        }
        Dialog(onDismissRequest = onDismissRequest) {
            // The dialog's content is wrapped in the screen's compose theme.
            AIAppCreationUIUtil.AIAppCreationComposeTheme {
                // At least 280dp wide, on a background with 28dp rounded corners.
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                    modifier = Modifier
                        .sizeIn(minWidth = 280.dp)
                        .background(
                            color = colorResource(id = R.color.ai_app_creation_chooser_dialog_bg_color),
                            shape = RoundedCornerShape(28.dp)
                        )
                ) {
                    Text(
                        text = stringResource(id = R.string.ai_app_creation_upload_dialog_title),
                        color = colorResource(id = R.color.ai_app_creation_primary_text_color),
                        fontSize = 20.sp,
                        modifier = Modifier.padding(start = 24.dp, end = 24.dp, top = 24.dp, bottom = 16.dp)
                    )
                    LazyColumn(
                        modifier = Modifier.padding(start = 12.dp, end = 12.dp, bottom = 15.dp)
                    ) {
                        // Marks entry 1, asks the file handler for a camera capture, then closes
                        // the dialog.
                        item {
                            BuildDropDownMenuItem(
                                text = stringResource(id = R.string.ai_app_creation_label_take_photo),
                                isSelected = selectedItem.intValue == 1,
                                modifier = Modifier.fillMaxWidth(),
                                onClick = remember(helper, isShowing) {
                                    {
                                        // The selection is set before the dialog closes, so the
                                        // radio button updates before the dialog leaves the
                                        // screen.
                                        selectedItem.intValue = 1
                                        helper.getFileHandler().cameraRequest()
                                        isShowing.value = false
                                    }
                                }
                            )
                        }
                        // Same sequence for the gallery, with selection value 2.
                        item {
                            BuildDropDownMenuItem(
                                text = stringResource(id = R.string.ai_app_creation_label_gallery),
                                isSelected = selectedItem.intValue == 2,
                                modifier = Modifier.fillMaxWidth(),
                                onClick = remember(helper, isShowing) {
                                    {
                                        selectedItem.intValue = 2
                                        helper.getFileHandler().galleryRequest()
                                        isShowing.value = false
                                    }
                                }
                            )
                        }
                        // The files entry is built by ChooseFromFilesItem, using the same flag and
                        // selection state.
                        item {
                            ChooseFromFilesItem(helper, isShowing, selectedItem)
                        }
                    }
                }
            }
        }
    }

    // Selection value of the "choose from files" option in the file chooser dialog
    private const val FILE_CHOOSE_OPTION_CHOOSE_FROM_FILES = 3

    /**
     * Builds the files entry: it is shown as selected when the stored value equals 3, and its
     * click stores 3, opens the file chooser through the helper's file handler and closes the
     * dialog.
     */
    @Composable
    private fun ChooseFromFilesItem(
        helper: AIAppCreationActivity.AIAppCreationScreenHelper,
        fileChooseOptionDropDownExpanded: MutableState<Boolean>,
        fileChooseOptionSelection: MutableIntState
    ): Unit {
        BuildDropDownMenuItem(
            text = stringResource(R.string.ai_app_creation_label_choose_from_files),
            isSelected = getFileChooseOptionSelection(fileChooseOptionSelection) == FILE_CHOOSE_OPTION_CHOOSE_FROM_FILES,
            modifier = Modifier.fillMaxWidth(),
            onClick = remember(helper, fileChooseOptionDropDownExpanded) {
                {
                    setFileChooseOptionSelection(fileChooseOptionSelection, FILE_CHOOSE_OPTION_CHOOSE_FROM_FILES)
                    helper.getFileHandler().fileChooser()
                    fileChooseOptionDropDownExpanded.value = false
                }
            }
        )
    }

    /**
     * Getter and setter both work on the given state object, so writes are seen by every
     * composable reading it.
     */
    private fun getFileChooseOptionSelection(state: MutableIntState): Int = state.intValue

    private fun setFileChooseOptionSelection(state: MutableIntState, value: Int) {
        state.intValue = value
    }

    /**
     * The same color is used for both states, so a selected entry differs only by the radio
     * button's filled centre.
     */
    @Composable
    private fun getRadioButtonColors(): RadioButtonColors {
        return RadioButtonDefaults.colors(
            selectedColor = colorResource(R.color.ai_app_creation_primary_text_color),
            unselectedColor = colorResource(R.color.ai_app_creation_primary_text_color)
        )
    }

    /**
     * The row and its radio button call the same handler, so tapping either runs the entry's
     * action once per tap.
     */
    @Composable
    private fun BuildDropDownMenuItem(
        text: String,
        isSelected: Boolean,
        modifier: Modifier,
        onClick: () -> Unit
    ) {
        Row(
            modifier = modifier.clickable(onClick = onClick),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The 48dp size gives the radio button a full-size touch target inside the row.
            RadioButton(
                selected = isSelected,
                onClick = onClick,
                modifier = Modifier.size(48.dp),
                colors = getRadioButtonColors()
            )

            // The label sits 12dp after the radio button in the dialog's text color.
            Text(
                text = text,
                modifier = Modifier.padding(start = 12.dp),
                color = colorResource(R.color.ai_app_creation_chooser_dialog_text_color),
                fontSize = 16.sp
            )
        }
    }
}
