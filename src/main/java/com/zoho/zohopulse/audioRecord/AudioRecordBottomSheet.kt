/*
 * Shows a bottom sheet where the user records a voice note, plays it back and hands the recorded
 * file path to a caller-supplied OndataReceived. The Compose content collects two flows from
 * RecordViewModel, one for recording state and one for player state, and picks which sub-views to
 * show from their flags. Most button lambdas forward straight to a model method. Leaving the sheet
 * by the cancel action or the back key asks for confirmation once recording has started; sending
 * stops the recorder, passes the path and the attachment flag to the callback, then dismisses.
 */
package com.zoho.zohopulse.audioRecord

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.zohopulse.R
import com.zoho.zohopulse.audioRecord.recorder.OndataReceived
import com.zoho.zohopulse.audioRecord.ui.CustomViewEqualizer
import com.zoho.zohopulse.audioRecord.ui.IncludeAttachment
import com.zoho.zohopulse.audioRecord.ui.PausedStatusStatus
import com.zoho.zohopulse.audioRecord.ui.PlayerView
import com.zoho.zohopulse.audioRecord.ui.RecordingStatus
import com.zoho.zohopulse.audioRecord.ui.RecordingView
import com.zoho.zohopulse.audioRecord.ui.RecordViewModel
import com.zoho.zohopulse.callback.AlertDialogCallback
import com.zoho.zohopulse.commonUtils.CommonUtils

/**
 * The callback receives the file path and the attachment choice when the user sends.
 * canShowAttachment decides whether the attachment checkbox is composed.
 */
class AudioRecordBottomSheet(
    var ondataReceived: OndataReceived,
    val canShowAttachment: Boolean,
    ) : BottomSheetDialogFragment() {

    /**
     * Set to true the first time recording starts and never reset here. Only handleBackPressed
     * reads it, separately from the model's own isAudioAvailable that drives RecordingView.
     */
    var isAudioAvailable: Boolean = false

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
        ): View {
        // The sheet has no XML layout; the whole UI is this ComposeView, so BottomSheetContent
        // runs inside the fragment and can call getString and dismiss directly.
        return ComposeView(requireContext()).apply {
            setContent {
                BottomSheetContent()
            }
        }
    }

    @Preview
    @Composable
    fun DefaultPreview() {
        BottomSheetContent()
    }

    @Composable
    fun BottomSheetContent(model: RecordViewModel = viewModel()) {
        // collectAsState recomposes the column on every emission, so each conditional block below
        // follows the latest flags.
        val audioUiState by model.uiState.collectAsState()
        val audioPlayerState by model.uiPlayerState.collectAsState()
        val context = LocalContext.current

        Column(modifier = Modifier
            .fillMaxWidth()
            .clip(
                RoundedCornerShape(
                    topStart = 16.dp,
                    topEnd = 16.dp,
                    bottomStart = 0.dp,
                    bottomEnd = 0.dp
                )
            )
            .background(colorResource(id = R.color.dropdown_list_bgcolor),
                RoundedCornerShape(
                    topStart = 16.dp,
                    topEnd = 16.dp,
                    bottomStart = 0.dp,
                    bottomEnd = 0.dp
                )),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally) {

            // getString is the fragment's method, so this text needs the fragment attached to a
            // context.
            Text(text = getString(R.string.voice_notes),
                modifier = Modifier
                    .padding(top = 19.dp, bottom = 8.dp)
                    .fillMaxWidth(),
                color = colorResource(id = R.color.black),
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = lato_bold,
                textAlign = TextAlign.Center)


            // The status row appears only while a recording session is active, with the paused
            // variant taking priority over the running one.
            if (audioUiState.isAudioRecording) {
                if (audioUiState.isAudioPaused) {
                    PausedStatusStatus(audioUiState.isAudioPaused)
                } else {
                   RecordingStatus(audioUiState.isAudioRecording, audioUiState.isAudioPaused)
                }
            }


            Divider(modifier = Modifier
                .padding(top = 8.dp),
                color = colorResource(id = R.color.app_view_line_color),
                thickness = 1.dp)


            // The player appears once a recording exists. Its seek bar progress goes to
            // seekToProgress, and the finish callback does nothing.
            if(audioUiState.isAudioRecorded) {
                PlayerView(
                    startAudio = { model.startPlayer() },
                    stopAudio = {model.stopPlayer()},
                    pauseAudio = { model.pausePlayer() },
                    isPlaying = audioPlayerState.isPlaying,
                    isDuration = true,
                    currentDuration = audioPlayerState.currentDuration,
                    duration = audioPlayerState.duration,
                    seekBarProgressListener = { progress ->
                        model.seekToProgress(progress)
                    },
                    onProgressFinished = {})
            }



            // The equalizer is composed both before the first start and during recording,
            // receiving the elapsed duration and current amplitude from the UI state.
            if (audioUiState.isYetToStart || audioUiState.isAudioRecording) {
                    CustomViewEqualizer(audioUiState.isYetToStart, audioUiState.isAudioRecording, audioUiState.duration, audioUiState.amplitude)
            }


            // newInstance always passes false, so sheets built through it never show this
            // checkbox.
            if(canShowAttachment) {
                IncludeAttachment(
                    asAttachment = {
                                   model.asAttachment(it)
                    },
                    isAttachmentChecked = audioUiState.isAttachmentChecked
                )
            }

            Spacer(modifier = Modifier.height(16.dp))



            // Starting a recording marks audio as available twice, on the fragment for the back
            // key and on the model for RecordingView. cancelRecording's flag chooses between the
            // confirmation dialog and an immediate dismiss.
            RecordingView(
                startRecording = {
                    isAudioAvailable = true
                    model.isAudioAvailable(true)
                    model.startRecording() },
                stopRecording = { model.stopRecording() },
                pauseRecording = { model.pauseRecording() },
                resumeRecording = { model.resumeRecording() },
                cancelTimer = { model.cancelTimer(); },
                cancelRecording = {
                    if(it)
                        recordAudioAvailablePopUp()
                    else
                        dismiss()
                                  },
                setRecordingData = {
                                if(it){
                                    // Recording is stopped before the path is handed over, so the
                                    // callback gets a finished file.
                                    model.stopRecording()
                                    // audioUiState is the value read at the last recomposition, so
                                    // the stopRecording call just above does not change the
                                    // filePath passed here.
                                    ondataReceived.filePath(audioUiState.filePath, audioUiState.isAttachmentChecked)
                                    dismiss()
                                    }else {

                                    // The negative button closes the sheet. The positive button
                                    // and cancel leave it open so the user can record again.
                                    CommonUtils.getAlertDialog(
                                        activity,
                                        "",
                                        "Recording not available, Please record and try again",
                                        getString(R.string.continue_text),
                                        getString(R.string.dialog_button_cancel),
                                        true,
                                        object : AlertDialogCallback {
                                            override fun positiveCallback() {

                                            }

                                            override fun negativeCallback() {
                                                dismiss()
                                            }

                                            override fun onCancelClickedCallback() {

                                            }
                                        }
                                    ).show()
                                    }
                                   },
                isAudioRecording = audioUiState.isAudioRecording,
                isAudioPaused = audioUiState.isAudioPaused,
                isAudioAvailable = audioUiState.isAudioAvailable
            )

            Spacer(modifier = Modifier.height(16.dp))
        }
    }

     /**
      * Only delegates; the sheet does no cleanup of its own on dismiss.
      */
     override fun onDismiss(dialog: DialogInterface) {
       super.onDismiss(dialog)
    }


    /**
     * Confirms discarding a recording. Only "yes" dismisses; "no" and cancelling the dialog keep
     * the sheet and its recording.
     */
    private fun recordAudioAvailablePopUp() {
        CommonUtils.getAlertDialog(
            activity,
            "",
            "Recorded audio available. Are you sure you want to cancel?",
            getString(R.string.yes),
            getString(R.string.no),
            true,
            object : AlertDialogCallback {
                override fun positiveCallback() {
                    dismiss()
                }

                override fun negativeCallback() {

                }

                override fun onCancelClickedCallback() {

                }
            }
        ).show()
    }

    override fun onResume() {
        super.onResume()

        // The listener is set again on every resume, replacing the previous one. It consumes the
        // back key's ACTION_UP, so the dialog's default back handling never cancels the sheet.
        // Other keys, and the back key's ACTION_DOWN, return false and take their normal path.
        dialog!!.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                handleBackPressed()
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }
    }

    /**
     * Relies on the fragment field rather than model state, so once any recording has started,
     * back always asks for confirmation, even before audio has been saved.
     */
    private fun handleBackPressed() {
        if (isAudioAvailable) {
            recordAudioAvailablePopUp()
        } else {
            dismiss()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(ondataReceived: OndataReceived): AudioRecordBottomSheet {
            return AudioRecordBottomSheet(ondataReceived,false)
        }
    }

    /**
     * Only delegates; the view model and recorder are not released here.
     */
    override fun onDestroy() {
        super.onDestroy()
    }

}
