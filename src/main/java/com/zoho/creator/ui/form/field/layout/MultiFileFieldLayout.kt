/*
 * Shows a form field where the user picks several files, lists them in a Compose section, uploads
 * them and tracks each upload's progress. Construction inflates the layout, styles the label, and,
 * when formEntryType is 3, fills in names, URLs and local paths for values already on the record;
 * it then hands the Compose view the observable files list. Picking runs uploadClickAction, then
 * fileUploadRequest, then handleMultiFileUploadResult, which adds new MultiFileValueModel entries
 * to recValue on IO, refreshes files and calls startMultiFileUpload. Each upload's
 * CustomUploadProgressFlow is collected on a dispatcher capped at four workers, with state writes
 * switched to main. The Compose state fields files, isLoading and fileProgressStates are always
 * replaced with new collections rather than changed in place, so each change triggers
 * recomposition.
 */
package com.zoho.creator.ui.form.field.layout

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.creator.framework.model.components.form.CustomUploadProgressFlow
import com.zoho.creator.framework.model.components.form.UploadStatus
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.recordValue.MultiFileRecordValue
import com.zoho.creator.framework.model.components.form.recordValueModels.MultiFileValueModel
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.compose.common.ZCThemeUtil
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.ZCAppBasedContainerHelper
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.ZCFormUtil
import com.zoho.creator.ui.form.field.UploadProgressState
import com.zoho.creator.ui.form.field.ZCFieldLayoutNew
import com.zoho.creator.ui.form.field.util.FieldProperties
import com.zoho.creator.ui.form.fileUpload.FileUploadFieldHelper
import com.zoho.creator.ui.form.fileUpload.FileUploadUtil
import com.zoho.creator.ui.form.image.multiImage.ImagePreviewDialog
import com.zoho.creator.ui.form.fileUpload.multiFileUpload.FileUploadSection
import com.zoho.creator.ui.form.fileUpload.multiFileUpload.MultiFileUploadResult
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MultiFileFieldLayout(context : Context, fieldProperties : FieldProperties) : ZCFieldLayoutNew(context, fieldProperties) {
    /**
     * The cast throws ClassCastException during construction if the field's record value is not a
     * MultiFileRecordValue; every read and write of file values goes through this object.
     */
    private val recValue: MultiFileRecordValue = fieldProperties.zcField.recordValueNew as MultiFileRecordValue
    var bottomSheetDialogFragment: BottomSheetDialogFragment? = null
    private val zcFormFragmentHelper : ZCFormFragmentHelper = fieldProperties.zcFormFragmentHelper
    private val scale = context.resources.displayMetrics.density
    /**
     * Snapshot of recValue's file list read by FileUploadSection; it is reassigned after recValue
     * changes, because mutating recValue alone does not recompose the UI.
     */
    private var files by mutableStateOf<List<MultiFileValueModel>>(emptyList())
    /**
     * True while picked files are being turned into models on IO; passed to FileUploadSection as
     * showOverlay.
     */
    var isLoading by mutableStateOf(false)
    private val fieldLayout: View
    private var zcField : ZCField
    /**
     * The constructor throws if the context is not a ZCBaseActivity.
     */
    private var mActivity: ZCBaseActivity = context as ZCBaseActivity
    
    // File upload progress tracking
    internal var fileProgressStates by mutableStateOf<Map<String, UploadProgressState>>(emptyMap())

    // Dispatcher for progress collection, limited to 4 parallel workers
    private val progressDispatcher = Dispatchers.IO.limitedParallelism(4)
    
    /**
     * Property initializers above run first in declaration order, so the Compose state and
     * dispatcher exist before initView reads them; zcField must be assigned before initView
     * because configureFieldUI reads it.
     */
    init {
        // Inflating with this view as root attaches the layout, so the later findViewById calls on
        // this view find its children.
        fieldLayout = LayoutInflater.from(context).inflate(R.layout.image_multi_field_layout_new_theme,this)
        zcField = fieldProperties.zcField
        initView()
    }

    private fun initView() {
        configureFieldUI()
    }

    private fun configureFieldUI(){
        val  displayNameLabelView = findViewById<ZCCustomTextView>(R.id.fieldDispalyName)
        // Throws if the context carries no new-theme config.
        val zcNewThemeConfig = context.getZCNewThemeConfig()!!
        displayNameLabelView.setTextColor(zcNewThemeConfig.neutralColor.text.bold)
        displayNameLabelView.setTextStyleForNewTheme(zcNewThemeConfig.typography.bodySmall.medium)

        var displayName : String = zcField.displayName
        // Required fields get a red asterisk as an HTML font tag, which Html.fromHtml renders; for
        // example "Attachments" is shown as "Attachments *" with the star in red.
        displayName = if(zcField.isRequired())
            "$displayName<font color=#ea3030> *</font>"
        else
            displayName
        displayNameLabelView.text = Html.fromHtml(displayName)

        // Must run before files is read, since it sets fileName, url and filePath on the same
        // models that files will expose.
        constructFileUrls()

        files = recValue.value?.getFileValues() ?: emptyList()
        // setContent is called once here; later updates reach the UI only through the state
        // fields.
        setFileValuesToFieldUI()
    }

    /**
     * Fills in only models whose filePath is empty, and only when formEntryType is 3; it returns
     * early if the component or loaded form is null.
     */
    private fun constructFileUrls() {
        if (zcFormFragmentHelper.formEntryType == 3) {
            val zcApp = zcFormFragmentHelper.component ?: return
            val form = zcFormFragmentHelper.loadedForm ?: return
            val recordId: String = getEditRecordID()
            for (imageFileValue in recValue.value?.getFileValues() ?: emptyList()) {
                if (imageFileValue.filePath.length == 0) {
                    // The name is the text after the first "-", so "123-report.pdf" gives
                    // "report.pdf"; with no "-" the whole string is kept.
                    imageFileValue.fileName = imageFileValue.fileValueString.substringAfter("-")
                    val isMIMETypeImage: Boolean = ZCBaseUtil.supportedImageFormats.contains(FileUploadUtil.getFileTypeFromFileName(imageFileValue.fileName))
                    imageFileValue.isImageFileSelected = (isMIMETypeImage)
                    var fieldName = recValue.field.fieldName;
                    var parentRecordId : String ? = null
                    // Inside a subform the field name is prefixed with the subform field name, as
                    // in "items.attachment"; parentRecordId is taken from entry position minus one
                    // only when the position is above 0, else it stays null.
                    if(recValue.field.baseForm!!.baseSubFormField != null) {
                        fieldName = recValue.field.baseForm!!.baseSubFormField!!.fieldName + "." + recValue.field.fieldName
                        if (recValue.subFormRecordEntryPosition > 0) {
                            parentRecordId =  recValue.field.baseForm!!.baseSubFormField!!.getSubFormEntry(recValue.subFormRecordEntryPosition-1)?.recordId
                        }
                    }
                    // Images and other files differ only in the seventh argument ("710" versus
                    // null) and in that other files also get a local path built from filesDir, the
                    // edit-form upload path and fileValueString, which downloadAndOpenFile later
                    // opens or downloads into.
                    if (isMIMETypeImage) {
                        imageFileValue.url = ZOHOCreator.getFileDownloadURLPair(imageFileValue.fileValueString, zcApp.appOwner, zcApp.appLinkName, form.viewLinkName, true, fieldName, "710", null, recordId, zcApp.zcApp, parentRecordId)
                    } else {
                        imageFileValue.url = ZOHOCreator.getFileDownloadURLPair(imageFileValue.fileValueString, zcApp.appOwner, zcApp.appLinkName, form.viewLinkName, true, fieldName, null, null, recordId, zcApp.zcApp, parentRecordId)
                        val fileDownloadDirPath = context.filesDir.toString() + ZCBaseUtil.getInternalStorageFileUploadPathForEditForm(context) + imageFileValue.fileValueString
                        imageFileValue.filePath = fileDownloadDirPath
                    }
                }
            }
        }
    }

    /**
     * Focuses the field and clears a visible mandatory alert; for subform fields the error flags
     * on recValue are also reset so the old error is not shown again.
     */
    private fun uploadClickAction() {
        val mandatoryAlertView = findViewById<View>(R.id.mandatoryAlertView)
        requestFocus()
        if (mandatoryAlertView.visibility == View.VISIBLE) {
            hideErrorAlertForField()
            if (zcField.isSubformField) {
                recValue.isErrorOccured = false
                recValue.errorMessage = ""
            }
        }
        fileUploadRequest()
    }

    /**
     * Configure tooltip/help text display
     */
    fun configureHelpText() {
        val toolTipLayout = findViewById<LinearLayout>(R.id.ToolTipView)
        // Only description type 2 shows the tooltip; for other types its visibility is left as the
        // layout set it.
        if (zcField.getDescriptiontype() == 2) {
            toolTipLayout.visibility = VISIBLE
            val toolTipTextView = findViewById<ZCCustomTextView>(R.id.ToolTipTextView)
            toolTipTextView.text = zcField.descriptionMessage
        }
    }

    
    /**
     * Results other than SUCCESS are ignored; the coroutine runs in a new Main scope that is not
     * tied to any lifecycle.
     */
    private fun handleMultiFileUploadResult(fileResult: MultiFileUploadResult) {
        if (fileResult.status == MultiFileUploadResult.SUCCESS) {
            zcFormFragmentHelper.exitFormWithAlert = true
            CoroutineScope(Dispatchers.Main).launch {
               isLoading = true
                withContext(Dispatchers.IO){
                    
                    // Each URI becomes a result; unknown fileIds become new models marked
                    // isUploadRequired, while known ones, when formEntryType is 3, only gain a
                    // missing thumbnail. The count is checked after each URI, so with 3 files
                    // stored, a maximum of 5 and 4 URIs picked, the loop stops after adding 2.
                    for (fileUrl in fileResult.multiFilePathList ?: emptyList()) {
                        val fileUploadResult = FileUploadUtil.getFileUploadResultFromUri(context, fileUrl)
                        fileUploadResult?.let { result ->
                            
                            if (recValue.getFileValue(result.fileId) == null) {
                                val imageFileValue = MultiFileValueModel(result.fileId,recValue.field.type)
                                imageFileValue.filePath = result.resultFilePath
                                imageFileValue.fileName = result.fileName
                                imageFileValue.isUploadRequired = true
                                imageFileValue.isImageFileSelected = result.isImage
                                imageFileValue.previewBitmap = result.thumbnailBitmap
                                imageFileValue.isError = result.isError
                                imageFileValue.flag = result.flag
                                imageFileValue.imageMetaData = result.imageMetaData

                                recValue.addFileValue(imageFileValue)
                            } else if (zcFormFragmentHelper.formEntryType == 3) {
                                val existingModel = recValue.getFileValue(result.fileId)!!
                                if (existingModel.previewBitmap == null) {
                                    existingModel.previewBitmap = result.thumbnailBitmap
                                }
                            }
                        }
                        if ((recValue.value?.getFileValues()?.size ?: 0) >=  zcField.maximumAllowedUploads) {
                            break
                        }
                    }
                }
                // Runs back on Main after the IO block returns, removing the overlay.
                isLoading =false
                // files is refreshed and uploads started only when recValue has a value.
                if (recValue.value != null) {
                    files = recValue.value?.getFileValues() ?: emptyList()
                    startMultiFileUpload()
                }
            }
        }
    }
    
    /**
     * Start upload for all files marked with isUploadRequired = true that are not already uploading
     */
    private fun startMultiFileUpload() {
        // Start upload for each file that requires upload
        files.filter { it.isUploadRequired && !it.isFileUploading }.forEach { file ->
            configureMultiFileUploadProgressFlowStates(file)
        }
        // Each pending model already has its flow and a 0% progress entry before the helper is
        // asked to upload and the user-input callback is fired.
        zcFormFragmentHelper.checkAndDoMultiFileUpload(zcField, recValue)
        zcFormFragmentHelper.checkAndCallOnUserInput(recValue.field)
    }

    /**
     * Creates a flow, stores it on the model and seeds a 0% entry whose fileSize comes from
     * File.length, which is 0 when the file does not exist. If no LifecycleOwner is found, nothing
     * collects the flow and the entry stays at 0%.
     */
    private fun configureMultiFileUploadProgressFlowStates(file: MultiFileValueModel){
        val fileId = file.fileID
        val progressFlow = CustomUploadProgressFlow()
        file.fileUploadProgressFlowInstance = progressFlow
        // Initialize progress state
        fileProgressStates = fileProgressStates + (fileId to UploadProgressState(progress = 0, isUploading = true, fileSize = File(file.filePath).length()))
        getLifecycleOwner()?.lifecycleScope?.launch(progressDispatcher) {
            try {
                // Statuses for other fileIds are skipped; matching ones are handled on Main
                // because they write Compose state.
                progressFlow.asFlow().collect { uploadStatus ->
                    if (uploadStatus.fileId == fileId) {
                        // Update UI state on the main thread
                        withContext(Dispatchers.Main.immediate) {
                            handleFileUploadProgress(fileId, uploadStatus, file)
                        }
                    }
                }
            } catch (e: Exception) {
                // Ensure state update is on Main
                withContext(Dispatchers.Main.immediate) {
                    // Any exception from collection marks the file as failed with progress reset
                    // to 0.
                    fileProgressStates = fileProgressStates + (fileId to UploadProgressState(progress = 0, isUploading = false, hasError = true, fileSize = File(file.filePath).length()))
                }
            }
        }
    }
    
    /**
     * Replaces the map entry for fileId with a new state. Status 101 is tested first, so it marks
     * failure even if progress is 100; otherwise progress 100 marks completion, and any other
     * value, such as 40, stays uploading at 40.
     */
    internal fun handleFileUploadProgress(fileId: String, uploadStatus: UploadStatus, file : MultiFileValueModel) {
        when {
            uploadStatus.status == 101 -> {
                // Handle failure
                fileProgressStates = fileProgressStates + (fileId to UploadProgressState(progress = 0, isUploading = false, hasError = true, fileSize = File(file.filePath).length()))
            }
            
            uploadStatus.progress == 100 -> {
                // Handle completion
                fileProgressStates = fileProgressStates + (fileId to UploadProgressState(progress = 100, isUploading = false, isCompleted = true, fileSize = File(file.filePath).length()))
            }
            
            else -> {
                // Handle progress update
                fileProgressStates = fileProgressStates + (fileId to UploadProgressState(progress = uploadStatus.progress, isUploading = true, fileSize = File(file.filePath).length()))
            }
        }
    }
    
    /**
     * Does nothing when permission is denied; the record ID is passed only when formEntryType is
     * 3, and the result handler is force-unwrapped, so a null handler throws.
     */
    private fun fileUploadRequest(){
        zcFormFragmentHelper.checkFileSelectPermission { isGranted ->
            if(!isGranted) return@checkFileSelectPermission
            val recId = if(zcFormFragmentHelper.formEntryType == 3) zcFormFragmentHelper.recordID else null
            FileUploadFieldHelper.createMultiFileUploadRequest(recValue, zcFormFragmentHelper.fileUploadOnActivityResultHandler!!, recId)
            { fileResult ->
                handleMultiFileUploadResult(fileResult)
            }
        }
    }
    
    /**
     * Returns an empty string unless formEntryType is 3.
     */
    private fun getEditRecordID(): String {
        return if (zcFormFragmentHelper.formEntryType == 3){
            zcFormFragmentHelper.recordID
        }else
            ""
    }
    
    /**
     * Update the field values UI
     */
    fun updateFieldValuesUI() {
        files = recValue.value?.getFileValues() ?: emptyList()
    }
    
    /**
     * Render the file list with Compose
     */
    fun setFileValuesToFieldUI() {
        (findViewById<ComposeView>(R.id.multiFileValueLayout)).setContent {
            // The context must implement ZCAppBasedContainerHelper or this cast throws when the
            // content is composed; the callbacks route add, remove and item taps to this class.
            ZCThemeUtil.ZCComposeTheme((context as ZCAppBasedContainerHelper).requireZCApplication()) {
                FileUploadSection(
                    modifier = Modifier.wrapContentSize(),
                    fileValues = files,
                    showOverlay = isLoading,
                    fileProgressStates = fileProgressStates,
                    maxFiles = zcField.maximumAllowedUploads,
                    onAddClick = {
                        uploadClickAction()
                    },
                    onRemoveClick = { fileId ->
                        fileDeleteAction(fileId)
                    },
                    onItemClick = { model ->
                        val fileId = model
                        downloadAndOpenFile(fileId)
                    },
                )

            }
        }
    }

    /**
     * recValue and the progress entry change at once, but the visible list is refreshed only after
     * 300 ms, so the removed row stays on screen for that time.
     */
    private fun fileDeleteAction(fileId: String) {
        hideErrorAlertForField()
        
        // Remove from recValue
        recValue.deleteFileValue(fileId)
        
        // Remove progress state for deleted file
        fileProgressStates = fileProgressStates - fileId
        CoroutineScope(Dispatchers.Main).launch {
            delay(300)
            files = recValue.value?.getFileValues() ?: emptyList()
        }
        zcFormFragmentHelper.setExitFormWithAlert(true)
        zcFormFragmentHelper.checkAndCallOnUserInput(zcField)
    }

    /**
     * Unknown fileIds are ignored. Images with no local path are downloaded from url and shown;
     * images with a path are shown only if the file exists. Other files need a path: an existing
     * file is opened, a missing one is downloaded into that path, with url force-unwrapped.
     */
    private fun downloadAndOpenFile(fileId: String){
        val file = recValue.getFileValue(fileId)
        if(file != null){
            if(file.isImageFileSelected){
                val filePath = file.filePath
                if(filePath.length <= 0){
                    downloadAndShowBitmap(file)
                }else{
                    val fileObj = File(filePath)
                    if(fileObj.exists()){
                        ImagePreviewDialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen, null, filePath).show()
                    }
                }
            }else{
                val filePath = file.filePath
                if (filePath.length > 0) {
                    val fileObj = File(filePath)
                    if (fileObj.exists())
                        FileUploadUtil.openFile(context, filePath)
                    else{
                        getLifecycleOwner()?.apply {
                            FileUploadUtil.downloadFile(context, file.url!!, filePath, file.fileName, lifecycleScope)
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows a loader, downloads on IO, dismisses the loader and opens the preview with whatever
     * bitmap was obtained, which is null when url is null.
     */
    private fun downloadAndShowBitmap(fileValue: MultiFileValueModel){
        getLifecycleOwner()?.apply {
            lifecycleScope.launch {
                val asyncProperties =
                    asyncProperties {
                        loaderType = ZCBaseUtil.ACTION_LOADER
                        loaderText =
                            context.getResources().getString(R.string.multifile_preview_message_downloading)
                    }
                ZCBaseUtil.showProgressBar(context, null, asyncProperties)
                var bitMap: Bitmap? = null
                withContext(Dispatchers.IO) {
                    fileValue.url?.let{
                        bitMap =
                            ZCBaseUtil.downloadBitmapFromUrlForForm(fileValue.url,FileUploadUtil.getImageClientHelperToDownloadBitmap())
                    }
                }
                ZCBaseUtil.dismissProgressBar(null, asyncProperties)
                ImagePreviewDialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen, bitMap, "").show()
            }
        }
    }

    private fun setFileValuesToFieldUIWithDelay(delayMillis: Long = 300) {
        CoroutineScope(Dispatchers.Main).launch {
            delay(delayMillis)
            setFileValuesToFieldUI()
        }
    }

    /**
     * Does nothing when the alert is already hidden; otherwise it clears the text and hides both
     * views.
     */
    fun hideErrorAlertForField() {
        val alertView = findViewById<View>(R.id.mandatoryAlertView)
        if (alertView.visibility == View.VISIBLE) {
            val errorTextView = findViewById<ZCCustomTextView>(R.id.mandatoryAlertTextView)
            errorTextView.setText("")
            alertView.visibility = View.GONE
            errorTextView.visibility = View.GONE
        }
    }

    override fun setFieldEnable(isEnabled: Boolean) {
        TODO("Not yet implemented")
    }

    override fun setFieldVisibility(visibility: Boolean) {
        TODO("Not yet implemented")
    }

    // Walks up the ContextWrapper chain (at most 20 levels) looking for a LifecycleOwner
    private fun getLifecycleOwner(): LifecycleOwner? {
        var ctx: Context? = context
        var guard = 0
        // The starting context is tested first, and the loop also stops as soon as a context is
        // not a ContextWrapper.
        while (ctx is ContextWrapper && guard < 20) {
            if (ctx is LifecycleOwner) return ctx
            ctx = ctx.baseContext
            guard++
        }
        // A null result makes callers skip progress collection, downloads and previews without any
        // message.
        return null
    }

}
