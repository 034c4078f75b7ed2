/*
 * Shows the images of a multi-image form field in a full-screen pager with a thumbnail strip, and
 * lets the user add images from the camera or gallery, delete them, optionally annotate them, and
 * then write the result back to the field's record value. onCreate calls init, which reads a
 * MultiImagePreviewInfo from the intent and finds the field's MultiFileRecordValue, either on the
 * form or inside one subform entry. It then asks the view model to build preview models
 * asynchronously. The LiveData observer calls buildUI on success, which wires the ViewPager2 and
 * the thumbnail RecyclerView so each follows the other's selection. The image list, the deleted
 * file IDs and the limits live in the view model, while the activity keeps page position, change
 * and annotation state. Upload applies deletions, saves any annotations and returns RESULT_OK;
 * back returns RESULT_CANCELED, first asking for confirmation when something changed.
 */
package com.zoho.creator.ui.form.image.multiImage

import com.zoho.creator.ui.form.image.base.MultiImageResult
import android.animation.AnimatorInflater
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.zoho.creator.framework.model.components.form.recordValue.MultiFileRecordValue
import com.zoho.creator.ui.base.FontIconDrawable
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCToast
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.theme.getZCAndroidTheme
import com.zoho.creator.ui.base.theme.ui.ZCTheme
import com.zoho.creator.ui.base.util.EdgeToEdgeUtil
import com.zoho.creator.ui.form.AlertDialogListviewAdapter
import com.zoho.creator.ui.form.ImageAnnotationFragment
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.ValueAndIconPair
import com.zoho.creator.ui.form.ZCFormUtil
import com.zoho.creator.ui.form.base.android.FormSubScreenContainerActivity
import com.zoho.creator.ui.form.base.common.FormPermissionUtil
import com.zoho.creator.ui.form.base.zcmodelsession.model.FormUIModelHolder
import com.zoho.creator.ui.form.image.ImageFieldHelper
import com.zoho.creator.ui.form.image.camera.CameraMultiImageHandler
import com.zoho.creator.ui.form.image.gallery.ImageGalleryHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.abs

/**
 * Acts as the MultiImagePreviewHelper for its pages, so fragments can report edits through
 * onDataChangedFromFragment.
 */
class MultiImagePreviewActivity : FormSubScreenContainerActivity(), MultiImagePreviewHelper {

    /**
     * Because the view model comes from ViewModelProvider, it outlives activity recreation. That
     * is why init checks whether preview data already exists and, if so, calls buildUI instead of
     * regenerating it.
     */
    private val viewModel: MultiImagePreviewViewModel by lazy {
        ViewModelProvider(this).get(MultiImagePreviewViewModel::class.java)
    }
    /**
     * Both handlers stay null until initialiseActivityResultHandlers runs. createCameraRequest and
     * createGalleryRequest return early while they are null.
     */
    var imageGalleryHandler: ImageGalleryHandler? = null
    var cameraMultiImageHandler : CameraMultiImageHandler? = null
    /**
     * Set when images came in from the camera or gallery, were added or deleted, or a page
     * fragment reported an edit. When true, back asks before discarding.
     */
    private var isDataChanged = false
    /**
     * The page shown before the latest selection, or -1 when there is none. It is used to
     * un-highlight the old thumbnail and to save the annotation of the page being left.
     */
    private var previousPagePosition: Int = -1
    /**
     * Annotated captures keyed by fileId, created on first use. A later capture of the same file
     * replaces the earlier one, and saveAnnotatedBitmaps writes them all to files on upload.
     */
    private var annotatedBitmaps : HashMap<String,Bitmap>? =null
    private var viewPager: ViewPager2? = null
    /**
     * Kept so buildUI can unregister the previous callback before registering a new one. Otherwise
     * each rebuild would add another listener.
     */
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    companion object {
        const val MULTI_IMAGE_PREVIEW_INFO = "MULTI_IMAGE_PREVIEW_INFO"
        /**
         * Entry types carried in MultiImagePreviewInfo.entryType. init has branches only for the
         * first three, and buildUI builds the pager only for those three.
         */
        const val PREVIEW_FROM_CAMERA = 1
        const val PREVIEW_FROM_FORM = 2
        const val PREVIEW_FROM_GALLERY = 3
        const val ENTRY_TYPE_PREVIEW_WITH_ANNOTATION = 4
    }

    override fun onFormObjectAvailableFromIntent(uiModelHolder: FormUIModelHolder?) {
        TODO("Not yet implemented")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the app process must be restarted from the splash screen, this returns before any
        // layout or init work happens.
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
            return
        }
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        val zcApplication = getZCApplication()
        // Without an application object, the theme falls back to color index 1, the same fallback
        // used elsewhere in this class.
        if(zcApplication !=null){
            ZCBaseUtil.setTheme(zcApplication.themeColor,this)
        }
        else{
            ZCBaseUtil.setTheme(1,this)
        }
        // The layout must be set before init, since init looks up views by ID throughout.
        setContentView(EdgeToEdgeUtil.wrapContentViewInZCScreenContainer(this,R.layout.multi_image_preview_activity,true,true,false))
        init()
    }

    private fun initialiseActivityResultHandlers(){
        cameraMultiImageHandler = CameraMultiImageHandler(this)
        imageGalleryHandler = ImageGalleryHandler(this)
    }

    /**
     * Steps run in a fixed order: read the intent, resolve the record value, set up the toolbar
     * and handlers, attach the observer, configure the buttons, and only then start loading
     * previews. The observer is attached before loading begins so it cannot miss the loading
     * result.
     */
    private fun init() {
        viewModel.loadedForm = getZCForm()
        viewModel.formComponent = getZCComponent()
        val intent = intent
        val multiImagePreviewInfo =
            if (Build.VERSION.SDK_INT >= 33) {
                intent.getParcelableExtra(MULTI_IMAGE_PREVIEW_INFO, MultiImagePreviewInfo::class.java)
            }
            else{
                intent.getParcelableExtra<MultiImagePreviewInfo>(MULTI_IMAGE_PREVIEW_INFO)
            }
        // Without preview info there is nothing to show, so the user sees an error toast and the
        // caller gets RESULT_CANCELED.
        if (multiImagePreviewInfo == null) {
            ZCToast.makeText(
                applicationContext,
                resources.getString(R.string.form_error_occurred),
                Toast.LENGTH_SHORT
            ).show()
            setResult(RESULT_CANCELED)
            finish()
            return
        }

        viewModel.entryType = multiImagePreviewInfo.entryType
        val imageFieldLinkName = multiImagePreviewInfo.fieldLinkName
        viewModel.isSubformEntry = multiImagePreviewInfo.isSubformEntry

        // For a subform, the image value sits in one subform entry's recordValueMap, keyed by the
        // image field's link name. A position of -1 or one at or past the entry count, a missing
        // map, or any exception during the lookup leaves recordValue unset.
        if (viewModel.isSubformEntry) {
            val subformLinkName = multiImagePreviewInfo.baseSubformFieldLInkName
            viewModel.subformRecordEntryPosition = multiImagePreviewInfo.subformRecordEntryPosition
            try {
                val subformZCField = viewModel.loadedForm?.getZCFieldByLinkName(subformLinkName)
                val subformEntries = subformZCField?.subFormEntries
                if (subformEntries != null) {
                    if (viewModel.subformRecordEntryPosition != -1 && viewModel.subformRecordEntryPosition < subformEntries.size) {
                        val recordValueMap =
                            subformEntries[viewModel.subformRecordEntryPosition].recordValueMap
                        if (recordValueMap != null) {
                            viewModel.recordValue =
                                recordValueMap[imageFieldLinkName] as MultiFileRecordValue?
                        }
                    }
                }
            } catch (e: Exception) {

            }
        } else {
            val zcField = viewModel.loadedForm?.getZCFieldByLinkName(imageFieldLinkName)
            viewModel.recordValue = zcField?.recordValueNew as MultiFileRecordValue?
        }

        // Reached when neither lookup produced a MultiFileRecordValue, including when the stored
        // value is not a MultiFileRecordValue and the cast fails. The same error toast and
        // cancelled result are used.
        if (viewModel.recordValue == null) {
            ZCToast.makeText(
                applicationContext,
                resources.getString(R.string.form_error_occurred),
                Toast.LENGTH_SHORT
            ).show()
            setResult(RESULT_CANCELED)
            finish()
        }

        // The edit record ID is copied only when the view model reports an edit.
        if(viewModel.isEditRecord) {
            viewModel.editRecordID = multiImagePreviewInfo.editRecordID
        }
        // Falls back to an empty title when the field or its display name is missing.
        configureToolbar(viewModel.recordValue?.field?.displayName?:"")
        initialiseActivityResultHandlers()
        addObservers()
        val addMoreButton  = this.findViewById<View>(R.id.addMoreButton)
        setBackgroundForButton(addMoreButton)
        val uploadButton = this.findViewById<View>(R.id.uploadButton)
        setBackgroundForButton(uploadButton)
        configureButtonClickListeners()

        when (viewModel.entryType) {
            // Camera and gallery entries arrive with freshly captured or picked files. The first
            // file's ID becomes the initial page, or "" if the list is empty, which makes buildUI
            // open on the last image. isDataChanged is set because these images are not yet saved
            // in the field.
            PREVIEW_FROM_CAMERA, PREVIEW_FROM_GALLERY -> {
                viewModel.recordValue?.let {
                    viewModel.multiImageResultList = multiImagePreviewInfo.multiImageFilePathList
                    viewModel.maxImageCount = viewModel.recordValue!!.field.maximumAllowedUploads
                    viewModel.initialFileID = viewModel.multiImageResultList?.firstOrNull()?.fileID?: ""
                    // Passes the progress bar ID so the view model's async work can show it while
                    // previews are generated.
                    val multiImageViewPagerProperties = asyncProperties(viewModel) {
                        setProgressbarId(R.id.relativelayout_progressbar)
                    }
                    // An existing non-empty preview list means the view model survived recreation,
                    // so only the UI is rebuilt.
                    if(viewModel.multiImagePreviewModelLiveData.value?.data.isNullOrEmpty()) {
                        viewModel.generatePreviewModel(
                            this,
                            asyncProperties = multiImageViewPagerProperties
                        )
                    }
                    else{
                        buildUI()
                    }
                    isDataChanged = true
                }
            }

            // Opened from the form, previews are built from the files already in the record value.
            // The page to open first is the fileID given in the intent.
            PREVIEW_FROM_FORM -> {
                viewModel.recordValue?.let {
                    viewModel.maxImageCount = viewModel.recordValue!!.field.maximumAllowedUploads
                    viewModel.initialFileID = multiImagePreviewInfo.fileID
                    val multiImageViewPagerProperties = asyncProperties(viewModel) {
                        setProgressbarId(R.id.relativelayout_progressbar)
                    }
                    if(viewModel.multiImagePreviewModelLiveData.value?.data.isNullOrEmpty()) {
                        viewModel.generatePreviewModelFromRecordValue(
                            asyncProperties = multiImageViewPagerProperties
                        )
                    }
                    else{
                        buildUI()
                    }
                }
            }
        }
    }

    private fun deleteFileFromRecordValue(fileID : String){
        viewModel.recordValue?.deleteFileValue(fileID)
    }

    /**
     * Add-more opens the camera directly unless gallery upload is allowed, and it does nothing if
     * the record value has no field. Upload first applies the pending deletions. With annotation
     * enabled, it captures the current page's annotation, since pages left earlier were captured
     * by the page-change callback, and then saveAnnotatedBitmaps finishes the activity. Without
     * annotation, it writes the values and finishes at once.
     */
    private fun configureButtonClickListeners(){
        val addMoreBtn = this.findViewById<LinearLayout>(R.id.addMoreButton)
        addMoreBtn.setOnClickListener {
            viewModel.recordValue?.field?.let { zcField ->
                if(zcField.zcUserInput?.isImageFromGalleryAllowed != true){
                    createCameraRequest()
                }else{
                    showAddMoreDialog()
                }
            }
        }
        addMoreBtn.stateListAnimator = AnimatorInflater.loadStateListAnimator(this,R.animator.button_click_effect)
        val uploadBtn = this.findViewById<LinearLayout>(R.id.uploadButton)
        uploadBtn.setOnClickListener {
            viewModel.deleteFilesFromRecordValue()
            if(viewModel.isImageAnnotationEnabled){
                val multiImagePreviewModelList =  viewModel.multiImagePreviewModelLiveData.value?.data
                if (multiImagePreviewModelList != null) {
                    // A currentItem of -1, used when there is no pager yet, is outside the list
                    // and is ignored by saveCurrentPageAnnotation.
                    saveCurrentPageAnnotation(viewPager?.currentItem ?:-1,multiImagePreviewModelList,null)
                    saveAnnotatedBitmaps()
                }
            }
            else{
                viewModel.setValueToRecordValue()
                setResult(RESULT_OK,Intent())
                finish()
            }
        }
        uploadBtn.stateListAnimator = AnimatorInflater.loadStateListAnimator(this,R.animator.button_click_effect)

        val uploadBtnText = this.findViewById<ZCCustomTextView>(R.id.uploadButtonText)
        // Button backgrounds are tinted with the theme's primary color in setBackgroundForButton,
        // so the labels use the matching contrasting color.
        uploadBtnText.setTextColor(ZCBaseUtilKt.getColorOnAppThemeColor(this))
        val addMoreBtnText = this.findViewById<ZCCustomTextView>(R.id.addMoreButtonText)
        addMoreBtnText.setTextColor(ZCBaseUtilKt.getColorOnAppThemeColor(this))


    }
    /**
     * Writes every captured annotation bitmap to a file on the IO dispatcher and records each path
     * on the matching preview model. A file whose save throws is collected in erroredFileIds. If
     * any file failed, an error toast is shown and the activity stays open; otherwise the values
     * are written and RESULT_OK is returned. The loader is a modal dialog that stays up during the
     * save.
     */
    private fun saveAnnotatedBitmaps(){
        val loader = showLoader()
        val startTime = System.currentTimeMillis()
        val erroredFileIds =  arrayListOf<String>()
        lifecycleScope.launch {
            try{
                withContext(Dispatchers.IO){
                    annotatedBitmaps?.forEach { (key, value) ->
                        try {
                            val bitmapPath = ZCFormUtil.storeBitmapToPath(value,this@MultiImagePreviewActivity)
                            // A bitmap whose fileId no longer matches any preview model, for
                            // example because that image was deleted after annotating, gets its
                            // file written but no path stored.
                            viewModel.multiImagePreviewModelLiveData.value?.data?.find {
                                it.fileId == key
                            }?.apply {
                                // A null path from storeBitmapToPath is stored as an empty string
                                // rather than counted as an error.
                                annotatedImageFilePath = bitmapPath ?: ""
                            }
                        }
                        catch (e:Exception){
                            erroredFileIds.add(key)
                        }
                    }
                }
            }
            catch (e:Exception){
            }
            finally {
                // Keep the loader visible for at least 300 ms
                val endTime = System.currentTimeMillis()
                // For example, a save that took 120 ms waits another 180 ms, so the loader does
                // not flash. A save of 300 ms or longer dismisses it immediately.
                if((endTime-startTime)<300){
                    delay(300 - (endTime - startTime))
                }
                loader.dismiss()
            }
            // erroredFileIds is filled inside withContext, which finishes before this check on the
            // main thread, so the list is complete when it is read.
            if(erroredFileIds.isNotEmpty()){
                ZCToast.makeText(
                    applicationContext,
                    resources.getString(R.string.form_error_occurred),
                    Toast.LENGTH_SHORT
                ).show()
            }else{
                viewModel.setValueToRecordValue()
                val intent = Intent()
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }
    /**
     * Builds a non-cancellable saving dialog with a transparent window background. The caller owns
     * the returned dialog and must dismiss it.
     */
    private fun showLoader(): AlertDialog {
        val builder = AlertDialog.Builder(
            ContextThemeWrapper(
                this,
                R.style.ZohoCreatorTheme
            )
        )
        builder.setCancelable(false)
        val loaderView: View =
            this.getLayoutInflater().inflate(com.zoho.creator.ui.base.R.layout.layout_action_loader, null)
        (loaderView.findViewById<View>(R.id.textViewLoadingProgressBar) as ZCCustomTextView).setText(
            resources.getString(
                R.string.form_label_saving
            )
        )
        builder.setView(loaderView)
        val dialog = builder.create()
        dialog.window!!.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        // The dialog must be shown before findViewById, because its content view is only attached
        // on show. The window is then resized to the loader layout's own width and height.
        dialog.show()
        val layLoader: RelativeLayout? = dialog.findViewById(com.zoho.creator.ui.base.R.id.relLayoutActionLoader)
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog.window!!.attributes)
        lp.width = layLoader!!.layoutParams.width
        lp.height = layLoader.layoutParams.height
        dialog.window!!.attributes = lp
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }


    /**
     * Tied to the activity lifecycle. LOADING shows the progress bar, SUCCESS builds the UI, and
     * ERROR only hides the progress bar, leaving whatever UI was there before.
     */
    private fun addObservers() {
        viewModel.multiImagePreviewModelLiveData.observe(this) { state ->
            when (state.status) {
                ResourceStatus.LOADING -> {
                    this.findViewById<View>(R.id.relativelayout_progressbar).visibility = View.VISIBLE
                }

                ResourceStatus.SUCCESS -> {
                    buildUI()
                }

                ResourceStatus.ERROR -> {
                    this.findViewById<View>(R.id.relativelayout_progressbar).visibility = View.GONE
                }
            }
        }
    }

    /**
     * Rebuilds the pager and thumbnail strip from the current preview list each time previews load
     * successfully. A null or empty list returns early, which also skips the max-count toast and
     * the button update at the end.
     */
    private fun buildUI(){
        if (viewModel.entryType == PREVIEW_FROM_CAMERA || viewModel.entryType == PREVIEW_FROM_FORM || viewModel.entryType == PREVIEW_FROM_GALLERY) {
            val multiImagePreviewModelList =  viewModel.multiImagePreviewModelLiveData.value?.data ?: return
            if (multiImagePreviewModelList.isEmpty()) {
                return
            }

            // The start page is the page whose fileId equals initialFileID, or 0 if no page
            // matches. An empty initialFileID opens the last image; with 5 previews, for example,
            // the pager opens at position 4.
            val initialViewPagerPosition = if(viewModel.initialFileID.isNotEmpty()){
                val index = multiImagePreviewModelList.indexOfFirst {
                    it.fileId == viewModel.initialFileID
                }
                if(index == -1){
                    0
                } else{
                    index
                }
            }  else{
                multiImagePreviewModelList.size - 1
            }
            // Cleared so that later rebuilds, such as after adding images, open on the last and
            // newest image instead of the first one requested.
            viewModel.initialFileID = ""
            val recyclerView = this.findViewById<RecyclerView>(R.id.previewThumbnailRecycler)
            viewPager = this.findViewById(R.id.viewPager)
            pageChangeCallback?.let { viewPager!!.unregisterOnPageChangeCallback(it) }
            // Keeps one page on each side alive beside the current one.
            viewPager!!.offscreenPageLimit = 1
            viewPager!!.adapter = MultiImageViewPagerAdapter(this,multiImagePreviewModelList,viewModel.isEditRecord, viewModel.isImageAnnotationEnabled)
            // The jump is not animated, and previousPagePosition is set to match so the first page
            // change un-highlights the correct thumbnail.
            viewPager!!.setCurrentItem(initialViewPagerPosition,false)
            previousPagePosition = initialViewPagerPosition
            val previewThumbnailAdapter : PreviewThumbnailAdapter? = recyclerView.adapter as PreviewThumbnailAdapter?
            viewPager!!.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    (recyclerView.adapter as PreviewThumbnailAdapter?)?.let {
                        it.selectedIndex = position
                        if (previousPagePosition != -1) {
                            it.notifyItemChanged(previousPagePosition)
                        }
                        it.notifyItemChanged(position)
                        smoothScrollToPosition(recyclerView, position)

                        if(viewModel.isImageAnnotationEnabled){
                            if(previousPagePosition != -1) {
                                saveCurrentPageAnnotation(previousPagePosition,multiImagePreviewModelList,it)
                            }
                        }
                        previousPagePosition = position
                    }
                }
            }.also { pageChangeCallback = it })
            // The thumbnail adapter is created only on the first build. Later builds keep the
            // existing adapter, reset its selection to the start page and redraw it.
            if(previewThumbnailAdapter == null) {
                val adapter = PreviewThumbnailAdapter(
                    multiImagePreviewModelList,
                    initialViewPagerPosition,
                    lifecycleScope,
                    onClickListener = { itemIndex ->
                        if (multiImagePreviewModelList.size > itemIndex) {
                            val thumbnailAdapterPosition = viewPager?.currentItem ?: -1

                            val offcreenLimit = abs(thumbnailAdapterPosition - itemIndex)
                            if (offcreenLimit > 1) {
                                viewPager?.setCurrentItem(itemIndex, false)
                            } else {
                                viewPager?.setCurrentItem(itemIndex, true)
                            }
                        }
                    }
                )
                recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
                recyclerView.adapter = adapter
                findViewById<View>(R.id.relativelayout_progressbar).visibility = View.GONE
            }
            else{
                previewThumbnailAdapter.selectedIndex = initialViewPagerPosition
                previewThumbnailAdapter.notifyDataSetChanged()
                findViewById<View>(R.id.relativelayout_progressbar).visibility = View.GONE
            }
        }
        showMaxImageErrorToast()
        updateButtonVisibility()
    }


    /**
     * Scrolls the thumbnail strip with a slower scroller than the default. The speed is 200
     * divided by the screen's density in ms per pixel; at 440 dpi that is about 0.45 ms per pixel,
     * so 1000 pixels take about 455 ms.
     */
    fun smoothScrollToPosition(recyclerView: RecyclerView, position: Int) {
        val smoothScroller = object : LinearSmoothScroller(this) {
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                return 200f / displayMetrics.densityDpi
            }
        }
        smoothScroller.targetPosition = position
        val layoutManager = recyclerView.layoutManager
        layoutManager?.startSmoothScroll(smoothScroller)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        menuInflater.inflate(R.menu.delete_menu, menu)
        // A theme menu-icon color is used only when it is a "#" color string that Color.parseColor
        // can read; otherwise the helper's theme color is used.
        val iconColor = if (ZCTheme.getMenuIconColor(this).startsWith("#")) {
            Color.parseColor(ZCTheme.getMenuIconColor(this))
        } else {
            ZCBaseUtilKt.getThemeColorForMenuIcon(this)
        }
        menu.findItem(R.id.action_delete_choices).icon = FontIconDrawable(
            this,
            getString(R.string.icon_delete), 17, iconColor
        )
        menu.findItem(R.id.action_delete_choices).setOnMenuItemClickListener {
            onDeleteButtonClick()
            true
        }
        return true
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (isDataChanged) {
            val discardChangesDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
                this,
                "",
                resources.getString(R.string.form_mediafield_message_discardmultiimage),
                resources.getString(R.string.ui_label_ok)
            )

            ZCBaseUtil.getAlertDialogButton(discardChangesDialog, DialogInterface.BUTTON_POSITIVE).setOnClickListener { _ ->
                superOnBackPressed()
                viewModel.setThumbnailBitmapToRecValue()
                clearDataAndFinishWithCancelResult()
                discardChangesDialog.dismiss()
            }
        } else {
            super.onBackPressed()
            viewModel.setThumbnailBitmapToRecValue()
            clearDataAndFinishWithCancelResult()
        }
    }

    /**
     * Gives the dialog's click listener a named way to run the base back handling.
     */
    private fun superOnBackPressed(){
        super.onBackPressed()
    }

    private fun clearDataAndFinishWithCancelResult(){
        setResult(RESULT_CANCELED)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun configureToolbar(header: String){
        val toolbar : Toolbar = this.findViewById(R.id.toolBar)
        setSupportActionBar(toolbar)
        ZCBaseUtil.setTitleBarFromTheme(
            this,
            toolbar,
            1,
            header
        )
    }

    /**
     * After confirmation, removes the image at the thumbnail strip's selected index and records
     * its fileId in deletedFilesList. Deleting the only image applies the deletions, writes the
     * now empty value, and finishes with RESULT_OK. Otherwise the pager gets a new adapter over
     * the shortened list and opens at the next image. Nothing happens when no thumbnail is
     * selected.
     */
    private fun onDeleteButtonClick(){
        val deleteImageDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
            this,
            "",
            resources.getString(R.string.form_mediafield_message_deleteimage),
            resources.getString(R.string.ui_label_remove)
        )
        ZCBaseUtil.getAlertDialogButton(deleteImageDialog, DialogInterface.BUTTON_POSITIVE)?.setOnClickListener {
            isDataChanged = true
            val previewThumbnailAdapter : PreviewThumbnailAdapter? =  this.findViewById<RecyclerView>(R.id.previewThumbnailRecycler).adapter as PreviewThumbnailAdapter?
            previewThumbnailAdapter?.let {
                if(it.selectedIndex >= 0){

                    val multiImagePreviewModelList = viewModel.multiImagePreviewModelLiveData.value?.data

                    if(!multiImagePreviewModelList.isNullOrEmpty()) {
                        if (multiImagePreviewModelList.size == 1) {
                            viewModel.deletedFilesList.add(multiImagePreviewModelList[0].fileId)
                            multiImagePreviewModelList.removeAt(it.selectedIndex)
                            viewModel.deleteFilesFromRecordValue()
                            viewModel.setValueToRecordValue()
                            setResult(RESULT_OK, Intent())
                            finish()
                        } else {
                            viewModel.deletedFilesList.add(multiImagePreviewModelList[it.selectedIndex].fileId)
                            multiImagePreviewModelList.removeAt(it.selectedIndex)

                            it.selectedIndex = getNextItemToBeSelected(it.selectedIndex, multiImagePreviewModelList)
                            it.notifyDataSetChanged()
                            viewPager = this.findViewById(R.id.viewPager)
                            // Here the annotation flag comes from the field's isAnnotate,
                            // defaulting to false, while buildUI passes the view model's
                            // isImageAnnotationEnabled.
                            viewPager!!.adapter = MultiImageViewPagerAdapter(this,multiImagePreviewModelList, viewModel.isEditRecord,viewModel.recordValue?.field?.isAnnotate?: false)
                            viewPager!!.setCurrentItem(it.selectedIndex,false)
                            updateButtonVisibility()
                        }
                    }
                }
            }
            deleteImageDialog.dismiss()
        }
    }

    /**
     * Disables add-more once the count reaches the limit; for example, with a limit of 5 and 5
     * images, the button is disabled and shown at half opacity. A null preview list leaves the
     * button as it is.
     */
    private fun updateButtonVisibility(){
        viewModel.multiImagePreviewModelLiveData.value?.data?.let {itList->
            val addMoreButton = this.findViewById<View>(R.id.addMoreButton)
            if(itList.size >= viewModel.maxImageCount){
                addMoreButton.isEnabled = false
                addMoreButton.alpha = 0.5f
            }else{
                addMoreButton.isEnabled = true
                addMoreButton.alpha = 1f
            }
        }
    }

     /**
      * Saves the edits of one pager page if its fragment, found by the tag "f" plus the position,
      * is an ImageAnnotationFragment that reports changes. It stores the annotation JSON and the
      * modified flag on the model, keeps the captured bitmap for upload, and builds a thumbnail
      * off the main thread. Positions outside the list are ignored. recyclerAdapter may be null,
      * as on upload, in which case the new thumbnail is not redrawn.
      */
     fun saveCurrentPageAnnotation(position : Int, multiImagePreviewModelList: java.util.ArrayList<MultiImagePreviewModel>, recyclerAdapter: PreviewThumbnailAdapter? = null){
            if (position >= 0 && position < multiImagePreviewModelList.size) {
                val fragment = supportFragmentManager.findFragmentByTag("f${position}")
                if (fragment != null && fragment is ImageAnnotationFragment) {
                    if((fragment as ImageAnnotationFragment).isModified){
                    val multiImagePreviewModel = multiImagePreviewModelList[position]
                    val json = fragment.getAnnotateJson()
                    multiImagePreviewModel.annotatedJson = json
                    multiImagePreviewModel.isAnnotationModified = true
                        val annotatedBitmap = (fragment).captureBitmap()
                        annotatedBitmap?.let { annotatedBmp ->
                            if(annotatedBitmaps == null){
                                annotatedBitmaps = hashMapOf()
                            }
                            annotatedBitmaps?.put(multiImagePreviewModel.fileId,annotatedBmp)

                            lifecycleScope.launch {
                                try {
                                    val thumbnailBitMap = withContext(Dispatchers.IO) {
                                        val originalWidth = annotatedBmp.width
                                        val originalHeight = annotatedBmp.height
                                        // The shorter side is scaled to this size, keeping the aspect ratio
                                        val minDimension =  300
                                        // The shorter side becomes 300 px and the other side is
                                        // scaled by integer division. For example, a 1200x1600
                                        // capture becomes 300x400, and a 4000x3000 capture becomes
                                        // 400x300.
                                        val (newWidth, newHeight) = if (originalHeight > originalWidth) {
                                            val newWidth = minDimension
                                            val newHeight = (originalHeight * newWidth) / originalWidth

                                            Pair(newWidth, newHeight)
                                        } else {
                                            val newHeight = minDimension
                                            val newWidth = (originalWidth * newHeight) / originalHeight

                                            Pair(newWidth, newHeight)
                                        }
                                        Bitmap.createScaledBitmap(annotatedBmp, newWidth, newHeight, true)
                                    }
                                    multiImagePreviewModel.thumbnailBitmap = thumbnailBitMap
                                    recyclerAdapter?.notifyItemChanged(position)
                                }
                                catch (e:Exception){
                                    e.printStackTrace()
                                }
                            }

                        }
                }


            }
        }
    }

    /**
     * Keeps the same index, which now holds the image after the deleted one, unless the last image
     * was deleted. For example, deleting index 3 of 4 leaves 3 images, and since 3 is not less
     * than 3 the selection becomes 2; deleting index 1 keeps the selection at 1.
     */
    private fun getNextItemToBeSelected(deletedItemPosition:Int,mMultiImagePreviewModelList : ArrayList<MultiImagePreviewModel>) :Int{
        return if(deletedItemPosition >= mMultiImagePreviewModelList.size) mMultiImagePreviewModelList.size - 1 else deletedItemPosition
    }


    /**
     * Shows the limit message once when the view model has set maxImageCountReached, then clears
     * the flag so later rebuilds do not repeat it.
     */
    private fun showMaxImageErrorToast(){
        if (viewModel.maxImageCountReached) {
        ZCToast.makeText(this, resources.getString(R.string.form_multiimagefield_message_maxfilecount,viewModel.maxImageCount), Toast.LENGTH_SHORT).show()
        }
        viewModel.maxImageCountReached = false
    }


    /**
     * Tints the button's existing background drawable with the theme's primary color, falling back
     * to theme color index 1 when no theme is available.
     */
    private fun setBackgroundForButton(view: View){
        val themeColor =  getZCAndroidTheme(this)?.colorPrimary ?: ZCBaseUtil.getThemeColor(1, this)
        val wrappedDrawable = DrawableCompat.wrap(view.background)
        DrawableCompat.setTint(wrappedDrawable, themeColor)
        view.background  = wrappedDrawable

    }
    /**
     * After the camera permission is granted, and only when at least one image exists, opens the
     * camera with the current count and the last image's result path ("" if null). On success it
     * marks the data as changed and regenerates previews from the returned list. The observer then
     * rebuilds the UI and lands on the last image.
     */
    private fun createCameraRequest(){
        val cameraMultiImageHandler = this.cameraMultiImageHandler ?: return
        FormPermissionUtil.checkCameraPermission(this, null) { isPermissionGranted ->
            if (isPermissionGranted) {
                viewModel.multiImagePreviewModelLiveData.value?.data?.let {
                    if (it.isNotEmpty()) {
                        cameraMultiImageHandler.cameraRequest(ImageFieldHelper.getImageRequestInstanceForMultiImageCameraAddMore(
                            viewModel.recordValue!!, true, it.size, it[it.size-1].resultFilePath ?: ""), callBack =  { resultState ->
                            if(resultState.status == MultiImageResult.SUCCESS){
                                isDataChanged = true
                                val resultList = resultState.multiImageFilePathList
                                if (resultList != null) {
                                    viewModel.multiImageResultList = resultList
                                    val multiImageViewPagerProperties = asyncProperties(viewModel) {
                                        setProgressbarId(R.id.relativelayout_progressbar)
                                    }
                                    viewModel.generatePreviewModel(
                                        this,
                                        asyncProperties = multiImageViewPagerProperties
                                    )
                                }
                            }
                        })
                    }
                }
            }
        }
    }

    /**
     * After the storage permission is granted, and only when at least one image exists, asks the
     * gallery for as many images as the field still allows; for example, a maximum of 10 with 4
     * present requests up to 6. Previews are regenerated from a successful result in the same way
     * as for the camera.
     */
    private fun createGalleryRequest(){
        val imageGalleryHandler = this.imageGalleryHandler ?: return
        FormPermissionUtil.checkStoragePermission(this, null) { isGranted ->
            if(isGranted) {
                viewModel.multiImagePreviewModelLiveData.value?.data?.let {
                    if (it.isNotEmpty()) {
                        val recordValue = viewModel.recordValue!!
                        imageGalleryHandler.multiImageGalleryRequest(recordValue.field.maximumAllowedUploads - it.size) { resultState ->
                            if(resultState.status == MultiImageResult.SUCCESS){
                                isDataChanged = true
                                resultState.multiImageFilePathList?.let {resultList ->
                                    viewModel.multiImageResultList = resultList
                                        val multiImageViewPagerProperties = asyncProperties(viewModel) {
                                            setProgressbarId(R.id.relativelayout_progressbar)
                                        }
                                        viewModel.generatePreviewModel(this, asyncProperties = multiImageViewPagerProperties)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Offers the "take photo" and "upload photo" choices in a list dialog titled with the field
     * name. The choice is recognised by comparing the tapped item's label with the same string
     * resources used to build the list.
     */
    private fun showAddMoreDialog(){
        val recordValue = viewModel.recordValue!!
        val field = recordValue.field
        val alertDialogBuilder = AlertDialog.Builder(this)
        val layoutInflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView = layoutInflater.inflate(R.layout.alert_dialog_listview, null)
        alertDialogBuilder.setView(dialogView)

        val alertDialogListview = dialogView.findViewById<View>(R.id.alertDialogListview) as ListView
        val alertDialogFieldTitle = dialogView.findViewById<View>(R.id.mediaFieldNameTextview) as ZCCustomTextView
        alertDialogFieldTitle.text = field.displayName

        ZCBaseUtilKt.setAlertDialogListViewSelector(alertDialogListview, this)
        val optionsList = ArrayList<ValueAndIconPair>()
        optionsList.add(ValueAndIconPair(resources.getString(R.string.form_label_takephoto),resources.getString(R.string.icon_Camera)))
        optionsList.add(ValueAndIconPair(resources.getString(R.string.form_label_uploadphoto),resources.getString(R.string.icon_Upload)))

        alertDialogListview.adapter = AlertDialogListviewAdapter(this, optionsList)
        alertDialogBuilder.setNegativeButton(
            resources.getString(R.string.ui_label_cancel), null
        )
        val alertDialog = alertDialogBuilder.create()
        alertDialog.show()
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
            .setTextColor(ZCBaseUtil.getThemeColor(this))
        ZCBaseUtil.customizeTextInAlertDialog(alertDialog, this)
        alertDialogListview.onItemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
            if (parent.adapter != null && parent.adapter is AlertDialogListviewAdapter) {
                val adapter = parent.adapter as AlertDialogListviewAdapter
                val alertDialogItem = (adapter.getItem(position) as ValueAndIconPair).value
                // Handle each option
                if (alertDialogItem == getString(R.string.form_label_uploadphoto)) {
                    createGalleryRequest()
                } else if (alertDialogItem == getString(R.string.form_label_takephoto)) {
                    createCameraRequest()
                }
                alertDialog.dismiss()
            }
        }
    }

    /**
     * Called by page fragments when the user edits an image, so that back asks for confirmation
     * before discarding.
     */
    override fun onDataChangedFromFragment() {
        isDataChanged = true
    }
}
