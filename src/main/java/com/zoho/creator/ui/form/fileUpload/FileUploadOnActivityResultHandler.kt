/*
 * Runs file selection for a form from either an Activity or a Fragment and reports the outcome
 * through one stored callback. Both constructors register two launchers up front, one for the
 * system content picker and one for the multi-file preview screen, and build a
 * MultiFileUploadHandler for picking several files. A request stores its callback and launches an
 * intent; the matching handle method then turns the returned ActivityResult into a
 * FileUploadActivityResult and passes it to returnResult. Only one callback is held at a time, so
 * starting a new request before the previous one returns replaces the earlier callback.
 */
package com.zoho.creator.ui.form.fileUpload

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.ZCCompBasedContainerHelper
import com.zoho.creator.ui.form.ZCFormUtil
import com.zoho.creator.ui.form.fileUpload.multiFileUpload.FileUploadRequest
import com.zoho.creator.ui.form.fileUpload.multiFileUpload.MultiFilePreviewActivity
import com.zoho.creator.ui.form.fileUpload.multiFileUpload.MultiFileUploadHandler
import com.zoho.creator.ui.form.fileUpload.multiFileUpload.MultiFileUploadResult
import com.zoho.creator.ui.form.fileUpload.multiFileUpload.MultiFileValueHolder

class FileUploadOnActivityResultHandler {

    /**
     * Receives the next result; returnResult clears it after one delivery.
     */
    private var fileUploadResultCallback: FileUploadResultCallback? = null
    private var mContext : Context? = null
    private val fragment : Fragment?
    private val activity: Activity
    private var fileUploadLauncher: ActivityResultLauncher<Intent>? = null
    private var multiFileUploadHandler: MultiFileUploadHandler? = null
    private var multiFilePreviewLauncher: ActivityResultLauncher<Intent>? = null

    constructor(activity: Activity) {
        this.mContext = activity
        this.fragment = null
        this.activity = activity
        this.fileUploadLauncher = ZCFormUtil.registerForActivityResult(
            activity,
            ActivityResultContracts.StartActivityForResult()
        ) { activityResult ->
            handleFileUploadResult(activityResult)
        }

        this.multiFileUploadHandler = MultiFileUploadHandler(activity)
        this.multiFilePreviewLauncher = ZCFormUtil.registerForActivityResult(activity,
                ActivityResultContracts.StartActivityForResult()
        ) { activityResult ->
            handleMultiFilePreviewActivityResult(activityResult)
        }
    }

    /**
     * Fragment.registerForActivityResult may only be called before the fragment reaches its
     * created state, so this handler must be built during the fragment's initialization.
     */
    constructor(fragment: Fragment) {
        this.mContext = fragment.requireContext()
        this.fragment = fragment
        this.activity = fragment.requireActivity()
        this.fileUploadLauncher = fragment.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { activityResult ->
            handleFileUploadResult(activityResult)
        }

        this.multiFileUploadHandler = MultiFileUploadHandler(fragment)
        this.multiFilePreviewLauncher = fragment.registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()
        ) { activityResult ->
            handleMultiFilePreviewActivityResult(activityResult)
        }
    }

    /**
     * Opens the system content picker for any MIME type; the chosen Uri comes back through
     * handleFileUploadResult.
     */
    fun fileUploadRequest(callBack : FileUploadResultCallback){
        this.fileUploadResultCallback = callBack
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "*/*"
        fileUploadLauncher?.launch(intent)
    }

    /**
     * Success needs both RESULT_OK and a non-null Uri in the returned intent; a cancelled pick and
     * an empty result both report FAILED.
     */
    private fun handleFileUploadResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val data : Intent? = result.data
            val uriData : Uri? = data?.data
            uriData?.let {
                val fileResult = FileUploadActivityResult(FileUploadActivityResult.SUCCESS)
                fileResult.resultSelectedFileUri = uriData
                returnResult(fileResult)
            } ?: returnResult(FileUploadActivityResult(FileUploadActivityResult.FAILED))
        }else{
            returnResult(FileUploadActivityResult(FileUploadActivityResult.FAILED))
        }
    }

    /**
     * Delivers at most once per stored callback: after the call the field is set to null, so a
     * late or repeated result with no pending callback is dropped.
     */
    private fun returnResult(fileResult : FileUploadActivityResult){
        fileUploadResultCallback?.let {
            it.onFileUploadActivityResult(fileResult)
            fileUploadResultCallback = null
        }
    }

    /**
     * Picks several files through MultiFileUploadHandler. On success with a path list, it forwards
     * a copy of those paths with entryType 1 to MultiFilePreviewActivity, and the stored callback
     * fires only when the preview returns. A failed pick or a null path list reports FAILED at
     * once. If the handler is null nothing runs, and the callback is not even stored.
     */
    fun multiFileUploadRequest(request: FileUploadRequest, callBack : FileUploadResultCallback){
        multiFileUploadHandler?.let {
            this.fileUploadResultCallback = callBack
            it.multiFileUploadRequest(request) { result ->
                if(result.status == MultiFileUploadResult.SUCCESS){
                    result.multiFilePathList?.let {
                        val multiFileValueHolder = MultiFileValueHolder().apply {
                            fieldLinkName = request.fieldLinkName
                            multiFilePathList = ArrayList(it)
                            entryType = 1
                            fileID = request.fileID
                            editRecordID = request.recordID ?: ""
                            isSubformEntry = (request.isSubformField)
                            baseSubformFieldLinkName = request.baseSubformFieldLinkName
                            subformRecordEntryPosition = request.subformRecordEntryPosition
                            maxFileCount = request.maxFileCount
                        }

                        // Navigate to MultiFilePreviewActivity..
                        val intent = Intent(mContext!!, MultiFilePreviewActivity::class.java).apply {
                            putExtra("MULTI_FILE_VALUE_HOLDER", multiFileValueHolder)
                        }
                        // The component session id comes from the fragment when it implements
                        // ZCCompBasedContainerHelper, otherwise from the activity if that does;
                        // with neither, the intent goes out without it.
                        val fragment = this.fragment
                        if(fragment is ZCCompBasedContainerHelper){
                            fragment.addZCCompSessionId(intent)
                        } else {
                            val activity = this.activity
                            if(activity is ZCCompBasedContainerHelper){
                                activity.addZCCompSessionId(intent)
                            }
                        }
                        this.multiFilePreviewLauncher?.launch(intent)
                    } ?: returnResult(FileUploadActivityResult(FileUploadActivityResult.FAILED))
                } else {
                    returnResult(FileUploadActivityResult(FileUploadActivityResult.FAILED))
                }
            }
        }
    }

    /**
     * This lambda variant skips the preview screen and the stored callback: it passes SUCCESS with
     * the picked path list, or FAILED when the pick fails or returns no list.
     */
    fun multiFileUploadRequest(request: FileUploadRequest, callBack: (MultiFileUploadResult) -> Unit){
        multiFileUploadHandler?.multiFileUploadRequest(request) { result ->
            if(result.status == MultiFileUploadResult.SUCCESS){
                result.multiFilePathList?.let {
                   val filePathUploadResult = MultiFileUploadResult(MultiFileUploadResult.SUCCESS).apply {
                       multiFilePathList = result.multiFilePathList
                   }
                   callBack(filePathUploadResult)
                } ?: callBack(MultiFileUploadResult(MultiFileUploadResult.FAILED))
            }else{
                callBack(MultiFileUploadResult(MultiFileUploadResult.FAILED))
            }
        }
    }

    /**
     * Opens MultiFilePreviewActivity directly with entryType 2 and no path list, filling the
     * holder from the request as the upload path does; a missing recordID becomes an empty string.
     */
    fun multiFilePreviewRequest(request: FileUploadRequest, callBack : FileUploadResultCallback){
        this.fileUploadResultCallback = callBack
        val multiFileValueHolder = MultiFileValueHolder().apply {
            fieldLinkName = request.fieldLinkName
            entryType = 2
            fileID = request.fileID
            editRecordID = request.recordID ?: ""
            isSubformEntry = (request.isSubformField)
            baseSubformFieldLinkName = request.baseSubformFieldLinkName
            subformRecordEntryPosition = request.subformRecordEntryPosition
            maxFileCount = request.maxFileCount
        }
        // Navigate to MultiFilePreviewActivity..
        val intent = Intent(mContext, MultiFilePreviewActivity::class.java).apply {
            putExtra("MULTI_FILE_VALUE_HOLDER", multiFileValueHolder)
        }
        val fragment = this.fragment
        if(fragment is ZCCompBasedContainerHelper){
            fragment.addZCCompSessionId(intent)
        } else {
           val activity = this.activity
            if(activity is ZCCompBasedContainerHelper){
                activity.addZCCompSessionId(intent)
            }
        }
        this.multiFilePreviewLauncher?.launch(intent)
    }

    /**
     * Preview success needs RESULT_OK and a non-null intent; the result carries only the SUCCESS
     * status, with no Uri set.
     */
    private fun handleMultiFilePreviewActivityResult(result: ActivityResult){
        if (result.resultCode == Activity.RESULT_OK) {
            val data : Intent? = result.data
            if(data != null){
                // Handle MultiFilePreviewActivity result here..
                returnResult(FileUploadActivityResult(FileUploadActivityResult.SUCCESS))
            } else {
                returnResult(FileUploadActivityResult(FileUploadActivityResult.FAILED))
            }
        } else {
            returnResult(FileUploadActivityResult(FileUploadActivityResult.FAILED))
        }
    }
}
