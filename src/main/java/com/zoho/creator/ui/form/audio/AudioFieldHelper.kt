/*
 * Turns a form's audio field into a recording request, hands it to AudioOnActivityResultHandler,
 * and writes the returned recording back into the field. The field-layout path picks a timestamped
 * .m4a target file and builds the AudioRequest from the field's settings. On success it marks the
 * FileRecordValue as selected, switches the field UI to playback with the recorded length, then
 * starts the upload and user-input checks. The overload that takes a record value and a handler
 * lets callers supply their own file name and path and handle the raw result.
 */
package com.zoho.creator.ui.form.audio

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import com.zoho.creator.framework.model.components.form.recordValue.FileRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.ZCRecordValueNew
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCToast
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.ZCFieldlLayoutAndroid
import com.zoho.creator.ui.form.ZCFormMethodsInterface
import com.zoho.creator.ui.form.ZCFormUtil
import java.util.concurrent.TimeUnit

object AudioFieldHelper {

    /**
     * Requires the field's record value to be a FileRecordValue and the fragment's
     * audioRecordHandler to be set; nothing is launched when no output file could be made.
     */
    fun createAudioRecordRequest(fieldLayout : ZCFieldlLayoutAndroid){
        val audioRequest = getAudioRecordRequestInstance(fieldLayout.zcField.recordValueNew as FileRecordValue,fieldLayout)
        if(audioRequest != null){
            // The trailing lambda becomes the AudioRecordResultCallback, routed back to this same
            // field layout.
            fieldLayout.fragment.audioRecordHandler!!.audioRequest(audioRequest){
                handleAudioResult(it,fieldLayout)
            }
        }
    }

    fun createAudioRecordRequest(recValue: FileRecordValue,
                                 audioRecordHandler: AudioOnActivityResultHandler,
                                 filename : String,
                                 filePath : String,
                                 onResult: (AudioResult) -> Unit){
        // No file is created and no error toast is shown here; the result goes to onResult
        // unchanged, failures included.
        audioRecordHandler.audioRequest(getAudioRecordRequestInstance(recValue,filename ,filePath)){
            onResult(it)
        }
    }

    private fun getAudioRecordRequestInstance(recValue: FileRecordValue,fieldLayout: ZCFieldlLayoutAndroid ) : AudioRequest?{

        // Naming by the current milliseconds gives each recording its own file name.
        val targetFileName = "${System.currentTimeMillis()}.m4a"
        val imageFile = ZCFormUtil.getOutputAudioFile(fieldLayout.context, targetFileName)

        if(imageFile != null){
            return getAudioRecordRequestInstance(recValue, targetFileName, imageFile.path)
        } else {
            ZCToast.makeText(fieldLayout.context, fieldLayout.fragment.resources.getString(R.string.form_error_failedtorecordaudio), Toast.LENGTH_SHORT).show()
        }
        return null
    }

    private fun getAudioRecordRequestInstance(recValue: FileRecordValue, targetFileName : String,targetFilePath : String ) : AudioRequest{
        val field = recValue.getField()
        val request = AudioRequest()
        // The field duration is scaled by 1000 before sending, so 30 becomes 30000.
        request.duration = field.getDuration() * 1000
        request.audioTitle = field.getFieldName()
        // The field name serves as both the title and the field id.
        request.audioFieldId = field.getFieldName()
        request.tooltipType = field.getDescriptiontype()
        request.tooltipMessage = field.getDescriptionMessage()
        request.targetFilePath = targetFilePath
        request.audioFileName = targetFileName
        return request
    }

    fun handleAudioResult(audioResult : AudioResult, fieldLayout: ZCFieldlLayoutAndroid){
        // Only successful results change anything; a FAILED result leaves the field and UI as they
        // were.
        if(audioResult.status == AudioResult.SUCCESS){
            fieldLayout.fragment.setExitFormWithAlert(true)
            // Record values are updated before the UI, upload and user-input steps, so those steps
            // see the new file.
            if (fieldLayout.zcField.recordValueNew != null) {
                val fileRecord = fieldLayout.zcField.recordValueNew as FileRecordValue
                fileRecord.isFileSelected = true
                fileRecord.fileName = audioResult.fileName
                fileRecord.filePath = audioResult.targetFilePath
                setRecordStatusToFieldUI(fieldLayout, audioResult.decreasecount)
                fieldLayout.fragment.checkAndDoUploadFile(fileRecord.field, fileRecord as ZCRecordValueNew<*>)
                (fieldLayout.fragment as ZCFormMethodsInterface).checkAndCallOnUserInput(fileRecord.field)
            }
        }
    }

    /**
     * Hides the pre-selection layout and shows the playback views with the recorded length.
     */
    private fun setRecordStatusToFieldUI(zcFieldLayout: ZCFieldlLayoutAndroid, decreaseCount: Int) {
        val fileSelectLayout = zcFieldLayout.findViewById<RelativeLayout>(R.id.fieldValueBeforeSelect)
        val playBackLayout = zcFieldLayout.findViewById<LinearLayout>(R.id.playBackLayout)
        val playBackLayoutContainer = zcFieldLayout.findViewById<LinearLayout>(R.id.playBackLayoutContainer)
        val playBackLayoutContainerdurationTextview = zcFieldLayout.findViewById<ZCCustomTextView>(R.id.durationTextview)
        fileSelectLayout.visibility = View.GONE
        playBackLayout.visibility = View.VISIBLE
        playBackLayoutContainer.visibility = View.VISIBLE
        // Recorded duration shown as minutes:seconds
        val millis = (decreaseCount * 1000).toLong()
        // A decreaseCount of 75 gives 75000 ms, which is 1 whole minute and 75 - 60 = 15 seconds,
        // shown as 1:15.
        val hms = String.format("%01d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis),
            TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)))
        playBackLayoutContainerdurationTextview.setText(hms)
    }

}
