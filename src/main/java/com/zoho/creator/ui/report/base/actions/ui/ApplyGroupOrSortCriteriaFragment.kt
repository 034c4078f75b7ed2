/*
 * Shows a report's group-by or sort criteria as a reorderable list and keeps it in step with
 * ReportGroupSortActionViewModel. onCreate reads the action type from the arguments and sets up
 * the view model. onViewCreated builds a two-section adapter: arranged columns first, then
 * unsorted columns. Taps, toggles, deletions and option-page results reach the view model as an
 * order per column, where 0 is none, 1 is ascending and 2 is descending; drags reach it as
 * position changes. Each order-changed event the view model emits marks the criteria changed and
 * is replayed as a row move, and the container's buttons then apply or reset the criteria.
 */
package com.zoho.creator.ui.report.base.actions.ui

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.common.observerEvent
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.report.base.AdapterForChooserList
import com.zoho.creator.ui.report.base.CustomRecylerViewItemAnimator
import com.zoho.creator.ui.report.base.ItemTouchHelperCallback
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.actions.ui.ReportActionFragmentContainerHelper.ActionFragmentListener
import com.zoho.creator.ui.report.base.actions.ui.ReportActionFragmentContainerHelper.ResultHolder
import com.zoho.creator.ui.report.base.android.ReportSubScreenContainerFragment
import com.zoho.creator.ui.report.base.viewmodels.ReportGroupSortActionViewModel

class ApplyGroupOrSortCriteriaFragment : ReportSubScreenContainerFragment(), ActionFragmentListener {
    private lateinit var sortGroupList: CustomRecyclerView
    lateinit var mActivity: ZCBaseActivity

    lateinit var viewModel: ReportGroupSortActionViewModel
    /**
     * Replaced in onCreate by the "actionType" argument. It picks the delete message and is passed
     * to applyCriteria.
     */
    private var actionType = ZCActionType.GROUP_BY

    /**
     * Set only when the grid-view options page is opened, so onActivityResult knows which column
     * the returned choice applies to.
     */
    private var currentSelectedColumn : ZCColumn? = null

    companion object {
        private const val FRAGMENT_TAG_OPTION_SELECTION = "Option_Selection_Fragment"
        /**
         * The one fixed row that separates the arranged section from the unsorted section. It is
         * added when converting a list index into an adapter position.
         */
        private const val FIXED_HEADER_COUNT_FOR_UN_SORTED = 1
        /**
         * Sent through setTargetFragment and matched again in onActivityResult.
         */
        const val REQUEST_CODE_SELECT_OPTION = 4000
    }

    override fun getFragmentView(): View? = null
    override var fragmentContainerHelper: ReportActionFragmentContainerHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // mActivity is assigned before the early return, but viewModel is not. onViewCreated
        // therefore repeats the same check before touching viewModel.
        mActivity = requireActivity() as ZCBaseActivity
        if (ZOHOCreator.isAppStaticObjectsCleared()) return
        val report = getZCReport()!!

        viewModel = ViewModelProvider(this)[ReportGroupSortActionViewModel::class.java]
        // Non-null arguments holding a serialized ZCActionType under "actionType" are a
        // precondition; otherwise this line throws.
        actionType = arguments!!.getSerializable("actionType") as ZCActionType
        viewModel.init(report.zcApp, report, actionType)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.apply_criteria_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (ZOHOCreator.isAppStaticObjectsCleared()) return
        val zcNewThemeConfig = requireContext().getZCNewThemeConfig()

        sortGroupList = view.findViewById<View>(R.id.multisearch_listview) as CustomRecyclerView
        val mLayoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        sortGroupList.layoutManager = mLayoutManager
        sortGroupList.itemAnimator = CustomRecylerViewItemAnimator()

        if (zcNewThemeConfig != null) {
            view.setBackgroundColor(zcNewThemeConfig.neutralColor.surface.subtleLite)
            // The top padding comes from the theme's spacing token when a new theme config exists,
            // and is a fixed 15 dp otherwise.
            sortGroupList.setPadding(0, ZCBaseUtil.dp2px(zcNewThemeConfig.spacingTokens.xl_16, mActivity), 0, 0)
        } else {
            sortGroupList.setPadding(0, ZCBaseUtil.dp2px(15, mActivity), 0, 0)
        }

        val unsortedFieldList = viewModel.unSortedList
        setAdapter(unsortedFieldList, viewModel.arrangedColumns)
        // Each order change turns on the positive button in state 1 and records the change in the
        // view model before animating. updateContainerConfiguration later reads that flag to
        // choose the button state.
        viewModel.orderChangedEventLiveData.observerEvent(viewLifecycleOwner) { changeData ->
            fragmentContainerHelper?.setPositiveButtonAction(1, true)
            viewModel.setCriteriaChanged(true)
            runAnimationForChangeData(changeData)
        }
        updateContainerConfiguration()
    }

    /**
     * The adapter is built only once. Later calls just hand it fresh data through toggleChecked,
     * so the touch helper and listeners are not attached twice.
     */
    private fun setAdapter(unsortedFieldList: List<ZCColumn>, sortedFieldList: List<ZCColumn>) {
        if (sortGroupList.adapter == null) {
            val adapterSortedFieldList = ArrayList<List<ZCColumn>>()
            // The order matters: index 0 is the arranged section and index 1 is the unsorted
            // section, as the position arithmetic in runAnimationForChangeData expects.
            adapterSortedFieldList.add(sortedFieldList)
            adapterSortedFieldList.add(unsortedFieldList)

            val sortGroupAdapter = GroupSortAdapter(requireContext(), ZCBaseUtil.getThemeColor(viewModel.zcApp.themeColor, mActivity), viewModel.supportedColumnsList, adapterSortedFieldList)
            sortGroupList.adapter = sortGroupAdapter

            val callback = ItemTouchHelperCallback(sortGroupAdapter)
            val hostFragment = this
            callback.setRestrictBounds(true, object :ItemTouchHelperCallback.RestrictBoundsListener{
                override fun getFirstItemTopMargin(): Int {
                    return 0
                }
                // Scans the visible children for view type 1 and caps the drag one pixel above it.
                // If that row is off screen, the whole list height is the limit.
                override fun getBottomOffsetToRestrict(viewHolder: RecyclerView.ViewHolder): Int {
                    val recyclerView = hostFragment.sortGroupList
                    val count = recyclerView.childCount
                    for (i in 0 until count) {
                        val itemPosition =
                            recyclerView.getChildAdapterPosition(recyclerView.getChildAt(i))
                        val itemType = sortGroupAdapter.getItemViewType(itemPosition)
                        // Dragging stops above the header of the unsorted section
                        if (itemType == 1) {
                            val view = recyclerView.getChildAt(i)
                            return view.top - 1
                        }
                    }
                    return recyclerView.height
                }
            })
            val touchHelper = ItemTouchHelper(callback)

            touchHelper.attachToRecyclerView(sortGroupList)
            sortGroupAdapter.onItemTouchListener = (object: GroupSortAdapter.OnItemTouchListener {
                override fun onItemClick(position: Int, view: View) {
                    val item = sortGroupAdapter.getItem(position) as ZCColumn
                    // In grid view, a tap opens an options page instead of changing the order
                    // here. The choice comes back through onActivityResult.
                    if (viewModel.report.isGridView) {
                        currentSelectedColumn = item
                        //To show the options page for grid view
                        val bundle = Bundle()
                        bundle.putInt("Options_state", 100)
                        val optionsListingFragment = OptionsListingFragment()
                        optionsListingFragment.setZcColumn(item)
                        optionsListingFragment.zcCondition = item.condition
                        optionsListingFragment.setTargetFragment(this@ApplyGroupOrSortCriteriaFragment, REQUEST_CODE_SELECT_OPTION)
                        optionsListingFragment.arguments = bundle
                        // The page is added over this fragment in the same container id and placed
                        // on the back stack, so pressing back returns here.
                        parentFragmentManager.beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_from_right,R.anim.slide_out_to_right, R.anim.slide_in_from_right,R.anim.slide_out_to_right)
                            .add(id, optionsListingFragment, FRAGMENT_TAG_OPTION_SELECTION)
                            .addToBackStack(FRAGMENT_TAG_OPTION_SELECTION)
                            .commitAllowingStateLoss()
                        return
                    }
                    // With the new theme, a tap puts the column straight into ascending order. The
                    // older theme offers a chooser with the current order preselected.
                    if (requireContext().getZCNewThemeConfig() != null) {
                        viewModel.setOrderForColumn(item, 1)
                    } else {
                        val choiceArray = ArrayList<String>()
                        choiceArray.add(getString(R.string.recordlisting_label_ascending))
                        choiceArray.add(getString(R.string.recordlisting_label_descending))
                        var preSelected = ""

                        // Order 0, or any other value, leaves nothing preselected.
                        when (item.sortValue) {
                            1 -> preSelected = getString(R.string.recordlisting_label_ascending)
                            2 -> preSelected = getString(R.string.recordlisting_label_descending)
                        }

                        val alertDialog = ZCViewUtil.showAlertDialogWithSingleChooser(
                            mActivity,
                            choiceArray, preSelected, item.displayName
                        )
                        val listView = alertDialog.findViewById<View>(R.id.listViewChooser) as ListView
                        val choiceAdapter = listView.adapter as AdapterForChooserList
                        listView.onItemClickListener =
                            AdapterView.OnItemClickListener { _, _, pos, _ ->
                                choiceAdapter.toggleChecked(pos)
                                // The chooser index maps to an order, following choiceArray: index
                                // 0 becomes ascending (1) and index 1 becomes descending (2).
                                viewModel.setOrderForColumn(item, pos + 1)
                                alertDialog.dismiss()
                            }
                    }
                }

                override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
                    viewHolder?.let {
                        touchHelper.startDrag(it)
                    }
                }

                override fun onDeleteIconClick(zcColumn: ZCColumn, zcColumnPosition: Int) {
                    // With the new theme, removal happens at once. Otherwise a confirmation dialog
                    // is shown first.
                    if (requireContext().getZCNewThemeConfig() != null) {
                        handleCriteriaDeletion(zcColumn, zcColumnPosition)
                    } else {
                        performDeleteAction(zcColumn, zcColumnPosition)
                    }
                }

                override fun onToggleAscDescOrder(zcColumn: ZCColumn, zcColumnPosition: Int) {
                    // Ascending (1) flips to descending (2); descending or any other value becomes
                    // ascending (1).
                    var nextOrder = when(zcColumn.sortValue) {
                        1 -> 2
                        else -> 1
                    }
                    viewModel.setOrderForColumn(zcColumn, nextOrder)
                }

                override fun onItemMoved(fromPosition: Int, toPosition: Int) {
                    // The item is read before the adapter is notified, so it is still at
                    // fromPosition.
                    val item = sortGroupAdapter.getItem(fromPosition)
                    viewModel.changePositionForGroupedOrSortedColumn(item, toPosition)
                    sortGroupAdapter.notifyItemMoved(fromPosition, toPosition)
                }
            })
        } else {
            // Re-entry path: the existing adapter is kept and only its two lists are replaced, in
            // the same arranged-then-unsorted order.
            val sortGroupAdapter = sortGroupList.adapter as GroupSortAdapter
            val adapterSortedFieldList = ArrayList<List<ZCColumn>>()
            adapterSortedFieldList.add(sortedFieldList)
            adapterSortedFieldList.add(unsortedFieldList)
            sortGroupAdapter.toggleChecked(adapterSortedFieldList)
        }
    }

    override fun updateContainerConfiguration() {
        fragmentContainerHelper?.let { fragmentContainerHelper ->
            if (viewModel.actionType == ZCActionType.GROUP_BY) {
                fragmentContainerHelper.setTitle(getString(R.string.recordlisting_label_group))
            } else {
                fragmentContainerHelper.setTitle(getString(R.string.recordlisting_label_sort))
            }
            fragmentContainerHelper.setNegativeButtonAction(1, true)
            // Pending edits enable state 1. With no edits but criteria already applied, the button
            // is enabled in state 2. With neither, state 1 is shown disabled.
            if (viewModel.isCriteriaChanged()) {
                fragmentContainerHelper.setPositiveButtonAction(1, true)
            } else if (viewModel.isCriteriaApplied(null, viewModel.actionType)) {
                fragmentContainerHelper.setPositiveButtonAction(2, true)
            } else {
                fragmentContainerHelper.setPositiveButtonAction(1, false)
            }
        }
    }

    override fun onInterceptButtonClick(button: Int): Boolean {
        when(button) {
            1 -> {
                // With no pending changes, the button clears the applied criteria
                if(!viewModel.isCriteriaChanged()) {
                    // The confirm callback clears the criteria and reports RESULT_OK to the
                    // parent. Returning true consumes the click.
                    ReportActionContainerActivity.showDialogOnClearCriteria(mActivity, fragmentContainerHelper, viewModel.actionType) {
                        viewModel.resetCriteria()
                        fragmentContainerHelper?.sendResultToParent(this, Activity.RESULT_OK, null)
                    }
                    return true
                }
            }
        }
        // Any other button, or button 1 with pending edits, is left unconsumed here.
        return false
    }

    override fun onNegativeButtonClicked(): ResultHolder? {
        return super.onNegativeButtonClicked()
    }

    override fun onPositiveButtonClicked(): ResultHolder {
        // Pending edits are applied. With no edits, the positive button resets the criteria
        // instead, and both paths report RESULT_OK.
        if (viewModel.isCriteriaChanged()) {
            viewModel.applyCriteria(actionType)
        }
        else {
            viewModel.resetCriteria()
        }
        return ResultHolder.RESULT_OK
    }

    fun performDeleteAction(zcColumn: ZCColumn, fromPosition: Int) {
        val positive = mActivity.resources.getString(R.string.ui_label_remove)
        var remove_message = ""
        // Only SORT and GROUP_BY have a message. For any other action type, the message stays
        // empty and no dialog is shown.
        if (ZCActionType.SORT == actionType) {
            remove_message = mActivity.resources.getString(R.string.recordlisting_alert_sortdelete)
        } else if (ZCActionType.GROUP_BY == actionType) {
            remove_message = mActivity.resources.getString(R.string.recordlisting_alert_groupdelete)
        }

        if (remove_message.isNotEmpty()) {
            val dialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
                mActivity,
                "",
                remove_message,
                positive
            )

            fragmentContainerHelper?.setConfigToDialog(dialog!!)
            // The dialog's positive button is rewired so that deletion happens only after the user
            // confirms.
            ZCBaseUtil.getAlertDialogButton(dialog, DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                dialog.dismiss()
                handleCriteriaDeletion(zcColumn, fromPosition)
            }
        }
    }

    internal fun handleCriteriaDeletion(zcColumn: ZCColumn, fromPosition: Int) {
        // Order 0 takes the column out of the arranged set. The resulting change event has toOrder
        // 0, which moves the row into the unsorted section.
        viewModel.setOrderForColumn(zcColumn, 0)
    }

    private fun runAnimationForChangeData(changeData: ReportGroupSortActionViewModel.ChangeData) {
        val recyclerAdapter = sortGroupList.adapter as GroupSortAdapter?
        if (recyclerAdapter != null) {
            val snapShotCriteriaAnimator : CustomRecylerViewItemAnimator = sortGroupList.itemAnimator as CustomRecylerViewItemAnimator
            val currentItemLayoutManager = sortGroupList.layoutManager as LinearLayoutManager
            // The first fully visible row and its top offset are saved here and restored at the
            // end, so the list keeps its scroll place while rows move. A result of -1 means no row
            // is fully visible, and nothing is restored.
            val topItemPosition = currentItemLayoutManager.findFirstCompletelyVisibleItemPosition()
            var topItemOffset = 0

            topItemPosition.takeIf { it >= 0 }?.let {
                val currentView = currentItemLayoutManager.findViewByPosition(it)!!
                // The decorated top minus the top decoration height gives the row's own top edge,
                // which is the offset scrollToPositionWithOffset expects.
                topItemOffset = currentItemLayoutManager.getDecoratedTop(currentView) - currentItemLayoutManager.getTopDecorationHeight(currentView)
            }
            // The adapter gets the new lists before any notify call, so the moves below describe
            // the data it already holds.
            recyclerAdapter.setChangedData(viewModel.arrangedColumns, viewModel.unSortedList)

            var notifyPosition = 0
            var targetPosition = 0
            when {
                changeData.fromOrder == 0 -> {
                    // The column leaves the unsorted section, so its old adapter position comes
                    // after the old arranged rows and the header. For example, with 2 previously
                    // arranged columns and unsorted index 3, 2 + 1 + 3 = 6; the column then lands
                    // at its new arranged index.
                    notifyPosition = changeData.previousArrangedColumnSize + FIXED_HEADER_COUNT_FOR_UN_SORTED + changeData.fromListPosition
                    targetPosition = changeData.toListPosition
                }
                changeData.toOrder == 0 -> {
                    notifyPosition = changeData.fromListPosition
                    // The column joins the unsorted section, so the target uses the new arranged
                    // size. For example, with 1 arranged column left and unsorted index 0, 1 + 1 +
                    // 0 = 2.
                    targetPosition = viewModel.arrangedColumns.size + FIXED_HEADER_COUNT_FOR_UN_SORTED + changeData.toListPosition
                }
                else -> {
                    // The column stays within the arranged section, so list indices and adapter
                    // positions are the same.
                    notifyPosition = changeData.fromListPosition
                    targetPosition = changeData.toListPosition
                }
            }
            when {
                // Same position, as with an ascending/descending toggle: the row is only redrawn,
                // not moved.
                notifyPosition == targetPosition -> recyclerAdapter.notifyItemChanged(notifyPosition)
                else -> {
                    // The animator is told which position is moving before the notifications, and
                    // both the old and new positions are rebound after the move.
                    snapShotCriteriaAnimator.setPositionOfChangeAnimation(notifyPosition)
                    recyclerAdapter.notifyItemMoved(notifyPosition, targetPosition)
                    recyclerAdapter.notifyItemChanged(notifyPosition)
                    recyclerAdapter.notifyItemChanged(targetPosition)

                    // When the arranged section goes from empty to non-empty, the row at adapter
                    // position 1 is redrawn as well.
                    if (changeData.previousArrangedColumnSize == 0 && viewModel.arrangedColumns.isNotEmpty()) {
                        recyclerAdapter.notifyItemChanged(FIXED_HEADER_COUNT_FOR_UN_SORTED)
                    }
                    // When exactly one column was arranged before and the section is still
                    // non-empty, the row at position 0 is redrawn as well.
                    if (changeData.previousArrangedColumnSize == 1 && viewModel.arrangedColumns.isNotEmpty()) {
                        recyclerAdapter.notifyItemChanged(FIXED_HEADER_COUNT_FOR_UN_SORTED - 1)
                    }
                }
            }

            topItemPosition.takeIf { it >= 0 }?.let{
                currentItemLayoutManager.scrollToPositionWithOffset(it, topItemOffset)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_SELECT_OPTION && resultCode == Activity.RESULT_OK) {
            // A RESULT_OK with no data throws here. A missing "SELECTED_STRING" falls through and
            // changes nothing.
            val choiceValue = data!!.getStringExtra("SELECTED_STRING")
            // A fragment recreated while the options page was open has no selected column
            // recorded, so the result is ignored.
            val selectedColumn = currentSelectedColumn ?: return
            if(choiceValue != null) {
                // Labels are compared case-insensitively. Ascending maps to 1, descending to 2,
                // and any other string removes the column (0).
                if (choiceValue.equals(getString(R.string.recordlisting_label_ascending), true)) {
                    viewModel.setOrderForColumn(selectedColumn, 1)
                } else if (choiceValue.equals(getString(R.string.recordlisting_label_descending), true)) {
                    viewModel.setOrderForColumn(selectedColumn, 2)
                } else {
                    viewModel.setOrderForColumn(selectedColumn, 0)
                }
                return
            }
        }
    }

    override fun reloadComponent() {}
}
