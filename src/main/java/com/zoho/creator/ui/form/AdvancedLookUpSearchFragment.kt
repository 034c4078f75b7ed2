/*
 * Lets the user set per-field search conditions for a lookup field and then apply or clear them.
 * onCreateView reads the ZCField from the shared user-object store and sets up the toolbar. It
 * then either builds the list at once or asks the view model to load display fields, and the
 * observer registered in onViewCreated builds the list when that load succeeds. All edits happen
 * on a copy of the field's searchable display fields. Only onSuccessClick copies values and
 * conditions back onto the field's own list, while onClearClick nulls them there directly. The
 * toolbar's done button acts as Clear or Apply depending on its current text.
 */
package com.zoho.creator.ui.form

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.framework.model.components.form.DisplayFieldForSearch
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.common.observerEvent
import com.zoho.creator.ui.base.theme.ZCThemeSupportActivity
import com.zoho.creator.ui.form.base.android.FormSubScreenContainerFragment
import com.zoho.creator.ui.form.model.AdvancedLookUpSearchViewModel

class AdvancedLookUpSearchFragment : FormSubScreenContainerFragment() {

    companion object {
        /**
         * Request code for the condition-selection activity; onActivityResult only refreshes the
         * list when the result carries this code.
         */
        const val SET_SEARCH_CONDITION = 4000
    }

    private var multiSearchList: CustomRecyclerView? = null
    private var backActionLayoutImageview: ZCCustomTextView? = null
    private var doneActionView: View? = null
    private var cancelActionView: View? = null
    private var multiSearchAdapter: AdvancedLookUpSearchAdapter? = null

    /**
     * Set when the adapter is built; once true, updateOptionsInToolbar keeps Apply enabled even
     * after every condition is removed, so an emptied search can still be applied.
     */
    private var isInitiallyConditionExists: Boolean = false
    private var fragmentView: View? = null
    protected lateinit var viewModel: AdvancedLookUpSearchViewModel
    private var zcField: ZCField? = null
    /**
     * Working copy taken from zcField; changes here reach zcField only through onSuccessClick.
     * Entries may be null, and every reader checks for that.
     */
    private var displayFieldsForSearch: MutableList<DisplayFieldForSearch?>? = null
    private var noFieldsAvailableView: ZCCustomTextView? = null
    /**
     * Holds -1 until onCreateView resolves a theme color; it is passed to the adapter.
     */
    var themeColor = -1
    val layoutManager: Void? = null
    private var mActivity: ZCBaseActivity? = null
    private var doneText: ZCCustomTextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the helper restarts the app from the splash screen, this returns before the view
        // model is created.
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(activity)) {
            return
        }
        // Scoping the provider to this fragment keeps the same view model across configuration
        // changes.
        viewModel = ViewModelProvider(this).get(AdvancedLookUpSearchViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        mActivity = activity as ZCBaseActivity?

        fragmentView = inflater.inflate(R.layout.advance_search_criteria_layout, null)
        noFieldsAvailableView = fragmentView!!.findViewById<View>(R.id.no_fields_available) as ZCCustomTextView
        multiSearchList = fragmentView!!.findViewById<View>(R.id.multisearch_listview) as CustomRecyclerView
        var applicationData = getZCApplication()
        // Starts from the fallback value 1 and is replaced by the application's theme color when
        // an application is available.
        themeColor = ZCBaseUtil.getThemeColor(
            1,
            mActivity
        )
        if (applicationData != null) {
            themeColor = ZCBaseUtil.getThemeColor(applicationData.themeColor, mActivity)
        }
        applicationData = getZCApplication()
        // The application is read again for the theme, falling back to 1 when it is null.
        ZCBaseUtil.setTheme(
            applicationData?.themeColor ?: 1,
            mActivity as ZCThemeSupportActivity?
        )
        mActivity!!.supportActionBar!!.show()
        val toolbar =
            mActivity!!.findViewById<Toolbar>(R.id.activity_toolBar)
        ZCBaseUtil.setTitleBarFromTheme(
            mActivity,
            toolbar,
            3,
            getString(R.string.ui_label_search)
        )
        cancelActionView = toolbar.findViewById(R.id.backCancelActionLayout)
        doneActionView = toolbar.findViewById(R.id.doneActionLayout)
        backActionLayoutImageview =
            toolbar.findViewById(R.id.backCancelActionIcon)
        doneText = doneActionView!!.findViewById(R.id.doneActionTextView)
        ZCBaseUtil.setTextAllCaps(
            doneText,
            getString(R.string.searchfilterhistory_label_apply),
            true
        )
        // Apply starts dimmed and disabled; it is enabled only through updateOptionsInToolbar once
        // a condition exists.
        doneText!!.alpha = 0.4f
        doneText!!.isEnabled = false
        setListenerForToolbarButtons()
        viewModel.zcForm = getZCForm()
        // The screen that opens this one must store a ZCField under this key first; the non-null
        // cast fails otherwise.
        zcField = ZCBaseUtil.getUserObject("SEARCH_ZCFIELD") as ZCField
        displayFieldsForSearch =
            zcField!!.getCopyOfSearchableDisplayFields() as MutableList<DisplayFieldForSearch?>

        // Integration fields, and fields whose display fields are already present, get the list
        // straight away. Otherwise the load runs with the given progress and network-error views,
        // and addObservers builds the list on success.
        if (zcField!!.getType() === ZCFieldType.INTEGRATION || displayFieldsForSearch!!.size > 0) {
            setAdapter()
            setListeners()
        } else {
            val properties = viewModel.asyncProperties {
                showLoading = true
                progressbarId = R.id.relativelayout_progressbar
                networkErrorId = R.id.networkerrorlayout
            }
            viewModel.getDisplayFieldsForLookupAdvancedSearch(zcField!!, properties)
        }
        return fragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered here because viewLifecycleOwner is only available once the view exists.
        addObservers(view)
    }

    private fun setAdapter() {
        multiSearchList!!.visibility = View.VISIBLE
        // Evaluated against the current working list before the adapter is created, so it reflects
        // conditions the field already had.
        isInitiallyConditionExists = isConditionExist()
        multiSearchAdapter = AdvancedLookUpSearchAdapter(
            mActivity,
            displayFieldsForSearch,
            themeColor
        )
        multiSearchList!!.adapter = multiSearchAdapter
        // When conditions already exist, the done button becomes Clear so the whole search can be
        // dropped in one step.
        if (isInitiallyConditionExists) {
            ZCBaseUtil.setTextAllCaps(
                doneText,
                getString(R.string.ui_label_clear), true
            )
            backActionLayoutImageview!!.text =
                resources.getString(R.string.icon_backarrow)
            updateOptionsInToolbar()
        }
    }

    /**
     * Must run after setAdapter, because both listeners are attached to multiSearchAdapter.
     */
    private fun setListeners() {
        val linearLayoutManager = LinearLayoutManager(mActivity)
        multiSearchList!!.layoutManager = linearLayoutManager
        multiSearchAdapter!!.setOnItemClickListener(object :
            AdvancedLookUpSearchAdapter.OnMultiSearchItemClickListener {
            override fun onItemClick(view: View?) {
                // The adapter position comes from the clicked child's layout position; a null item
                // at that position is ignored.
                val position = multiSearchList!!.getChildLayoutPosition(view!!)
                val displayField = multiSearchAdapter!!.getItem(position)
                if (displayField == null) {
                    return
                }
                // The chosen display field is handed to the condition screen through the shared
                // store rather than through the intent.
                ZCBaseUtil.setUserObject(
                    "ADVANCE_SEARCH_FIELD", displayField
                )
                val intent = Intent(
                    mActivity, AdvancedLookUpSearchConditionSelectActivity::class.java
                )
                addZCCompSessionId(intent)
                intent.putExtra(
                    "IS_INTEGRATION_FIELD",
                    zcField!!.getType() === ZCFieldType.INTEGRATION
                )
                // Date format and 24-hour setting are forwarded from the hosting activity's
                // intent; the 24-hour flag defaults to true when absent.
                intent.putExtra(
                    "DATE_FORMAT",
                    mActivity!!.getIntent().getStringExtra("DATE_FORMAT")
                )
                intent.putExtra(
                    "TIME_FORMAT", zcField!!.getTimeFormat()
                )
                intent.putExtra(
                    "24_HOUR_FORMAT",
                    mActivity!!.getIntent().getBooleanExtra("24_HOUR_FORMAT", true)
                )
                startActivityForResult(
                    intent, SET_SEARCH_CONDITION
                )
            }
        })
        multiSearchAdapter!!.setOnDeleteClickListener(object :
            AdvancedLookUpSearchAdapter.OnDeleteClickListener {
            override fun onDeleteClick(view: View?, position: Int) {
                // Negative positions (for example -1) are ignored, so no dialog is shown for them.
                if (position > -1) {
                    val alertDialog: AlertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
                        mActivity,
                        "",
                        getString(R.string.searchfilterhistory_alert_cancelsearchonlycriteria),
                        getString(R.string.ui_label_remove)
                    )
                    val positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    positiveButton.setOnClickListener {
                        alertDialog.dismiss()
                        val advancedLookUpSearchField =
                            multiSearchAdapter!!.getItem(position)
                        if (advancedLookUpSearchField != null) {
                            // Removing a condition changes the search, so a Clear label reverts to
                            // Apply.
                            if (doneText != null && doneText!!.getText()
                                    .toString()
                                    .equals(getString(R.string.ui_label_clear), ignoreCase = true)
                            ) {
                                ZCBaseUtil.setTextAllCaps(
                                    doneText,
                                    getString(R.string.searchfilterhistory_label_apply), true
                                )
                                backActionLayoutImageview!!.text =
                                    resources.getString(R.string.icon_backarrow)
                            }
                            // The first fully visible row and its top offset are saved so the
                            // scroll position can be restored after reordering. For example, a
                            // decorated top of 40 with a top decoration of 8 gives an offset of
                            // 32.
                            val childPosition =
                                linearLayoutManager.findFirstCompletelyVisibleItemPosition()
                            var offset = 0
                            if (childPosition >= 0) {
                                val firstView =
                                    linearLayoutManager.findViewByPosition(childPosition)
                                offset =
                                    linearLayoutManager.getDecoratedTop(firstView!!) - linearLayoutManager.getTopDecorationHeight(firstView)
                            }
                            // Nulling both value and condition marks this field as having no
                            // search condition.
                            advancedLookUpSearchField.searchValue = null
                            advancedLookUpSearchField.zcCondition = null
                            // When the adapter's searchConditionCount is a valid index into the
                            // working list, the entry at that index is removed before the list is
                            // handed back to the adapter.
                            val searchConditionCount =
                                multiSearchAdapter!!.searchConditionCount
                            if (searchConditionCount < displayFieldsForSearch!!.size) {
                                displayFieldsForSearch!!.removeAt(searchConditionCount)
                            }
                            multiSearchAdapter!!.setDisplayFields(
                                displayFieldsForSearch
                            )
                            updateOptionsInToolbar()
                            // The row animates from its old position to the field's new index in
                            // the updated list.
                            multiSearchAdapter!!.notifyItemMoved(
                                position, displayFieldsForSearch!!.indexOf(advancedLookUpSearchField)
                            )
                            // Clearing the pool forces new view holders, and the range change then
                            // rebinds every row, so no stale bound views are reused.
                            multiSearchList!!.recycledViewPool.clear()
                            multiSearchAdapter!!.notifyItemRangeChanged(0, displayFieldsForSearch!!.size)
                            if (childPosition >= 0) {
                                // Restores the saved first row and offset so the list does not
                                // jump after the rebind.
                                linearLayoutManager.scrollToPositionWithOffset(childPosition, offset)
                            }
                        }
                    }
                }
            }
        })
    }

    private fun updateOptionsInToolbar() {
        // Apply stays usable if a condition exists now or existed when the adapter was built;
        // otherwise it is dimmed and disabled.
        if (isInitiallyConditionExists || isConditionExist()) {
            doneText!!.alpha = 1f
            doneText!!.isEnabled = true
        } else {
            doneText!!.alpha = 0.4f
            doneText!!.isEnabled = false
        }
    }

    private fun addObservers(rootView: View) {
        viewModel.displayFieldLiveData.observerEvent(
            viewLifecycleOwner
        ) { zcResource ->
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity!!, this, rootView, zcResource)
            // The working copy is refreshed from zcField for every emitted resource. The list is
            // built only on SUCCESS, after the default screen handling for loading and error
            // states has run.
            displayFieldsForSearch =
                zcField!!.getCopyOfSearchableDisplayFields() as MutableList<DisplayFieldForSearch?>
            if (zcResource?.status === ResourceStatus.SUCCESS) {
                setAdapter()
                setListeners()
            }
        }
    }

    /**
     * Any RESULT_OK puts the done button back to Apply. The list is trimmed and rebound only for
     * SET_SEARCH_CONDITION, and the adapter is notified in every case.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (doneText != null) {
                ZCBaseUtil.setTextAllCaps(doneText, getString(R.string.searchfilterhistory_label_apply), true)
                backActionLayoutImageview!!.text =
                    resources.getString(R.string.icon_backarrow)
            }
            if (requestCode == SET_SEARCH_CONDITION) {
                // Both views exist only after setAdapter, so a result arriving before the list is
                // built skips the update.
                if (multiSearchAdapter != null && multiSearchList != null) {
                    val searchConditionCount = multiSearchAdapter!!.searchConditionCount
                    // Uses the same in-range index check and removal as the delete path.
                    if (searchConditionCount < displayFieldsForSearch!!.size) {
                        displayFieldsForSearch!!.removeAt(multiSearchAdapter!!.searchConditionCount)
                    }
                    multiSearchAdapter!!.setDisplayFields(displayFieldsForSearch)
                    multiSearchList!!.recycledViewPool.clear()
                    multiSearchAdapter!!.notifyDataSetChanged()
                    updateOptionsInToolbar()
                }
            }
        }
        if (multiSearchAdapter != null) {
            multiSearchAdapter!!.notifyDataSetChanged()
        }
    }

    fun setListenerForToolbarButtons() {
        // The action is chosen by the button's current text. The comparison ignores case because
        // the label is set through setTextAllCaps.
        doneActionView!!.setOnClickListener {
            if (doneText != null) {
                if (doneText!!.getText().toString().equals(
                        getString(R.string.ui_label_clear), ignoreCase = true)
                ) {
                    onClearClick()
                } else if (doneText!!.getText().toString().equals(
                        getString(R.string.searchfilterhistory_label_apply),
                        ignoreCase = true
                    )
                ) {
                    // Apply does nothing while the button is disabled, even though the click
                    // listener still fires.
                    if (doneText!!.isEnabled) {
                        onSuccessClick()
                    }
                }
            }
        }
        // Cancelling finishes with RESULT_CANCELED and writes nothing back to zcField.
        cancelActionView!!.setOnClickListener {
            mActivity!!.setResult(Activity.RESULT_CANCELED)
            mActivity!!.finish()
        }
    }

    /**
     * For each of the field's own display fields, the first working entry with an equal labelName
     * supplies its value and condition. For example, real [A, B] with working [B(x), A(none)]
     * gives A no condition and B condition x. Entries with a null label or no match keep their
     * values, and an empty working list copies nothing. RESULT_OK is still returned in every case.
     */
    private fun onSuccessClick() {
        val searchableDisplayField = zcField!!.getDisplayFieldsForSearch()
        if (displayFieldsForSearch!!.size > 0) {
            for (i in searchableDisplayField.indices) {
                for (j in displayFieldsForSearch!!.indices) {
                    if (searchableDisplayField[i].labelName != null && displayFieldsForSearch!![j] != null) {
                        if (searchableDisplayField[i].labelName.equals(
                                displayFieldsForSearch!![j]!!.labelName)
                        ) {
                            searchableDisplayField[i]
                                .searchValue = displayFieldsForSearch!![j]!!.searchValue
                            searchableDisplayField[i]
                                .zcCondition = displayFieldsForSearch!![j]!!.zcCondition
                            break
                        }
                    }
                }
            }
        }
        mActivity!!.setResult(Activity.RESULT_OK)
        mActivity!!.finish()
    }

    /**
     * After confirmation, values and conditions are nulled on the field's own list rather than the
     * working copy, and the screen finishes with RESULT_OK.
     */
    fun onClearClick() {
        val message = resources.getString(R.string.searchfilterhistory_alert_cancelallsearchonlycriteria)
        val dialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
            mActivity,
            "",
            message,
            resources.getString(R.string.ui_label_clear)
        )
        val colorButton = ZCBaseUtil.getAlertDialogButton(dialog, DialogInterface.BUTTON_POSITIVE)
        colorButton.setOnClickListener {
            val searchField = zcField!!.getDisplayFieldsForSearch()
            for (i in searchField.indices) {
                searchField[i].searchValue = null
                searchField[i].zcCondition = null
            }
            dialog.dismiss()
            mActivity!!.setResult(Activity.RESULT_OK)
            mActivity!!.finish()
        }
    }

    /**
     * Returns true at the first non-null entry that has a condition, and false for an empty list;
     * search values alone do not count.
     */
    private fun isConditionExist(): Boolean {
        for (i in displayFieldsForSearch!!.indices) {
            if (displayFieldsForSearch!![i] != null) {
                if (displayFieldsForSearch!![i]!!.zcCondition != null) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Does nothing for this screen.
     */
    override fun reloadComponent() {

    }

    /**
     * Returns the view inflated in onCreateView, or null before that has run.
     */
    override fun getFragmentView(): View? {
        return fragmentView
    }
}
