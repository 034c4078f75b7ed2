/*
 * Shows a bottom sheet that previews the images of a multi-image form field, lets the user add
 * images by camera or gallery, delete them and optionally annotate them, then writes the result
 * back to the field's record value. newInstance packs a MultiImagePreviewInfo into the arguments.
 * onCreateView resolves the record value through initViewModelData, has the view model build
 * preview models, and hosts Compose content whose callbacks drive adds, deletes and page changes.
 * The view model's preview-list LiveData is the shared state those callbacks read and change.
 * Annotation bitmaps gathered on page changes are only written to files when Done is pressed, and
 * the caller learns of a commit through the setOnResult callback.
 */
package com.zoho.creator.ui.form.image.multiImage

import com.zoho.creator.ui.form.image.base.MultiImageResult
import com.zoho.creator.framework.analyticsutil.ZCAnalyticsEvents
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zoho.creator.framework.model.components.form.recordValue.MultiFileRecordValue
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCToast
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.compose.common.ZCThemeUtil
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.ZCAppBasedContainerHelper
import com.zoho.creator.ui.base.zcmodelsession.android.viewmodels.ZCComponentContainerViewModel
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCComponentBasedUIContainerBottomSheetDialogFragment
import com.zoho.creator.ui.form.AlertDialogListviewAdapter
import com.zoho.creator.ui.form.ImageAnnotationFragment
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.ValueAndIconPair
import com.zoho.creator.ui.form.ZCFormUtil
import com.zoho.creator.ui.form.base.common.FormPermissionUtil
import com.zoho.creator.ui.form.base.zcmodelsession.model.FormUIModelHolder
import com.zoho.creator.ui.form.datetime.BottomSheetBaseUI
import com.zoho.creator.ui.form.image.ImageFieldHelper
import com.zoho.creator.ui.form.image.camera.CameraMultiImageHandler
import com.zoho.creator.ui.form.image.gallery.ImageGalleryHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements MultiImagePreviewHelper so page fragments can report edits back through
 * onDataChangedFromFragment.
 */
class MultiImagePreviewBottomSheetFragment :
    ZCComponentBasedUIContainerBottomSheetDialogFragment(), MultiImagePreviewHelper {

    /**
     * Both handlers stay null until onViewCreated builds them, so add requests made earlier do
     * nothing.
     */
    var imageGalleryHandler: ImageGalleryHandler? = null
    var cameraMultiImageHandler: CameraMultiImageHandler? = null
    private var isDataChanged = false
    /**
     * Invoked after the view model has written the images into the record value: on Done, and when
     * the last remaining image is deleted.
     */
    private var onResult: (() -> Unit)? = null
    private var viewPager: ViewPager2? = null

    /**
     * Annotated page bitmaps keyed by file id, filled by saveCurrentPageAnnotation and written to
     * storage only in saveAnnotatedBitmaps. A later capture for the same file replaces the earlier
     * bitmap. The map stays null until the first capture.
     */
    private var annotatedBitmaps: HashMap<String, Bitmap>? = null
    /**
     * Page the pager last reported, so a page change can save the page being left. -1 means no
     * page has been seen yet, so the first callback (for example page 0) only records 0, and
     * moving to page 1 then saves page 0.
     */
    private var previousPagePosition = -1

    companion object {
        const val MULTI_IMAGE_PREVIEW_INFO = "MULTI_IMAGE_PREVIEW_INFO"
        /**
         * The preview info travels as a parcelable argument, so it is available again when the
         * fragment is recreated.
         */
        fun newInstance(multiImagePreviewInfo: MultiImagePreviewInfo): MultiImagePreviewBottomSheetFragment {
            val multiImagePreviewBottomSheetFragment = MultiImagePreviewBottomSheetFragment()
            val bundle = Bundle()
            bundle.putParcelable(MULTI_IMAGE_PREVIEW_INFO, multiImagePreviewInfo)
            multiImagePreviewBottomSheetFragment.arguments = bundle
            return multiImagePreviewBottomSheetFragment
        }
    }

    fun setOnResult(callback: () -> Unit) {
        onResult = callback
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Throws ClassCastException if the host context does not implement
        // ZCAppBasedContainerHelper.
        val zcApplication = (context as ZCAppBasedContainerHelper).requireZCApplication()
        // Must run before the content is set, because the title and content read the view model's
        // record value. On failure it calls dismiss, but a view is still returned.
        initViewModelData()
        return ComposeView(requireContext()).apply {
            setContent {
                ZCThemeUtil.ZCComposeTheme(zcApplication) {
                    BottomSheetBaseUI(
                        title = viewModel.recordValue?.field?.displayName ?: "",
                        onDone = { doneButtonClick() },
                        onCancel = { dismiss() }
                    ) {
                        MultiImagePreviewContent(
                            model = viewModel,
                            fragment = this@MultiImagePreviewBottomSheetFragment,
                            onAdd = { addMoreAction() },
                            onDelete = { position -> onDeleteButtonClick(position) },
                            onPageChanged = { currentPage ->
                                if (viewModel.isImageAnnotationEnabled && previousPagePosition != -1) {
                                    // The list is read from the LiveData when the page changes, so
                                    // the save works on the current models, and annotations of the
                                    // page being left are captured before previousPagePosition
                                    // moves on.
                                    val currentList = viewModel.multiImagePreviewModelLiveData.value?.data
                                    if (currentList != null) {
                                        saveCurrentPageAnnotation(previousPagePosition, currentList)
                                    }
                                }
                                previousPagePosition = currentPage
                            }
                        )
                    }
                }
            }
        }
    }

    /**
     * Paired with onSaveInstanceState: the saved bundle, which holds a copy of the arguments,
     * replaces the arguments on recreation so initViewModelData can still find
     * MULTI_IMAGE_PREVIEW_INFO.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            arguments = it
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Copies every argument key into the saved state so onCreate can restore it.
        arguments?.let { outState.putAll(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Builds new handlers on every view creation, replacing any left from an earlier view.
        initialiseActivityResultHandlers()
    }

    private fun initialiseActivityResultHandlers() {
        cameraMultiImageHandler = CameraMultiImageHandler(this)
        imageGalleryHandler = ImageGalleryHandler(this)
    }

    /**
     * Lets this container run without the usual current-object checks of its base class.
     */
    override fun canWorkWithoutCurrentObjects(): Boolean {
        return true
    }

    /**
     * The peek height set when the dialog is shown is offset times scale, 700 × 3.0 = 2100 pixels.
     */
    var scale = 3.0f
    var offset = 700

    lateinit var bottomSheetDialog: Dialog
    var bottomSheet: FrameLayout? = null
    var behavior: BottomSheetBehavior<*>? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val superDialog = super.onCreateDialog(savedInstanceState)
        bottomSheetDialog = superDialog
        // The sheet container only exists once the dialog is shown, so it is looked up and
        // configured in this listener rather than directly in onCreateDialog.
        bottomSheetDialog.setOnShowListener { dialog ->
            try {
                bottomSheet =
                    (dialog as BottomSheetDialog).findViewById(R.id.design_bottom_sheet)
                // A transparent container lets the Compose content draw its own background and
                // corners.
                bottomSheet?.setBackgroundColor(Color.TRANSPARENT)
                bottomSheet?.let { sheet ->
                    behavior = BottomSheetBehavior.from(sheet)
                    // 700 × 3.0 = 2100, truncated to Int.
                    behavior!!.peekHeight = (offset * scale).toInt()
                    behavior!!.addBottomSheetCallback(object :
                        BottomSheetCallback() {
                        override fun onStateChanged(view: View, state: Int) {
                            if (state == BottomSheetBehavior.STATE_HIDDEN) {
                                // Removing the callback before dismiss keeps it from firing again
                                // while the dialog tears down.
                                behavior!!.removeBottomSheetCallback(this)
                                dismiss()
                            }
                        }

                        override fun onSlide(view: View, slideOffset: Float) {}
                    })
                } ?: run {
                    // When the container is missing, no behavior is configured and only an error
                    // event is reported.
                    val errorMap = HashMap<String, String>(2)
                    errorMap["Error Message"] = "MultiImagePreviewBottomSheetFragment design_bottom_sheet is null"
                    errorMap["Module"] = "Form"
                    ZOHOCreator.addJAnalyticsEvent(
                        ZCAnalyticsEvents.Common.ErrorReporting,
                        errorMap
                    )
                }
            } catch (ex: Exception) {
                // Any failure while configuring the sheet is reported as a non-fatal exception;
                // the dialog is still returned and shown.
                ZOHOCreator.addJAnalyticsNonFatelException(
                    "MultiImagePreviewBottomSheetFragment.onCreateDialog OnShowListener onShow",
                    ex
                )
            }
        }
        return bottomSheetDialog
    }

    private fun initViewModelData() {
        // The safe cast leaves loadedForm null when the holder is not a FormUIModelHolder. The
        // record lookup then yields null and the sheet dismisses itself below.
        viewModel.loadedForm = ((containerViewModel as ZCComponentContainerViewModel).getComponentUIModelHolder() as? FormUIModelHolder)?.form
        viewModel.formComponent = (containerViewModel as ZCComponentContainerViewModel).getZCComponent()

        // From API 33 the typed getParcelable overload is used; older versions fall back to the
        // untyped call.
        val multiImagePreviewInfo = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getParcelable(
                MULTI_IMAGE_PREVIEW_INFO,
                MultiImagePreviewInfo::class.java
            )
        } else {
            arguments?.getParcelable<MultiImagePreviewInfo>(MULTI_IMAGE_PREVIEW_INFO)
        }

        // Without preview info nothing can be shown, so the sheet reports an error and closes.
        if (multiImagePreviewInfo == null) {
            ZCToast.makeText(
                requireContext(),
                resources.getString(R.string.form_error_occurred),
                Toast.LENGTH_SHORT
            ).show()
            dismiss()
            return
        }

        viewModel.entryType = multiImagePreviewInfo.entryType
        viewModel.fieldLinkName = multiImagePreviewInfo.fieldLinkName
        viewModel.isSubformEntry = multiImagePreviewInfo.isSubformEntry

        // For a subform row, the image field lives in that row's record map, not in the form's own
        // field.
        if (viewModel.isSubformEntry) {
            val subformFieldLinkName: String? = multiImagePreviewInfo.baseSubformFieldLInkName
            viewModel.subformRecordEntryPosition =
                multiImagePreviewInfo.subformRecordEntryPosition
            try {
                val subformEntries =
                    viewModel.loadedForm?.getZCFieldByLinkName(subformFieldLinkName)?.subFormEntries

                // The row index must be within the entries. For example, with 3 entries, position
                // 3 or -1 is skipped, which leaves recordValue null so the sheet closes.
                if (subformEntries != null && viewModel.subformRecordEntryPosition != -1 && viewModel.subformRecordEntryPosition < subformEntries.size) {
                    val recordValueMap =
                        subformEntries[viewModel.subformRecordEntryPosition].recordValueMap

                    if (recordValueMap != null) {
                        // Throws ClassCastException if the stored value is not a
                        // MultiFileRecordValue; the catch below swallows it.
                        viewModel.recordValue = recordValueMap.get(viewModel.fieldLinkName)
                                as MultiFileRecordValue?
                    }
                }
            } catch (_: Exception) {
            }
        } else {
            viewModel.recordValue = viewModel.loadedForm?.getZCFieldByLinkName(
                viewModel.fieldLinkName
            )?.recordValueNew as MultiFileRecordValue?
        }

        // Both lookup paths end here. A missing record value closes the sheet before any preview
        // is built.
        if (viewModel.recordValue == null) {
            ZCToast.makeText(
                requireContext(),
                resources.getString(R.string.form_error_occurred),
                Toast.LENGTH_SHORT
            ).show()
            dismiss()
            return
        }

        // The edit record id is copied only when the view model reports edit mode.
        if (viewModel.isEditRecord) {
            viewModel.editRecordID = multiImagePreviewInfo.editRecordID
        }

        // Entry types 1 and 3 run the same steps. Both take the file list from the preview info
        // and build models for all of its files. Type 2 builds them from the record value. Other
        // values build nothing.
        when (viewModel.entryType) {
            1 -> {
                viewModel.multiImageResultList = multiImagePreviewInfo.multiImageFilePathList
                viewModel.recordValue?.apply {
                    viewModel.maxImageCount = field.maximumAllowedUploads
                    // The first listed file is the one selected initially, or an empty id when its
                    // fileID is null.
                    viewModel.initialFileID = viewModel.multiImageResultList?.get(0)?.fileID ?: ""
                    val asyncProperties = viewModel.asyncProperties {
                        setProgressbarId(R.id.relativelayout_progressbar)
                    }
                    // Models are only built when none exist yet. A view model that survived a
                    // configuration change keeps its list instead of rebuilding it.
                    if (viewModel.multiImagePreviewModelLiveData.value?.data.isNullOrEmpty()) {
                        viewModel.generatePreviewModelForAllFiles(
                            requireContext(),
                            asyncProperties
                        )
                    }
                    isDataChanged = true
                }
            }

            3 -> {
                viewModel.multiImageResultList = multiImagePreviewInfo.multiImageFilePathList
                viewModel.recordValue?.apply {
                    viewModel.maxImageCount = field.maximumAllowedUploads
                    viewModel.initialFileID = viewModel.multiImageResultList?.get(0)?.fileID ?: ""
                    val asyncProperties = viewModel.asyncProperties {
                        setProgressbarId(R.id.relativelayout_progressbar)
                    }
                    if (viewModel.multiImagePreviewModelLiveData.value?.data.isNullOrEmpty()) {
                        viewModel.generatePreviewModelForAllFiles(
                            requireContext(),
                            asyncProperties
                        )
                    }
                    isDataChanged = true
                }
            }

            2 -> {
                viewModel.recordValue?.apply {
                    viewModel.maxImageCount = field.maximumAllowedUploads
                    // Here the initially selected file comes from the preview info rather than
                    // from a result list.
                    viewModel.initialFileID = multiImagePreviewInfo.fileID
                    val asyncProperties = viewModel.asyncProperties {
                        setProgressbarId(R.id.relativelayout_progressbar)
                    }
                    if (viewModel.multiImagePreviewModelLiveData.value?.data.isNullOrEmpty()) {
                        viewModel.generatePreviewModelFromRecordValue(asyncProperties)
                    }
                }
            }
        }
    }

    /**
     * Scoped to this fragment and created on first access, which is in initViewModelData.
     */
    private val viewModel: MultiImagePreviewViewModel by lazy {
        ViewModelProvider(this)[MultiImagePreviewViewModel::class.java]
    }

    /**
     * Goes straight to the camera when the field has no user-input settings or disallows gallery
     * images; otherwise it lets the user choose the source.
     */
    private fun addMoreAction() {
        viewModel.recordValue?.field?.let { field ->
            field.zcUserInput.let {
                if (it == null ||
                    !(it.isImageFromGalleryAllowed)
                ) {
                    createCameraRequest()
                } else {
                    showAddMoreDialog()
                }
            }
        }
    }

    /**
     * Writes each collected annotation bitmap to a file on the IO dispatcher, records the path on
     * the matching preview model, then commits and closes. If any file fails, the sheet stays open
     * with an error toast and nothing is committed.
     */
    private fun saveAnnotatedBitmaps() {

        val loader = showLoader()
        val startTime = System.currentTimeMillis()
        val errorFileIds = ArrayList<String>()

        lifecycleScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    // A bitmap whose file id no longer matches any model, for example after that
                    // image was deleted, is still written, but no path is recorded for it.
                    annotatedBitmaps?.forEach { (fileId, bitmap) ->
                        try {
                            val path =
                                ZCFormUtil.storeBitmapToPath(bitmap, requireContext())
                            // A null path from storage is stored as an empty string and is not
                            // counted as an error.
                            viewModel.multiImagePreviewModelLiveData.value?.data?.find { multiImagePreviewModel -> multiImagePreviewModel.fileId == fileId }?.annotatedImageFilePath =
                                path ?: ""
                        } catch (e: Exception) {
                            errorFileIds.add(fileId)
                        }
                    }
                }
            } catch (_: Exception) {
            } finally {
                val endTime = System.currentTimeMillis()
                // Keeps the loader up for at least 300 ms so it does not flash. For example, if
                // the work took 120 ms, the delay is 180 ms.
                if (endTime - startTime < 300L) {
                    delay(300 - (endTime - startTime))
                }
                // The loader is dismissed in finally, so it closes even when the IO block throws.
                loader.dismiss()
            }

            // Runs after the loader closes, on the main dispatcher of lifecycleScope.
            if (errorFileIds.isNotEmpty()) {
                ZCToast.makeText(
                    requireContext(),
                    resources.getString(R.string.form_error_occurred),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                viewModel.setValueToRecordValue()
                onResult?.invoke()
                dismiss()
            }
        }
    }

    /**
     * Builds a non-cancelable saving dialog from the shared action-loader layout, with the message
     * replaced by the saving label.
     */
    private fun showLoader(): AlertDialog {
        val alertDialogBuilder = AlertDialog.Builder(ContextThemeWrapper(requireContext(), R.style.ZohoCreatorTheme))
        alertDialogBuilder.setCancelable(false)
        val layout = layoutInflater.inflate(
            com.zoho.creator.ui.base.R.layout.layout_action_loader, null
        )
        val textViewMessage = layout.findViewById<ZCCustomTextView>(R.id.textViewLoadingProgressBar)
        textViewMessage.setText(resources.getString(R.string.form_label_saving))
        alertDialogBuilder.setView(layout)
        val alertDialog = alertDialogBuilder.create()
        // A transparent window background leaves only the loader layout visible.
        alertDialog.window!!.setBackgroundDrawable(ColorDrawable(0))
        // The dialog must be shown before findViewById can find the loader view inside it.
        alertDialog.show()
        val relLayoutActionLoader =
            alertDialog.findViewById<RelativeLayout>(com.zoho.creator.ui.base.R.id.relLayoutActionLoader)
        val layoutParams = WindowManager.LayoutParams()
        // The window is resized to the loader layout's declared width and height. Other window
        // attributes are kept by copying them first.
        layoutParams.copyFrom(alertDialog.window!!.attributes)
        layoutParams.width = relLayoutActionLoader!!.layoutParams.width
        layoutParams.height = relLayoutActionLoader.layoutParams.height
        alertDialog.window!!.attributes = layoutParams
        alertDialog.setCancelable(false)
        alertDialog.setCanceledOnTouchOutside(false)
        return alertDialog
    }

    /**
     * Deleted files are removed from the record value first. With annotation enabled, the current
     * page is saved explicitly, because onPageChanged only saves a page when it is left. Then the
     * bitmaps are written, which commits and dismisses asynchronously.
     */
    private fun doneButtonClick() {
        viewModel.deleteFilesFromRecordValue()

        if (viewModel.isImageAnnotationEnabled) {
            // With annotation enabled but no preview list, nothing is committed and the sheet
            // stays open.
            viewModel.multiImagePreviewModelLiveData.value?.data?.let {
                saveCurrentPageAnnotation(
                    previousPagePosition,
                    it
                )
                saveAnnotatedBitmaps()
            }
        } else {
            // Without annotation, the commit, the callback and the close happen synchronously.
            viewModel.setValueToRecordValue()
            onResult?.invoke()
            dismiss()
        }
    }

    /**
     * Asks for confirmation, then removes the image at the given position from the preview list
     * and records its file id for deletion.
     */
    private fun onDeleteButtonClick(position: Int) {
        val alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
            requireContext(),
            "",
            this@MultiImagePreviewBottomSheetFragment.resources.getString(R.string.form_mediafield_message_deleteimage),
            this@MultiImagePreviewBottomSheetFragment.resources.getString(R.string.ui_label_remove)
        )
        ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_POSITIVE)
            ?.setOnClickListener {
                isDataChanged = true
                // A negative position deletes nothing but still closes the confirmation dialog.
                if (position >= 0) {
                    var multiImagePreviewModelList =
                        viewModel.multiImagePreviewModelLiveData.value?.data
                    if (multiImagePreviewModelList.isNullOrEmpty()) {
                        return@setOnClickListener
                    }
                    // With a single image left, removing it empties the list, so the deletion is
                    // committed to the record value at once and the caller is notified. The sheet
                    // itself is not dismissed here.
                    if (multiImagePreviewModelList.size == 1) {
                        viewModel.deletedFilesList.add(multiImagePreviewModelList[0].fileId)
                        multiImagePreviewModelList.removeAt(position)
                        viewModel.deleteFilesFromRecordValue()
                        viewModel.setValueToRecordValue()
                        onResult?.invoke()
                    } else {
                        // With several images, only the id is recorded and the shortened list is
                        // published. Record-value deletion waits for Done.
                        viewModel.deletedFilesList.add(multiImagePreviewModelList[position].fileId)
                        multiImagePreviewModelList.removeAt(position)
                        viewModel.updateMultiImagePreviewModelList(multiImagePreviewModelList)
                    }
                }
                alertDialog.dismiss()
            }
    }

    /**
     * Saves the current page annotation to the given position
     *
     * @param position PageNumber in which annotation changes to be saved.
     */
    private fun saveCurrentPageAnnotation(
        position: Int,
        multiImagePreviewModelList: ArrayList<MultiImagePreviewModel>,
        recyclerAdapter: PreviewThumbnailAdapter? = null
    ) {
        // Positions outside the list, including the initial -1, save nothing.
        if (position in multiImagePreviewModelList.indices) {
            // ViewPager2's FragmentStateAdapter tags each page fragment as "f" followed by its
            // item id, which MultiImagePagerAdapter takes from the file id's hash, so this looks up
            // the fragment shown at the given position; it is null when that page is not
            // currently created.
            val fragment = childFragmentManager.findFragmentByTag("f${multiImagePreviewModelList[position].fileId.hashCode().toLong()}")
            if (fragment != null && fragment is ImageAnnotationFragment) {
                // Pages that were not modified leave their model and the bitmap map untouched.
                if (fragment.isModified) {
                    val previewModel = multiImagePreviewModelList[position]
                    previewModel.apply {
                        // The JSON and the modified flag are stored on the model at once; the
                        // bitmap waits in annotatedBitmaps until saveAnnotatedBitmaps.
                        annotatedJson = fragment.getAnnotateJson()
                        isAnnotationModified = true
                    }

                    // Saving bitmap to bitmap map for to store it when page leaves.
                    fragment.captureBitmap()?.let { bitmap ->
                        if (annotatedBitmaps == null) annotatedBitmaps = HashMap()
                        // Keyed by file id, so a later edit of the same page replaces the earlier
                        // bitmap.
                        annotatedBitmaps?.put(
                            previewModel.fileId,
                            bitmap
                        )

                        // Builds a thumbnail of the annotated image off the main thread, then
                        // republishes the list so the thumbnail strip shows the edit.
                        lifecycleScope.launch {
                            try {
                                val croppedBitmap = withContext(Dispatchers.IO) {
                                    val width = bitmap.width
                                    val height = bitmap.height
                                    val scaledHeight: Int
                                    val scaledWidth: Int
                                    // The shorter side becomes 300 px and the other keeps the
                                    // aspect ratio with integer division. For example, 1200×1600
                                    // gives 300×400, and 1600×900 gives 533×300.
                                    if (height > width) {
                                        scaledHeight = 300 * height / width
                                        scaledWidth = 300
                                    } else {
                                        scaledWidth = 300 * width / height
                                        scaledHeight = 300
                                    }
                                    Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true)
                                }
                                // Back on the main dispatcher of lifecycleScope, so the model and
                                // the LiveData are updated from the main thread.
                                previewModel.thumbnailBitmap = croppedBitmap

                                viewModel.updateMultiImagePreviewModelList(
                                    multiImagePreviewModelList
                                )
                            } catch (e: Exception) {
                                // A scaling failure only loses the thumbnail update; the
                                // annotation and the bitmap are already stored.
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
        }
    }

    private fun showMaxImageErrorToast() {
        if (viewModel.maxImageCountReached) {
            ZCToast.makeText(
                requireContext(),
                resources.getString(
                    R.string.form_multiimagefield_message_maxfilecount,
                    viewModel.maxImageCount
                ),
                Toast.LENGTH_SHORT
            ).show()
        }
        viewModel.maxImageCountReached = false
    }

    // Camera
    private fun createCameraRequest() {
        // Does nothing before onViewCreated has created the handler. The camera opens only after
        // permission is granted and when at least one preview exists.
        cameraMultiImageHandler?.let { handler ->
            FormPermissionUtil.checkCameraPermission(requireActivity(), null) {
                if (it) {
                    viewModel.multiImagePreviewModelLiveData.value?.data.let {
                        if (!it.isNullOrEmpty()) {
                            // Passes the current image count and the last image's result path, or
                            // an empty path, so the request can continue from the existing set.
                            val cameraImageRequest = ImageFieldHelper.getImageRequestInstanceForMultiImageCameraAddMore(viewModel.recordValue!!, true, it.size, it[it.size - 1].resultFilePath ?: "")
                            handler.cameraRequest(cameraImageRequest) {
                                if (it.status == MultiImageResult.SUCCESS) {
                                    isDataChanged = true
                                    // On success, the returned file list replaces
                                    // multiImageResultList and the view model builds previews from
                                    // it. A failed or empty result changes nothing.
                                    it.multiImageFilePathList?.let {
                                        viewModel.apply {
                                            multiImageResultList = it
                                        }
                                        val asyncProperties =
                                            viewModel.asyncProperties {
                                                setProgressbarId(R.id.relativelayout_progressbar)
                                            }
                                        viewModel.generatePreviewModel(
                                            requireContext(),
                                            asyncProperties
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Gallery
    private fun createGalleryRequest() {
        // Same flow as the camera request, but it needs storage permission and picks from the
        // gallery.
        imageGalleryHandler?.let { handler ->
            FormPermissionUtil.checkStoragePermission(requireActivity(), null) {
                if (it) {
                    viewModel.multiImagePreviewModelLiveData.value?.data.let {
                        if (!it.isNullOrEmpty()) {
                            // Requests only the remaining slots. For example, a limit of 5 with 3
                            // images shown allows 2 more.
                            val imageGalleryRequest = viewModel.recordValue!!.field.maximumAllowedUploads - it.size
                            handler.multiImageGalleryRequest(imageGalleryRequest) {
                                if (it.status == MultiImageResult.SUCCESS) {
                                    isDataChanged = true
                                    it.multiImageFilePathList?.let {
                                        viewModel.apply {
                                            multiImageResultList = it
                                        }
                                        val asyncProperties =
                                            viewModel.asyncProperties {
                                                setProgressbarId(R.id.relativelayout_progressbar)
                                            }
                                        viewModel.generatePreviewModel(
                                            requireContext(),
                                            asyncProperties
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Offers camera or gallery as a list in an alert dialog titled with the field name.
     */
    private fun showAddMoreDialog() {
        val field = viewModel.recordValue!!.field
        val alertDialogBuilder = AlertDialog.Builder(requireContext())
        val inflater = requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogLayout = inflater.inflate(R.layout.alert_dialog_listview, null)
        alertDialogBuilder.setView(dialogLayout)
        val listView = dialogLayout.findViewById<View>(R.id.alertDialogListview) as ListView
        dialogLayout.findViewById<ZCCustomTextView>(R.id.mediaFieldNameTextview).text = field.displayName
        ZCBaseUtilKt.setAlertDialogListViewSelector(listView, requireContext())
        val dataPairList = ArrayList<ValueAndIconPair>()
        dataPairList.add(
            ValueAndIconPair(
                resources.getString(R.string.form_label_takephoto),
                resources.getString(R.string.icon_Camera)
            )
        )
        dataPairList.add(
            ValueAndIconPair(
                resources.getString(R.string.form_label_uploadphoto),
                resources.getString(R.string.icon_Upload)
            )
        )
        listView.adapter = AlertDialogListviewAdapter(requireContext(), dataPairList)
        alertDialogBuilder.setNegativeButton(resources.getString(R.string.ui_label_cancel), null)
        val alertDialog = alertDialogBuilder.create()
        alertDialog.show()
        // The theme color can only be applied after show, because the button exists only then.
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ZCBaseUtil.getThemeColor(requireContext()))
        ZCBaseUtil.customizeTextInAlertDialog(alertDialog, requireContext())
        // The tapped row is matched by its displayed label against the same string resources used
        // to build the list, so both must stay in sync.
        listView.onItemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
            if (parent.adapter != null && parent.adapter is AlertDialogListviewAdapter) {
                val valueAndIconPair =
                    (parent.adapter as AlertDialogListviewAdapter).getItem(position) as ValueAndIconPair?
                when {
                    valueAndIconPair!!.value == getString(R.string.form_label_uploadphoto) -> {
                        createGalleryRequest()
                    }

                    valueAndIconPair.value == getString(R.string.form_label_takephoto) -> {
                        createCameraRequest()
                    }
                }
                // The chooser closes after either choice, before the permission check and request
                // complete.
                alertDialog.dismiss()
            }
        }
    }

    /**
     * Called by page fragments when their content changes.
     */
    override fun onDataChangedFromFragment() {
        isDataChanged = true
    }

    /**
     * Runs on every start, including returns from the camera or gallery, so the sheet is forced
     * expanded and fixed again each time.
     */
    override fun onStart() {
        super.onStart()
        (dialog as? BottomSheetDialog)?.behavior?.apply {

            // Set initial state to STATE_EXPANDED
            state = BottomSheetBehavior.STATE_EXPANDED
            // Prevent collapsing to the collapsed state
            skipCollapsed = true
            // Disable draggable if needed
            isDraggable = false
        }
    }
}
