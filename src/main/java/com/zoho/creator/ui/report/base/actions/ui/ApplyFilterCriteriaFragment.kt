package com.zoho.creator.ui.report.base.actions.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCFilterValue
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.android.ReportSubScreenContainerFragment
import com.zoho.creator.ui.report.base.viewmodels.ReportActionViewModel

class ApplyFilterCriteriaFragment : ReportSubScreenContainerFragment(), ReportActionFragmentContainerHelper.ActionFragmentListener {
    private lateinit var filterRecyclerView: RecyclerView
    private lateinit var viewModel : ReportActionViewModel
    override var fragmentContainerHelper: ReportActionFragmentContainerHelper? = null

    /**
     * Called when the fragment is first created.
     * Here, we initialize the ViewModel with the current report.
     * @param savedInstanceState A Bundle containing the fragment's previously saved state.
     *                           This parameter is null if the fragment is being created for the
     *                           first time.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the app's static objects have been cleared, setup is skipped and viewModel stays
        // uninitialized. onViewCreated and onDestroy check for the same state.
        if (ZOHOCreator.isAppStaticObjectsCleared()) {
            return
        }
        // Past the guard, zcReport must be non-null, or this throws.
        val zcReport = getZCReport()!!
        viewModel = ViewModelProvider(this).get(ReportActionViewModel::class.java)
        viewModel.init(zcReport.zcApp, zcReport)
    }

    /**
     * Called to inflate the fragment's user interface.
     * This is where the layout for the fragment is set up.
     * @param inflater The LayoutInflater object used to inflate the layout.
     * @param container The optional container view that the fragment's UI should be attached to.
     * @param savedInstanceState A Bundle containing the fragment's previously saved state.
     * @return The root view of the inflated layout for the fragment's UI.
     *         This view will be used by the system to display the fragment's content.
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.apply_criteria_layout_2, container, false)
    }

    /**
     * Called immediately after the view is created.
     * It is used to set up the views and adapters.
     * @param view The inflated root view of the fragment.
     * @param savedInstanceState A Bundle containing the fragment's previously saved state.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Skips view setup in the same state in which onCreate skipped creating viewModel, which
        // would otherwise be read below.
        if (ZOHOCreator.isAppStaticObjectsCleared()) {
            return
        }

        // Retrieve the RecyclerView for displaying filters
        filterRecyclerView = view.findViewById(R.id.filter_select_recyclerview)

        // Fetch the list of copied filters
        val listCopiedFilter = viewModel.report.copiedFiltersList

        // Initialize the FilterRecyclerAdapter with relevant data
        val filterRecyclerAdapter = FilterRecyclerAdapter(requireActivity(), viewModel, fragmentContainerHelper, listCopiedFilter)

        // Set up RecyclerView layout manager and adapter
        filterRecyclerView.layoutManager = object : LinearLayoutManager(activity, RecyclerView.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                // With exactly one filter, the list does not scroll, so the content is not dragged
                // around. With zero or several filters, the default scrolling applies.
                return if (listCopiedFilter.size == 1) {
                    false
                } else super.canScrollVertically()
            }
        }
        filterRecyclerView.adapter = filterRecyclerAdapter
        // Runs after the adapter is set, so the title and buttons reflect the current criteria
        // state as soon as the view appears.
        updateContainerConfiguration()
    }

    /**
     * Called when the positive button is clicked with changed criteria.
     * This method updates the selection status of filter values based on user selection and
     * updates the filter criteria accordingly.
     */
    private fun callSuccessMethod() {
        val recyclerAdapter = filterRecyclerView.adapter as FilterRecyclerAdapter
        val filterList = recyclerAdapter.zcFilters
        val filterSize = filterList.size
        // Every value, including preselected values that were never loaded into the list, is
        // cleared first, so only the adapter's checked items end up selected. Doing the checked
        // pass first would have it wiped out here.
        for (i in 0 until filterSize) {
            val zcFilterValues = filterList[i].values
            val valuesSize = zcFilterValues.size
            for (j in 0 until valuesSize) {
                zcFilterValues[j].isSelected = false
            }
            for (notLoadedValue in filterList[i].preselectedValuesNotLoaded) {
                notLoadedValue.isSelected = false
            }
        }
        // Runs after the clearing loop on purpose. If a value appears twice in checkedItems, it
        // simply stays selected.
        val selectedFilterValues: List<ZCFilterValue> = recyclerAdapter.getCheckedItems()
        for (i in selectedFilterValues.indices) {
            selectedFilterValues[i].isSelected = true
        }
        // The adapter's own list becomes the temporary filters, and onDestroy later clears this
        // same list.
        viewModel.report.zcFiltersTemp = filterList.toMutableList()
    }

    /**
     * Returns null as this fragment does not have a fragment view.
     * @return null, indicating that there is no associated fragment view.
     */
    override fun getFragmentView(): View? {
        return null
    }

    /**
     * Does nothing
     */
    override fun reloadComponent() {}

    /**
     * Configures the UI elements of the container activity based on the current state of interaction.
     * This includes setting up the title, button visibility, and interaction enablement.
     */
    override fun updateContainerConfiguration() {
        fragmentContainerHelper?.let {helper ->
            helper.setTitle(getString(R.string.recordlisting_label_filter))
            helper.setNegativeButtonAction(1, true)

            // With changed criteria, the positive button is shown as mode 1 and enabled. With an
            // applied but unchanged filter, it uses mode 2. Otherwise it is mode 1 and disabled,
            // because there is nothing to apply.
            if (viewModel.isCriteriaChanged()) {
                helper.setPositiveButtonAction(1, true)
            } else if (viewModel.isCriteriaApplied(null, ZCActionType.FILTER)) {
                helper.setPositiveButtonAction(2, true)
            } else {
                helper.setPositiveButtonAction(1, false)
            }
        }
    }

    /**
     * Intercepts button click events.
     * @param button The type of button being clicked.
     * @return True if the button click event is handled, false otherwise.
     */
    override fun onInterceptButtonClick(button: Int): Boolean {
        // With changed criteria, returning false leaves button 1 to its default handling.
        // Otherwise it asks before clearing the filter, and only resets and returns RESULT_OK to
        // the parent if the user confirms.
        if (button == 1) {
            if (viewModel.isCriteriaChanged()) {
                return false
            }
            ReportActionContainerActivity.showDialogOnClearCriteria(
                    requireActivity() as ZCBaseActivity,
                    fragmentContainerHelper,
                    ZCActionType.FILTER
            ) {
                viewModel.resetFilterCriteria()
                fragmentContainerHelper?.sendResultToParent(this, Activity.RESULT_OK, null)
            }
            // Returning true stops the default handling while the dialog is pending.
            return true
        }
        return false
    }

    /**
     * Handles the click event of the positive button based on different scenarios:
     * 1. If there are changes in filter criteria, they are persisted and applied.
     * 2. If there are no changes in filter criteria, it resets the filter criteria.
     * @return [ReportActionFragmentContainerHelper.ResultHolder.RESULT_OK] in both cases.
     */
    override fun onPositiveButtonClicked(): ReportActionFragmentContainerHelper.ResultHolder {
        // An unchanged state only enables the positive button in mode 2, shown when a filter is
        // already applied, so clicking it then clears the criteria instead of applying them.
        if (viewModel.isCriteriaChanged()) {
            // Selection flags must be written into zcFiltersTemp before applyFilter reads them.
            callSuccessMethod()
            viewModel.applyFilter()
        } else {
            viewModel.resetFilterCriteria()
        }
        return ReportActionFragmentContainerHelper.ResultHolder.RESULT_OK
    }

    /**
     * Called when the fragment is being destroyed.
     * This method clears the temporary filters of the report.
     */
    override fun onDestroy() {
        super.onDestroy()
        // onCreate returns before assigning viewModel when the app's static objects were cleared,
        // so this check prevents an UninitializedPropertyAccessException when the fragment is torn
        // down in that state.
        if (::viewModel.isInitialized) {
            viewModel.report.zcFiltersTemp.clear()
        }
    }
}
