package com.zoho.zohopulse.audioRecord

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.zoho.zohopulse.PulseTestAuth
import com.zoho.zohopulse.R
import com.zoho.zohopulse.audioRecord.ui.RecordViewModel
import com.zoho.zohopulse.volley.AppController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The voice-note sheet's recorder: a recording goes from "yet to start" through recording (and
 * pausing) to a recorded file under the cache folder, which the sheet hands back with the
 * attachment choice.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PulseVoiceNoteTest {

    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun aVoiceNoteIsRecordedIntoAFileUnderTheCacheFolder() {
        AppController.init(app, PulseTestAuth("zoho.com"), R.style.ConnectTheme)
        val model = RecordViewModel()
        assertTrue(model.uiState.value.isYetToStart)

        model.startRecording()
        val recording = model.uiState.value
        assertTrue(recording.isAudioRecording)
        assertFalse(recording.isYetToStart)
        assertFalse(recording.isAudioRecorded)
        // named by the time the recorder was made, under the cache folder
        assertTrue(recording.filePath.matches(Regex(".*/Voice_note_\\d{8}_\\d{6}\\.wav")))
        assertEquals(recording.filePath, model.uiPlayerState.value.filePath)

        model.stopRecording()
        model.asAttachment(true)
        val recorded = model.uiState.value
        assertFalse(recorded.isAudioRecording)
        assertTrue(recorded.isAudioRecorded)
        assertTrue(recorded.isAttachmentChecked)
    }

    @Test
    fun pausingKeepsTheSessionButStopsCountingItsTime() {
        AppController.init(app, PulseTestAuth("zoho.com"), R.style.ConnectTheme)
        val model = RecordViewModel()
        model.startRecording()
        model.pauseRecording()
        assertTrue(model.uiState.value.isAudioPaused)
        assertTrue(model.uiState.value.isAudioRecording)
        model.resumeRecording()
        assertFalse(model.uiState.value.isAudioPaused)
        model.stopRecording()
        // the player starts from the recorded length, counted in whole seconds
        assertEquals(model.duration, model.uiPlayerState.value.currentDuration)
        model.resetPlayerData()
        assertEquals(0, model.uiPlayerState.value.currentDuration)
        assertFalse(model.uiState.value.isAudioPaused)
    }
}
