/*
 * Launches AudioRecordActivity with an AudioRequest and turns the activity's reply into an
 * AudioResult for one waiting callback. Each instance binds to either an activity or a fragment
 * and registers its result launcher when it is built. audioRequest stores the callback, packs the
 * request and tracking extras, and launches. The launcher's reply flows through handleAudioResult
 * into returnResult, which delivers once and clears the pending state.
 */
package com.zoho.creator.ui.form.audio

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.ZCCompBasedContainerHelper
import com.zoho.creator.ui.form.AudioRecordActivity
import com.zoho.creator.ui.form.ZCFormUtil

class AudioOnActivityResultHandler {

    private val fragment: Fragment?
    private val activity: Activity?
    private var mContext : Context
    private var audioRecordLauncher : ActivityResultLauncher<Intent>?
    private var request = null as AudioRequest?
    private var audioResultCallBack : AudioRecordResultCallback? = null

    /**
     * Extra keys shared with AudioRecordActivity: one carries the request in, and the others carry
     * the duration count, file path and file name back.
     */
    companion object{
        const val AUDIO_RECORD_PROPERTIES = "AUDIO_RECORD_PROPERTIES"
        const val AUDIO_DECREASE_COUNT = "AUDIO_DECREASE_COUNT"
        const val AUDIO_TARGET_FILE = "AUDIO_TARGET_FILE"
        const val AUDIO_FILE_NAME = "AUDIO_FILE_NAME"
    }

    constructor(activity: Activity) {
        this.mContext = activity as Context
        this.fragment = null
        this.activity = activity
        audioRecordLauncher = ZCFormUtil.registerForActivityResult(activity, ActivityResultContracts.StartActivityForResult()) {
            handleAudioResult(it)
        }
    }

    /**
     * Fragments must register for activity results before they are created, so this handler has to
     * be built early in the fragment's lifecycle.
     */
    constructor(fragment: Fragment) {
        this.mContext = fragment.requireContext()
        this.fragment = fragment
        this.activity = null
        audioRecordLauncher = fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
            handleAudioResult(it)
        }
    }

    /**
     * Only one callback is held at a time; calling again before a reply replaces the earlier
     * callback.
     */
    fun audioRequest(request: AudioRequest, callBack: AudioRecordResultCallback) {
        this.request = request
        this.audioResultCallBack = callBack
        val intent = Intent(mContext, AudioRecordActivity::class.java)
        intent.putExtra(AUDIO_RECORD_PROPERTIES, request as Parcelable)
        // The fragment is checked before the activity as the source of the session id.
        if(fragment is ZCCompBasedContainerHelper){
            (fragment as ZCCompBasedContainerHelper).addZCCompSessionId(intent)
        }else if(activity is ZCCompBasedContainerHelper){
            (activity as ZCCompBasedContainerHelper).addZCCompSessionId(intent)
        }
        if(activity != null){
            intent.putExtra("ZC_SCREEN_TRACKING_ID", ZCBaseUtilKt.getZCScreenTrackingID(activity, fragment))
        } else if(fragment != null){
            // requireActivity throws if the fragment is not attached at launch time.
            val resolvedActivity = fragment.requireActivity()
            intent.putExtra("ZC_SCREEN_TRACKING_ID", ZCBaseUtilKt.getZCScreenTrackingID(resolvedActivity, fragment))
        }
        audioRecordLauncher?.launch(intent)
    }

    private fun handleAudioResult(activityResult : ActivityResult){
        // Starts as SUCCESS and is replaced by a FAILED result with default fields when the result
        // code isn't RESULT_OK or no data came back; missing extras default to 0 and empty
        // strings.
        var result = AudioResult(AudioResult.SUCCESS)
        if (activityResult.resultCode == Activity.RESULT_OK
            && activityResult.data != null) {
            val decreaseCount = activityResult.data!!.extras?.getInt(AUDIO_DECREASE_COUNT, 0)
            val targetFilePath = activityResult.data!!.extras?.getString(AUDIO_TARGET_FILE, "")
            val fileName = activityResult.data!!.extras?.getString(AUDIO_FILE_NAME, "")
            result.decreasecount = decreaseCount!!
            result.targetFilePath = targetFilePath!!
            result.fileName = fileName!!
        }else{
            result = AudioResult(AudioResult.FAILED)
        }
        returnResult(result)
    }

    private fun returnResult(audioResult: AudioResult){
        // Clearing the callback after one delivery means a stray later result, or one with no
        // prior request, is dropped.
        if(audioResultCallBack != null){
            audioResultCallBack?.onAudioRecordActivityResult(audioResult)
            audioResultCallBack = null
            request = null
        }
    }
}
