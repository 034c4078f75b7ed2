/*
 * Shows a form field that collects several images, lays them out in a Compose grid with a file
 * counter, and tracks the upload progress of each image. Construction inflates the layout and
 * reads the field, its MultiFileRecordValue and the form helper, then fills the title, thumbnail
 * URLs and grid. Camera, gallery and preview requests go through ZCFormFragmentHelper and
 * ImageFieldHelper, and each result comes back to handleMultiImageResult. A successful result
 * reloads the file list from the record value and starts uploads. Each upload's progress is
 * collected in a coroutine and written into a Compose state map that the grid reads, so the grid
 * redraws as progress arrives.
 */
package com.zoho.creator.ui.form.field.layout

import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zoho.creator.framework.model.components.form.CustomUploadProgressFlow
import com.zoho.creator.framework.model.components.form.UploadStatus
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.recordValue.MultiFileRecordValue
import com.zoho.creator.framework.model.components.form.recordValueModels.MultiFileValueModel
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.compose.common.ZCThemeUtil
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.ZCAppBasedContainerHelper
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.ZCFieldlLayoutAndroid
import com.zoho.creator.ui.form.field.UploadProgressState
import com.zoho.creator.ui.form.field.ZCFieldLayoutNew
import com.zoho.creator.ui.form.field.util.FieldProperties
import com.zoho.creator.ui.form.field.util.FieldUtil
import com.zoho.creator.ui.form.image.ImageFieldHelper
import com.zoho.creator.ui.form.image.base.MultiImageResult
import com.zoho.creator.ui.form.image.multiImage.FileCountLayout
import com.zoho.creator.ui.form.image.multiImage.MultiImageGridLayout
import com.zoho.creator.ui.form.image.multiImage.MultiImagePreviewBottomSheetFragment
import com.zoho.creator.ui.form.image.multiImage.MultiImagePreviewInfo
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The properties declared without initializers are assigned in the init block at the bottom of the
 * class. That block runs after the initializers declared above it, so inflater and the state
 * holders already exist when it runs.
 */
class MultiImageFieldLayout(context: Context, fieldProperties: FieldProperties) : ZCFieldLayoutNew(context, fieldProperties) {
    private val inflater = LayoutInflater.from(context)
    /**
     * A Compose snapshot list, so clear and addAll in updateFilesList make the grid and counter
     * composables recompose.
     */
    private val files = mutableStateListOf<MultiFileValueModel>()
    /**
     * Keyed by fileID. It always holds an immutable map that is replaced as a whole, so assigning
     * a new map is a state change that Compose observes.
     */
    private val fileProgressStateHolder = mutableStateOf<Map<String, UploadProgressState>>(emptyMap())
    /**
     * Every writer builds old map plus one pair, which yields a new map. For example, {a: 40%}
     * plus (b to 0%) gives a map holding both entries, and only b's entry is new.
     */
    internal var fileProgressStates: Map<String, UploadProgressState>
        get() = fileProgressStateHolder.value
        set(value) {
            fileProgressStateHolder.value = value
        }

    private var fieldLayout: View
    private var scale: Float
    private var zcField: ZCField
    private val recValue: MultiFileRecordValue
    private val zcFormFragmentHelper: ZCFormFragmentHelper
    private var mActivity: ZCBaseActivity
    /**
     * The upload progress collectors run on the IO pool, with at most four of them executing at
     * the same time.
     */
    private val progressDispatcher: CoroutineDispatcher = Dispatchers.IO.limitedParallelism(4)
    /**
     * Replaced by a new fragment each time showBottomSheet runs.
     */
    var bottomSheetDialogFragment: MultiImagePreviewBottomSheetFragment? = null
    private fun initView() {
        configureFieldUI()
    }

    private fun configureFieldUI() {
        val displayNameTextView =
                findViewById<ZCCustomTextView>(R.id.fieldDispalyName)
        val newTheme = context.getZCNewThemeConfig()!!
        displayNameTextView.setTextColor(
            newTheme.neutralColor.text.bold
        )

        displayNameTextView.setTextStyleForNewTheme(
            context.getZCNewThemeConfig()!!.typography.bodySmall.medium
        )
        val fieldDisplayName = zcField.displayName
        // When the field is required, a red asterisk is appended through an HTML font tag.
        // Html.fromHtml is also applied to names that carry no markup.
        displayNameTextView.text =  Html.fromHtml(if (zcField.isRequired()) {
            "$fieldDisplayName<font color=#ea3030> *</font>"
        } else {
            fieldDisplayName
        })

        // URLs are built first because updateFilesList copies the same model objects into files,
        // so the grid built in setFileValuesToFieldUI sees their thumbnailUrl.
        constructImageUrls()
        updateFilesList()
        setFileValuesToFieldUI()
    }

    /**
     * Mirrors the record value into the observable list. A null record value empties the grid.
     */
    private fun updateFilesList() {
        val fileValues = recValue.value?.getFileValues() ?: emptyList()
        files.clear()
        files.addAll(fileValues)
    }

    private fun constructImageUrls() {
        // Thumbnail URLs are only built when editing an existing record (entry type 3)
        if (zcFormFragmentHelper.formEntryType != 3) {
            return
        }

        val component = zcFormFragmentHelper.component ?: return

        val parentForm = zcFormFragmentHelper.loadedForm ?: return

        // For a top-level field this is just the field name. Inside a subform it becomes
        // "subformField.field", for example "items.photos".
        var fileDownloadURLForm: String = recValue.field.fieldName

        var zcSubformRecordEntryID: String? = null

        // baseForm is force-unwrapped here, so it must be set on the field for this path.
        if (recValue.field.baseForm!!.baseSubFormField != null) {
            fileDownloadURLForm =
                    recValue.field.baseForm!!.baseSubFormField!!.fieldName +
                            "." + recValue.field.fieldName

            // The entry position counts from 1. For example, position 3 is looked up as subform
            // entry 2. When the position is 0 or less, no subform record ID is passed.
            if (recValue.subFormRecordEntryPosition > 0) {
                val entryPosition: Int = recValue.subFormRecordEntryPosition - 1

                zcSubformRecordEntryID =
                    recValue.field.baseForm!!.baseSubFormField!!.getSubFormEntry(
                        entryPosition
                    )?.recordId
            }
        }

        // Each existing file gets a thumbnail URL built from its stored value string, the app and
        // form link names, and the record and subform entry IDs worked out above.
        recValue.value?.getFileValues()?.forEach { file ->
            file.thumbnailUrl = ZOHOCreator.getFileDownloadURLPair(
                file.fileValueString,
                component.appOwner,
                component.appLinkName,
                parentForm.viewLinkName,
                true,
                fileDownloadURLForm,
                "220",
                null,
                zcFormFragmentHelper.recordID,
                component.zcApp,
                zcSubformRecordEntryID
            )
        }
    }

    /**
     * Called by the grid's add action with the view that the choice popup is anchored to.
     */
    fun uploadClickAction(anchorView: View) {
        requestFocus()

        val alertView = findViewById<LinearLayout>(R.id.mandatoryAlertView)

        // Starting a new capture clears a visible mandatory-field alert. For subform fields, the
        // error flag and message kept on the record value are reset too.
        if (alertView.visibility == VISIBLE) {
            hideErrorAlertForField()

            if (zcField.isSubformField) {
                recValue.isErrorOccured = false
                recValue.errorMessage = ""
            }
        }

        // A null user input or a false gallery flag both go straight to the camera. Only an
        // explicit true offers the camera or gallery popup.
        if (zcField.zcUserInput?.isImageFromGalleryAllowed != true) {
            cameraRequest()
        } else {
            // No popup is shown while the form helper reports a dialog as visible.
            if (!zcFormFragmentHelper.isDialogVisible) {
                val composeView: ComposeView? = findViewById<ComposeView>(R.id.multiFileValueLayout)
                showPopUpWindow(
                        anchorView,
                        takePhotoOnClick = { cameraRequest() },
                        galleryOnClick = { galleryRequest() }
                )
            }
        }
    }

    fun configureHelpText() {
        val helpTextParentView =
                findViewById<LinearLayout>(R.id.ToolTipView)

        val descripionType: Int = zcField.descriptiontype
        // Type 2 shows the description in the tooltip view
        if (descripionType == 2) {
            helpTextParentView.visibility = VISIBLE

            val toolTipTextView =
                    findViewById<ZCCustomTextView>(R.id.ToolTipTextView)
            toolTipTextView.text = zcField.descriptionMessage
        }
    }

    /**
     * Styles both menu rows and the divider from the current theme. Each row runs its action and
     * then dismisses the popup, so the popup never stays open after a choice.
     */
    private fun showPopUpWindow(anchorView: View, takePhotoOnClick: () -> Unit, galleryOnClick: () -> Unit): View {
        val popupView: View = inflater.inflate(R.layout.image_field_pop_view, null)
        //  inflate xml layout for window

        popupView.findViewById<ZCCustomTextView>(R.id.takePhotoTextView).setTextColor(
                context.getZCNewThemeConfig()!!.neutralColor.text.bold
        )
        popupView.findViewById<ZCCustomTextView>(R.id.takePhotoTextView).setTextStyleForNewTheme(
                context.getZCNewThemeConfig()!!.typography.bodyMedium.regular
        )
        popupView.findViewById<ZCCustomTextView>(R.id.galleryTextview).setTextColor(
                context.getZCNewThemeConfig()!!.neutralColor.text.bold
        )
        popupView.findViewById<ZCCustomTextView>(R.id.galleryTextview).setTextStyleForNewTheme(
                context.getZCNewThemeConfig()!!.typography.bodyMedium.regular
        )
        popupView.findViewById<View>(R.id.dividerTakePhoto).setBackgroundColor(
                context.getZCNewThemeConfig()!!.neutralColor.border.subtle
        )
        val popupWindow: PopupWindow = FieldUtil.showPopupWindow(context, anchorView, popupView)
        popupView.findViewById<View>(R.id.takePhotoLayout).setOnClickListener {
            takePhotoOnClick()
            popupWindow.dismiss()
        }
        popupView.findViewById<View>(R.id.galleryLayout).setOnClickListener {
            galleryOnClick()
            popupWindow.dismiss()
        }
        return popupView
    }

    /**
     * The permission callback delivers an untyped result that is cast to Boolean. When permission
     * is denied, nothing happens. When it is granted, the helper's activity-result handler must be
     * non-null.
     */
    private fun cameraRequest() {
        zcFormFragmentHelper.checkCameraPermission { onResult ->
            val isPermissionGiven = onResult as Boolean
            if (isPermissionGiven) {
                val handler = zcFormFragmentHelper.imageOnActivityResultHandler
                ImageFieldHelper.createMultiImageCameraRequest(
                    recValue,
                    handler!!,
                    getEditRecordID()
                ) { imageResult ->
                    handleMultiImageResult(imageResult)
                }
            }
        }
    }

    /**
     * Follows the same flow as cameraRequest, but checks storage permission and creates a gallery
     * request.
     */
    private fun galleryRequest() {
        zcFormFragmentHelper.checkStoragePermission { onResult ->
            val isPermissionGiven = onResult as Boolean
            if (isPermissionGiven) {
                val handler = zcFormFragmentHelper.imageOnActivityResultHandler

                ImageFieldHelper.createMultiImageGalleryRequest(
                    recValue,
                    handler!!,
                    getEditRecordID()
                ) { imageResult ->
                    handleMultiImageResult(imageResult)
                }
            }
        }
    }

    /**
     * Only an empty list is guarded, so index must be a valid position in files.
     */
    private fun openPreviewRequest(index: Int) {
        hideErrorAlertForField()

        if (!files.isEmpty()) {
            val handler = zcFormFragmentHelper.imageOnActivityResultHandler
            ImageFieldHelper.createMultiImagePreviewRequest(
                recValue,
                handler!!,
                files[index].fileID,
                getEditRecordID()
            ) { imageResult ->
                handleMultiImageResult(imageResult)
            }
        }
    }

    /**
     * Every result marks the form so that leaving it prompts an alert. Only a SUCCESS status
     * reloads the files and starts uploads.
     */
    private fun handleMultiImageResult(imageResult: MultiImageResult) {
        zcFormFragmentHelper.setExitFormWithAlert(true)

        if (imageResult.status == MultiImageResult.SUCCESS) {
            doValueChangeActions()
        }
    }

    /**
     * Returns without opening anything when the result carries no file paths. The paths are copied
     * into a new ArrayList for the parcelable info.
     */
    private fun openPreviewFragment(imageResult: MultiImageResult) {
        if (imageResult.multiImageFilePathList == null || imageResult.multiImageFilePathList!!.isEmpty()) {
            return
        }

        val exitType = imageResult.exitType
        val multiImagePreviewInfo = MultiImagePreviewInfo()
        multiImagePreviewInfo.fieldLinkName = zcField.fieldName
        multiImagePreviewInfo.multiImageFilePathList = ArrayList(imageResult.multiImageFilePathList!!)
        multiImagePreviewInfo.isSubformEntry = zcField.isSubformField
        val baseSubformFieldLinkName =
                zcField.baseForm?.baseSubFormField?.fieldName ?: ""
        multiImagePreviewInfo.baseSubformFieldLInkName = baseSubformFieldLinkName
        // Converts the position counted from 1 into an index counted from 0. For example, 2
        // becomes 1, and 0 or less becomes -1.
        multiImagePreviewInfo.subformRecordEntryPosition =
            if (recValue.subFormRecordEntryPosition > 0)
                recValue.subFormRecordEntryPosition - 1
            else
                -1
        // Maps the result's exitType to the preview's entryType: 1 or 2 becomes 1, 3 becomes 4,
        // and any other value becomes 3.
        val entryType: Int
        if (exitType == 1 || exitType == 2) {
            entryType = 1
        } else if (exitType == 3) {
            entryType = 4
        } else {
            entryType = 3
        }
        multiImagePreviewInfo.entryType = entryType
        showBottomSheet(multiImagePreviewInfo)
    }

    /**
     * Builds preview info for one existing file, with entry type fixed at 2, and opens the bottom
     * sheet. Nothing happens when the list is empty.
     */
    private fun openPreview(index: Int) {
        if (!files.isEmpty()) {
            val multiImagePreviewInfo = MultiImagePreviewInfo()
            multiImagePreviewInfo.fieldLinkName = zcField.fieldName
            multiImagePreviewInfo.fileID = files[index].fileID
            multiImagePreviewInfo.entryType = 2
            multiImagePreviewInfo.editRecordID = getEditRecordID()
            multiImagePreviewInfo.isSubformEntry = zcField.isSubformField
            val baseSubformFieldLinkName =
                    zcField.baseForm?.baseSubFormField?.fieldName ?: ""
            multiImagePreviewInfo.baseSubformFieldLInkName = baseSubformFieldLinkName
            multiImagePreviewInfo.subformRecordEntryPosition =
                if (recValue.subFormRecordEntryPosition > 0)
                    recValue.subFormRecordEntryPosition - 1
                else
                    -1
            showBottomSheet(multiImagePreviewInfo)
        }
    }


    /**
     * Returns the helper's record ID only when the form entry type is 3, and an empty string
     * otherwise.
     */
    private fun getEditRecordID(): String {
        var editRecordID: String = ""
        if (zcFormFragmentHelper.formEntryType == 3) {
            editRecordID = zcFormFragmentHelper.recordID
        }
        return editRecordID
    }

    /**
     * The info travels as a Parcelable under a fixed key. The fragment's result callback marks the
     * form for an exit alert and reloads the values, just as a successful image result does.
     */
    private fun showBottomSheet(multiImagePreviewInfo: MultiImagePreviewInfo) {
        val bundle = Bundle()
        bundle.putParcelable(
                "MULTI_IMAGE_PREVIEW_INFO", multiImagePreviewInfo
        )

        // Adds the component session ID to the same bundle that becomes the fragment's arguments.
        zcFormFragmentHelper.addZCCompSessionId(bundle)

        bottomSheetDialogFragment = MultiImagePreviewBottomSheetFragment()
        bottomSheetDialogFragment!!.arguments = bundle

        bottomSheetDialogFragment?.let {
            it.setOnResult {
                zcFormFragmentHelper.setExitFormWithAlert(true)
                doValueChangeActions()
            }
        }

        bottomSheetDialogFragment?.show(
                zcFormFragmentHelper.childFragmentManager,
                ZCFieldlLayoutAndroid.bottomSheetTag
        )
    }


    /**
     * Does nothing while the record value is null. Otherwise the list is refreshed before
     * uploading, so the grid already shows new files when their progress entries appear.
     */
    private fun doValueChangeActions() {
        if (recValue.value != null) {
            updateFilesList()
            startMultiFileUpload()
            // When submit-after-scan is enabled on the field, the form is submitted right after
            // the uploads are started.
            if (recValue.field.zcUserInput?.isSubmitAfterScan == true) {
                zcFormFragmentHelper.submitAfterScan()
            }

        }
    }

    fun updateFieldValuesUI() {
        updateFilesList()
    }

    /**
     * Flows are attached and progress entries seeded first, so each pending file already carries
     * its flow when checkAndDoMultiFileUpload runs. Files already uploading or not needing upload
     * are skipped. After that, the helper's user-input handling is triggered for the field.
     */
    private fun startMultiFileUpload() {
        val fileValues = recValue.value?.getFileValues() ?: emptyList()
        fileValues.filter { it.isUploadRequired && !it.isFileUploading }.forEach {
            configureMultiFileUploadProgressFlowStates(it)
        }

        zcFormFragmentHelper.let { formHelper ->
            formHelper.checkAndDoMultiFileUpload(zcField, recValue)
            formHelper.checkAndCallOnUserInput(recValue.field)
        }
    }

    /**
     * Creates a new progress flow for the file, stores it on the model, seeds a 0% uploading
     * entry, and then collects status updates in the background.
     */
    private fun configureMultiFileUploadProgressFlowStates(file: MultiFileValueModel) {
        val fileID = file.fileID
        val uploadFlow = CustomUploadProgressFlow()
        file.fileUploadProgressFlowInstance = uploadFlow

        // File.length returns 0 when the path does not exist, so a missing file reports size 0
        // rather than failing.
        val fileSize = File(file.filePath).length()
        fileProgressStates = fileProgressStates + (fileID to UploadProgressState(
                progress = 0, isUploading = true, fileSize = fileSize
        ))

        // Walks the context chain to find a lifecycle owner. If none is found, no collector starts
        // and the seeded 0% entry stays as it is.
        getLifecycleOwner()?.lifecycleScope?.launch(progressDispatcher) {
            try {
                // The flow may carry statuses for other files, so only updates whose fileId
                // matches this file are applied.
                uploadFlow.asFlow().collect { uploadStatus ->
                    if (uploadStatus.fileId == fileID) {
                        // State changes switch to the main thread before they are written. Any
                        // exception from collecting marks this file as failed at 0%.
                        withContext(Dispatchers.Main.immediate) {
                            handleFileUploadProgress(fileID, uploadStatus, file)
                        }
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main.immediate) {
                    fileProgressStates = fileProgressStates + (fileID to UploadProgressState(
                            progress = 0, isUploading = false, hasError = true, fileSize = File(file.filePath).length()
                    ))
                }
            }
        }
    }

    /**
     * Status 101 is checked first, so it wins even when progress reads 100. For example, status
     * 101 gives an error entry, progress 100 gives completed, and progress 45 gives uploading at
     * 45.
     */
    private fun handleFileUploadProgress(
            fileId: String,
            uploadStatus: UploadStatus,
            file: MultiFileValueModel
    ) {
        val fileSize = File(file.filePath).length()
        if (uploadStatus.status == 101) {
            fileProgressStates = fileProgressStates + (fileId to UploadProgressState(
                    progress = 0, isUploading = false, hasError = true, fileSize = fileSize
            ))
        } else if (uploadStatus.progress == 100) {
            fileProgressStates = fileProgressStates + (fileId to UploadProgressState(
                    progress = 100, isUploading = false, isCompleted = true, fileSize = fileSize
            ))
        } else {
            fileProgressStates = fileProgressStates + (fileId to UploadProgressState(
                    progress = uploadStatus.progress, isUploading = true, fileSize = fileSize
            ))
        }
    }

    /**
     * The context must implement ZCAppBasedContainerHelper to supply the application for theming.
     */
    fun setFileValuesToFieldUI(){
        val viewParent =
                (context as ZCAppBasedContainerHelper).requireZCApplication()

        val composeView = findViewById<ComposeView>(R.id.multiFileValueLayout)
        // The lambda reads files and the fileProgressStates getter inside composition, so changes
        // to either one recompose the grid. Tapping a tile opens the preview request for that
        // index.
        composeView.setContent {
            ZCThemeUtil.ZCComposeTheme(viewParent) {
                MultiImageGridLayout(
                        files,
                        zcField.maximumAllowedUploads,
                        { anchorView -> uploadClickAction(anchorView) },
                        { index -> openPreviewRequest(index) },
                        fileProgressStates
                )
            }
        }
        // Made visible here and recomposed as files.size changes, shown against the field's
        // maximum allowed uploads.
        val fileCountLayout = findViewById<ComposeView>(R.id.fileCountLayout)
        fileCountLayout.visibility = VISIBLE
        fileCountLayout.setContent {
            ZCThemeUtil.ZCComposeTheme(viewParent) {
                FileCountLayout(
                        files.size,
                        zcField.maximumAllowedUploads
                )
            }
        }
    }

    /**
     * Acts only while the alert container is visible. It clears the alert text and hides both the
     * container and the text view.
     */
    public fun hideErrorAlertForField() {
        val alertView = findViewById<View>(R.id.mandatoryAlertView)
        if (alertView.visibility == VISIBLE) {
            val mandatoryAlertTextView =
                    findViewById<ZCCustomTextView>(R.id.mandatoryAlertTextView)

            mandatoryAlertTextView.text = ""
            alertView.visibility = GONE

            if (mandatoryAlertTextView.visibility == VISIBLE) {
                mandatoryAlertTextView.visibility = GONE
            }
        }
    }

    /**
     * Unwraps ContextWrapper layers until one of them is a LifecycleOwner. It gives up after 20
     * layers, or when the chain reaches a context that is not a wrapper, and then returns null.
     */
    private fun getLifecycleOwner(): LifecycleOwner? {
        var currentContext = context
        var depth = 0
        while (currentContext is ContextWrapper && depth < 20) {
            if (currentContext is LifecycleOwner) {
                return currentContext
            }
            currentContext = currentContext.baseContext
            depth++
        }
        return null
    }

    override fun setFieldEnable(isEnabled: Boolean) {
        TODO("Not yet implemented")
    }

    override fun setFieldVisibility(visibility: Boolean) {
        TODO("Not yet implemented")
    }

    /**
     * The record value must be a MultiFileRecordValue and the context must be a ZCBaseActivity,
     * since both are cast unchecked.
     */
    init {
        fieldLayout = inflater!!.inflate(R.layout.image_multi_field_layout_new_theme, this)
        scale = context.resources.displayMetrics.density
        zcField = fieldProperties.zcField
        recValue =
                zcField.recordValueNew as MultiFileRecordValue
        zcFormFragmentHelper = fieldProperties.zcFormFragmentHelper
        mActivity = context as ZCBaseActivity
        // Runs last, after every field it reads has been assigned.
        initView()
    }
}
