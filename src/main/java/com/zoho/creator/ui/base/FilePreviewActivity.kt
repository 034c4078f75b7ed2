/*
 * Shows a record's files as swipeable full-screen previews, with one bottom sheet that lists file
 * details and another that lists every file for jumping between them. onCreate reads the report,
 * record id, datablock, subform properties and record value, passes them to
 * FilePreviewActivityViewModel.initModels, and then builds the views. The view model's
 * previewItems list feeds both the pager adapter, which makes one FilePreviewFragment per item,
 * and the list adapter. Page changes write currentItem and currentItemPos back to the view model.
 * Each sheet state change calls invalidateOptionsMenu, so onPrepareOptionsMenu re-syncs the info
 * button, and the back action closes the list sheet first, then the info sheet, and only then
 * leaves the screen.
 */
package com.zoho.creator.ui.base

import android.graphics.Color
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.iterator
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zoho.creator.framework.model.components.report.SubFormReportProperties
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.util.EdgeToEdgeUtil
import com.zoho.creator.ui.base.viewmodel.FilePreviewActivityViewModel

import java.lang.ref.WeakReference
import java.util.HashMap

/**
 * Implements FilePreviewFragment.BottomSheetInterface so the page fragments can fill, toggle, hide
 * and query the file-info sheet through this activity instead of owning it.
 */
class FilePreviewActivity : ZCBaseActivity(), FilePreviewFragment.BottomSheetInterface {

    private lateinit var viewModel: FilePreviewActivityViewModel
    private lateinit var mToolbar: Toolbar
    private lateinit var backCancelImageView: ZCCustomTextView
    private lateinit var actionBarTitleTextView: TextView
    private lateinit var fileInfoMenuItem: ZCCustomTextView
    private lateinit var fileDownloadMenuItem: ZCCustomTextView
    private lateinit var fileShareMenuItem: ZCCustomTextView
    private lateinit var fileListMenuItem: ZCCustomTextView
    private lateinit var filePreviewBottomBar: RelativeLayout
    /**
     * Written only by the info sheet callback: true for expanded, half-expanded, dragging or
     * settling, and false for hidden or collapsed. onPrepareOptionsMenu and isBottomSheetShowing
     * read it.
     */
    private var isBottomSheetShowing: Boolean = false // A flag to track the visibility of bottom sheet.
    private lateinit var filePreviewPager: ViewPager2
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
    /**
     * Pages come from viewModel.previewItems; the list adapter and the page callback index the
     * same list by position, so both stay aligned with the pager.
     */
    private lateinit var filePreviewPageAdapter: FilePreviewAdapter
    private lateinit var filePreviewListBottomSheetView: LinearLayout
    private lateinit var filePreviewListRecyclerView: RecyclerView
    private lateinit var filePreviewListBottomSheetBehaviour: BottomSheetBehavior<View>
    private lateinit var filePreviewListAdapter: FilePreviewListAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is wrapped by EdgeToEdgeUtil, so the views found below live inside that
        // container rather than at the content root.
        setContentView(EdgeToEdgeUtil.wrapContentViewInZCScreenContainer(this, R.layout.zc_file_preview_activity_layout))

        // The view model is scoped to this activity, so currentItemPos survives a configuration
        // change and setCurrentItem below can restore the page.
        viewModel = ViewModelProvider(this).get(FilePreviewActivityViewModel::class.java)

        // The report and record value use non-null casts, so a missing stored object throws here.
        // The datablock and subform properties use nullable casts and pass null when absent.
        val report : ZCReport = ZCBaseUtil.getUserObject(STATIC_BASE_REPORT) as ZCReport
        // Falls back to "-1" when the caller put no record id extra into the intent.
        val recordId : String = intent.getStringExtra(INTENT_RECORD_ID) ?: "-1"
        val dataBlock : ZCDatablock? = ZCBaseUtil.getUserObject(STATIC_DATA_BLOCK) as ZCDatablock?
        val subFormReportProperties : SubFormReportProperties? = ZCBaseUtil.getUserObject(STATIC_SUB_FORM_PROPERTIES)
                as SubFormReportProperties?
        val fileRecordValue : ZCRecordValue = ZCBaseUtil.getUserObject(STATIC_RECORD_VALUE) as ZCRecordValue

        // Must run before the adapters are created, because both adapters and the page callback
        // read previewItems.
        viewModel.initModels(report, recordId, dataBlock, subFormReportProperties, fileRecordValue)

        mToolbar = findViewById<Toolbar>(R.id.activityToolBar)
        setSupportActionBar(mToolbar)
        ZCBaseUtil.setTitleBarFromTheme(
                this,
                mToolbar,
                1,
                "",
                ContextCompat.getColor(this, R.color.file_preview_bg))

        // Both views come from the toolbar rather than the activity root; the list sheet callback
        // later swaps this icon's text between close and back arrow.
        backCancelImageView = mToolbar.findViewById<ZCCustomTextView>(R.id.backCancelActionIcon)
        actionBarTitleTextView = mToolbar.findViewById<TextView>(R.id.actionBarTitle)

        setListenerForToolbarButtons(mToolbar)

        val bottomSheetView: LinearLayout = findViewById<LinearLayout>(R.id.zc_file_preview_info_parent_layout)
        bottomSheetView.background = ZCBaseUtil.modifyBottomSheetBgDrawable(this, bottomSheetView.background)
        bottomSheetBehavior = BottomSheetBehavior.from<View>(bottomSheetView)
        // The info sheet starts hidden and is opened only by toggleFileInfoBottomSheet or
        // showFileInfoBottomSheet.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Counts every state except hidden and collapsed as showing. Refreshing the menu
                // lets onPrepareOptionsMenu disable the info button while the sheet is open.
                isBottomSheetShowing = (newState != BottomSheetBehavior.STATE_HIDDEN && newState != BottomSheetBehavior.STATE_COLLAPSED)
                invalidateOptionsMenu()
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })

        filePreviewPager = findViewById<ViewPager2>(R.id.filePreviewPager)
        try {
            // ViewPager2 keeps its pages in an inner RecyclerView as child 0, and turning its
            // over-scroll off removes the edge glow. If the cast fails, the exception is ignored
            // and the default stays.
            val pagerRecyclerView = filePreviewPager.getChildAt(0) as RecyclerView
            pagerRecyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        }
        catch(exception: Exception) {
        }
        filePreviewPageAdapter = FilePreviewAdapter(this, viewModel)
        filePreviewPager.adapter = filePreviewPageAdapter
        filePreviewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The position indexes previewItems directly. When the list is null, currentItem
                // becomes null, and the info sheet is then hidden.
                viewModel.currentItem.value = viewModel.previewItems.value?.get(position)
                viewModel.currentItemPos = position
                // init runs before isFileInfoSet is read, so the item's fields are prepared before
                // the info sheet or the title uses them.
                viewModel.currentItem.value?.init()
                // If the user already opened info for this item, the sheet is refilled with its
                // data. Otherwise any open sheet is hidden so it never shows the previous file's
                // details.
                if(viewModel.currentItem.value != null && viewModel.currentItem.value!!.isFileInfoSet) {
                    fillBottomSheetInfo()
                }
                else {
                    hideFileInfoBottomSheet()
                }
                actionBarTitleTextView.text = viewModel.previewItems.value?.get(position)?.displayFileName
                super.onPageSelected(position)
            }
        })
        // Restores the saved page without animation; on a first launch this is whatever position
        // the view model starts with.
        filePreviewPager.setCurrentItem(viewModel.currentItemPos, false)

        filePreviewListBottomSheetView = findViewById(R.id.zc_file_preview_list_parent_layout)
        filePreviewListRecyclerView = findViewById(R.id.zc_file_preview_list_recyclerview)
        filePreviewListBottomSheetBehaviour = BottomSheetBehavior.from<View>(filePreviewListBottomSheetView)
        // The list sheet also starts hidden and is opened only through
        // togglePreviewListBottomSheet.
        filePreviewListBottomSheetBehaviour.state = BottomSheetBehavior.STATE_HIDDEN
        filePreviewListBottomSheetBehaviour.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // While the list sheet is fully expanded the toolbar icon reads as close. In every
                // other state it returns to the back arrow, using the mirrored glyph for
                // right-to-left layouts.
                if(newState == BottomSheetBehavior.STATE_EXPANDED) {
                    backCancelImageView.text = getString(R.string.icon_close)
                }
                else {
                    if(ZCBaseUtil.isRTL(backCancelImageView)) {
                        backCancelImageView.text = getString(R.string.icon_backarrow_rtl)
                    }
                    else {
                        backCancelImageView.text = getString(R.string.icon_backarrow)
                    }
                }
                invalidateOptionsMenu()
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })

        filePreviewBottomBar = findViewById(R.id.bottom_bar)
        // The bottom bar gets the same background treatment as the info sheet, and its four
        // buttons are looked up inside it.
        filePreviewBottomBar.background = ZCBaseUtil.modifyBottomSheetBgDrawable(this, filePreviewBottomBar.background)
        fileInfoMenuItem = filePreviewBottomBar.findViewById(R.id.file_info_menuitem)
        fileDownloadMenuItem = filePreviewBottomBar.findViewById(R.id.file_download_menuitem)
        fileShareMenuItem = filePreviewBottomBar.findViewById(R.id.file_share_menuitem)
        fileListMenuItem = filePreviewBottomBar.findViewById(R.id.file_list_menuitem)

        // Hidden and disabled until onPrepareOptionsMenu finds a current item whose info has been
        // set.
        fileInfoMenuItem.visibility = View.GONE
        fileInfoMenuItem.isEnabled = false
        fileInfoMenuItem.setOnClickListener {
            // The sheet is filled before the toggle so it opens with the current page's details,
            // not those of an earlier page.
            fillBottomSheetInfo()
            toggleFileInfoBottomSheet()
        }

        fileDownloadMenuItem.visibility = View.GONE
        fileDownloadMenuItem.setOnClickListener {
            // Downloads the item the page callback last stored in currentItem, so a page must have
            // been selected first.
            FilePreviewFragment.downloadFile(
                    this,
                    viewModel.currentItem.value!!)
        }

        // The share button is hidden and gets no click listener here.
        fileShareMenuItem.visibility = View.GONE
        fileListMenuItem.setOnClickListener {
            togglePreviewListBottomSheet()
        }

        // The list adapter receives the pager so a tapped row can jump straight to that page.
        filePreviewListAdapter = FilePreviewListAdapter(this, filePreviewPager, viewModel)
        filePreviewListRecyclerView.adapter = filePreviewListAdapter
        filePreviewListRecyclerView.layoutManager = LinearLayoutManager(this)
    }

    /**
     * Reads the item at the pager's current position rather than viewModel.currentItem. Setting
     * isFileInfoSet makes the info button visible for this item and makes later returns to this
     * page refill the sheet automatically.
     */
    override fun fillBottomSheetInfo() {
        var fileItem = viewModel.previewItems.value?.get(filePreviewPager.currentItem)!!
        fileItem.isFileInfoSet = true
        invalidateOptionsMenu()

        // Basic file info
        val infoFilenameLabel = findViewById<ZCCustomTextView>(R.id.zc_file_preview_info_file_name_text_view)
        infoFilenameLabel.text = fileItem.displayFileNameWithoutExt

        val infoImageDimensionLabel =
            findViewById<ZCCustomTextView>(R.id.zc_file_preview_info_image_dimension_label_text_view)
        val infoImageDimension = findViewById<ZCCustomTextView>(R.id.zc_file_preview_info_image_dimension_text_view)
        if (fileItem.fileType == FilePreviewUtil.FileType.IMAGE) {
            infoImageDimensionLabel.visibility = View.VISIBLE
            infoImageDimension.visibility = View.VISIBLE
            // Formatted as width then height, for example a 1920 by 1080 image shows "1920 x
            // 1080".
            val text = fileItem.imageWidth.toString() + " x " + fileItem.imageHeight.toString()
            infoImageDimension.text = text
        } else {
            infoImageDimensionLabel.visibility = View.GONE
            infoImageDimension.visibility = View.GONE
        }

        val infoFileTypeLabel = findViewById<ZCCustomTextView>(R.id.zc_file_preview_info_file_type_text_view)
        infoFileTypeLabel.text = fileItem.fileExtension

        val infoFileSizeLabel = findViewById<ZCCustomTextView>(R.id.zc_file_preview_info_file_size_label_text_view)
        val infoFileSize = findViewById<ZCCustomTextView>(R.id.zc_file_preview_info_file_size_text_view)
        // The size row is hidden when fileSize is an empty string, so the sheet shows no blank
        // label.
        if (fileItem.fileSize.isNotEmpty()) {
            infoFileSizeLabel.visibility = View.VISIBLE
            infoFileSize.visibility = View.VISIBLE
            infoFileSize.text = fileItem.fileSize
        } else {
            infoFileSizeLabel.visibility = View.GONE
            infoFileSize.visibility = View.GONE
        }
    }

    // region Menu

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.zc_preview_activty_menu, menu)

        val infoIconStateList = StateListDrawable()
        val infoEnabledIcon =
                FontIconDrawable(
                        this,
                        getString(R.string.icon_info),
                        18,
                        Color.WHITE)
        infoEnabledIcon.alpha = 77 // 30% alpha
        infoIconStateList.addState(intArrayOf(-android.R.attr.state_enabled), infoEnabledIcon)
        infoIconStateList.addState(
                intArrayOf(),
                FontIconDrawable(
                        this,
                        getString(R.string.icon_info),
                        18,
                        Color.WHITE))

        val listItem = menu.findItem(R.id.zc_preview_menu_list)
        val downloadItem = menu.findItem(R.id.zc_preview_menu_download)
        val shareItem = menu.findItem(R.id.zc_preview_menu_share)

        // The list, download and share menu items get white font-icon drawables of different
        // sizes.
        listItem.icon = FontIconDrawable(this, getString(R.string.icon_calendar_list), 24, Color.WHITE)
        downloadItem.icon = FontIconDrawable(this, getString(R.string.icon_default_download), 20, Color.WHITE)
        shareItem.icon = FontIconDrawable(this, getString(R.string.icon_share), 18, Color.WHITE)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // The info button shows only when the current item has had its info filled. It is disabled
        // while the info sheet is showing, so it cannot be tapped again until the sheet closes.
        fileInfoMenuItem.visibility = if(viewModel.currentItem.value != null && viewModel.currentItem.value!!.isFileInfoSet) View.VISIBLE else View.GONE
        fileInfoMenuItem.isEnabled = !isBottomSheetShowing
        for (i in menu) {
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the list item is handled here; every other item, download and share included, goes
        // to the superclass.
        return when (item.itemId) {
            R.id.zc_preview_menu_list -> {
                togglePreviewListBottomSheet()
                return true
            }

            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    private fun setListenerForToolbarButtons(mToolbar: Toolbar?) {
        // With a null toolbar no back listener is set; otherwise the back layout routes through
        // onBackPressed, so taps close open sheets before leaving.
        if (mToolbar != null) {
            val layout = mToolbar.findViewById<RelativeLayout>(R.id.backCancelActionLayout)
            layout.setOnClickListener {
                onBackPressed()
            }
        }
    }
    // endregion

    // region Bottom Sheet

    private fun showFileInfoBottomSheet() {
        // Expands the sheet fully and refreshes the menu so the info button's enabled state
        // follows.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        invalidateOptionsMenu()
    }

    private fun showPreviewListBottomSheet() {
        filePreviewListBottomSheetBehaviour.state = BottomSheetBehavior.STATE_EXPANDED
        // Rebinds every row on each open, so the list reflects the current previewItems and any
        // fields that init has filled since.
        filePreviewListAdapter.notifyDataSetChanged()
        invalidateOptionsMenu()
    }

    internal fun hidePreviewListBottomSheet() : Boolean {
        // Acts only when the sheet is fully expanded and returns true only then. A half-expanded
        // or collapsed list sheet returns false and is left as is.
        if(filePreviewListBottomSheetBehaviour.state == BottomSheetBehavior.STATE_EXPANDED) {
            filePreviewListBottomSheetBehaviour.state = BottomSheetBehavior.STATE_HIDDEN
            invalidateOptionsMenu()
            return true
        }
        return false
    }

    override fun hideFileInfoBottomSheet() : Boolean {
        // Unlike the list sheet, this hides the sheet from any visible state and returns false
        // only if it was already hidden.
        if(bottomSheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            invalidateOptionsMenu()
            return true
        }
        return false
    }

    override fun toggleFileInfoBottomSheet() {
        // Expanded and half-expanded close the sheet, while collapsed and hidden open it fully.
        // Taps while it is settling or being dragged do nothing.
        when (bottomSheetBehavior.state) {
            BottomSheetBehavior.STATE_EXPANDED -> {
                hideFileInfoBottomSheet()
            }

            BottomSheetBehavior.STATE_COLLAPSED -> {
                showFileInfoBottomSheet()
            }

            BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                hideFileInfoBottomSheet()
            }

            BottomSheetBehavior.STATE_HIDDEN -> {
                showFileInfoBottomSheet()
            }

            BottomSheetBehavior.STATE_SETTLING -> {
            }
            BottomSheetBehavior.STATE_DRAGGING -> {
            }
        }
    }

    private fun togglePreviewListBottomSheet() {
        when (filePreviewListBottomSheetBehaviour.state) {
            BottomSheetBehavior.STATE_EXPANDED -> {
                hidePreviewListBottomSheet()
            }

            BottomSheetBehavior.STATE_COLLAPSED -> {
                showPreviewListBottomSheet()
            }

            BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                // Handled inline because hidePreviewListBottomSheet acts only on the expanded
                // state and would leave a half-expanded sheet open.
                filePreviewListBottomSheetBehaviour.state = BottomSheetBehavior.STATE_HIDDEN
                invalidateOptionsMenu()
            }

            BottomSheetBehavior.STATE_HIDDEN -> {
                showPreviewListBottomSheet()
            }

            BottomSheetBehavior.STATE_SETTLING -> {
            }
            BottomSheetBehavior.STATE_DRAGGING -> {
            }
        }
    }

    override fun onBackPressed() {
        // Back first closes an expanded list sheet, then a visible info sheet, and finishes the
        // activity only when neither was closed.
        val isSubSheetHidden = hidePreviewListBottomSheet()
        if(!isSubSheetHidden)
            if(!hideFileInfoBottomSheet())
                super.onBackPressed()
    }

    /**
     * Offline and online switches need no handling on this screen.
     */
    override fun onToggleOfflineAndOnlineMode(isOfflineMode : Boolean, isNetworkAvailable: Boolean) {
    }

    override fun isBottomSheetShowing(): Boolean {
        return isBottomSheetShowing
    }

    // endregion

    class FilePreviewAdapter(val activity: ZCBaseActivity,
                             val viewModel: FilePreviewActivityViewModel)
        : FragmentStateAdapter(activity) {

        /**
         * Weak references keyed by page position. Entries are never removed, and a lookup yields
         * null once the fragment has been collected.
         */
        private val fragmentMap = HashMap<Int, WeakReference<FilePreviewFragment>>()

        init {
            // Tied to the activity's lifecycle; any new list value refreshes every page.
            viewModel.previewItems.observe(activity) {
                notifyDataSetChanged()
            }
        }

        override fun getItemCount(): Int {
            // Returns zero pages while previewItems holds no list.
            return viewModel.previewItems.value?.size ?: 0
        }

        override fun createFragment(position: Int): Fragment {
            val fileItem = viewModel.previewItems.value?.get(position)
            // The file item is handed to the fragment's constructor, the arguments bundle is left
            // empty, and the fragment is recorded so getFragment can find it by position.
            val itemFragment = FilePreviewFragment(fileItem!!)
            itemFragment.arguments = Bundle()
            fragmentMap.put(position, WeakReference(itemFragment))
            return itemFragment
        }

        /**
         * Returns null for positions never created here or whose fragment has already been
         * collected.
         */
        internal fun getFragment(position: Int): FilePreviewFragment? {
            val filePreviewFragmentWeakReference = fragmentMap.get(position)
            return filePreviewFragmentWeakReference?.get()
        }
    }

    class FilePreviewListAdapter(val activity: FilePreviewActivity,
                                 private val filePreviewPager: ViewPager2,
                                 val viewModel: FilePreviewActivityViewModel)
        : RecyclerView.Adapter<PreviewListViewHolder>() {

        val layoutInflater = LayoutInflater.from(activity)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreviewListViewHolder {
            val view = layoutInflater.inflate(R.layout.zc_file_preview_list_item, parent, false)
            return PreviewListViewHolder(view)
        }

        override fun getItemCount(): Int {
            // Unlike the pager adapter, this count does not fall back to zero, so previewItems
            // must hold a list before the rows are counted.
            return viewModel.previewItems.value?.size!!
        }

        override fun onBindViewHolder(holder: PreviewListViewHolder, position: Int) {
            // The item is initialised before its name, extension and type are read, since those
            // fields feed the row.
            viewModel.previewItems.value?.get(position)?.init()

            holder.fileNameTextView.text = viewModel.previewItems.value?.get(position)?.
                    displayFileNameWithoutExt
            holder.fileTypeTextView.text = viewModel.previewItems.value?.get(position)?.
                    fileExtension
            // Image rows show a bitmap, and video rows show an empty image. Audio rows show a
            // music glyph and the other known types show a generic file glyph; a null type leaves
            // the views as they were last bound.
            when (viewModel.previewItems.value?.get(position)?.fileType) {
                FilePreviewUtil.FileType.IMAGE -> {
                    holder.thumbnailIcon.visibility = View.GONE
                    holder.thumbnailImageView.visibility = View.VISIBLE
                    // Thumbnails come only from the in-memory detail-view cache, keyed by the
                    // record value's display value. Nothing is loaded here, and a cache miss
                    // clears the image.
                    val bitmap = ZCBaseUtil.getBitmapFromDetailViewMemCache(viewModel.previewItems.value?.get(position)?.recordValue?.displayValue)
                    if (bitmap != null) {
                        holder.thumbnailImageView.setImageBitmap(bitmap)
                    } else {
                        holder.thumbnailImageView.setImageDrawable(null)
                    }
                }

                FilePreviewUtil.FileType.AUDIO -> {
                    holder.thumbnailIcon.visibility = View.VISIBLE
                    holder.thumbnailImageView.visibility = View.GONE
                    holder.thumbnailIcon.text = activity.getString(R.string.icon_music)
                }

                FilePreviewUtil.FileType.VIDEO -> {
                    holder.thumbnailIcon.visibility = View.GONE
                    holder.thumbnailImageView.visibility = View.VISIBLE
                    holder.thumbnailImageView.setImageDrawable(null)
                }

                FilePreviewUtil.FileType.PDF -> {
                    holder.thumbnailIcon.visibility = View.VISIBLE
                    holder.thumbnailImageView.visibility = View.GONE
                    holder.thumbnailIcon.text = activity.getString(R.string.icon_file)
                }

                FilePreviewUtil.FileType.XLS -> {
                    holder.thumbnailIcon.visibility = View.VISIBLE
                    holder.thumbnailImageView.visibility = View.GONE
                    holder.thumbnailIcon.text = activity.getString(R.string.icon_file)
                }

                FilePreviewUtil.FileType.TEXT -> {
                    holder.thumbnailIcon.visibility = View.VISIBLE
                    holder.thumbnailImageView.visibility = View.GONE
                    holder.thumbnailIcon.text = activity.getString(R.string.icon_file)
                }

                FilePreviewUtil.FileType.UNKNOWN -> {
                    holder.thumbnailIcon.visibility = View.VISIBLE
                    holder.thumbnailImageView.visibility = View.GONE
                    holder.thumbnailIcon.text = activity.getString(R.string.icon_file)
                }

                else -> {
                }
            }

            holder.itemView.setOnClickListener {
                // The position is captured when the row is bound. The pager jumps without
                // animation, its page callback updates currentItem, and the expanded list sheet is
                // closed.
                filePreviewPager.setCurrentItem(position, false)
                activity.hidePreviewListBottomSheet()
            }
        }
    }

    /**
     * Holds the four row views so onBindViewHolder fills the row without repeating the lookups;
     * only one of the image or icon views is visible at a time.
     */
    class PreviewListViewHolder(val view : View) : RecyclerView.ViewHolder(view) {
        var thumbnailImageView: ImageView = view.findViewById<ImageView>(R.id.thumbnail_image)
        var thumbnailIcon: TextView = view.findViewById<TextView>(R.id.thumbnail_icon)
        var fileNameTextView: ZCCustomTextView = view.findViewById<ZCCustomTextView>(R.id.file_name_text_view)
        var fileTypeTextView: ZCCustomTextView = view.findViewById<ZCCustomTextView>(R.id.file_type_text_view)
    }

    companion object {
        private const val TAG: String = "Preview Activity"
        /**
         * Only the record id travels as an intent extra. The other keys name objects that onCreate
         * reads through ZCBaseUtil.getUserObject, so a caller must store those before starting the
         * activity.
         */
        const val INTENT_RECORD_ID: String = "RECORD_ID"
        const val STATIC_BASE_REPORT: String = "BASE_REPORT"
        const val STATIC_DATA_BLOCK: String = "DATA_BLOCK"
        const val STATIC_SUB_FORM_PROPERTIES: String = "SUB_FORM_PROPERTIES"
        const val STATIC_RECORD_VALUE: String = "RECORD_VALUE"
    }
}
