/*
 * Shows a one-choice list for a single report column, either its sort directions or its search
 * operators, picked by an int read from the fragment arguments in onCreate. Callers set the
 * column, and optionally a condition, through the setters before the view is created. Tapping a
 * row that is not yet selected checks it in the adapter, keeps its text and calls doButtonClick(1)
 * on the container helper. onPositiveButtonClicked then returns that text in a bundle with
 * RESULT_OK, and updateContainerConfiguration uses the column's display name as the container
 * title.
 */
package com.zoho.creator.ui.report.base.actions.ui

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCCondition
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.report.base.AdapterForChooserList
import com.zoho.creator.ui.report.base.MultiSearchConditionSelectAdapter
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.ZCViewUtil
import java.util.ArrayList

class OptionsListingFragment : Fragment(), ReportActionFragmentContainerHelper.ActionFragmentListener {

  companion object {
    const val INTENT_KEY__OPTIONS_STATE: String = "Options_state"
    const val SORT_OPTIONS: Int = 100
    /**
     * buildListView matches only these two values; with no arguments state stays 0, no branch runs
     * and the list stays empty.
     */
    const val SEARCH_OPERATOR_OPTIONS: Int = 101

    /**
     * The labels match the ones getSelectedSortOption returns, so the adapter can mark the current
     * choice by comparing text.
     */
    private fun getSortOptions(context: Context): List<String> {
      val itemStringList = ArrayList<String>()
      itemStringList.add(context.getString(R.string.recordlisting_label_ascending))
      itemStringList.add(context.getString(R.string.recordlisting_label_descending))
      itemStringList.add(context.getString(R.string.ui_label_none))
      return itemStringList
    }
  }

  private lateinit var mListview: ListView
  private lateinit var noOptionsTextView: ZCCustomTextView
  private lateinit var mActivity: ZCBaseActivity
  internal var zcColumn: ZCColumn? = null
  internal var zcCondition: ZCCondition? = null
  private var state: Int = 0
  override var fragmentContainerHelper: ReportActionFragmentContainerHelper? = null
  /**
   * Stays null until a row is tapped, so the positive result can carry a null string.
   */
  private var selectedString: String? = null

  fun setZcColumn(zcColumn: ZCColumn?) {
    this.zcColumn = zcColumn
  }

  fun setZCCondition(zcCondition: ZCCondition?) {
    this.zcCondition = zcCondition
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The cast throws if the host activity is not a ZCBaseActivity.
    mActivity = requireActivity() as ZCBaseActivity
    arguments?.let {
      state = it.getInt(INTENT_KEY__OPTIONS_STATE)
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.list_options_fragment_layout, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Returning here leaves mListview and noOptionsTextView uninitialized and skips
    // updateContainerConfiguration.
    if(zcColumn == null) return
    mListview = view.findViewById(R.id.listview)

    if (ZCViewUtil.IS_ABOVE_LOLLIPOP) {
      mListview.selector = ZCBaseUtilKt.getRoundedSelector(ContextCompat.getColor(mActivity, R.color.report_default_ripple_color), 0, null)
    }

    noOptionsTextView = view.findViewById(R.id.no_options_textview)
    buildListView()
    updateContainerConfiguration()
  }

  private fun buildListView() {
    when (state) {
      SEARCH_OPERATOR_OPTIONS -> {
        val searchConditionList = ZCViewUtil.getsearchConditionList(zcColumn, mActivity)
        val searchFieldType = zcColumn!!.searchFieldType
        // A condition set through setZCCondition wins over the column's own; the !! below throws
        // if both are null.
        val condition = zcCondition ?: zcColumn!!.condition
        val selectedString = ZCViewUtil.getSearchOperatorString(mActivity, condition!!.operator, searchFieldType)
        val adapter = MultiSearchConditionSelectAdapter(mActivity, searchConditionList, selectedString, true)
        mListview.adapter = adapter
        mListview.setOnItemClickListener { _, _, position, _ ->
          if (adapter.isValueSelected(position).not()) {
            adapter.toggleChecked(position)
            this.selectedString = adapter.getCheckedItem()
            fragmentContainerHelper?.doButtonClick(1)
          }
        }
      }
    //This ID is used for sort option selection
      SORT_OPTIONS -> {
        val itemMap = getSortOptions(requireContext())
        val selectedSortOptions = getSelectedSortOption(zcColumn)
        val adapter = AdapterForChooserList(mActivity, itemMap, selectedSortOptions)
        mListview.adapter = adapter
        mListview.setOnItemClickListener { _, _, position, _ ->
          if (adapter.isChecked(position).not()) {
            adapter.toggleChecked(position)
            this.selectedString = adapter.selectedString
            fragmentContainerHelper?.doButtonClick(1)
          }
        }
      }
    }
  }

  /**
   * Turns the column's sortValue into a label, for example 2 gives the descending label; 0 or any
   * other value gives the none label.
   */
  private fun getSelectedSortOption(selectedZCColumn: ZCColumn?): String {
    return when(selectedZCColumn!!.sortValue) {
      1 -> mActivity.getString(R.string.recordlisting_label_ascending)
      2 -> mActivity.getString(R.string.recordlisting_label_descending)
      else -> mActivity.getString(R.string.ui_label_none)
    }
  }

  override fun updateContainerConfiguration() {
    // The local copy lets the lambda use the helper without a null check.
    val fragmentContainerHelper = fragmentContainerHelper

    fragmentContainerHelper?.let{
      // Throws if zcColumn or its displayName is null.
      fragmentContainerHelper.setTitle(zcColumn?.displayName!!)
      fragmentContainerHelper.setNegativeButtonAction(1, true)
      fragmentContainerHelper.setVisibility(1, View.GONE)
    }
  }

  override fun onPositiveButtonClicked(): ReportActionFragmentContainerHelper.ResultHolder {
    val bundle = Bundle()
    // The caller reads the choice under the key SELECTED_STRING.
    bundle.putString("SELECTED_STRING", selectedString)
    return ReportActionFragmentContainerHelper.ResultHolder(Activity.RESULT_OK, bundle)
  }
}
