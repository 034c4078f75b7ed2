/*
 * Hosts the Compose screen for creating an app with AI inside the workspace named in the launching
 * intent, closing at once if that name is missing or empty. onCreate initializes the view model
 * and then builds the helper object that the Compose UI calls for file handling, voice input, back
 * and close actions, screen events and navigation to a generated app. Voice input goes from
 * ZCSpeechRecognizer through a listener that merges recognized text into the view model's input
 * text at the saved cursor, while voiceInputState mirrors whether voice is active. The recognizer
 * is created on the first voice request, stopped on pause and stop, and destroyed with the
 * activity.
 */
package com.zoho.creator.a.appcreation.ai

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModelProvider
import com.zoho.creator.a.R
import com.zoho.creator.a.appcreation.ai.filehandling.CameraHandler
import com.zoho.creator.a.appcreation.ai.filehandling.FileUploadRequestHandler
import com.zoho.creator.a.appcreation.ai.filehandling.GalleryHandler
import com.zoho.creator.a.appcreation.ai.handler.FileHandler
import com.zoho.creator.a.appcreation.ai.ui.AIAppCreationScreen
import com.zoho.creator.a.appcreation.ai.viewmodel.AIAppCreationViewModel
import com.zoho.creator.a.sectionlist.ApplicationSplashScreen
import com.zoho.creator.a.voicetotext.ZCSpeechRecognitionListener
import com.zoho.creator.a.voicetotext.ZCSpeechRecognizer
import com.zoho.creator.framework.model.ai.appcreation.AIAppCreationZCAppModel
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import kotlinx.coroutines.flow.MutableStateFlow

class AIAppCreationActivity : ZCBaseActivity() {

    /**
     * Callers must put a non-empty workspace name under INTENT_KEY__WORKSPACE_NAME, otherwise
     * onCreate finishes the activity.
     */
    companion object{
        const val INTENT_KEY__WORKSPACE_NAME = "WORKSPACE_NAME"
        private const val LOG_TAG = "AI App Creation Screen"
    }

    private lateinit var aiAppCreationScreenHelper: AIAppCreationScreenHelper

    /**
     * These handlers are built when the activity object is constructed, before onCreate runs, and
     * are later handed to the FileHandler.
     */
    private val cameraHandler: CameraHandler = CameraHandler(this)
    private val galleryHandler: GalleryHandler = GalleryHandler(this)
    private val fileChooseHandler: FileUploadRequestHandler = FileUploadRequestHandler(this)
    /**
     * Set only from the recognizer's onVoiceToggled callback and exposed to Compose through the
     * speech helper.
     */
    private val voiceInputState = MutableStateFlow(false)
    private lateinit var viewModel: AIAppCreationViewModel
    /**
     * Stays null until the first voice request; every lifecycle call uses a safe call, so nothing
     * happens before then.
     */
    private var speechRecognizer: ZCSpeechRecognizer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Lets the content extend behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        // Forces the dark theme for this activity whatever the system setting is.
        delegate.localNightMode = AppCompatDelegate.MODE_NIGHT_YES

        val workspaceName = intent.getStringExtra(INTENT_KEY__WORKSPACE_NAME)

        // If some unexpected workspaceName is received, close the screen
        if (workspaceName.isNullOrEmpty()) {
            this.finish()
            return
        }

        // The view model must be created and initialized before the helper is built, because the
        // FileHandler, removeFile and navigateToApp all use it.
        viewModel = ViewModelProvider(this)[AIAppCreationViewModel::class.java]
        viewModel.init(workspaceName)

        aiAppCreationScreenHelper = getAIAppCreationScreenHelper()

        setContent {
            AIAppCreationScreen.ConstructUI(
                viewModel,
                aiAppCreationScreenHelper
            )
        }

        // The result is only set to OK while generation is LOADING; if that never happens the
        // activity keeps Android's default RESULT_CANCELED.
        viewModel.generatedApp.observe(this) { generatedApp ->
            // While the app is being generated, mark the result as OK so that the caller can handle it
            if (generatedApp?.status == ResourceStatus.LOADING) {
                this.setResult(Activity.RESULT_OK)
            }
        }
    }

    /**
     * Builds one FileHandler and one speech helper, then returns a helper object that gives the
     * same instances to Compose on every call.
     */
    private fun getAIAppCreationScreenHelper(): AIAppCreationScreenHelper {
        val fileHandler: FileHandler = FileHandler(
            this,
            viewModel,
            cameraHandler, galleryHandler,
            fileChooseHandler
        )
        val composeHelper: SpeechRecognizerComposeHelper =
            object : SpeechRecognizerComposeHelper{

                override fun getVoiceInputState(): MutableStateFlow<Boolean>{
                    return voiceInputState
                }

                override fun start() {
                    startVoiceInputIfAvailable()
                }

                // If the recognizer is listening, this stops it; otherwise it starts voice input,
                // which may create the recognizer and ask for permission.
                override fun toggleStartStop() {
                    if (speechRecognizer?.isListening() == true) {
                        speechRecognizer?.stopListening()
                    } else {
                        startVoiceInputIfAvailable()
                    }
                }

                override fun stop() {
                    speechRecognizer?.stopListening()
                }

            }
        return object : AIAppCreationScreenHelper {
            override var hasRequestedInitialFocus: Boolean = false

            override val normalInitialFocusMicIconState: MutableState<Boolean> = mutableStateOf(true)

            override fun getFileHandler(): FileHandler {
                return fileHandler
            }

            override fun getSpeechRecognizerComposeHelper():SpeechRecognizerComposeHelper{
                return  composeHelper
            }

            /**
             * Works on a copy and removes only the first match, so ["a","b","a"] without "a"
             * becomes ["b","a"]; if the list is null, null is posted.
             */
            override fun removeFile(filePath: String) {
                val oldValues = viewModel.selectedFiles.value?.toMutableList()
                oldValues?.remove(filePath)
                viewModel.selectedFiles.postValue(oldValues)
            }

            override fun sendScreenEvents(
                screenName: String,
                screenClass: String,
                eventName: String,
                screenExitState: MutableStateFlow<Boolean>
            ) {
                // Nothing is reported once the user has left the screen.
                if (!screenExitState.value) {
                    Log.d(LOG_TAG, "$screenName ($screenClass): $eventName")
                }
            }

            override fun closeScreen() {
                this@AIAppCreationActivity.finish()
            }

            @SuppressLint("MissingSuperCall")
            override fun performBackPress() {
                // Goes through the activity's own back handling instead of finishing directly.
                this@AIAppCreationActivity.onBackPressed()
            }

            /**
             * Turns the AI model into a ZCApplication, opens a session with no referrer and passes
             * only its id to the splash screen. The FROM_APP_LISTING flag from the incoming intent
             * is forwarded, defaulting to false, and finishing afterwards keeps this screen off
             * the back stack.
             */
            override fun navigateToApp(aiAppModel: AIAppCreationZCAppModel) {
                val splashActivityIntent: Intent =
                    Intent(this@AIAppCreationActivity, ApplicationSplashScreen::class.java)

                val appModel: ZCApplication = viewModel.getZCApplicationFromAIAppModel(aiAppModel)
                val objZCAppSession =
                    ZCAppSessionManagement.NO_REFERRER.createZCAppSession(appModel)
                val appSessionId = objZCAppSession.objSessionId
                splashActivityIntent.putExtra("ZC_APP_SESSION_ID", appSessionId)

                val isFromAppListing =
                    this@AIAppCreationActivity.intent.getBooleanExtra("FROM_APP_LISTING", false)

                splashActivityIntent.putExtra("FROM_APP_LISTING", isFromAppListing)
                this@AIAppCreationActivity.startActivity(splashActivityIntent)
                this@AIAppCreationActivity.finish()
            }
        }
    }

    /**
     * When speech recognition is unavailable, only a toast is shown and no recognizer is created.
     * Otherwise the recognizer is created and initialized once, reused on later calls, and asked
     * each time to request permission and start listening.
     */
    private fun startVoiceInputIfAvailable() {
        val context: Context = this

        if (!ZCSpeechRecognizer.isSpeechRecognitionAvailable(context)) {
            Toast.makeText(
                context,
                context.resources.getString(R.string.ai_app_creation_voice_input_not_available_error_message),
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        if (speechRecognizer == null) {
            speechRecognizer = ZCSpeechRecognizer(this, null)
            speechRecognizer?.init(getSpeechRecognizerListener())
        }

        // attempt to start the listener
        speechRecognizer?.requestPermissionAndStartListening()
    }

    override fun onPause() {
        super.onPause()
        // Listening stops on both pause and stop.
        speechRecognizer?.stopListening()
    }

    override fun onStop() {
        super.onStop()
        speechRecognizer?.stopListening()
    }

    override fun onDestroy() {
        super.onDestroy()
        speechRecognizer?.destroy()
    }

    interface SpeechRecognizerComposeHelper{
        fun getVoiceInputState(): MutableStateFlow<Boolean>

        fun start()

        fun toggleStartStop()

        fun stop()
    }

    interface AIAppCreationScreenHelper {
        fun getFileHandler(): FileHandler

        fun removeFile(filePath: String)

        fun closeScreen()

        fun sendScreenEvents(screenName: String, screenClass: String, eventName: String, screenExitState: MutableStateFlow<Boolean>)

        fun performBackPress()

        fun navigateToApp(aiAppModel: AIAppCreationZCAppModel)

        fun getSpeechRecognizerComposeHelper():SpeechRecognizerComposeHelper

        // Set once the input field has taken focus on first show, so it is not forced again.
        var hasRequestedInitialFocus: Boolean

        val normalInitialFocusMicIconState: MutableState<Boolean>
    }

    /**
     * inputTextModel is a snapshot taken when listening starts or stops, and every append is
     * computed against that snapshot rather than the latest posted text. So each partial result
     * replaces the previous partial instead of piling up: with snapshot "Make", partials "app" and
     * then "app form" give "Make app" and then "Make app form".
     */
    private fun getSpeechRecognizerListener(): ZCSpeechRecognitionListener {
        return object : ZCSpeechRecognitionListener {
            var inputTextModel: AIAppCreationViewModel.InputTextModel? = null

            /**
             * Prefers a clone of the view model's tempInputTextModel; otherwise it uses the
             * current input text with both cursors at -1, which appendTextAndNotify reads as the
             * end of the text.
             */
            private fun getCopyInputTextModel(): AIAppCreationViewModel.InputTextModel {
                val copyInputTextModel: AIAppCreationViewModel.InputTextModel =
                    viewModel.tempInputTextModel?.clone()
                        ?: AIAppCreationViewModel.InputTextModel(
                            text = viewModel.inputText.value ?: "",
                            cursorStartPosition = -1,
                            cursorEndPosition = -1
                        )
                return copyInputTextModel
            }

            override fun onReady() {
            }

            override fun onListeningStarted() {
                inputTextModel = getCopyInputTextModel()
            }

            /**
             * Forwards the raw audio chunk with its length; a null chunk clears the buffer value.
             */
            override fun onBufferReceived(buffer: ByteArray?) {
                if (buffer == null) {
                    viewModel.voiceInputBuffer.postValue(null)
                } else {
                    viewModel.voiceInputBuffer.postValue(Pair(buffer, buffer.size))
                }
            }

            /**
             * Alternatives are joined with spaces, and the last one is passed as the text to
             * highlight.
             */
            override fun onPartialResults(results: MutableList<String>) {
                val text = results.joinToString(" ")
                appendTextAndNotify(text, results.lastOrNull())
            }

            override fun onResults(results: MutableList<String>) {
                // Final results get a trailing space so that the next dictation starts as a new
                // word.
                val text = results.joinToString(" ") + " "
                appendTextAndNotify(
                    text,
                    results.lastOrNull(),
                    isAddingEmptySpace = true
                )
            }

            /**
             * Takes a fresh snapshot after stopping, then adds a separating space if there is
             * already text; the duplicate-space guard skips this when the text already ends in a
             * space.
             */
            override fun onListeningStopped(error: Int?) {
                inputTextModel = getCopyInputTextModel()

                if (inputTextModel!!.text.isNotEmpty()) {
                    appendTextAndNotify(" ", null, true)
                }
            }

            override fun onVoiceToggled(isActive: Boolean) {
                voiceInputState.value = isActive
            }

            private fun appendTextAndNotify(
                toAppendText: String,
                highlightText: String?,
                isAddingEmptySpace: Boolean = false
            ) {
                // Throws if neither onListeningStarted nor onListeningStopped has set the snapshot
                // yet.
                val inputTextModel = inputTextModel!!

                var toAppend = toAppendText

                val previousText = inputTextModel.text

                // Only a lone " " is skipped when the text already ends in a space; a final result
                // such as "hello " is still appended.
                if (isAddingEmptySpace) {
                    val lastChar = previousText.lastOrNull()
                    if (lastChar != null && lastChar == ' ' && toAppend == " ") {
                        // No need to append empty spaces one after the other
                        return
                    }
                }

                // Capitalizes only when the snapshot is empty, for example "hello world" becomes
                // "Hello world"; this runs before any leading space is added.
                if (previousText.isEmpty() && toAppend.isNotEmpty()) {
                    // Making the first letter uppercase
                    val firstLetter = toAppend.get(0).uppercaseChar()
                    toAppend = firstLetter + toAppend.substring(1)
                }

                // A cursor of -1 means the end of the text, so for "Make app" (8 chars) both
                // positions become 8 and the new text is appended.
                val cursorStartPosition =
                    if (inputTextModel.cursorStartPosition == -1) previousText.length else inputTextModel.cursorStartPosition
                val cursorEndPosition =
                    if (inputTextModel.cursorEndPosition == -1) previousText.length else inputTextModel.cursorEndPosition

                // Separate the appended text from a preceding word with a space
                if (inputTextModel.text.isNotEmpty() && cursorStartPosition > 0) {
                    val previousChar = inputTextModel.text[cursorStartPosition - 1]
                    if (previousChar != ' ' && previousChar != '\n') {
                        toAppend = " " + toAppend
                    }
                }

                // Replaces the selected range from start up to end; when start equals end this is
                // a plain insertion.
                val finalText = inputTextModel.text.replaceRange(
                    startIndex = cursorStartPosition,
                    endIndex = cursorEndPosition,
                    replacement = toAppend
                ).toString()

                // Records the snapshot, the exact inserted string including any added space, and
                // the highlight text.
                val model = AIAppCreationViewModel.AppendModel(
                    inputTextModel,
                    toAppend,
                    highlightText
                )

                // postValue delivers the text on a later main-thread pass, while appendModel is
                // assigned right away.
                viewModel.inputText.postValue(finalText)
                viewModel.appendModel = model
            }
        }

    }

}
