/*
 * Shows the report's searchable columns, lets the user open a condition screen for a column, clear
 * a column's condition, or open saved search history, and then applies or resets the search
 * through ReportActionViewModel. onCreate sets up the view model and, when the arguments ask for a
 * subfield search, finds the composite column by name. onViewCreated builds the list from that
 * column's sub-columns or from the report's search columns, and wires the adapter callbacks.
 * Condition screens are offered first to fragmentContainerHelper and otherwise open as
 * ReportActionContainerActivity, with results returning to onActivityResult under the two request
 * codes. The view model's criteria-changed flag decides the positive-button state and whether
 * onPositiveButtonClicked applies or resets the criteria.
 */
package com.zoho.creator.ui.report.base.actions.ui

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.FontIconDrawable
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.theme.getZCAndroidTheme
import com.zoho.creator.ui.report.base.CustomRecylerViewItemAnimator
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.actions.ui.ReportActionFragmentContainerHelper.ActionFragmentListener
import com.zoho.creator.ui.report.base.actions.ui.ReportActionFragmentContainerHelper.ResultHolder
import com.zoho.creator.ui.report.base.android.ReportSubScreenContainerFragment
import com.zoho.creator.ui.report.base.viewmodels.ReportActionViewModel

class ApplySearchCriteriaFragment : ReportSubScreenContainerFragment(),ActionFragmentListener {
    /**
     * Column whose condition screen was opened last; onActivityResult and scrollToSelectedColumn
     * read it after the result returns to find that row again.
     */
    private var selectedSearchColumn: ZCColumn? = null
    private lateinit var mActivity: ZCBaseActivity
    private lateinit var viewModel: ReportActionViewModel
    private lateinit var multiSearchList: RecyclerView
    /**
     * Set by the hosting container; while null, screens open as activities and the title and
     * button configuration is skipped.
     */
    override var fragmentContainerHelper: ReportActionFragmentContainerHelper? = null
    /**
     * Returns null; the layout comes from onCreateView instead.
     */
    override fun getFragmentView(): View? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = requireActivity() as ZCBaseActivity
        // Returns before the view model is created; onViewCreated repeats the check so it never
        // reads the uninitialised lateinit viewModel.
        if (ZOHOCreator.isAppStaticObjectsCleared()) {
            return
        }
        // The report is asserted non-null, so a missing report throws here.
        val zcReport = getZCReport()!!
        val viewModel = ViewModelProvider(this).get(ReportActionViewModel::class.java)
        this.viewModel = viewModel
        viewModel.init(zcReport.zcApp, zcReport)
        // These are the keys doSubfieldsSearch puts in its bundle; the composite column is looked
        // up in zcColumnsTemp and is set to null when no field name matches.
        arguments?.let {
            this.viewModel.setSubFieldSearch(it.getBoolean("SubfieldSearch", false))
            if (this.viewModel.isSubFieldSearch()) {
                it.getString("SEARCH_ZC_COLUMN_NAME")?.let { columnName ->
                    this.viewModel.setCompositeField(zcReport.zcColumnsTemp.firstOrNull { zcColumn -> zcColumn.fieldName == columnName })
                }
            }
        }
        ZCBaseUtil.createSearchOperatorMap(mActivity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (ZOHOCreator.isAppStaticObjectsCleared()) {
            return
        }
        multiSearchList = view.findViewById(R.id.multisearch_listview)
        val fabButton = view.findViewById<FloatingActionButton>(R.id.floating_btn)
        // The history button is only configured for the top-level search and only when the view
        // model's history list is non-empty; otherwise the floating button keeps its layout
        // defaults.
        if(!viewModel.isSubFieldSearch()) {
            if (viewModel.getSearchFilterHistory() != null && !viewModel.getSearchFilterHistory()!!.isEmpty()) {

                val appThemeData = viewModel.zcApp.themeColor
                val colorFromTheme = ZCBaseUtil.getThemeColor(appThemeData, mActivity)

                // In grid view the button gets a fixed background with a theme-coloured icon; in
                // the other layout this is inverted, with a themed background and the theme's
                // on-primary text colour for the icon.
                if (viewModel.report.isGridView) {

                    fabButton.setImageDrawable(FontIconDrawable(mActivity, getString(R.string.icon_recently_visited), 16, colorFromTheme))
                    fabButton.backgroundTintList =
                        ColorStateList.valueOf(ContextCompat.getColor(mActivity, R.color.tablet_actions_dialog_floating_button_bg))

                } else {
                    // Asserted non-null, so an activity without a ZC Android theme throws here.
                    val zcAndroidTheme = mActivity.getZCAndroidTheme()!!

                    fabButton.backgroundTintList = ColorStateList.valueOf(colorFromTheme)

                    fabButton.setImageDrawable(FontIconDrawable(mActivity, getString(R.string.icon_recently_visited), 16, zcAndroidTheme.textColorOnPrimary))
                }


                // Visibility follows ZCViewUtil's own check on the report, separate from the
                // history test above, so the button can be styled and still hidden.
                if (ZCViewUtil.isSearchHistoryAvailable(viewModel.report)) {
                    fabButton.visibility = View.VISIBLE
                } else {
                    fabButton.visibility = View.GONE
                }

                fabButton.elevation = ZCBaseUtil.dp2px(2,mActivity).toFloat()

                if (viewModel.report.isGridView) {
                    fabButton.setRippleColor(Color.parseColor("#11000000"))
                } else {
                    fabButton.setRippleColor(Color.parseColor("#20ffffff"))
                }

                // In grid view the history screen is added in this fragment's own container and
                // kept on the back stack, and it reports back through the target fragment;
                // otherwise an activity is started. Both use REQUEST_CODE_HISTORY.
                fabButton.setOnClickListener {

                    val bundle = Bundle()
                    addZCCompSessionId(bundle)

                    if (viewModel.report.isGridView) {
                        val languageFragment = SearchHistoryFragment().apply {
                            arguments = bundle
                            setTargetFragment(
                                this@ApplySearchCriteriaFragment,
                                REQUEST_CODE_HISTORY
                            )
                        }

                        parentFragmentManager.beginTransaction().add(
                            id,
                            languageFragment,
                            SEARCH_HISTORY_FRAGMENT_TAG
                        )
                            .addToBackStack(SEARCH_HISTORY_FRAGMENT_TAG).commit()

                    } else {
                        val actionIntent = Intent(mActivity, ReportActionContainerActivity::class.java)
                        actionIntent.putExtra(
                            "REPORT_ACTION_SCREEN",
                            "SEARCH_HISTORY"
                        )
                        actionIntent.putExtra("ZC_SCREEN_TRACKING_ID",  ZCBaseUtilKt.getZCScreenTrackingID(mActivity, this))

                        actionIntent.putExtras(bundle)
                        startActivityForResult(
                            actionIntent,
                            REQUEST_CODE_HISTORY
                        )
                    }
                }
            }
        }

        // Subfield mode lists the composite column's sub-columns, cast to MutableList; otherwise
        // the report's search columns. Either source is asserted non-null. The same list instance
        // goes to the view model, to the adapter and, in top-level mode, to zcColumnsTemp.
        var initialColumnsList = if(viewModel.isSubFieldSearch()){
            viewModel.getCompositeField()!!.subColumns as MutableList<ZCColumn>
        }else{
            ZCViewUtil.getSearchColumns(viewModel.report)!!
        }

        viewModel.setSearchSupportedColumns(initialColumnsList)
        if (!viewModel.isSubFieldSearch())
            viewModel.report.zcColumnsTemp = initialColumnsList
        // Records whether search criteria were in effect when the screen opened;
        // updateContainerConfiguration uses it to choose the button state while nothing has
        // changed.
        viewModel.setSearchCriteriaAppliedInitially(
            viewModel.isCriteriaApplied(initialColumnsList, ZCActionType.SEARCH))
        val contentListAdapter = MultiSearchAdapter(
            mActivity,
            initialColumnsList,
            ZCBaseUtil.getThemeColor(mActivity),viewModel.isSubFieldSearch()
        )
        val linearLayoutManager = LinearLayoutManager(mActivity)
        multiSearchList.layoutManager = linearLayoutManager
        val itemAnimator = CustomRecylerViewItemAnimator()
        itemAnimator.setChangeAnimationShouldAffectForCurrentPosition(false)
        multiSearchList.itemAnimator = itemAnimator
        // A top-level column with no condition of its own and with subfield search enabled opens
        // the subfield screen directly if a sub-field already has a condition. Otherwise the user
        // picks regular or subfield search in a dialog. Every other column opens the regular
        // condition screen.
        contentListAdapter.setOnItemClickListener(MultiSearchAdapter.OnMultiSearchItemClickListener { view ->
            val columnPosition = multiSearchList.getChildLayoutPosition(view)
            val column = contentListAdapter.getItem(columnPosition)
            column?.let {
                if (it.condition == null && !viewModel.isSubFieldSearch() && ZCViewUtil.isSubfieldSearchEnabled(it)) {
                    if (ZCViewUtil.isSubFieldsHasCondition(it)) {
                        doSubfieldsSearch(it)
                    } else {
                        val dialog = ZCViewUtil.showCompositeFieldSearchOption(mActivity, it, object :ZCViewUtil.CompositeFieldSearchOptionSelectionHelper{
                            override fun onRegularSearchSelected(column: ZCColumn) {
                                doRegularSearch(column)
                            }

                            override fun onSubfieldSearchSelected(column: ZCColumn) {
                               doSubfieldsSearch(column)
                            }
                        },null)
                        // The dialog from ZCViewUtil is asserted non-null here.
                        fragmentContainerHelper?.setConfigToDialog(dialog!!)
                    }
                } else {
                    doRegularSearch(it)
                }
            }
        })
        contentListAdapter.setOnCheckBoxClickListener(object : MultiSearchAdapter.OnCheckBoxClickListener {
            override fun onCheckboxClick(view: View, checkBox: CheckBox?, position: Int) {
                // Negative positions are ignored. Removing a condition first needs the user to
                // confirm in an alert.
                if (position > -1) {
                    val confirmationDialog: AlertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
                        mActivity,
                        "",
                        getString(R.string.searchfilterhistory_alert_cancelsearchonlycriteria),
                        getString(R.string.ui_label_remove)
                    )
                    val confirmButton = confirmationDialog.getButton(
                        AlertDialog.BUTTON_POSITIVE
                    )
                    confirmButton.setOnClickListener {
                        confirmationDialog.dismiss()
                        val column = contentListAdapter.getItem(position)
                        column?.let {
                            // Clearing a condition counts as a change, so the positive button is
                            // enabled and will apply the criteria.
                            fragmentContainerHelper?.setPositiveButtonAction(1,true)
                            viewModel.setCriteriaChanged(true)
                            // Saves the first fully visible row and its top offset so the scroll
                            // position can be restored after the rows are reordered. For example,
                            // with row 3 first, a decorated top of 40 and a top decoration of 8
                            // give offset 32, and scrollToPositionWithOffset(3, 32) puts row 3
                            // back where it was.
                            val firstVisibleItemPos =
                                linearLayoutManager.findFirstCompletelyVisibleItemPosition()
                            val offset =
                                if (firstVisibleItemPos >= 0) {
                                    val firstVisibleView = linearLayoutManager.findViewByPosition(
                                        firstVisibleItemPos
                                    )
                                    linearLayoutManager.getDecoratedTop(
                                        firstVisibleView!!
                                    ) - linearLayoutManager.getTopDecorationHeight(firstVisibleView)
                                } else 0
                            // After the reset, indexOf(column) gives the column's index in
                            // initialColumnsList, which becomes the target of the move animation
                            // starting from the row's old position.
                            ZCViewUtil.resetSearchCondition(column)
                            contentListAdapter.setZcColumns(initialColumnsList)
                            // Animate the reset column moving to its new position
                            itemAnimator.setPositionOfChangeAnimation(position)
                            contentListAdapter.notifyItemMoved(
                                position,
                                initialColumnsList.indexOf(column)
                            )
                            // Clearing the pool and notifying the full range makes every row bind
                            // again instead of reusing pooled views.
                            multiSearchList.recycledViewPool.clear()
                            contentListAdapter.notifyItemRangeChanged(
                                0,
                                initialColumnsList.size
                            )
                            if (firstVisibleItemPos >= 0) {
                                linearLayoutManager.scrollToPositionWithOffset(
                                    firstVisibleItemPos,
                                    offset
                                )
                            }
                        }
                    }
                }
            }
        })
        multiSearchList.adapter = contentListAdapter
        // In subfield mode the changed flag is set at once, so the positive button applies the
        // criteria even if no edits are made.
        if(viewModel.isSubFieldSearch()){
                viewModel.setCriteriaChanged(true)
        }
        // Runs last because the button state depends on the flags set above.
        updateContainerConfiguration()
    }

    /**
     * In subfield mode the bundle names both the composite column and the chosen sub-column;
     * otherwise only the column. If the container helper handles the screen, no activity is
     * started; otherwise ReportActionContainerActivity opens the condition-selection screen.
     */
    private fun doRegularSearch(column: ZCColumn) {
        selectedSearchColumn = column
        val bundle = Bundle()
        if (viewModel.isSubFieldSearch()) {
            bundle.putString(
                "SEARCH_ZC_COLUMN_NAME",
                viewModel.getCompositeField()!!.fieldName
            )
            bundle.putString("SEARCH_ZC_SUB_COLUMN_NAME", column.fieldName)
        } else {
            bundle.putString("SEARCH_ZC_COLUMN_NAME", column.fieldName)
        }
        bundle.putBoolean("SubfieldSearch", viewModel.isSubFieldSearch())
        addZCCompSessionId(bundle)
        if (fragmentContainerHelper?.handleOpenScreenReportAction(
                this,
                1,
                bundle,
                REQUEST_CODE_SET_SEARCH_CONDITION
            ) == true
        )
            return
        val setSearchCriteriaIntent = Intent(mActivity, ReportActionContainerActivity::class.java)
        setSearchCriteriaIntent.putExtra(
            "REPORT_ACTION_SCREEN",
            "SELECT_SEARCH_CONDITION"
        )
        setSearchCriteriaIntent.putExtra("ZC_SCREEN_TRACKING_ID", ZCBaseUtilKt.getZCScreenTrackingID(mActivity,null))
        setSearchCriteriaIntent.putExtras(bundle)
        startActivityForResult(setSearchCriteriaIntent, REQUEST_CODE_SET_SEARCH_CONDITION)
    }

    /**
     * Builds a bundle in the form onCreate reads for subfield mode (the SubfieldSearch flag plus
     * the composite column name) and opens it through the container helper, or else through
     * ReportActionContainerActivity. It uses the same request code as the regular search.
     */
    private fun doSubfieldsSearch(column: ZCColumn) {
        selectedSearchColumn = column
        val bundle = Bundle()
        bundle.putSerializable("actionType",ZCActionType.SEARCH)
        bundle.putString("SEARCH_ZC_COLUMN_NAME", column.fieldName)
        bundle.putBoolean("SubfieldSearch", true)
        addZCCompSessionId(bundle)
        if (fragmentContainerHelper?.handleOpenScreenReportAction(
                this,
                2,
                bundle,
                REQUEST_CODE_SET_SEARCH_CONDITION
            ) == true
        )
            return
        val actionIntent = Intent(mActivity, ReportActionContainerActivity::class.java)
        actionIntent.putExtra(
            "REPORT_ACTION_SCREEN",
            "REPORT_ACTION_APPLY_CRITERIA"
        )
        actionIntent.putExtra("ZC_SCREEN_TRACKING_ID",ZCBaseUtilKt.getZCScreenTrackingID(mActivity,null))

        actionIntent.putExtras(bundle)
        startActivityForResult(actionIntent, REQUEST_CODE_SET_SEARCH_CONDITION)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The adapter is null when a result arrives before onViewCreated has assigned the list.
        val adapter: MultiSearchAdapter? = if (this::multiSearchList.isInitialized)
            multiSearchList.adapter as MultiSearchAdapter?
        else
            null
        if(requestCode == REQUEST_CODE_SET_SEARCH_CONDITION){
            if (resultCode == Activity.RESULT_OK) {
                val searchColumns = viewModel.getSearchSupportedColumns()
                // In subfield mode, the search columns and the composite field's sub-columns are
                // passed to ZCViewUtil.setSearchConditionFromColumns, and OK is sent straight to
                // the parent. The return skips the final notify.
                if(viewModel.isSubFieldSearch()){
                    ZCViewUtil.setSearchConditionFromColumns(
                        searchColumns,
                        viewModel.getCompositeField()!!.subColumns
                    )
                    fragmentContainerHelper?.sendResultToParent(this,Activity.RESULT_OK,null)
                    return
                }else{
                    // In top-level mode the result counts as a change: the rows are rebound and
                    // the list scrolls to the edited column. A walkthrough is offered when that
                    // column's sub-fields now hold a condition and the activity is not finishing.
                    fragmentContainerHelper?.setPositiveButtonAction(1,true)
                    viewModel.setCriteriaChanged(true)
                    if (adapter != null) {
                        adapter.setZcColumns(searchColumns)
                        multiSearchList.recycledViewPool.clear()
                        adapter.notifyDataSetChanged()
                        scrollToSelectedColumn()
                        if(!mActivity.isFinishing && ZCViewUtil.isSubFieldsHasCondition(selectedSearchColumn)){
                            ZCViewUtil.showWalkThroughInfoForSubfieldSearchIfNeeded(mActivity,multiSearchList,selectedSearchColumn,adapter.getAdapterPositionForZCColumn(selectedSearchColumn),null)
                        }
                    }
                }
            }
        }else if(requestCode == REQUEST_CODE_HISTORY) {
            if (resultCode == Activity.RESULT_OK) {
                // A chosen history entry is applied at once and passed to the parent together with
                // the returned data, without waiting for the positive button.
                viewModel.applyCriteria(ZCActionType.SEARCH)
                fragmentContainerHelper?.sendResultToParent(
                    this, Activity.RESULT_OK, data
                )
            }
        }
        // Also runs for other request codes and for cancelled results; nothing happens when the
        // adapter is null.
        adapter?.notifyDataSetChanged()
    }

    /**
     * Scrolls only when the selected column or its sub-fields now hold a condition, and only when
     * its row is outside the fully visible range. For example, with rows 2 to 6 fully visible and
     * the column at 9, it calls scrollToPositionWithOffset(9, 8dp in pixels). A negative position
     * gets offset 0.
     */
    private fun scrollToSelectedColumn() {
        multiSearchList.adapter?.let { adapter ->
            (adapter as MultiSearchAdapter).let {
                selectedSearchColumn?.let { column ->
                    if(column.condition != null || ZCViewUtil.isSubFieldsHasCondition(selectedSearchColumn)){
                        val scrolledPos = it.getAdapterPositionForZCColumn(column)
                        val linearLayoutManager =  multiSearchList.layoutManager as LinearLayoutManager
                        val firstCompletelyVisiblePosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
                        val lastCompletelyVisiblePosition = linearLayoutManager.findLastCompletelyVisibleItemPosition()
                        if(scrolledPos < firstCompletelyVisiblePosition ||
                            scrolledPos > lastCompletelyVisiblePosition){
                            val offset = if (scrolledPos >= 0) ZCBaseUtil.dp2px(8,mActivity) else 0
                            linearLayoutManager.scrollToPositionWithOffset(scrolledPos, offset)
                        }
                    }
                }
            }
        }
    }

    override fun onActivityFontScaleChange(currentFontScale: Float, previousFontScale: Float) {
        // Setting the same adapter again makes RecyclerView drop its current row views and create
        // new ones, so the rows are laid out again at the new font scale.
        multiSearchList.adapter  = multiSearchList.adapter
    }

    override fun reloadComponent() {

    }

    /**
     * Checked in this order: subfield mode, then changed criteria, then criteria applied when the
     * screen opened; if none hold, the positive button is passed false.
     */
    override fun updateContainerConfiguration() {
        fragmentContainerHelper?.let {
            it.setTitle(getString(R.string.ui_label_search))
            it.setNegativeButtonAction(1,true)
            if(viewModel.isSubFieldSearch()){
                it.setPositiveButtonAction(3,true)
            }else if(viewModel.isCriteriaChanged()){
                it.setPositiveButtonAction(1,true)
            } else if(viewModel.isSearchCriteriaAppliedInitially()){
                it.setPositiveButtonAction(2,true)
            }else{
                it.setPositiveButtonAction(1,false)
            }

        }
    }

    /**
     * Returning true takes over the click. This happens only for button 1 when nothing has
     * changed: a clear-criteria dialog is shown, and confirming it resets the search and sends OK
     * to the parent. All other clicks return false.
     */
    override fun onInterceptButtonClick(button: Int): Boolean {
        if(button == 1){
            if(!viewModel.isCriteriaChanged()){
                ReportActionContainerActivity.showDialogOnClearCriteria(
                    mActivity,
                    fragmentContainerHelper,
                    ZCActionType.SEARCH
                ) {
                    viewModel.resetSearchCriteria()
                    fragmentContainerHelper?.sendResultToParent(this@ApplySearchCriteriaFragment, Activity.RESULT_OK, null)
                }
                return true
            }
        }
        return false
    }

    override fun onNegativeButtonClicked(): ResultHolder? {
        return super<ActionFragmentListener>.onNegativeButtonClicked()
    }
    /**
     * Applies the criteria when something changed and otherwise resets the search, which is the
     * case when the button is pressed without edits. It returns RESULT_OK either way.
     */
    override fun onPositiveButtonClicked(): ResultHolder {
        if (viewModel.isCriteriaChanged())
            viewModel.applyCriteria(ZCActionType.SEARCH)
        else
            viewModel.resetSearchCriteria()
        return ResultHolder.RESULT_OK
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.apply_criteria_layout, container, false)
    }

    companion object{
        private const val SEARCH_HISTORY_FRAGMENT_TAG = "search_history"
        /**
         * Request codes that onActivityResult uses to tell condition-screen results from history
         * results.
         */
        const val REQUEST_CODE_SET_SEARCH_CONDITION = 4000
        const val REQUEST_CODE_HISTORY =  4001
    }

    override fun onDestroy() {
        super.onDestroy()
        // viewModel stays uninitialised if onCreate returned early. Only top-level mode clears
        // zcColumnsTemp, the list it was given in onViewCreated.
        if(this::viewModel.isInitialized){
            if(!viewModel.isSubFieldSearch())
                viewModel.report.zcColumnsTemp.clear()
        }
    }
}
