/*
 * Shows the files of a multi-file form field as a swipeable full-size pager with a horizontal
 * thumbnail strip kept in step with it, and lets the user add more files, delete the current one,
 * or confirm. In onCreate it reads a parcelable holder from the intent and finds the field's
 * MultiFileRecordValue, either on the form or inside one subform row. It then asks the shared view
 * model to build preview models, and the LiveData observer calls buildUI once they are ready. The
 * pager, the thumbnail adapter and the delete flow all work on the same list held in that
 * LiveData. The record value is written back only by the upload button, or by deleting the last
 * file. In both cases deleteFilesFromRecordValue runs before setValueToRecordValue and the result
 * is RESULT_OK; leaving with unsaved changes asks first and returns RESULT_CANCELED.
 */
package com.zoho.creator.ui.form.fileUpload.multiFileUpload

import android.animation.AnimatorInflater
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Menu
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.zoho.creator.framework.model.components.form.recordValue.MultiFileRecordValue
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCToast
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.FontIconDrawable
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.theme.getZCAndroidTheme
import com.zoho.creator.ui.base.theme.ui.ZCTheme
import com.zoho.creator.ui.base.util.EdgeToEdgeUtil
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.base.android.FormSubScreenContainerActivity
import com.zoho.creator.ui.form.base.zcmodelsession.model.FormUIModelHolder
import com.zoho.creator.ui.form.fileUpload.FileUploadFieldHelper
import kotlin.math.abs

/**
 * Selection is tracked twice: by the thumbnail adapter's selectedIndex and by previousPagePosition
 * here, and both must move together when pages change.
 */
class MultiFilePreviewActivity : FormSubScreenContainerActivity() {
    /**
     * Assigned only in buildUI. onDeleteButtonClick uses it only after the thumbnail adapter
     * exists, and that adapter is set later in the same buildUI pass.
     */
    private lateinit var viewPager: ViewPager2
    /**
     * Page whose thumbnail was last highlighted, so that thumbnail can be redrawn as unselected;
     * -1 means none yet.
     */
    var previousPagePosition = -1
    private lateinit var adapter: MultiFilePreviewPagerAdapter
    /**
     * Obtained through ViewModelProvider, so the view model and its LiveData outlive activity
     * recreation; init relies on this to reuse existing preview data.
     */
    private val viewModel: MultiFilePreviewViewModel by lazy {
        ViewModelProvider(this).get(MultiFilePreviewViewModel::class.java)
    }
    private var multiFileUploadHandler: MultiFileUploadHandler? = null
    /**
     * Kept so buildUI can unregister the previous callback before adding a new one; otherwise each
     * rebuild after adding files would stack another listener.
     */
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    /**
     * Set when files arrive from the chooser, are added, or are deleted; onBackPressed asks for
     * confirmation only when it is true.
     */
    private var isDataChanged = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the helper reports true, onCreate returns before any theme, layout or view model
        // setup.
        if(ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
            return
        }
        // The theme is applied before setContentView so the layout inflates with it; without an
        // application object the fixed value 1 is passed instead.
        getZCApplication().let {
            if(it != null){
                ZCBaseUtil.setTheme(it.themeColor, this)
            }else{
                ZCBaseUtil.setTheme(1, this)
            }
        }
        setContentView(EdgeToEdgeUtil.wrapContentViewInZCScreenContainer(this, R.layout.multi_file_preview_activity))
        init()
    }

    private fun init() {

        viewModel.loadedForm = getZCForm()
        viewModel.formComponent =  getZCComponent()
        // API 33 added the class-typed getParcelableExtra; older versions use the untyped
        // overload.
        val multiFileValueHolder: MultiFileValueHolder? = if(Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra(MULTI_FILE_VALUE_HOLDER,MultiFileValueHolder::class.java)
        } else {
            intent.getParcelableExtra<MultiFileValueHolder>(MULTI_FILE_VALUE_HOLDER)
        }
        // Without the holder there is no field to show, so the screen closes with RESULT_CANCELED.
        if(multiFileValueHolder == null){
            ZCToast.makeText(applicationContext, resources.getString(R.string.form_error_occurred),Toast.LENGTH_SHORT).show()
            setResult(RESULT_CANCELED)
            finish()
            return
        } else {
            viewModel.entryType = multiFileValueHolder.entryType
            val linkName = multiFileValueHolder.fieldLinkName
            viewModel.isSubformEntry = multiFileValueHolder.isSubformEntry
            // For a subform the value lives in one row of the parent subform field's entries. A
            // position of -1, or one past the end, leaves recordValue unset: for example, position
            // 3 with only 2 entries is skipped.
            if(viewModel.isSubformEntry){
                val baseSubformFieldLinkName = multiFileValueHolder.baseSubformFieldLinkName
                viewModel.subformRecordEntryPosition = multiFileValueHolder.subformRecordEntryPosition
                // Any exception here, such as the cast failing because the stored value is not a
                // MultiFileRecordValue, is swallowed and leaves recordValue as it was.
                try {
                    val parentField = viewModel.loadedForm?.getZCFieldByLinkName(baseSubformFieldLinkName)
                    val subformRecordEntries = parentField?.subFormEntries
                    if(subformRecordEntries != null && viewModel.subformRecordEntryPosition != -1){
                        if(viewModel.subformRecordEntryPosition < subformRecordEntries.size){
                            val recordValueMap = subformRecordEntries[viewModel.subformRecordEntryPosition].recordValueMap
                            if (recordValueMap != null) {
                                viewModel.recordValue = recordValueMap[linkName] as MultiFileRecordValue?
                            }
                        }
                    }
                }catch (e: Exception){

                }
            }else {
                val field = viewModel.loadedForm?.getZCFieldByLinkName(linkName)
                viewModel.recordValue = field?.recordValueNew as MultiFileRecordValue?
            }
            if(viewModel.recordValue == null){
                ZCToast.makeText(applicationContext, resources.getString(R.string.form_error_occurred),Toast.LENGTH_SHORT).show()
                setResult(RESULT_CANCELED)
                finish()
            }

            // The edit record id is copied only when the view model reports an edit, and it is
            // later passed into add-more requests.
            if(viewModel.isEditRecord){
                viewModel.editRecordID = multiFileValueHolder.editRecordID
            }

            // Becomes the toolbar title; it is empty when the field has no display name.
            val displayName = viewModel.recordValue?.field?.displayName ?: ""

            configureToolbar(displayName)
            initialiseActivityResultHandlers()
            // Observers are attached before either generate call below starts, so the LiveData
            // status changes drive the progress bar and buildUI.
            addObservers()
            setBackgroundForButton(findViewById(R.id.addMoreButton))
            setBackgroundForButton(findViewById(R.id.uploadButton))
            configureButtonClickListeners()
            // Chooser entry: the holder carries newly picked files. Form entry: existing values
            // are shown, and the holder's fileID names the file that was tapped.
            when (viewModel.entryType) {
                PREVIEW_FROM_FILE_CHOOSER -> {
                    viewModel.recordValue?.let {
                        viewModel.multiFileResultList = multiFileValueHolder.multiFilePathList
                        // The first picked file's id becomes the start page, or empty when there
                        // is none.
                        viewModel.initialFileID = if(viewModel.multiFileResultList?.get(0) != null)  viewModel.multiFileResultList?.get(0)?.fileID ?: "" else ""
                        viewModel.maxFileCount = viewModel.recordValue!!.field.maximumAllowedUploads
                        val properties = asyncProperties(viewModel) {
                            setProgressbarId(R.id.relativelayout_progressbar)
                        }
                        // If the retained view model already has preview data, for example after
                        // recreation, the UI is rebuilt from it instead of generating again.
                        if (viewModel.multiFilePreviewModelLiveData.value?.data.isNullOrEmpty()) {
                            viewModel.generateFileUploadPreviewModel(this, properties)
                        } else {
                            buildUI()
                        }
                    }
                    // Picked files count as a change straight away, so backing out asks for
                    // confirmation even without further edits.
                    isDataChanged = true
                }

                PREVIEW_FROM_FORM -> {
                    viewModel.recordValue?.let {
                        // The tapped file's id decides which page buildUI opens on.
                        viewModel.initialFileID = multiFileValueHolder.fileID
                        viewModel.maxFileCount = viewModel.recordValue!!.field.maximumAllowedUploads
                        val properties = asyncProperties(viewModel) {
                            setProgressbarId(R.id.relativelayout_progressbar)
                        }
                        if (viewModel.multiFilePreviewModelLiveData.value?.data.isNullOrEmpty()) {
                            viewModel.generateFileUploadPreviewModelFromRecordValue(this, properties)
                        } else {
                            buildUI()
                        }

                    }
                }
            }

        }

    }

    private fun initialiseActivityResultHandlers() {
        // Created during init, before any add-more click can use it.
        multiFileUploadHandler = MultiFileUploadHandler(this@MultiFilePreviewActivity)
    }

    private fun configureButtonClickListeners() {
        val addMoreButton = findViewById<LinearLayout>(R.id.addMoreButton)
        addMoreButton.setOnClickListener {
            // On SUCCESS with a non-null path list, the list replaces multiFileResultList and the
            // preview model is regenerated; the observer then calls buildUI again. Any other
            // outcome leaves the screen as it is.
            multiFileUploadHandler?.multiFileUploadRequest(FileUploadFieldHelper.getFileUploadRequestInstance(viewModel.recordValue!!,viewModel.editRecordID)) {
                if(it.status == MultiFileUploadResult.SUCCESS){
                    isDataChanged = true
                    if(it.multiFilePathList != null){
                        viewModel.multiFileResultList = it.multiFilePathList
                        viewModel.generateFileUploadPreviewModel(this@MultiFilePreviewActivity,asyncProperties(viewModel){
                            setProgressbarId(R.id.relativelayout_progressbar)
                        })
                    }
                }
            }
        }
        addMoreButton.stateListAnimator = AnimatorInflater.loadStateListAnimator(this, R.animator.button_click_effect)

        val uploadButton = findViewById<LinearLayout>(R.id.uploadButton)
        // Removes files deleted on this screen from the record value, writes the remaining list,
        // and returns RESULT_OK with an empty intent.
        uploadButton.setOnClickListener {
            val proceedIntent = Intent()
            viewModel.deleteFilesFromRecordValue()
            viewModel.setValueToRecordValue()
            setResult(RESULT_OK, proceedIntent)
            finish()
        }
        uploadButton.stateListAnimator = AnimatorInflater.loadStateListAnimator(this, R.animator.button_click_effect)
        // Button labels use the colour meant to sit on the app theme colour, matching the tint
        // from setBackgroundForButton.
        findViewById<ZCCustomTextView>(R.id.addMoreButtonText).setTextColor(ZCBaseUtilKt.getColorOnAppThemeColor(this))
        findViewById<ZCCustomTextView>(R.id.uploadButtonText).setTextColor(ZCBaseUtilKt.getColorOnAppThemeColor(this))
    }

    private fun addObservers() {
        viewModel.multiFilePreviewModelLiveData.observe(this){

            // LOADING shows the spinner, SUCCESS rebuilds the views (buildUI hides the spinner),
            // and ERROR only hides the spinner, leaving any earlier views in place.
            when(it.status){
                ResourceStatus.LOADING -> {
                    findViewById<View>(R.id.relativelayout_progressbar).visibility = View.VISIBLE
                }
                ResourceStatus.SUCCESS -> {
                    buildUI()
                }
                ResourceStatus.ERROR -> {
                    findViewById<View>(R.id.relativelayout_progressbar).visibility = View.GONE
                }
            }
        }
    }

    private fun buildUI(){
        // Other entry types skip the view setup, but button state is still updated at the end.
        if(viewModel.entryType == PREVIEW_FROM_FILE_CHOOSER || viewModel.entryType == PREVIEW_FROM_FORM){
            val fileUriList = viewModel.multiFilePreviewModelLiveData.value?.data
            // An empty list shows the no-files message instead of the pager and thumbnails.
            if (fileUriList.isNullOrEmpty()) {
                findViewById<View>(R.id.relativelayout_progressbar).visibility = View.GONE
                findViewById<ZCCustomTextView>(R.id.noFilesTextView).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.dataLayout).visibility = View.GONE

            }else {
                // A matching id selects that file and a missing id falls to 0 through
                // coerceAtLeast; with no id the last file is chosen. Example: 4 files and no id
                // gives 3; an id not in the list gives 0.
                val selectedIndex = if(viewModel.initialFileID.isNotEmpty()) {
                    fileUriList.indexOfFirst {
                        it.fileId == viewModel.initialFileID
                    }.coerceAtLeast(0)
                } else {
                    (fileUriList.lastIndex).coerceAtLeast(0)
                }

                viewPager = findViewById<ViewPager2>(R.id.preview_viewpager)
                // Removes the callback from any earlier build before a new one is registered.
                pageChangeCallback?.let { viewPager.unregisterOnPageChangeCallback(it) }
                val thumbnailRecyclerView: RecyclerView = findViewById(R.id.previewThumbnailRecycler)
                // A fresh adapter over the LiveData list is made on every build, so pages always
                // reflect the current list.
                adapter = MultiFilePreviewPagerAdapter(this, fileUriList)
                // Keeps one neighbouring page on each side alive.
                viewPager.offscreenPageLimit = 1
                viewPager.adapter = adapter
                viewPager.setCurrentItem(selectedIndex,false)
                // Set before the callback is registered, so the first onPageSelected redraws the
                // right old thumbnail.
                previousPagePosition = selectedIndex
                val callback = object : ViewPager2.OnPageChangeCallback(){
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        // The thumbnail adapter is attached only later in this method; until then
                        // page changes are ignored here.
                        val thumbnailAdapter : MultiFilePreviewThumbnailAdapter? = thumbnailRecyclerView.adapter as MultiFilePreviewThumbnailAdapter?
                        if(thumbnailAdapter != null){
                            thumbnailAdapter.selectedIndex = position
                            // Only the old and new thumbnails are redrawn, not the whole strip.
                            if (previousPagePosition != -1) {
                                thumbnailAdapter.notifyItemChanged(previousPagePosition)
                            }
                            thumbnailAdapter.notifyItemChanged(position)
                            smoothScrollToPosition(thumbnailRecyclerView, position)
                            previousPagePosition = position
                            // The size error text follows whichever page is now shown.
                            showFileSizeErrorMsgIfNeeded(fileUriList[position])
                        }

                    }
                }
                pageChangeCallback = callback
                viewPager.registerOnPageChangeCallback(callback)

                showFileSizeErrorMsgIfNeeded(fileUriList[selectedIndex])
                // Cleared so a later rebuild, such as after adding files, falls back to selecting
                // the last file.
                viewModel.initialFileID = ""
                // Thumbnail taps check the index first. Jumps of more than one page are instant
                // and adjacent ones animate: from page 0, tapping 3 jumps, while tapping 1 slides.
                val thumbnailAdapter = MultiFilePreviewThumbnailAdapter(this, fileUriList, selectedIndex,this.lifecycleScope) {
                    if (fileUriList.size > it) {
                        if (abs(viewPager.currentItem - it) > 1) {
                            viewPager.setCurrentItem(it,false)
                        }else{
                            viewPager.setCurrentItem(it,true)
                        }
                        showFileSizeErrorMsgIfNeeded(fileUriList[it])
                    }
                }
                thumbnailRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                thumbnailRecyclerView.adapter = thumbnailAdapter

                findViewById<View>(R.id.relativelayout_progressbar).visibility = View.GONE
                // The max-count toast is shown only after the views are built.
                showMaxFileErrorToast()
            }
        }

        // Runs on every build, including the empty and unknown-type cases.
        updateButtonVisibility()

    }

    /**
     * Speed is 200 / densityDpi milliseconds per pixel. At 400 dpi that is 0.5 ms per pixel, so a
     * 1000-pixel scroll takes about 500 ms.
     */
    fun smoothScrollToPosition(recyclerView: RecyclerView, position: Int) {
        val smoothScroller = object : LinearSmoothScroller(this@MultiFilePreviewActivity) {
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                return 200f / displayMetrics.densityDpi
            }
        }
        smoothScroller.targetPosition = position
        recyclerView.layoutManager?.startSmoothScroll(smoothScroller)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.delete_menu, menu)
        val menuIconColor = ZCTheme.getMenuIconColor(this)
        // A colour string starting with # is parsed directly; any other value falls back to the
        // theme's menu icon colour.
        val color = if(menuIconColor.startsWith("#")){
            Color.parseColor(menuIconColor)
        }else{
            ZCBaseUtilKt.getThemeColorForMenuIcon(this)
        }
        val deleteButton = menu.findItem(R.id.action_delete_choices)
        // The delete icon is a font glyph drawable of size 17 in the chosen colour.
        deleteButton.icon = FontIconDrawable(this, getString(R.string.icon_delete), 17, color)
        deleteButton.setOnMenuItemClickListener {
            onDeleteButtonClick()
            true
        }
        return true
    }

    override fun onBackPressed() {
        // With unsaved changes, back opens a dialog. Its positive button copies thumbnails into
        // the record value and returns RESULT_CANCELED, and the default back behaviour does not
        // run.
        if(isDataChanged) {
            val alertDialog: AlertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(this, "",
                resources.getString(R.string.form_multifilefield_exitpreview_confirmation),
                resources.getString(R.string.ui_label_ok))
            val positiveButton: View? = ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_POSITIVE)
            positiveButton?.setOnClickListener {
                setThumbnailBitmapToRecValue()
                setResult(RESULT_CANCELED)
                finish()
                alertDialog.dismiss()
            }
            return
        }
        super.onBackPressed()
    }

    companion object{
        /**
         * Intent extra key for the MultiFileValueHolder read in init.
         */
        const val MULTI_FILE_VALUE_HOLDER = "MULTI_FILE_VALUE_HOLDER"
        const val FILE_PATH = "FILE_PATH"
        const val FILE_NAME = "FILE_NAME"
        const val IMAGE_URL_PAIR = "IMAGE_URL_PAIR"
        const val FILE_FLAG = "FILE_FLAG"
        const val FILE_TYPE = "FILE_TYPE"
        const val IMG_ORIENTATION = "IMG_ORIENTATION"
        /**
         * Entry types stored in the holder's entryType; init and buildUI branch on these two
         * values.
         */
        const val PREVIEW_FROM_FILE_CHOOSER = 1
        const val PREVIEW_FROM_FORM = 2
    }

    /**
     * Runs only for edit records. Each preview's thumbnail is copied to the file value with the
     * same id, but only when that value has no preview bitmap yet, so existing bitmaps are kept.
     */
    private fun setThumbnailBitmapToRecValue(){
        if (viewModel.isEditRecord && viewModel.recordValue != null) {
            val recordValue = viewModel.recordValue
            for(previewModel in viewModel.multiFilePreviewModelLiveData.value?.data ?: arrayListOf()) {
                val fileValue = recordValue!!.getFileValue(previewModel.fileId)
                if(fileValue != null) {
                    if(fileValue.previewBitmap == null) {
                        fileValue.previewBitmap = previewModel.thumbnailBitmap
                    }
                }
            }
        }
    }
    private fun configureToolbar(displayName: String) {
        val toolbar = findViewById<Toolbar>(R.id.toolBar)
        setSupportActionBar(toolbar)
        ZCBaseUtil.setTitleBarFromTheme(this, toolbar, 1, displayName)
    }

    /**
     * Asks before removing the file on the current page. Removal edits the LiveData list in place,
     * so the pager, the thumbnails and button state all see the shorter list.
     */
    private fun onDeleteButtonClick() {
        val alertDialog: AlertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(this, "",
            resources.getString(R.string.form_multifilefield_message_deletefile),
            resources.getString(R.string.ui_label_remove))
        val positiveButton: View? = ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_POSITIVE)
        positiveButton?.setOnClickListener {
            isDataChanged = true
            val thumbnailRecyclerView: RecyclerView = findViewById(R.id.previewThumbnailRecycler)
            val thumbnailAdapter = thumbnailRecyclerView.adapter as MultiFilePreviewThumbnailAdapter?
            var multiFilePreviewModelList: ArrayList<MultiFilePreviewModel>
            if(thumbnailAdapter != null) {
                // The thumbnail adapter's selectedIndex is kept equal to the current page by
                // onPageSelected and by thumbnail taps.
                var selectedIndex = thumbnailAdapter.selectedIndex
                if(selectedIndex >= 0){
                    multiFilePreviewModelList = viewModel.multiFilePreviewModelLiveData.value?.data ?: arrayListOf()
                    if(multiFilePreviewModelList.isNotEmpty()) {
                        // Deleting the only file writes back and finishes with RESULT_OK, just as
                        // the upload button does; index 0 equals selectedIndex here.
                        if(multiFilePreviewModelList.size == 1){
                            viewModel.deletedFilesList.add(multiFilePreviewModelList[0].fileId)
                            multiFilePreviewModelList.removeAt(selectedIndex)
                            val proceedIntent = Intent()
                            viewModel.deleteFilesFromRecordValue()
                            viewModel.setValueToRecordValue()
                            setResult(RESULT_OK, proceedIntent)
                            finish()
                        }else{
                            // Example: with 3 files, deleting index 2 leaves 2, so
                            // getNextItemToBeSelected returns 1; deleting index 0 stays at 0,
                            // which is now the next file.
                            viewModel.deletedFilesList.add(multiFilePreviewModelList[selectedIndex].fileId)
                            multiFilePreviewModelList.removeAt(selectedIndex)
                            selectedIndex = getNextItemToBeSelected(selectedIndex,multiFilePreviewModelList)
                            thumbnailAdapter.selectedIndex = selectedIndex
                            // Positions shift after a removal, so the whole strip is refreshed and
                            // the pager gets a new adapter over the shortened list.
                            thumbnailAdapter.notifyDataSetChanged()
                            viewPager.adapter = MultiFilePreviewPagerAdapter(this@MultiFilePreviewActivity,multiFilePreviewModelList)
                            viewPager.setCurrentItem(thumbnailAdapter.selectedIndex,true)
                            showFileSizeErrorMsgIfNeeded(multiFilePreviewModelList[thumbnailAdapter.selectedIndex])
                        }
                        updateButtonVisibility()
                    }
                }
            }
            alertDialog.dismiss()
        }
    }

    /**
     * Add more is disabled once the count reaches maxFileCount, for example 5 files with a maximum
     * of 5. Upload is disabled while any file carries the size flag.
     */
    private fun updateButtonVisibility(){
        val fileUriList = viewModel.multiFilePreviewModelLiveData.value?.data
        if (fileUriList != null) {
            val addMoreButton = findViewById<View>(R.id.addMoreButton)
            if (fileUriList.size >= viewModel.maxFileCount) {
                addMoreButton.isEnabled = false
                addMoreButton.alpha = 0.5f
            } else {
                addMoreButton.isEnabled = true
                addMoreButton.alpha = 1f
            }
            val uploadButton = findViewById<View>(R.id.uploadButton)
            // Flag 2 marks a file that exceeds the allowed size
            if (fileUriList.any { it.flag == 2 }) {
                uploadButton.isEnabled = false
                uploadButton.alpha = 0.5f
            } else {
                uploadButton.isEnabled = true
                uploadButton.alpha = 1f
            }


            if (fileUriList.size == 0) {
                findViewById<ZCCustomTextView>(R.id.noFilesTextView).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.dataLayout).visibility = View.GONE
            } else {
                findViewById<ZCCustomTextView>(R.id.noFilesTextView).visibility = View.GONE
                findViewById<LinearLayout>(R.id.dataLayout).visibility = View.VISIBLE
            }
        }

    }

    /**
     * Keeps the same index, which now holds the following file, unless the removed file was last;
     * then it moves to the new last index.
     */
    private fun getNextItemToBeSelected(removedIndex : Int, multiFilePreviewModelList : ArrayList<MultiFilePreviewModel>) : Int {
        return if (removedIndex >= multiFilePreviewModelList.size){
            multiFilePreviewModelList.size - 1
        }else{
            removedIndex
        }
    }

    /**
     * Tints the button's existing background with the theme's primary colour, or with
     * getThemeColor(1, …) when no theme is available.
     */
    private fun setBackgroundForButton(button: View) {
        val color = getZCAndroidTheme(this)?.colorPrimary ?: ZCBaseUtil.getThemeColor(1, this)
        val drawable = DrawableCompat.wrap(button.background)
        DrawableCompat.setTint(drawable, color)
        button.background = drawable
    }

    override fun onFormObjectAvailableFromIntent(uiModelHolder: FormUIModelHolder?) {
        TODO("Not yet implemented")
    }

    /**
     * The flag is reset after every call, so a later buildUI does not repeat the toast unless the
     * view model sets the flag again.
     */
    private fun showMaxFileErrorToast(){
        if(viewModel.maxFileCountReached) {
            ZCToast.makeText(this, resources.getString(R.string.form_multifilefield_message_maxfilecount,viewModel.maxFileCount), Toast.LENGTH_SHORT).show()
        }
        viewModel.maxFileCountReached = false
    }

    /**
     * Uses the same flag value 2 that updateButtonVisibility checks to block uploading.
     */
    fun showFileSizeErrorMsgIfNeeded(filePreviewModel: MultiFilePreviewModel){
        if(filePreviewModel.flag == 2){
            findViewById<ZCCustomTextView>(R.id.fileSizeErrorTextView).visibility = View.VISIBLE
        }else {
            findViewById<ZCCustomTextView>(R.id.fileSizeErrorTextView).visibility = View.GONE
        }
    }
}
