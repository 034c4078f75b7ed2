/*
 * Renders one record as a single detail block and, when the host activity was opened to pick a
 * choice, offers select and cancel menu items. onCreate caches the host activity and an inflater
 * and turns on the options menu. onViewCreated then either removes a record-less fragment or
 * builds the view. Building sets the themed background and side padding, hides the page number,
 * and inflates a block holding a hidden progress bar. It then hands the record's fields as columns
 * to DetailViewTableLayoutBuilderForRecord, which lays out the table and fills in the values.
 */
package com.zoho.creator.ui.report.base.detailview

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TableLayout

import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.recordValue.choice.SingleChoiceRecordValue
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.theme.getZCAndroidTheme
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.layoutbuilder.DetailViewTableLayoutBuilderForRecord

import java.util.ArrayList

/**
 * Shows one record, passed in at construction, as a single detail block. Nothing here is saved in
 * the bundle, so the record must be supplied again on every creation. The default gives the
 * no-argument constructor the system uses to re-create the fragment (on rotation); such a fragment
 * has no record and takes itself off, as DetailViewListActivity builds its fragment anew.
 */
class DetailViewFragmentForSingleRecord(private val record: ZCRecord? = null) : ZCFragment() {
    /**
     * Set in onCreate from the host activity; the cast throws ClassCastException unless the host
     * is a ZCBaseActivity, and every later method relies on it being set.
     */
    private lateinit var mActivity: ZCBaseActivity
    /**
     * Kept for constructSingleBlock, which runs outside onCreateView, where the inflater parameter
     * is available.
     */
    private lateinit var inflater: LayoutInflater

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = requireActivity() as ZCBaseActivity
        inflater = LayoutInflater.from(requireContext())
        // Without this the framework never calls onCreateOptionsMenu, so the select and cancel
        // items could not appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.myfragmentsummary_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The record is not kept across re-creation, so a re-created fragment takes itself off.
        if (record == null) {
            // commitAllowingStateLoss lets the removal go through even after the state was saved;
            // returning skips the build, which would throw at record!!.
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            return
        }
        buildDetailView(view)
    }

    private fun buildDetailView(rootView: View) {
        val density = mActivity.resources.displayMetrics.density
        // Throws if the context carries no Creator theme; Color.parseColor below throws
        // IllegalArgumentException on a malformed colour string.
        val themeColor = requireContext().getZCAndroidTheme()!!
        rootView.setBackgroundColor(Color.parseColor(themeColor.uiThemeConfig.recordSummaryThemeConfig.recordSummaryBGColor))
        // The same dp width is used on both sides and scaled to pixels, for instance 12 dp at
        // density 2.5 gives 30 px left and right.
        rootView.findViewById<View>(R.id.layout1).setPadding((density * ZCTheme.recordSummaryLeftAndRightPaddingWidth).toInt(), 0, (density * ZCTheme.recordSummaryLeftAndRightPaddingWidth).toInt(), 0)
        (rootView.findViewById<View?>(R.id.pagenumbrtxt) as ZCCustomTextView).setVisibility(View.GONE)
        constructSingleBlock(rootView.findViewById(R.id.datablocks_linear_layout))
    }

    private fun constructSingleBlock(dataBlocksLinearLayout: LinearLayout) {
        val density = mActivity.resources.displayMetrics.density
        // Inflated without a parent, so the root's XML layout params are dropped; it gets new ones
        // when added to the list at the end of this method.
        var blockLayout = inflater.inflate(R.layout.datablock_single_item_layout, null)
        val blockLinearLayout = blockLayout.findViewById<View?>(R.id.datablock_single_item_parent_layout) as LinearLayout
        blockLinearLayout.isClickable = true
        blockLinearLayout.background = ZCBaseUtilKt.getDrawableWithDarkModeSupport(mActivity, R.drawable.datablock_single_item_parent_layout_bg, R.color.nine_percent_white)
        val progressBarLayout = RelativeLayout(mActivity)
        // The spinner box is 20 x 30 dp; at density 3.0 that is 60 x 90 px, with 30 px of top
        // padding set below.
        val width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, mActivity.resources.displayMetrics).toInt()
        val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, mActivity.resources.displayMetrics).toInt()
        val lp = RelativeLayout.LayoutParams(width, height)
        val pb = ProgressBar(mActivity, null)
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
        pb.layoutParams = lp
        pb.setPadding(0, (10 * density).toInt(), 0, 0)
        progressBarLayout.addView(pb)
        progressBarLayout.id = R.id.progressbar_relativelayout_in_summary
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        // The progress layout fills the block and is pinned to its bottom; it is hidden a few
        // lines later, since this fragment loads nothing more.
        blockLinearLayout.addView(progressBarLayout, params)
        blockLayout.findViewById<ZCCustomTextView>(R.id.datablock_title).visibility = View.GONE
        progressBarLayout.visibility = View.GONE
        constructSingleTableView(blockLinearLayout)
        dataBlocksLinearLayout.addView(blockLayout)
    }

    private fun constructSingleTableView(datablockSingleItemParentLinearLayout: LinearLayout?) {
        val columns = ArrayList<ZCColumn>()
        // There is one column per value, in the record's own order, so the table shows exactly the
        // fields this record carries; getValues()!! throws if the list is null.
        val valueIterator = record!!.getValues()!!.iterator()
        while (valueIterator.hasNext()) {
            val zcRecordValue = valueIterator.next()
            columns.add(zcRecordValue.field)
        }

        val layoutBuilder = DetailViewTableLayoutBuilderForRecord(mActivity, this, columns)

        datablockSingleItemParentLinearLayout!!.addView(getDatablockSingleItemLayoutForRecord(record, layoutBuilder))


    }

    private fun getDatablockSingleItemLayoutForRecord(inputRecord: ZCRecord, layoutBuilder: DetailViewTableLayoutBuilderForRecord): LinearLayout {
        val blockLayout = LayoutInflater.from(mActivity).inflate(R.layout.datablock_single_record_layout, null) as LinearLayout
        val linearLayout = blockLayout.findViewById<TableLayout>(R.id.tablelayoutInRelatedDataBlock)
        // The table structure is built from the columns first; setRecord then fills that structure
        // with this record's values.
        layoutBuilder.constructTableLayout(blockLayout, linearLayout)
        layoutBuilder.setRecord(linearLayout, blockLayout, inputRecord)
        return blockLayout
    }

    override fun reloadComponent() {

    }

    override fun getFragmentView(): View? {
        return null
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The select and cancel items exist only in choice-picking mode, flagged by the
        // ISCRMCHOICES extra; otherwise the menu gains nothing.
        if (mActivity.intent.getBooleanExtra("ISCRMCHOICES", false)) {
            inflater.inflate(R.menu.select_and_cancel_menu, menu)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_select) {
            if (mActivity.intent.getBooleanExtra("ISCRMCHOICES", false)) {
                // The value being edited is shared through ZCBaseUtil's user-object store under
                // this key; if it is absent, no choice is set but the activity still returns
                // RESULT_OK.
                val recordValue = (ZCBaseUtil.getUserObject("ZCRECORDVALUE") as SingleChoiceRecordValue?)
                if (recordValue != null) {
                    // POSITION picks the entry in choices and defaults to 0; an index outside the
                    // list throws.
                    val pos = mActivity.intent.getIntExtra("POSITION", 0)
                    recordValue.choice = recordValue.choices.get(pos) as ZCChoice?
                }
                mActivity.setResult(Activity.RESULT_OK)
                mActivity.finish()
            }
        } else if (item.itemId == R.id.action_cancel) {
            // Cancel needs no mode check because the item is only inflated in choice mode.
            mActivity.setResult(Activity.RESULT_CANCELED)
            mActivity.finish()
        }
        // The superclass result is returned even for handled items, after finish() has been
        // requested.
        return super.onOptionsItemSelected(item)
    }
}
