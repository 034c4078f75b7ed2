/*
 * Shows the files stored in one record of a report as swipeable pages, with one preview fragment
 * per file and, in some cases, a strip of file icons under the pager. onCreate applies the theme,
 * inflates the screen, sets up the toolbar and reads the intent flags, then asks for the report.
 * onReportObjectAvailableFromIntent resolves the report to use, finds the record, fills viewModel
 * and actionHandler, and calls setViewPager. setViewPager builds the fragments in single-field or
 * multi-field mode and opens the requested page. The icon strip and its highlight (setSelected)
 * are used only when one field holds several files, and each icon's position must match its pager
 * page.
 */
package com.zoho.creator.ui.report.base.filepreview.file

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.zoho.creator.framework.businessusecase.ZCReportBusinessUtil
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.FilePreviewUtil
import com.zoho.creator.ui.base.StorageUtil
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.fileutil.DataPositionInfo
import com.zoho.creator.ui.base.fileutil.ListDataPositionInfo
import com.zoho.creator.ui.base.theme.ZCThemeSupportActivity
import com.zoho.creator.ui.base.util.EdgeToEdgeUtil
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.RecordsPageAdapter
import com.zoho.creator.ui.report.base.ZCReportUIUtil
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.actions.ReportActionClientUIHelper
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.base.android.ReportSubScreenContainerActivity
import com.zoho.creator.ui.report.base.detailview.LayoutBuilderHelper
import com.zoho.creator.ui.report.base.filepreview.image.SummaryImagePreviewFragment
import com.zoho.creator.ui.report.base.filepreview.image.SummaryImagePreviewViewModel
import com.zoho.creator.ui.report.base.helper.FileFieldClientHelper
import com.zoho.creator.ui.report.base.image.ReportInMemoryCacheUtil
import com.zoho.creator.ui.report.base.model.ReportUIAction
import com.zoho.creator.ui.report.base.model.UIActionInfo
import com.zoho.creator.ui.report.base.model.uiactions.LoadImageUIActionInfo
import com.zoho.creator.ui.report.base.zcmodelsession.model.ReportUIModelHolder

import java.util.ArrayList

class ReportFilePreviewActivity : ReportSubScreenContainerActivity(), ReportActionClientUIHelper {
    /**
     * Read from the IS_OFFLINE_FLOW extra in onCreate and passed on to every
     * SummaryImagePreviewFragment created here.
     */
    private var isOfflineFlow: Boolean = false
    /**
     * Holds one page per previewable file; the page index also selects the matching icon in
     * bottomContainerLayout.
     */
    private var viewPager: ViewPager? = null
    /**
     * Scrolls the icon row horizontally; setSelected moves it so the selected icon stays in view.
     */
    private var bottomLayout: HorizontalScrollView? = null
    /**
     * Holds one icon view per file in single-field mode; setSelected treats child i as pager page
     * i.
     */
    private var bottomContainerLayout: LinearLayout? = null

    //If the value is true, then it will let user to preview multiple file with in the specific image field
    //If false, then user can able to preview all the summary image fields and single file field.
    private var isSingleFieldPreview:Boolean = false
    /**
     * Filled in onReportObjectAvailableFromIntent; the fragment-building methods use it with !!,
     * so they must run only after it is set.
     */
    private var viewModel: SummaryImagePreviewViewModel? = null
    /**
     * Created for the resolved report; loadImage sends LOAD_IMAGE requests through it.
     */
    private var actionHandler: ReportActionHandler? = null

    @Deprecated(message = "Allow user to execute action at any condition")
    override fun canExecuteAction(): Boolean {
        return super.canExecuteAction()
    }

    override fun executeReportUIActionAsync(reportUIAction: ReportUIAction, uiActionInfo: UIActionInfo) {
        super.executeReportUIActionAsync(reportUIAction, uiActionInfo)
    }

    override fun getCurrentRecordPositionInDetailView(zcReport: ZCReport, currentRecord: ZCRecord): Int {
        return super.getCurrentRecordPositionInDetailView(zcReport, currentRecord)
    }

    override fun getListViewModelHelperClass(): String? {
        return super.getListViewModelHelperClass()
    }

    private var actionBarTitleTextView: ZCCustomTextView? = null
    /**
     * One helper, built when the activity object is built, is shared by every preview fragment
     * this activity creates.
     */
    private val fileFieldClientHelper = FileFieldClientHelper(this, LayoutBuilderHelper(this, null))

    /**
     * The theme comes from the current application's themeColor and falls back to 1 when there is
     * none; it is set before the content view is inflated.
     */
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val applicationTheme: Int
        val currentApplication: com.zoho.creator.framework.model.ZCApplication? =
            this.getZCApplication()
        if (currentApplication != null) {
            applicationTheme = currentApplication.themeColor
        } else {
            applicationTheme = 1
        }
        ZCBaseUtil.setTheme(applicationTheme, this)
        setContentView(
            EdgeToEdgeUtil.wrapContentViewInZCScreenContainer(
                this,
                R.layout.layout_for_report_file_preview_screen
            )
        )
        // When this returns true the rest of setup is skipped, so no toolbar, views or report
        // loading happen in this instance.
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(this)) return

        configureToolbar()

        viewPager = findViewById(R.id.report_file_preview_screen_viewpager)
        bottomLayout = findViewById(R.id.report_file_preview_screen_bottom_layout)
        bottomContainerLayout =
            findViewById(R.id.report_file_preview_screen_bottom_container_layout)

        // Both flags are read before initiateRequireReportObject, so they are in place when the
        // fragments are built.
        isOfflineFlow = intent.getBooleanExtra("IS_OFFLINE_FLOW", false)
        isSingleFieldPreview = intent.getBooleanExtra("IS_SINGLE_FIELD_PREVIEW",false)
        initiateRequireReportObject()
    }

    /**
     * Resolves the report and record to show. A missing SUMMARY_CURRENT_RECORD_ID becomes "0".
     * LINKED_VIEW_JSON swaps in the related report. A related data block replaces it again, but
     * only when VIEW_ID_OF_RELATED_DATA_BLOCK and BASE_RECORD_ID_FOR_RELATED_BLOCK are both
     * present and neither is "-1". The activity finishes when no report or no matching record is
     * found.
     */
    override fun onReportObjectAvailableFromIntent(reportUIModelHolder: ReportUIModelHolder?) {
        val baseReport: ZCReport? = reportUIModelHolder?.report
        val currentRecordId =
            if (intent.getStringExtra("SUMMARY_CURRENT_RECORD_ID") == null) "0" else intent.getStringExtra(
                "SUMMARY_CURRENT_RECORD_ID"
            )!!
        var finalReport: ZCReport? = baseReport

        if (intent.hasExtra("LINKED_VIEW_JSON") && baseReport != null) {
            val linkedJSON = intent.getStringExtra("LINKED_VIEW_JSON")
            finalReport =
                ZCReportBusinessUtil.getRelatedReportFromBaseReport(baseReport, linkedJSON)
        } else {
            finalReport = baseReport
        }

        val summaryFieldNameToShow: String? = intent.getStringExtra("SUMMARY_FIELD_TO_SHOW")

        val viewIdOfRelatedDataBlock = intent.getStringExtra("VIEW_ID_OF_RELATED_DATA_BLOCK")
        if (viewIdOfRelatedDataBlock != null && viewIdOfRelatedDataBlock != "-1") {
            val baseRecordId = if (intent.getStringExtra("BASE_RECORD_ID_FOR_RELATED_BLOCK") != null
            ) {
                intent.getStringExtra("BASE_RECORD_ID_FOR_RELATED_BLOCK")
            } else {
                "-1"
            }
            if (baseRecordId != "-1") {
                val relatedReport =
                    finalReport!!.getRelatedReportForViewId(viewIdOfRelatedDataBlock, baseRecordId!!)
                // A null lookup keeps the report resolved so far instead of discarding it.
                if (relatedReport != null) {
                    finalReport = relatedReport
                }
            }
        }

        if (finalReport == null) {
            finish()
            return
        }

        // Linear search by recordId that stops at the first match; if no record has the id (for
        // example the default "0"), the activity closes below.
        val recordList = ZCViewUtil.getRecords(finalReport)
        val recordIterator: Iterator<ZCRecord> = recordList.iterator()
        var currentRecord: ZCRecord? = null
        while (recordIterator.hasNext()) {
            val record: ZCRecord = recordIterator.next()
            if (record.recordId == currentRecordId) {
                currentRecord = record
                break
            }
        }

        if (currentRecord == null) {
            finish()
            return
        }

        // Obtained through ViewModelProvider, so it is scoped to this activity; both the base
        // report and the resolved report are stored, because the fragments need each.
        viewModel = ViewModelProvider(this).get(SummaryImagePreviewViewModel::class.java)
        viewModel!!.init(baseReport as ZCReport, finalReport, currentRecord, viewIdOfRelatedDataBlock)

        actionHandler = ReportActionHandler(this, null, null, finalReport, this, null)


        // IMAGE_POS_IN_FIELD names the file to open first; it is used only when it is a
        // ListDataPositionInfo.
        setViewPager(
            summaryFieldNameToShow,
            intent.getParcelableExtra("IMAGE_POS_IN_FIELD")
        )
    }

    /**
     * Fills fragments and returns the pager index to open. In single-field mode, the field's
     * displayValue is split on ", " and empty pieces are dropped, so "a.png, b.pdf" gives two
     * files. A missing field name or an empty value finishes the activity and returns 0.
     */
    private fun initializeFragments(
        fragments: MutableList<Fragment>, toShownFieldName: String?,
        imgPos: DataPositionInfo?
    ): Int {
        if(isSingleFieldPreview) {
            if (toShownFieldName == null) {
                finish()
                return 0
            }
            val field = viewModel!!.zcRecord.recordValueMap!!.getValue(toShownFieldName)
            val fieldValue = field.displayValue
            if (fieldValue == null || fieldValue.isEmpty()) {
                finish()
                return 0
            }

            val fileList: MutableList<String> = ArrayList()
            for (value in fieldValue.split(", ").toTypedArray()) {
                if (value.isNotEmpty()) {
                    fileList.add(value)
                }
            }

            val pos =
                constructFragmentsForSingleField(fragments, fileList, toShownFieldName, imgPos)
            // The strip gets the same fileList as the fragments, so icon i and page i refer to the
            // same file.
            constructBottomLayout(viewModel!!.zcRecord, field, fileList)
            return pos
        } else {
           // Multi-field mode builds pages from every previewable column of the record and builds
           // no icon strip.
           return constructFragmentsForMultiField(fragments, toShownFieldName, imgPos)
        }
    }

    /**
     * Makes the themed toolbar transparent and sends its back area to onBackPressed. It also keeps
     * the title view so the pager listener can show the current file name.
     */
    private fun configureToolbar() {
        val toolbar: Toolbar = findViewById(R.id.toolBar)
        setSupportActionBar(toolbar)
        ZCBaseUtil.setTitleBarFromTheme(this, toolbar, 1, "")
        toolbar.setBackgroundColor(getResources().getColor(android.R.color.transparent))
        // Sets the offline or online display once, from the network state at creation.
        super.toggleOfflineAndOnlineMode(true, ZCBaseUtil.isNetworkAvailable(this))
        val backCancelActionLayout: RelativeLayout = toolbar.findViewById(R.id.backCancelActionLayout)
        backCancelActionLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        actionBarTitleTextView = toolbar.findViewById(R.id.actionBarTitle)
    }

    /**
     * Adds exactly one fragment per file, in order: an image preview when the file type supports
     * it, otherwise PreviewNotSupportedFragment. Page index therefore equals file index. If imgPos
     * is a ListDataPositionInfo with position 2 and there are three files, the file at index 2
     * matches when fragments.size is 2, so 2 is returned. Any other imgPos, or a position out of
     * range, returns 0.
     */
    private fun constructFragmentsForSingleField(
        fragments: MutableList<Fragment>, fileList: List<String>, toShownFieldName: String,
        imgPos: DataPositionInfo?
    ): Int {

        val baseReport:ZCReport? = viewModel!!.report
        val field = viewModel!!.zcRecord.recordValueMap!!.getValue(toShownFieldName)
        var index = 0
        var currentViewItemPosition = 0

        var isFragmentSet = false
        val selectedImagePos = if (imgPos is ListDataPositionInfo) imgPos.position else -1
        for (value in fileList) {

            var fragment: Fragment
            if (FilePreviewUtil.isImagePreviewSupported(field.field.type, value, false)) {
                fragment = SummaryImagePreviewFragment(
                    fileFieldClientHelper,
                    viewModel!!.baseReport, baseReport as ZCReport, viewModel!!.zcRecord, field, viewModel!!.viewIdOfRelatedDataBlock, value,
                        intent
                )
                (fragment as SummaryImagePreviewFragment).setOfflineFlow(isOfflineFlow)
            } else {
                fragment = PreviewNotSupportedFragment(
                    fileFieldClientHelper,
                    viewModel!!.baseReport, baseReport as ZCReport, viewModel!!.zcRecord, field, viewModel!!.viewIdOfRelatedDataBlock, value,
                    intent
                )
            }

            if (index == selectedImagePos) {
                if (!isFragmentSet) {
                    currentViewItemPosition = fragments.size
                    isFragmentSet = true
                }
            }
            fragments.add(fragment)
            index++
        }
       return currentViewItemPosition
    }

    /**
     * Adds image fragments only, going column by column in the report's column order and skipping
     * columns whose type cannot preview, fields missing from the record, and empty values. Files
     * that cannot be previewed get no page, so a page index can differ from the file's index
     * within its field.
     */
    private fun constructFragmentsForMultiField(fragments: MutableList<Fragment>, toShownFieldName: String? , imgPos: DataPositionInfo? ):Int {
        var currentViewItemPosition = 0
        val currentReport = viewModel!!.report
        var isFragmentSet = false

        val columns = currentReport.getColumns()
        val selectedImagePos = if (imgPos is ListDataPositionInfo) imgPos.position else -1
        for (column in columns!!) {

            if (!FilePreviewUtil.isImagePreviewSupported(column.type, null, true)) {
                continue
            }

            val field = viewModel!!.zcRecord.recordValueMap!!.get(column.fieldName)
                ?: continue

            val fieldValue = field.displayValue
            if (fieldValue == null || fieldValue.isEmpty()) {
                continue
            }

            val fieldArray = fieldValue.split(", ").toTypedArray()

            // index counts every split piece, including empty and non-previewable ones, so it
            // matches the file's position in the raw value rather than its page index.
            var index = 0

            for (value in fieldArray) {
                if (value.isEmpty()) {
                    index++
                    continue
                }
                if (FilePreviewUtil.isImagePreviewSupported(column.type, value, false)) {
                    // The start page is set only for the named field at the requested position.
                    // Example: field A adds two pages and field B holds "x.pdf, y.png" with
                    // position 1 requested in B; y.png matches at fragments.size 2, so page 2
                    // opens. If the requested file cannot be previewed, 0 is returned.
                    if (toShownFieldName != null) {
                        if(toShownFieldName == field.field.fieldName){
                            if (index == selectedImagePos) {
                                if (!isFragmentSet) {
                                    currentViewItemPosition = fragments.size
                                    isFragmentSet = true
                                }
                            }
                        }
                    }

                    val fragment = SummaryImagePreviewFragment(
                        fileFieldClientHelper,
                        viewModel!!.baseReport, currentReport, viewModel!!.zcRecord, field, viewModel!!.viewIdOfRelatedDataBlock, value, intent
                    )

                    fragment.setOfflineFlow(isOfflineFlow)
                    fragments.add(fragment)
                }
               index++
            }
        }
        return currentViewItemPosition
    }

    /**
     * Builds the fragments into a fresh list, wraps them in RecordsPageAdapter, then attaches the
     * listener, the adapter and the start page in that order.
     */
    private fun setViewPager(toShownFieldName: String? , imgPos: DataPositionInfo?) {

        val fragments:MutableList<Fragment> = ArrayList()
        val selectedIndex = initializeFragments(fragments, toShownFieldName, imgPos)
        val recordsPageAdapter = RecordsPageAdapter(supportFragmentManager, fragments)
        viewPager!!.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // The title is updated while scrolling, from the page under the scroll position, so it follows
            // the drag; pages that are not AbstractPreviewFragment set an empty title.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                val fragmentPagerAdapter: FragmentPagerAdapter? =
                    viewPager!!.getAdapter() as FragmentPagerAdapter?
                val item: Any = fragmentPagerAdapter!!.getItem(position)
                val fragment: AbstractPreviewFragment? =
                    if ((item is AbstractPreviewFragment)) item else null

                val actionBarTitle: ZCCustomTextView = actionBarTitleTextView!!

                // A page with no fragment, file model or file info yields a null name, which
                // clears the title.
                var fileName = fragment?.fileCreatorModel?.fileInfo?.fileDisplayName
                actionBarTitle.setText(fileName)
            }

            // Keeps the strip highlight and scroll in step with swipes and icon taps.
            override fun onPageSelected(position: Int) {
                setSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })


        viewPager!!.setAdapter(recordsPageAdapter)
        viewPager!!.setCurrentItem(selectedIndex)
        // Called directly so the strip highlight matches the opening page without relying on a
        // page-change callback.
        setSelected(selectedIndex)
    }

    /**
     * Builds the icon strip only in single-field mode with a file count other than one. Each icon
     * shows a type label taken from the extension, or a thumbnail when the file can be previewed
     * as an image. Tapping an icon jumps straight to the page with the same index.
     */
    private fun constructBottomLayout(record: ZCRecord, field: ZCRecordValue, fileList: List<String>) {
        if(!isSingleFieldPreview || fileList.size == 1) {
            return
        }
        var index = 0
        bottomContainerLayout!!.setVisibility(View.VISIBLE)
        val layoutInflater = LayoutInflater.from(this@ReportFilePreviewActivity)
        for (value in fileList) {
            // Takes the text after the last dot: "report.final.pdf" gives "pdf". A name with no
            // dot gives lastIndexOf -1, so the whole name is kept.
            val fileExtn = value.substring(value.lastIndexOf(".") + 1)
            val filePreviewIconView = layoutInflater.inflate(R.layout.layout_for_file_icon_for_multi_file_list, bottomContainerLayout!!, false) as LinearLayout

            val fileIconContainerLayout: LinearLayout? =
                filePreviewIconView.findViewById(R.id.multi_file_list_file_icon_container_layout)
            val fileIconTextView =
                filePreviewIconView.findViewById<ZCCustomTextView>(R.id.multi_file_list_file_icon_textview)
            val fileIconImageView: ImageView? =
                filePreviewIconView.findViewById(R.id.multi_file_list_file_icon_imageview)
            val fileIconProgressBar: ProgressBar? =
                filePreviewIconView.findViewById(R.id.multi_file_list_file_icon_progress_bar)
            val themeColor = ZCBaseUtil.getThemeColor(this@ReportFilePreviewActivity)

            // Each icon gets a new GradientDrawable, because setSelected changes the stroke of
            // each background separately; one shared drawable would highlight every icon at once.
            filePreviewIconView.setBackground(getBottomBarFileItemBgDrawable())
            fileIconContainerLayout!!.setBackground(getBottomBarFileItemIconContainerBgDrawable())
            // Clips the thumbnail to the rounded corners of the container's background.
            fileIconContainerLayout.setClipToOutline(true)
            fileIconTextView.setTextColor(themeColor)
            fileIconTextView.setText(
                ZCViewUtil.getFileTypeIconSummaryForMultiFileUpload(
                    fileExtn,
                    this@ReportFilePreviewActivity
                )
            )

            val params = filePreviewIconView.getLayoutParams() as LinearLayout.LayoutParams

            // Only the first icon has no leading gap; later ones are spaced 8dp apart.
            if(index==0){
                params.leftMargin = 0
            }
            else {
                params.leftMargin = ZCBaseUtil.dp2px(8,this)
            }

            bottomContainerLayout!!.addView(filePreviewIconView, params)
            // Copies index into a val so each click listener keeps its own position, not the
            // loop's final value.
            val currentIndex = index
            filePreviewIconView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    viewPager!!.setCurrentItem(currentIndex, false)
                }
            })

            // For images the text label is hidden and a thumbnail is loaded; other files keep the
            // extension label.
            if (FilePreviewUtil.isImagePreviewSupported(field.field.type, value, false)) {
                fileIconTextView.setVisibility(View.GONE)
                val imgPos: DataPositionInfo = ListDataPositionInfo(index)
                loadImage(record, field, value, imgPos,
                    fileIconImageView!!, fileIconProgressBar!!
                )
            }
            index++;
        }

    }

    /**
     * Filled box with 4dp corners and a 1dp border in the default border colour. setSelected casts
     * the icon background to GradientDrawable and restrokes it, so it must stay that type.
     */
    private fun getBottomBarFileItemBgDrawable(): Drawable {
        val drawable = GradientDrawable()
        drawable.setColor(
            ContextCompat.getColor(
                this,
                R.color.report_file_preview_single_file_box_bg_color
            )
        )
        drawable.setCornerRadius(ZCBaseUtil.dp2pxFloat(4, this))
        drawable.setStroke(
            ZCBaseUtil.dp2px(1, this),
            ContextCompat.getColor(
                this,
                R.color.report_file_preview_single_file_box_border_color
            )
        )
        return drawable
    }

    /**
     * Same fill and corner radius as the outer box but no stroke, so only the outer box shows the
     * selection border.
     */
    private fun getBottomBarFileItemIconContainerBgDrawable(): Drawable {
        val drawable = GradientDrawable()
        drawable.setColor(
            ContextCompat.getColor(
                this,
                R.color.report_file_preview_single_file_box_bg_color
            )
        )
        drawable.setCornerRadius(ZCBaseUtil.dp2pxFloat(4, this))
        return drawable
    }

    /**
     * Gives child position a 1dp theme-coloured border and every other child the default border,
     * then scrolls the strip to show it. In multi-field mode the container has no children, so
     * nothing changes.
     */
    private fun setSelected(position: Int) {
        val childCount = bottomContainerLayout!!.getChildCount()
        for (i in 0 until childCount) {
            val item = bottomContainerLayout!!.getChildAt(i)
            val background = item.getBackground() as GradientDrawable
            if (i == position) {
                background.setStroke(ZCBaseUtil.dp2px(1, this), ZCBaseUtil.getThemeColor(this))
                // Posted so the measurements are read after layout; before layout, left and width
                // may still be zero.
                bottomLayout!!.post(object : Runnable {
                    override fun run() {
                        val currentScrollX = bottomLayout!!.scrollX
                        // The viewport boundaries
                        val screenRightBound = currentScrollX + bottomLayout!!.width
                        // The item's absolute boundaries
                        val itemLeftBound = item.left
                        val itemRightBound = item.left + item.width

                        // Example: scrollX 0, viewport width 300, item left 320 and width 60 give
                        // right bound 380 > 300, so the target is 320 - (300 - 60) = 80 and the
                        // item lines up with the right edge. An item cut off on the left is
                        // instead lined up with the left edge.
                        if (itemRightBound > screenRightBound) {
                            val targetScrollX =
                            item.left - (bottomLayout!!.width - item.width)
                            bottomLayout!!.smoothScrollTo(targetScrollX, 0)
                        } else if (itemLeftBound < currentScrollX) {
                            val targetScrollX = item.left

                            bottomLayout!!.smoothScrollTo(targetScrollX, 0)
                        }
                    }
                })


            } else {
                background.setStroke(
                    ZCBaseUtil.dp2px(1, this),
                    ContextCompat.getColor(
                        this,
                        R.color.report_file_preview_single_file_box_border_color
                    )
                )
            }
        }
    }

    /**
     * Shows a thumbnail of one file for the bottom strip. The memory cache is checked first, using
     * a key from the field name and the file value with size "220"; on a hit the bitmap is set
     * right away and the progress bar is hidden. On a miss a LOAD_IMAGE action with the same size
     * is handed to actionHandler.
     */
    private fun loadImage(
        record: ZCRecord,
        field: ZCRecordValue,
        singleMediaValue: String,
        imgPos: DataPositionInfo,
        imageView: ImageView,
        progressBar: ProgressBar
    ) {

        val loadPreviewBitmap = ReportInMemoryCacheUtil.getBitmapFromMemCache(
            StorageUtil.getCacheKey(
                field.field.fieldName,
                singleMediaValue
            ), "220"
        )
        if (loadPreviewBitmap != null) {
            progressBar.visibility = View.GONE
            imageView.visibility = View.VISIBLE
            ZCReportUIUtil.setImageToBitmap(
                this, imageView, loadPreviewBitmap, null, record,
                field, singleMediaValue, imgPos, actionHandler!!, false
            )
            return
        }

        val uiActionInfo = LoadImageUIActionInfo(
            singleMediaValue,
            imageView,
            record.recordId,
            field,
            progressBar,
            null,
            null,
            null,
            imgPos,
            "220",
            false
        )

        if (actionHandler != null) {
            actionHandler!!.executeAction(ReportUIAction.LOAD_IMAGE, uiActionInfo)
        }
    }

    /**
     * These action callbacks do nothing in this activity, and no view is given for printing.
     */
    override fun executeReportActionAsync(action: ZCAction) {
    }

    override fun executeReportActionAsync(action: ZCAction, records: List<ZCRecord>) {
    }

    override fun getViewToBeFrontForPrint(): View? {
        return null
    }

    override fun showOptionForBulkSelection(action: ZCAction) {
    }
}
