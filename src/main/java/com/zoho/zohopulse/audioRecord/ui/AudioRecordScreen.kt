/*
 * Builds the pieces of the audio record sheet in Compose from values the caller passes in: status
 * rows for recording and paused, a level view fed the current amplitude, a player row with a seek
 * bar, an attachment checkbox and the control buttons. Apart from one remembered flag in
 * PlayerView, these composables hold no recording state of their own. They read flags and numbers
 * from their parameters and report every tap through the lambdas they are given, so the caller
 * must recompose them with fresh values after each action.
 */
package com.zoho.zohopulse.audioRecord.ui

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Checkbox
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.zoho.zohopulse.R
import com.zoho.zohopulse.audioRecord.extensions.getFormattedDuration
import com.zoho.zohopulse.audioRecord.lato_semibold
import com.zoho.zohopulse.audioRecord.seekBar.MySeekBar

// The record sheet's pieces: status rows, level view, player row, attachment option and controls.

@Composable
fun Circle(color: Color, modifier: Modifier = Modifier) {
    Canvas(modifier = modifier) {
        // The radius is half the shorter side, so the circle fills the canvas's smaller dimension.
        drawCircle(color = color, radius = size.minDimension / 2)
    }
}

@Composable
fun PulsatingCircle(modifier: Modifier = Modifier, color: Color) {
    val transition = rememberInfiniteTransition(label = "pulse")
    // Scale runs from 0.5 to 1 over 600 ms and then back again, repeating for as long as the
    // composable stays on screen.
    val scale by transition.animateFloat(
        initialValue = 0.5f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(600), RepeatMode.Reverse),
        label = "pulseScale"
    )
    Canvas(modifier = modifier) {
        // A quarter of the shorter side times the scale, so on the 20dp canvas the dot swings
        // between 2.5dp and 5dp.
        drawCircle(color = color, radius = size.minDimension / 4 * scale)
    }
}

@Composable
fun RecordingStatus(isAudioRecording: Boolean, isAudioPaused: Boolean) {
    // Requiring not paused means this row and PausedStatusStatus's row never show together.
    if (isAudioRecording && !isAudioPaused) {
        Row(modifier = Modifier.fillMaxWidth().height(20.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
            PulsatingCircle(modifier = Modifier.height(20.dp).width(20.dp), color = Color.Red)
            Text(text = "Recording", color = colorResource(id = R.color.grey_icon_color), fontSize = 12.sp, fontFamily = lato_semibold)
        }
    }
}

@Composable
fun PausedStatusStatus(isAudioPaused: Boolean) {
    if (isAudioPaused) {
        Row(modifier = Modifier.fillMaxWidth().height(20.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
            // The horizontal padding narrows the 15dp canvas to 7dp wide, so the grey dot's radius
            // comes out at 3.5dp.
            Circle(Color.Gray, Modifier.height(15.dp).width(15.dp).padding(start = 4.dp, end = 4.dp))
            Text(text = "Paused", color = colorResource(id = R.color.grey_icon_color), fontSize = 12.sp, fontFamily = lato_semibold)
        }
    }
}

/**
 * The level bars while recording, with the recorded time under them; before the first recording
 * only the 0:00 time shows.
 */
@Composable
fun CustomViewEqualizer(isYetToStart: Boolean, isAudioRecording: Boolean, duration: Int, amplitude: Int) {
    // The level bars exist only while recording; the update callback is built from the latest
    // amplitude each time this composes.
    if (isAudioRecording) {
        AndroidView(
            factory = CustomViewEqualizerFactory,
            update = AmplitudeUpdater(amplitude),
            modifier = Modifier.fillMaxWidth().height(60.dp).padding(horizontal = 16.dp)
        )
    }
    // Before the first recording the label reads 0 whatever duration holds.
    Text(
        text = (if (isYetToStart) 0 else duration).getFormattedDuration(),
        modifier = Modifier.padding(top = 8.dp),
        color = colorResource(id = R.color.grey_icon_color),
        fontSize = 14.sp,
        fontFamily = lato_semibold
    )
}

@Composable
fun PlayerView(
    startAudio: () -> Unit,
    stopAudio: () -> Unit,
    pauseAudio: () -> Unit,
    isPlaying: Boolean,
    isDuration: Boolean,
    currentDuration: Int,
    duration: Int,
    seekBarProgressListener: (Int) -> Unit,
    onProgressFinished: () -> Unit
) {
    // Kept across recompositions and handed to the play button's toggle action together with the
    // caller's isPlaying.
    val isPlayerPlaying = remember { mutableStateOf(false) }
    Row(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon follows the caller's isPlaying, not the remembered flag.
        Image(
            painter = painterResource(if (isPlaying) R.drawable.ic_normal_pause else R.drawable.ic_normal_play),
            contentDescription = "play",
            modifier = Modifier.clickable(onClick = PlayerToggleAction(isPlayerPlaying, startAudio, isPlaying, pauseAudio))
        )
        Box(modifier = Modifier.weight(1f).padding(horizontal = 8.dp)) {
            MySeekBar(progress = currentDuration, max = duration, onProgressChanged = ProgressChangeListener(seekBarProgressListener))
        }
        if (isDuration) {
            // While playing, the label counts the current position; otherwise it shows the full
            // length.
            Text(text = (if (isPlaying) currentDuration else duration).getFormattedDuration(), fontSize = 12.sp)
        }
    }
    // Checked during composition itself, so onProgressFinished runs on each recomposition where
    // playback is stopped at the end, e.g. not playing with currentDuration 30 and duration 30.
    // The duration > 0 test keeps an empty track (0 of 0) from counting as finished.
    if (!isPlaying && duration > 0 && currentDuration >= duration) {
        onProgressFinished()
    }
}

@Composable
fun IncludeAttachment(asAttachment: (Boolean) -> Unit, isAttachmentChecked: Boolean) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The tick comes only from isAttachmentChecked, so the new value must come back from the
        // caller through asAttachment before the box changes.
        Checkbox(checked = isAttachmentChecked, onCheckedChange = asAttachment)
        Text(text = "Include as attachment", fontSize = 14.sp, fontFamily = lato_semibold)
    }
}

/**
 * Cancel, record/pause/resume/stop and done. Cancel reports whether a recording exists; done
 * reports whether there is one to hand back.
 */
@Composable
fun RecordingView(
    startRecording: () -> Unit,
    stopRecording: () -> Unit,
    pauseRecording: () -> Unit,
    resumeRecording: () -> Unit,
    cancelTimer: () -> Unit,
    cancelRecording: (Boolean) -> Unit,
    setRecordingData: (Boolean) -> Unit,
    isAudioRecording: Boolean,
    isAudioPaused: Boolean,
    isAudioAvailable: Boolean
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The timer is cancelled before cancelRecording is told whether any audio exists.
        TextButton(onClick = {
            cancelTimer()
            cancelRecording(isAudioAvailable)
        }) { Text(text = "Cancel") }
        Row {
            // The order decides the button: not recording shows Record even if the paused flag is
            // set, recording and paused shows Resume, and recording otherwise shows Pause.
            when {
                !isAudioRecording -> TextButton(onClick = startRecording) { Text(text = "Record") }
                isAudioPaused -> TextButton(onClick = resumeRecording) { Text(text = "Resume") }
                else -> TextButton(onClick = pauseRecording) { Text(text = "Pause") }
            }
            // Stop is offered once recording has started, whether it is paused or not.
            if (isAudioRecording) {
                TextButton(onClick = stopRecording) { Text(text = "Stop") }
            }
        }
        // Done hands back only whether audio is available; the caller decides what to do with it.
        TextButton(onClick = { setRecordingData(isAudioAvailable) }) { Text(text = "Done") }
    }
}
