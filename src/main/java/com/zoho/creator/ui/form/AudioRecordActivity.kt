/*
 * Records audio for a form field into a target file, up to a time limit taken from the launching
 * intent, and returns the file details as the activity result. Recording works in segments: each
 * start or resume writes a fresh recorder's output to one cache temp file, and each pause or stop
 * appends that temp file onto the target. A 100 ms handler tick counts elapsed time, updates the
 * remaining-time label and triggers the final stop when the limit is reached. The shared flags
 * pause, stop, isRecording and isStopRecordingCalled link the click handlers, the two background
 * tasks and the tick, so they decide which step may run next.
 */
package com.zoho.creator.ui.form

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.media.MediaRecorder
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextStyle
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCToast
import com.zoho.creator.ui.base.util.EdgeToEdgeUtil
import com.zoho.creator.ui.form.audio.AudioRequest
import com.zoho.creator.ui.form.base.FormUtilBase
import com.zoho.creator.ui.form.base.android.FormContainerActivity
import com.zoho.creator.ui.form.base.common.FormPermissionUtil

import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

class AudioRecordActivity : FormContainerActivity() {
    private var zcApp: ZCApplication? = null
    /**
     * Maximum recording length in milliseconds. The tick compares it with pro and the timer label
     * counts down from it.
     */
    internal var duration: Int = 0
    private var targetFilePath: String? = null
    private var fileName: String? = null
    private var mMediaRecorder: MediaRecorder? = null
    var recordBtnLayout: LinearLayout? = null
    var pauseOrRecordTextview: ZCCustomTextView? = null
    var seekBarForRecording: AudioRecordActivity.SeekBarForRecording? = null
    /**
     * True while a segment is recording and false while paused. The tick keeps reposting only
     * while this is true.
     */
    internal var pause: Boolean = false
    var isRecording = false
    /**
     * Set once a stop or exit has begun. After that the record and pause clicks are ignored, so no
     * new segment can start while the last one is being saved.
     */
    var isStopRecordingCalled = false
    /**
     * Created on the main thread, so the tick and its label updates run on the UI thread.
     */
    var handler = Handler()
    /**
     * Milliseconds counted by the tick, 100 per run, compared against duration to end the
     * recording.
     */
    var pro: Int = 0
    /**
     * True when no recording session is active or one is being stopped. Back press only asks for
     * confirmation when this is false.
     */
    var stop = true
    /**
     * Counts ticks from 0 to 9. Each tenth tick adds one whole second to decreasecount.
     */
    var tmp: Int = 0
    /**
     * Whole seconds counted so far. It drives the countdown label and is returned to the caller.
     */
    var decreasecount = 0
    private var durationTimerTextView: ZCCustomTextView? = null
    private var audioFieldProperties:AudioRequest? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
            return
        }
        zcApp = getZCApplication()
        ZCBaseUtil.setTheme(zcApp!!.themeColor, this)
        setContentView(EdgeToEdgeUtil.wrapContentViewInZCScreenContainer(this, R.layout.activity_audio_record))
        val mToolbar = findViewById<View>(R.id.toolBarAudioRecord) as Toolbar
        mToolbar.setTitle("")
        setSupportActionBar(mToolbar)
        ZCBaseUtil.setTitleBarFromTheme(this@AudioRecordActivity, mToolbar, 1, "")
        setListenerForToolbarButtons(mToolbar)
        val headerTitleTextView = mToolbar.findViewById<View>(R.id.actionBarTitle) as ZCCustomTextView
        headerTitleTextView.setTextStyle(ZCCustomTextStyle.SEMI_BOLD)
        headerTitleTextView.setText(this@AudioRecordActivity.getResources().getString(R.string.ui_label_audio))

        this@AudioRecordActivity.audioFieldProperties = getIntent().getParcelableExtra("AUDIO_RECORD_PROPERTIES")
        if (this@AudioRecordActivity.audioFieldProperties != null) {
            this@AudioRecordActivity.duration = audioFieldProperties!!.duration
            this@AudioRecordActivity.targetFilePath = audioFieldProperties!!.targetFilePath
            this@AudioRecordActivity.fileName = audioFieldProperties!!.audioFileName
        }
        // A tooltip of type 1 is shown as a grey bar with white text, with padding converted from
        // dp to pixels by the display density.
        if (audioFieldProperties!!.tooltipType == 1) {
            val tooltipTextView = this@AudioRecordActivity.findViewById<View>(R.id.ToolTipTextView) as ZCCustomTextView
            tooltipTextView.setVisibility(View.VISIBLE)
            val scale = getResources().getDisplayMetrics().density
            val padding_5dp = (5 * scale).toInt()
            val padding_10dp = (10 * scale).toInt()
            tooltipTextView.setPadding(padding_10dp, padding_5dp, padding_5dp, padding_5dp)
            tooltipTextView.setBackgroundColor(Color.parseColor("#707070"))
            tooltipTextView.setText(audioFieldProperties!!.tooltipMessage)
            tooltipTextView.setTextColor(Color.parseColor("#FFFFFF"))
        }
        mToolbar!!
                .setNavigationOnClickListener { this@AudioRecordActivity.onBackPressed() }
        this@AudioRecordActivity.durationTimerTextView = this@AudioRecordActivity
                .findViewById<View>(R.id.durationTimerTextView) as ZCCustomTextView
        // Shows the full limit as m:ss before recording starts. For example, 90000 ms gives 1
        // minute and 90 - 60 = 30 seconds, plus whatever the rounding helper returns for the 0 ms
        // remainder.
        this@AudioRecordActivity.durationTimerTextView!!.setText(String.format("%01d:%02d", TimeUnit.MILLISECONDS.toMinutes(this@AudioRecordActivity.duration.toLong()) + 0, TimeUnit.MILLISECONDS.toSeconds(this@AudioRecordActivity.duration.toLong()) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(this@AudioRecordActivity.duration.toLong())) + ZCBaseUtil.roundOffValueToSecondsFromMilliseconds(TimeUnit.MILLISECONDS.toMillis(this@AudioRecordActivity.duration.toLong()).toInt() % 1000)))
        val pauseBtnLayout = this@AudioRecordActivity.findViewById<View>(R.id.pauseBtnLayout) as LinearLayout
        val stopButtonLayout = this@AudioRecordActivity.findViewById<View>(R.id.stopButtonLayout) as LinearLayout
        recordBtnLayout = this@AudioRecordActivity.findViewById<View>(R.id.recordBtnLayout) as LinearLayout
        val dynamicLayout = this@AudioRecordActivity.findViewById<View>(R.id.recordingStateLayout) as LinearLayout
        this@AudioRecordActivity.pauseOrRecordTextview = this@AudioRecordActivity.findViewById<View>(R.id.pauseOrRecordTextview) as ZCCustomTextView
        this@AudioRecordActivity.seekBarForRecording = SeekBarForRecording(this@AudioRecordActivity.durationTimerTextView)
        this@AudioRecordActivity.recordBtnLayout!!
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (this@AudioRecordActivity.isStopRecordingCalled) {
                            return
                        }
                        // The callback runs only once the microphone permission result is known.
                        // Without a target path, only the stop flag and the timer change, and no
                        // recorder is started.
                        FormPermissionUtil.checkAudioPermission(this@AudioRecordActivity, null) { permissionGranted ->
                            if (permissionGranted) {
                                if (targetFilePath != null) {
                                    this@AudioRecordActivity.recordBtnLayout!!.setVisibility(View.GONE)
                                    dynamicLayout.setVisibility(View.VISIBLE)
                                    // Setting pause to true here marks the first segment as
                                    // recording, so the tick keeps reposting.
                                    pause = true
                                    pro = 0
                                    this@AudioRecordActivity.decreasecount = 0
                                    StartRecordTask().execute()
                                }
                                stop = false
                                if (seekBarForRecording != null) {
                                    seekBarForRecording!!.removeCallBacksAndStart()
                                }
                            }
                        }
                    }
                })
        pauseBtnLayout
                .setOnClickListener { v ->
                    if (pause == false) {
                        if (this@AudioRecordActivity.isStopRecordingCalled) {
                            return@setOnClickListener
                        }
                        pauseBtnLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.audio_pause_btn_bg))
                        pauseOrRecordTextview!!.setText(this@AudioRecordActivity.getResources().getString(R.string.ui_label_pause))
                        pause = true
                        StartRecordTask().execute()
                    } else {
                        if (stop) {
                            return@setOnClickListener
                        }
                        // Pausing runs PauseOrStopRecordingTask while stop is false. The task then
                        // only appends the segment and leaves the activity open.
                        pauseBtnLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.audio_record_btn_bg))
                        pauseOrRecordTextview!!.setText(this@AudioRecordActivity.getResources().getString(R.string.ui_label_record))
                        pause = false
                        PauseOrStopRecordingTask().execute()
                    }
                    stop = false
                    // The restarted tick reposts itself only while pause is true, so after a pause
                    // it runs once and then idles.
                    if (this@AudioRecordActivity.seekBarForRecording != null) {
                        this@AudioRecordActivity.seekBarForRecording!!.removeCallBacksAndStart()
                    }
                }
        stopButtonLayout
                .setOnClickListener {
                    this@AudioRecordActivity.stopRecording()
                }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Every requested permission must be granted. An empty grantResults array leaves this
        // true.
        var permissionGranted = true
        for (result in grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                permissionGranted = false
                break
            }
        }
        when (requestCode) {
            REQUEST_CODE_PERMISSION_TO_RECORD_AUDIO -> if (permissionGranted) {
                // Retries the record click, which checks the permission again and starts
                // recording.
                this@AudioRecordActivity.recordBtnLayout!!.performClick()
            }
        }
    }


    override fun onBackPressed() {
        if (!stop) {
            // The dialog's OK button stops and saves the recording. Closing the activity is then
            // left to the stop task's onPostExecute.
            val alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(this@AudioRecordActivity, "", this@AudioRecordActivity.resources.getString(R.string.form_audiofield_message_doyouwanttostoprecording), this@AudioRecordActivity.resources.getString(R.string.ui_label_ok)) //No I18N

            ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_POSITIVE).setOnClickListener { v ->
                this@AudioRecordActivity.stopRecording()
                alertDialog.dismiss()
            }
        } else {
            // No session is active, so the flag blocks late record clicks before the activity
            // closes.
            isStopRecordingCalled = true
            super.onBackPressed()
        }
    }

    fun getTemporaryFileName(): String {
        // Each segment overwrites this single cache file, so its content must be appended to the
        // target before the next segment starts.
        return this@AudioRecordActivity.cacheDir.absolutePath + File.separator + "tmprecord"
    }


    override fun onToggleOfflineAndOnlineMode(isOfflineMode: Boolean, isNetworkAvailable: Boolean) {

    }

    private fun appendToFile(targetFileName: String, newFileName: String) {
        ZCFormUtil.appendAudioFiles(targetFileName, newFileName)
    }

    /**
     * Deletes the file at the targetFilePath field rather than the targetFileName argument, plus
     * the temp file. Any failure is swallowed.
     */
    private fun deleteFiles(targetFileName: String, newFileName: String) {
        try {
            FormUtilBase.deleteFileFromPath(targetFilePath)
            FormUtilBase.deleteFileFromPath(newFileName)
        } catch (e: Exception) {
        }

    }

    /**
     * Shows the microphone error and returns RESULT_CANCELED, so the caller gets no file.
     */
    private fun discardRecording() {
        ZCToast.makeText(this, this@AudioRecordActivity.resources.getString(R.string.form_error_microphone), Toast.LENGTH_SHORT).show()
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes pending ticks so the runnable does not touch views or start tasks after
        // destruction.
        if (seekBarForRecording != null) {
            seekBarForRecording!!.removeCallBacks()
        }
    }

    /**
     * Ends the current segment in the background. It then either appends the segment to the target
     * or deletes both files, and on the main thread it finishes the activity only if stop is set.
     */
    inner class PauseOrStopRecordingTask : AsyncTask<Any, Void, Exception>() {
        private var discardRecording = false
        fun setRecordingDiscarded() {
            discardRecording = true
        }

        override fun doInBackground(vararg params: Any): Exception? {
            try {
                // The check skips this work when no segment is running, such as a stop issued
                // while paused or a failed start.
                if (isRecording) {
                    isRecording = false
                    try {
                        mMediaRecorder!!.stop()
                    } finally {
                        mMediaRecorder!!.release()
                    }
                    if (discardRecording) {
                        deleteFiles(targetFilePath!!, getTemporaryFileName())
                    } else {
                        appendToFile(targetFilePath!!, getTemporaryFileName())
                    }
                }
                return null
            } catch (e: Exception) {
                e.printStackTrace()
                return e
            }

        }

        override fun onPostExecute(e: Exception?) {
            super.onPostExecute(e)
            e?.printStackTrace()
            // With stop false this was a pause, so the activity stays open. With stop true the
            // result is delivered and the counters reset.
            if (stop) {
                if (discardRecording) {
                    discardRecording()
                } else {
                    // The saved result is delivered even if the background step returned an
                    // exception, because only the discard flag is checked here.
                    finishActivityWithIntentData(decreasecount)
                }
                pro = 0
                decreasecount = 0
            }
        }

    }

    /**
     * Interrupted stops discard both files and cancel the activity. Normal stops keep the
     * recording and return RESULT_OK.
     */
    private fun stopRecording(isInterrupted: Boolean = false) {
        isStopRecordingCalled = true
        stop = true
        val stopRecordingTask = PauseOrStopRecordingTask()
        if (isInterrupted) {
            stopRecordingTask.setRecordingDiscarded()
        }
        stopRecordingTask.execute()

    }

    /**
     * Handles the click on the toolbar's back/cancel button.
     */
    private fun setListenerForToolbarButtons(mToolbar: Toolbar?) {
        if (mToolbar != null) {
            val backRelativeLayout = mToolbar.findViewById<View>(R.id.backCancelActionLayout) as RelativeLayout
            backRelativeLayout.setOnClickListener { onBackPressed() }
        }
    }

    /**
     * Builds a new MediaRecorder for each segment. A recorder cannot be reused after release, so
     * pausing and resuming needs a fresh one.
     */
    inner class StartRecordTask : AsyncTask<Any, Void, Exception>() {

        override fun doInBackground(vararg params: Any): Exception? {
            mMediaRecorder = MediaRecorder()
            // MediaRecorder requires the source, then the output format, then the output file and
            // encoder, before prepare and start.
            mMediaRecorder!!.setAudioSource(MediaRecorder.AudioSource.DEFAULT)
            mMediaRecorder!!.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            mMediaRecorder!!.setOutputFile(getTemporaryFileName())
            mMediaRecorder!!.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            try {
                mMediaRecorder!!.prepare()
                mMediaRecorder!!.start()
                // Set only after start succeeds, so the stop task never calls stop on a recorder
                // that did not start.
                isRecording = true
            } catch (e: IOException) {
                mMediaRecorder!!.release()
                return e
            } catch (e: IllegalStateException) {
                e.printStackTrace()
                mMediaRecorder!!.release()
                return e
            }

            return null
        }

        override fun onPostExecute(e: Exception?) {
            super.onPostExecute(e)
            if (e != null) {
                // Any prepare or start failure discards the session, which shows the microphone
                // error and cancels the activity.
                stopRecording(true)
            }

        }
    }

    /**
     * Holds the label that shows the remaining time and the 100 ms runnable that advances the
     * counters.
     */
    inner class SeekBarForRecording(var dValue: TextView?) {
        var durationTimerThread: Runnable = object : Runnable {

            override fun run() {
                pro = pro + 100
                tmp++
                if (tmp == 10) {
                    tmp = 0
                    decreasecount++

                    dValue!!.setText(String.format("%01d:%02d", TimeUnit.MILLISECONDS.toMinutes(duration.toLong() - decreasecount * 1000) + 0, TimeUnit.MILLISECONDS.toSeconds(duration.toLong() - decreasecount * 1000) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration.toLong() - decreasecount * 1000))))
                }
                // The runnable reposts itself only while a session is active and recording.
                // Pausing or stopping lets the chain end.
                if (!stop) {
                    if (pause) {
                        handler.postDelayed(this, 100)
                    }
                }
                // When the elapsed time reaches the limit, setting stop makes the stop task save
                // the file and finish the activity.
                if (pro >= duration) {
                    stop = true


                    PauseOrStopRecordingTask().execute()

                    tmp = 0
                }
            }
        }

        fun removeCallBacksAndStart() {
            // Removing before posting keeps a single tick chain running, so repeated clicks do not
            // speed up the count.
            handler.removeCallbacks(durationTimerThread)
            handler.post(durationTimerThread)
        }

        fun removeCallBacks() {
            handler.removeCallbacks(durationTimerThread)
        }
    }

    private fun finishActivityWithIntentData(decreaseCount: Int) {
        val resultIntent = Intent()
        // decreaseCount is the number of whole seconds the tick counted, which is not always the
        // exact length of the saved audio.
        resultIntent.putExtra("AUDIO_DECREASE_COUNT", decreaseCount)
        resultIntent.putExtra("AUDIO_TARGET_FILE", targetFilePath)
        resultIntent.putExtra("AUDIO_FILE_NAME", fileName)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    companion object {

        /**
         * Matched in onRequestPermissionsResult to retry recording after the permission prompt.
         */
        const val REQUEST_CODE_PERMISSION_TO_RECORD_AUDIO = 1
    }


}
