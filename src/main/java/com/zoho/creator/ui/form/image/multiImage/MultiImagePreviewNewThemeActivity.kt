/*
 * Lets the user review, add, delete and annotate the images of one multi-file form field, then
 * writes the outcome back into that field's record value. The activity finishes with RESULT_OK or
 * RESULT_CANCELED. onCreate applies the theme and layout, creates the camera and gallery handlers,
 * reads a MultiImagePreviewInfo extra to find the MultiFileRecordValue, either directly on the
 * form or inside one subform entry, and has the view model build the preview list. That list, held
 * in the view model's LiveData, is the shared state: add, delete and annotation paths change or
 * replace it and then republish it through the view model. Annotations are captured from a page's
 * fragment when the user leaves that page and again on done; their bitmaps are written to files
 * before the activity finishes. isDataChanged decides whether back and cancel ask before
 * discarding.
 */
package com.zoho.creator.ui.form.image.multiImage

import com.zoho.creator.ui.form.image.base.MultiImageResult
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.zoho.creator.framework.model.components.form.recordValue.MultiFileRecordValue
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCToast
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.compose.common.ZCThemeUtil
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.base.util.EdgeToEdgeUtil
import com.zoho.creator.ui.form.AlertDialogListviewAdapter
import com.zoho.creator.ui.form.ImageAnnotationFragment
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.ValueAndIconPair
import com.zoho.creator.ui.form.ZCFormUtil
import com.zoho.creator.ui.form.base.android.FormSubScreenContainerActivity
import com.zoho.creator.ui.form.base.common.FormPermissionUtil
import com.zoho.creator.ui.form.base.zcmodelsession.model.FormUIModelHolder
import com.zoho.creator.ui.form.field.util.FieldUtil
import com.zoho.creator.ui.form.image.ImageFieldHelper
import com.zoho.creator.ui.form.image.camera.CameraMultiImageHandler
import com.zoho.creator.ui.form.image.gallery.ImageGalleryHandler

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Besides its own lifecycle, the class receives onDataChangedFromFragment through
 * MultiImagePreviewHelper. That call, plus add, delete and initial loads of entry types 1 and 3,
 * is what marks the screen as having unsaved changes.
 */
@Suppress("DEPRECATION")
class MultiImagePreviewNewThemeActivity : FormSubScreenContainerActivity(), MultiImagePreviewHelper {

    /**
     * Obtained through ViewModelProvider, so the preview list outlives a configuration change; the
     * isNullOrEmpty checks before generating previews rely on this to avoid rebuilding an existing
     * list.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(MultiImagePreviewViewModel::class.java) }
    /**
     * Page index the user was last on. -1 means no page callback has arrived yet, so the first
     * onPageChanged only records the page and saves nothing.
     */
    private var previousPagePosition = -1
    /**
     * Annotated full-size bitmaps keyed by fileId, created on first use. Editing the same image
     * again replaces its entry, so only the latest capture per file is written on done.
     */
    private var annotatedBitmaps: HashMap<String, Bitmap>? = null
    /**
     * Created in onCreate; createCameraRequest and createGalleryRequest return without doing
     * anything while these are null.
     */
    private var cameraMultiImageHandler: CameraMultiImageHandler? = null
    private var imageGalleryHandler: ImageGalleryHandler? = null

    override fun onFormObjectAvailableFromIntent(uiModelHolder: FormUIModelHolder?) {
        TODO("Not yet implemented")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When this reports true, onCreate stops here, so no theme, layout, handlers or view model
        // data are set up for this instance.
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
            return
        }

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        // The theme follows the application's theme colour when an application object is
        // available, otherwise the fixed value 1 is passed.
        val zcApplication = getZCApplication()
        if (zcApplication != null) {
            ZCBaseUtil.setTheme(zcApplication.themeColor, this)
        } else {
            ZCBaseUtil.setTheme(1, this)
        }

        setContentView(
            EdgeToEdgeUtil.wrapContentViewInZCScreenContainer(
                this,
                R.layout.multi_image_preview_activity_new_theme,
                true,
                true,
                false
            )
        )

        // Handlers come first, then view model data. initViewModelData may call finish(), but the
        // Compose content below is still set afterwards.
        initialiseActivityResultHandlers()
        initViewModelData()

        val composeView = findViewById<View>(R.id.contentComposeView) as ComposeView
        composeView.setContent {
            ZCThemeUtil.ZCComposeTheme(zcApplication!!) {
                MultiImagePreviewContent(
                    model = viewModel,
                    onAdd = { anchorView -> addMoreAction(anchorView) },
                    onDelete = { position -> onDeleteButtonClick(position) },
                    onPageChanged = { currentPage ->
                            if (viewModel.isImageAnnotationEnabled && previousPagePosition != -1) {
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

    private fun initialiseActivityResultHandlers() {
        cameraMultiImageHandler = CameraMultiImageHandler(this)
        imageGalleryHandler = ImageGalleryHandler(this)
    }
    /**
     * True once the images differ from what the screen opened with; checked by onBackPressed and
     * cancelButtonClick to show the discard confirmation.
     */
    private var isDataChanged = false
    /**
     * Copies the form and component into the view model, reads MultiImagePreviewInfo from the
     * intent, resolves the MultiFileRecordValue, sets the toolbar, and then starts preview
     * generation according to entryType.
     */
    private fun initViewModelData() {
        viewModel.loadedForm = getZCForm()
        viewModel.formComponent = getZCComponent()

        // The typed getParcelableExtra overload exists from API 33; older versions use the
        // deprecated untyped call.
        val multiImagePreviewInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(
                "MULTI_IMAGE_PREVIEW_INFO",
                MultiImagePreviewInfo::class.java
            )
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra("MULTI_IMAGE_PREVIEW_INFO")
        }
        // Without the info extra nothing can be located, so the user sees an error toast and the
        // screen closes cancelled before any view model field is set.
        if (multiImagePreviewInfo == null) {
            ZCToast.makeText(applicationContext, resources.getString(R.string.form_error_occurred), Toast.LENGTH_SHORT).show()
            setResult(RESULT_CANCELED)
            finish()
            return
        }
        viewModel.entryType = multiImagePreviewInfo.entryType
        viewModel.fieldLinkName = multiImagePreviewInfo.fieldLinkName
        viewModel.isSubformEntry = multiImagePreviewInfo.isSubformEntry

        // For subform entries the value lives in one row of the base subform field. A position of
        // -1 or one past the row count leaves recordValue unset.
        if (viewModel.isSubformEntry) {
            val baseSubformFieldLinkName =
                multiImagePreviewInfo.baseSubformFieldLInkName
            viewModel.subformRecordEntryPosition = multiImagePreviewInfo.subformRecordEntryPosition
            // Any exception here, including a ClassCastException when the stored value is not a
            // MultiFileRecordValue, is swallowed. recordValue then stays null and the check below
            // closes the screen.
            try {
                viewModel.loadedForm
                    ?.getZCFieldByLinkName(baseSubformFieldLinkName)
                    ?.subFormEntries?.also { subFormEntries ->
                        if (viewModel.subformRecordEntryPosition != -1 && viewModel.subformRecordEntryPosition < subFormEntries.size) {
                            val componentRecordValueMap = subFormEntries[viewModel.subformRecordEntryPosition].recordValueMap
                            if (componentRecordValueMap != null) {
                                viewModel.recordValue = componentRecordValueMap[viewModel.fieldLinkName] as MultiFileRecordValue?
                            }
                        }
                    }
            } catch (e: Exception) {
            }
        } else {
            // Outside a subform the value comes straight from the form field named by
            // fieldLinkName; this cast is not inside a try.
            viewModel.recordValue = viewModel.loadedForm?.getZCFieldByLinkName(viewModel.fieldLinkName)?.recordValueNew as MultiFileRecordValue?
        }
        // finish() does not end this method, so the code below still runs. Because each entryType
        // branch checks recordValue for null, no preview generation is started in that case.
        if (viewModel.recordValue == null) {
            ZCToast.makeText(applicationContext, resources.getString(R.string.form_error_occurred), Toast.LENGTH_SHORT).show()
            setResult(RESULT_CANCELED)
            finish()
        }

        // editRecordID is copied only when the view model already reports isEditRecord; otherwise
        // it keeps its existing value.
        if (viewModel.isEditRecord) {
            viewModel.editRecordID = multiImagePreviewInfo.editRecordID
        }

        val toolbarTitle = viewModel.recordValue?.field?.displayName ?: ""
        configureToolbar(toolbarTitle)

        // Entry type 2 builds previews from the files already in the record value, starting at the
        // fileID given in the info. Types 1 and 3 build from the file path list passed in,
        // starting at its first file's fileID. Any other type loads nothing.
        when (viewModel.entryType) {
            2 -> {
                val recordValue = viewModel.recordValue
                if (recordValue != null) {
                    viewModel.maxImageCount = recordValue.field.maximumAllowedUploads
                    viewModel.initialFileID =
                        multiImagePreviewInfo.fileID
                    // The loader properties carry the R.id.relativelayout_progressbar view id into
                    // the view model's asynchronous generation.
                    val loaderProperties = asyncProperties(viewModel) {
                        setProgressbarId(R.id.relativelayout_progressbar)
                    }
                    val currentData =
                        viewModel.multiImagePreviewModelLiveData.value?.data
                    if (currentData.isNullOrEmpty()) {
                        viewModel.generatePreviewModelFromRecordValue(loaderProperties)
                    }
                }
            }

            // Images handed in for types 1 and 3 are not yet in the record value. That is why
            // isDataChanged is set immediately and leaving without done asks for confirmation.
            1, 3 -> {
                val recordValue = viewModel.recordValue
                if (recordValue != null) {
                    viewModel.multiImageResultList =
                        multiImagePreviewInfo.multiImageFilePathList
                    viewModel.maxImageCount = recordValue.field.maximumAllowedUploads
                    // When the list or its first fileID is null, the starting file id becomes an
                    // empty string.
                    viewModel.initialFileID =
                        viewModel.multiImageResultList?.get(0)?.fileID ?: ""
                    val loaderProperties = asyncProperties(viewModel) {
                        setProgressbarId(R.id.relativelayout_progressbar)
                    }
                    val currentData =
                        viewModel.multiImagePreviewModelLiveData.value?.data
                    if (currentData.isNullOrEmpty()) {
                        viewModel.generatePreviewModelForAllFiles(
                            this,
                            loaderProperties
                        )
                    }
                    isDataChanged = true
                }
            }
        }
    }

    private fun configureToolbar(toolbarTitle: String) {
        val toolbar = findViewById<View>(R.id.toolBar_activity) as Toolbar
        setSupportActionBar(toolbar)
        // Applies the themed title bar with mode value 3 and the field's display name;
        // setListenerForToolbarButtons then wires the done action.
        ZCBaseUtil.setTitleBarFromTheme(
            this, toolbar,
            3, toolbarTitle
        )
        setListenerForToolbarButtons(toolbar)
    }

    /**
     * Only the done action layout gets a click listener here; a null toolbar is ignored.
     */
    fun setListenerForToolbarButtons(mToolbar: Toolbar?) {
        if (mToolbar != null) {
            (mToolbar.findViewById<View>(R.id.doneActionLayout) as RelativeLayout).setOnClickListener {
                doneButtonClick()
            }
        }
    }

    /**
     * deleteFilesFromRecordValue runs first on both paths. With annotation enabled, the visible
     * page is saved explicitly, because onPageChanged only saves pages the user has left.
     * Finishing is then left to saveAnnotatedBitmaps, which completes asynchronously; if the list
     * is null, the method returns without finishing.
     */
    private fun doneButtonClick() {
        viewModel.deleteFilesFromRecordValue()
        if (viewModel.isImageAnnotationEnabled) {
            val currentList = viewModel.multiImagePreviewModelLiveData.value?.data
            if (currentList != null) {
                saveCurrentPageAnnotation(previousPagePosition, currentList)
                saveAnnotatedBitmaps()
            }
            return
        }
        // Without annotation the record value is updated and the activity finishes synchronously
        // with an empty RESULT_OK intent.
        viewModel.setValueToRecordValue()
        val data = Intent()
        setResult(RESULT_OK, data)
        finish()
    }

    /**
     * When nothing changed, the thumbnail is restored on the record value and the screen closes at
     * once. Otherwise those steps wait for the confirmation dialog's positive button.
     */
    private fun cancelButtonClick() {
        if (isDataChanged) {
            val confirmDialog = ZCBaseUtil
                .showAlertDialogWithPositiveAndNegativeButtons(
                    this, "",
                    getString(R.string.form_mediafield_message_discardmultiimage),
                    getString(R.string.ui_label_ok)
                )
            val okButton = ZCBaseUtil.getAlertDialogButton(
                confirmDialog,
                AlertDialog.BUTTON_POSITIVE
            )
            okButton?.setOnClickListener {
                viewModel.setThumbnailBitmapToRecValue()
                clearDataAndFinishWithCancelResult()
                confirmDialog.dismiss()
            }
        } else {
            viewModel.setThumbnailBitmapToRecValue()
            clearDataAndFinishWithCancelResult()
        }
    }

    /**
     * Same discard rule as cancelButtonClick, but the platform back handling runs before the
     * thumbnail is restored and the cancelled result is set.
     */
    override fun onBackPressed() {
        if (isDataChanged) {
            val confirmDialog = ZCBaseUtil
                .showAlertDialogWithPositiveAndNegativeButtons(
                    this, "",
                    resources.getString(R.string.form_mediafield_message_discardmultiimage),
                    resources.getString(R.string.ui_label_ok)
                )
            val okButton = ZCBaseUtil.getAlertDialogButton(
                confirmDialog,
                AlertDialog.BUTTON_POSITIVE
            )
            okButton.setOnClickListener {
                super.onBackPressed()
                viewModel.setThumbnailBitmapToRecValue()
                clearDataAndFinishWithCancelResult()
                confirmDialog.dismiss()
            }
        } else {
            super.onBackPressed()
            viewModel.setThumbnailBitmapToRecValue()
            clearDataAndFinishWithCancelResult()
        }
    }

    private fun clearDataAndFinishWithCancelResult() {
        setResult(RESULT_CANCELED)
        finish()
    }

    /**
     * With no user-input settings, or when gallery picking is not allowed, the camera opens
     * directly. Otherwise a popup anchored to the add button offers camera or gallery. Nothing
     * happens when no field is loaded.
     */
    private fun addMoreAction(anchorView: View) {
        val field = viewModel.recordValue?.field ?: return
        val zcUserInput = field.zcUserInput
        if (zcUserInput == null || !zcUserInput.isImageFromGalleryAllowed) {
            createCameraRequest()
            return
        }
        showPopUpWindow(anchorView, { createCameraRequest() }, { createGalleryRequest() } )
    }

    /**
     * Both option texts and the divider take colours and typography from the new theme config.
     * Each option runs its callback and then dismisses the popup. The inflated view is returned,
     * not the window.
     */
    private fun showPopUpWindow(anchorView: View, takePhotoOnClick: Function0<Unit>, galleryOnClick: Function0<Unit>): View {
        val popupView = layoutInflater.inflate(R.layout.image_field_pop_view, null)
        val takePhotoTextView = popupView.findViewById<ZCCustomTextView>(R.id.takePhotoTextView)
        val galleryTextView = popupView.findViewById<ZCCustomTextView>(R.id.galleryTextview)
        val dividerTakePhoto = popupView.findViewById<View>(R.id.dividerTakePhoto)
        takePhotoTextView.setTextColor(getZCNewThemeConfig()!!.neutralColor.text.bold)
        takePhotoTextView.setTextStyleForNewTheme(getZCNewThemeConfig()!!.typography.bodyMedium.regular)
        galleryTextView.setTextColor(getZCNewThemeConfig()!!.neutralColor.text.bold)
        galleryTextView.setTextStyleForNewTheme(getZCNewThemeConfig()!!.typography.bodyMedium.regular)
        dividerTakePhoto.setBackgroundColor(getZCNewThemeConfig()!!.neutralColor.border.subtle)
        val popupWindow = FieldUtil.showPopupWindow( this, anchorView, popupView )
        popupView.findViewById<View>(R.id.takePhotoLayout).setOnClickListener {
            takePhotoOnClick.invoke()
            popupWindow.dismiss()
        }
        popupView.findViewById<View>(R.id.galleryLayout).setOnClickListener {
            galleryOnClick.invoke()
            popupWindow.dismiss()
        }
        return popupView
    }

    /**
     * Same gallery rule as the anchored overload, but the choice is offered through
     * showAddMoreDialog rather than a popup.
     */
    private fun addMoreAction() {
        val field = viewModel.recordValue?.field ?: return
        val zcUserInput = field.zcUserInput
        if (zcUserInput == null || !zcUserInput.isImageFromGalleryAllowed) {
            createCameraRequest()
            return
        }
        showAddMoreDialog()
    }

    /**
     * Requires the handler, camera permission and at least one existing image, since the request
     * uses the last image's resultFilePath ("" when null). On SUCCESS the returned path list
     * replaces multiImageResultList and previews are regenerated. A denied permission or any other
     * status leaves the data as it was.
     */
    private fun createCameraRequest() {
        val handler = cameraMultiImageHandler ?: return
        FormPermissionUtil.checkCameraPermission( this, null ) { hasPermission ->
            if (hasPermission) {
                val currentData = viewModel.multiImagePreviewModelLiveData.value?.data
                if (!currentData.isNullOrEmpty()) {
                    val recordValue = viewModel.recordValue!!
                    // Despite its name, this is the number of images currently shown, passed
                    // together with true into the add-more camera request.
                    val remainingSlots = currentData.size
                    val lastFilePath = currentData[currentData.size - 1].resultFilePath
                    handler.cameraRequest( ImageFieldHelper.getImageRequestInstanceForMultiImageCameraAddMore( recordValue, true, remainingSlots, lastFilePath ?: "" ) ) { cameraMultiImageResult ->
                        if (cameraMultiImageResult.status == MultiImageResult.SUCCESS) {
                            isDataChanged = true
                            cameraMultiImageResult.multiImageFilePathList?.let { pathList ->
                                viewModel.multiImageResultList = pathList
                                val loaderProperties = asyncProperties(viewModel) {
                                    setProgressbarId(R.id.relativelayout_progressbar)
                                }
                                viewModel.generatePreviewModel(this@MultiImagePreviewNewThemeActivity, loaderProperties)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Needs storage permission and at least one existing image. The gallery is asked for
     * maxImageCount minus the current count; for example, a maximum of 10 with 4 shown requests up
     * to 6. Success handling matches createCameraRequest.
     */
    private fun createGalleryRequest() {
        val handler = imageGalleryHandler ?: return
        FormPermissionUtil.checkStoragePermission( this, null ) { hasPermission ->
            if (hasPermission) {
                val currentData = viewModel.multiImagePreviewModelLiveData.value?.data
                if (!currentData.isNullOrEmpty()) {
                    val remainingSlots = viewModel.maxImageCount - currentData.size
                    handler.multiImageGalleryRequest(remainingSlots) { galleryMultiImageResult ->
                        if (galleryMultiImageResult.status == MultiImageResult.SUCCESS) {
                            isDataChanged = true
                            galleryMultiImageResult.multiImageFilePathList?.let { pathList ->
                                viewModel.multiImageResultList = pathList
                                val loaderProperties = asyncProperties( viewModel ) {
                                    setProgressbarId(R.id.relativelayout_progressbar)
                                }
                                viewModel.generatePreviewModel( this@MultiImagePreviewNewThemeActivity, loaderProperties )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a two-row list dialog (take photo, upload photo) titled with the field's display
     * name, plus a themed cancel button.
     */
    private fun showAddMoreDialog() {
        val recordValue = viewModel.recordValue!!
        val field = recordValue.field
        val builder = AlertDialog.Builder(this)
        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.alert_dialog_listview, null)
        builder.setView(view)
        val listView = view.findViewById<View>(R.id.alertDialogListview) as ListView
        val mediaFieldNameTextView = view.findViewById<View>(R.id.mediaFieldNameTextview) as ZCCustomTextView
        mediaFieldNameTextView.text = field.displayName
        ZCBaseUtilKt.setAlertDialogListViewSelector(listView, this)
        val listOfObjects: ArrayList<ValueAndIconPair> = ArrayList<ValueAndIconPair>()
        var text = resources.getString(R.string.form_label_takephoto)
        var iconValue = resources.getString(R.string.icon_Camera)
        listOfObjects.add(ValueAndIconPair(text, iconValue))
        text = resources.getString(R.string.form_label_uploadphoto)
        iconValue = resources.getString(R.string.icon_Upload)
        listOfObjects.add(ValueAndIconPair(text, iconValue))
        listView.adapter = AlertDialogListviewAdapter(this, listOfObjects)
        builder.setNegativeButton(resources.getString(R.string.ui_label_cancel), null)
        val alertDialog = builder.create()
        alertDialog.show()
        val negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        negativeButton.setTextColor(ZCBaseUtil.getThemeColor(this))
        ZCBaseUtil.customizeTextInAlertDialog(alertDialog, this)
        listView.onItemClickListener = AdapterView.OnItemClickListener { parent, rowView, position, id ->
            if (parent.adapter != null && (parent.adapter is AlertDialogListviewAdapter)) {
                val alertDialogListviewAdapter = parent.adapter as AlertDialogListviewAdapter
                val valueAndIconPair = alertDialogListviewAdapter.getItem(position)!! as ValueAndIconPair
                val title = valueAndIconPair.value
                // Rows are identified by comparing their text with the same string resources used
                // to build them, so labels and comparisons must come from identical resources. Any
                // click on a row closes the dialog.
                if (title == getString(R.string.form_label_uploadphoto)) {
                    createGalleryRequest()
                } else if (title == getString(R.string.form_label_takephoto)) {
                    createCameraRequest()
                }
                alertDialog.dismiss()
            }
        }
    }

    /**
     * Deletion happens only after the remove button is confirmed. isDataChanged is set even before
     * the position and list checks. The LiveData list is changed in place and then either
     * committed or republished.
     */
    private fun onDeleteButtonClick(position: Int) {
        val confirmDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(this, "", getString(R.string.form_mediafield_message_deleteimage), getString(R.string.ui_label_remove)
        )
        val removeButton = ZCBaseUtil.getAlertDialogButton(confirmDialog, AlertDialog.BUTTON_POSITIVE)
        if (removeButton != null) {
            removeButton.setOnClickListener {
                isDataChanged = true
                if (position >= 0) {
                    val currentData = viewModel.multiImagePreviewModelLiveData.value?.data
                    if (currentData.isNullOrEmpty()) {
                        return@setOnClickListener
                    }
                    // Removing the last image commits the deletions and the now-empty value, then
                    // closes with RESULT_OK, because no page would remain to show.
                    if (currentData.size == 1) {
                        viewModel.deletedFilesList.add(currentData[0].fileId)
                        currentData.removeAt(position)
                        viewModel.deleteFilesFromRecordValue()
                        viewModel.setValueToRecordValue()
                        val returnIntent = Intent()
                        setResult(RESULT_OK, returnIntent)
                        finish()
                    } else {
                        viewModel.deletedFilesList.add(currentData[position].fileId)
                        currentData.removeAt(position)
                        // The next page is chosen from the shortened list before
                        // updateMultiImagePreviewModelList republishes it.
                        viewModel.currentPage = getNextItemToBeSelected(position, currentData)
                        viewModel.updateMultiImagePreviewModelList(currentData)
                    }
                }
                confirmDialog.dismiss()
            }
        }
    }

    /**
     * Keeps the same index so the following image slides into view, clamping to the new last
     * index. Example: from 3 images, deleting index 2 leaves size 2, so 2 >= 2 gives 1; deleting
     * index 0 gives 0.
     */
    private fun getNextItemToBeSelected(lastSelectedIndex: Int, multiImagePreviewModelList: ArrayList<MultiImagePreviewModel>): Int {
        return if (lastSelectedIndex >= multiImagePreviewModelList.size) {
            multiImagePreviewModelList.size - 1
        } else {
            lastSelectedIndex
        }
    }

    /**
     * Ignores out-of-range positions. The page fragment is found by the tag "f" plus the page
     * index, and nothing is saved unless it is an ImageAnnotationFragment reporting isModified.
     * The JSON and the modified flag are set on the model, and the captured bitmap is stored
     * synchronously so that saveAnnotatedBitmaps can see it. Thumbnail scaling then runs later in
     * a coroutine.
     */
    private fun saveCurrentPageAnnotation(position: Int, multiImagePreviewModelList: ArrayList<MultiImagePreviewModel>, recyclerAdapter: PreviewThumbnailAdapter? = null) {
        if (position < 0 || position >= multiImagePreviewModelList.size) return
        val fragment = supportFragmentManager.findFragmentByTag("f"+position)
        if (fragment != null && fragment is ImageAnnotationFragment) {
            if (fragment.isModified) {
                val model = multiImagePreviewModelList[position]
                model.annotatedJson = fragment.getAnnotateJson()
                model.isAnnotationModified = true
                val annotatedBitmap = fragment.captureBitmap()
                if (annotatedBitmap != null) {
                    if (annotatedBitmaps == null) {
                        annotatedBitmaps = HashMap()
                    }
                    annotatedBitmaps?.put(model.fileId, annotatedBitmap)

                    lifecycleScope.launch {
                        try {
                            // Scale so that the shorter side becomes 300px
                            val newBitmap = withContext(Dispatchers.IO) {
                                val width = annotatedBitmap.width
                                val height = annotatedBitmap.height
                                val thumbnailWidth: Int
                                val thumbnailHeight: Int
                                // Integer arithmetic example: 1200×1600 gives 300×400, and
                                // 1600×1200 gives 400×300. A zero width or height throws
                                // ArithmeticException, which the catch below absorbs.
                                if (height > width) {
                                    thumbnailWidth = 300
                                    thumbnailHeight = (height * 300 / width)
                                } else {
                                    thumbnailWidth = (width * 300 / height)
                                    thumbnailHeight = 300
                                }
                                Bitmap.createScaledBitmap(
                                    annotatedBitmap,
                                    thumbnailWidth,
                                    thumbnailHeight,
                                    true
                                )
                            }
                            model.thumbnailBitmap =
                                newBitmap

                            // Runs back on the main dispatcher after withContext and republishes
                            // the same list so the new thumbnail is shown.
                            viewModel.updateMultiImagePreviewModelList(multiImagePreviewModelList)

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes each collected bitmap to a file on the IO dispatcher and stores the path on the
     * matching model, using "" when no path is returned. Models are matched by fileId in the
     * current list, so a deleted image's bitmap is written but not attached. Any per-file failure
     * keeps the user on the screen with a toast; otherwise the record value is set and the
     * activity finishes with RESULT_OK. With no bitmaps collected, it finishes straight away.
     */
    private fun saveAnnotatedBitmaps() {
        val loaderDialog = showLoader()
        val startTime = System.currentTimeMillis()
        val errorForFileIdList = ArrayList<String>()

        lifecycleScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    annotatedBitmaps?.forEach { (fileId, bitmap) ->
                        try {
                            val imagePath =
                                ZCFormUtil.storeBitmapToPath(bitmap, this@MultiImagePreviewNewThemeActivity)
                            val fileModel = viewModel.multiImagePreviewModelLiveData.value?.data
                                ?.firstOrNull { it.fileId == fileId }
                            fileModel?.annotatedImageFilePath = imagePath ?: ""
                        } catch (e: Exception) {
                            errorForFileIdList.add(fileId)
                        }
                    }
                }
            } catch (e: Exception) {
            } finally {
                // Keep the loader visible for at least 300ms
                val elapsed = System.currentTimeMillis() - startTime
                // Example: if saving took 120 ms, the loader stays up for another 180 ms before it
                // is dismissed.
                if (elapsed < 300) {
                    delay(300 - elapsed)
                }
                loaderDialog.dismiss()
            }

            if (errorForFileIdList.isNotEmpty()) {
                ZCToast.makeText(applicationContext, resources.getString(R.string.form_error_occurred), Toast.LENGTH_SHORT).show()
            } else {
                viewModel.setValueToRecordValue()
                val returnIntent = Intent()
                setResult(RESULT_OK, returnIntent)
                finish()
            }
        }
    }

    /**
     * Shows a non-cancelable saving dialog with a transparent background. The dialog must be shown
     * first so that findViewById can find the loader layout, whose layout params then set the
     * window size.
     */
    private fun showLoader(): AlertDialog {
        val contextWithTheme = ContextThemeWrapper(this, R.style.ZohoCreatorTheme)
        val builder = AlertDialog.Builder(contextWithTheme)
        builder.setCancelable(false)
        val view = layoutInflater.inflate(com.zoho.creator.ui.base.R.layout.layout_action_loader, null)
        val textViewLoadingProgressBar: ZCCustomTextView = view.findViewById<ZCCustomTextView>(R.id.textViewLoadingProgressBar)
        textViewLoadingProgressBar.text = resources.getString(R.string.form_label_saving)
        builder.setView(view)
        val dialog = builder.create()
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
        val loaderLayout = dialog.findViewById<RelativeLayout>(com.zoho.creator.ui.base.R.id.relLayoutActionLoader)

        // Size the dialog window to match the loader layout
        val layoutParams = android.view.WindowManager.LayoutParams()
        layoutParams.copyFrom(dialog.window!!.attributes)
        layoutParams.width = loaderLayout!!.layoutParams.width
        layoutParams.height = loaderLayout.layoutParams.height
        dialog.window!!.attributes = layoutParams
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    /**
     * Called through MultiImagePreviewHelper when a page reports a change, so back and cancel will
     * ask before discarding.
     */
    override fun onDataChangedFromFragment() {
        isDataChanged = true
    }
}
