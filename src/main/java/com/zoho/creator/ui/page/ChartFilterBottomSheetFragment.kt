/*
 * A bottom sheet whose inputs arrive through setters before it is shown: getInstance sets the
 * chart and the component, and the page sets the listener, the applied-filter map and a theme
 * color. onCreateView seeds a ChartFilterViewModel, builds the list adapter when the filter
 * options arrive, and on Apply rebuilds ZCFilter objects from the adapter's checked items and
 * hands them to the listener.
 */
package com.zoho.creator.ui.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.ZCFilter
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.page.viewmodel.ChartFilterViewModel
import com.zoho.creator.zml.android.model.PageChart

/**
 * The filters of a page chart: the chart's filter options are fetched and listed with the values
 * chosen before checked; Apply hands the checked values to the page, which refetches the chart.
 */
class ChartFilterBottomSheetFragment : BottomSheetDialogFragment() {

    private var pageChart: PageChart? = null
    private var zcComponent: ZCComponent? = null
    private var dialogListener: ZMLPageFragment.DialogListener? = null
    private var selectedFiltersMap: Map<String, List<ZCFilter>> = emptyMap()
    /**
     * 0 means no theme color was given, and the Apply text then keeps its layout color.
     */
    private var themeColor = 0
    private var adapter: ChartFilterRecyclerAdapter? = null

    companion object {
        fun getInstance(pageChart: PageChart, zcComponent: ZCComponent): ChartFilterBottomSheetFragment {
            return ChartFilterBottomSheetFragment().also {
                it.pageChart = pageChart
                it.zcComponent = zcComponent
            }
        }
    }

    fun setBottomSheetCallbackListener(listener: ZMLPageFragment.DialogListener) {
        dialogListener = listener
    }

    // Filters already applied to the page's charts, keyed by chart element id.
    fun setSelectedFiltersMap(filtersMap: Map<String, List<ZCFilter>>) {
        // The map is read only when the view model is seeded, so changing it after the sheet has
        // built its view has no effect.
        selectedFiltersMap = filtersMap
    }

    fun setThemeColor(color: Int) {
        themeColor = color
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.page_chart_filter_bottom_sheet, container, false)
        val chart = pageChart
        val component = zcComponent
        // The chart is not kept across re-creation, so a re-created sheet closes itself.
        if (chart == null || component == null) {
            dismissAllowingStateLoss()
            return view
        }
        val viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application))
            .get(ChartFilterViewModel::class.java)
        // Seeding runs only while the view model reports it is not initialized. A re-created view
        // therefore keeps the choices already made instead of resetting to the applied map.
        if (!viewModel.isInitialized) {
            viewModel.setPageComponent(component)
            // A new list is built from the chart's applied filters, so adding or removing entries
            // does not touch the list held in the page's map.
            viewModel.selectedFilters = selectedFiltersMap[chart.elementId]?.toMutableList() ?: mutableListOf()
            viewModel.fetchChartFilterOptions(chart, viewModel.asyncProperties { })
        }

        val recyclerView = view.findViewById<RecyclerView>(R.id.chart_filter_list)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        viewModel.zcFilters.observe(viewLifecycleOwner) { event ->
            val filters = event.getContentIfNotHandled()?.data ?: return@observe
            adapter = ChartFilterRecyclerAdapter(requireActivity(), viewModel, filters.toMutableList(), chart)
            recyclerView.adapter = adapter
        }

        view.findViewById<TextView>(R.id.chart_filter_cancel).setOnClickListener { dismiss() }
        val applyView = view.findViewById<TextView>(R.id.chart_filter_apply)
        if (themeColor != 0) {
            applyView.setTextColor(themeColor)
        }
        applyView.setOnClickListener {
            // With no adapter yet, because the options have not arrived, a tap on Apply does
            // nothing and the sheet stays open.
            val selectedFilters = adapter?.getCheckedItems()?.map { (filter, values) ->
                ZCFilter(filter.filterLinkName, filter.displayName, filter.isLookUpField).apply {
                    filterId = filter.filterId
                    isSingleSelectField = filter.isSingleSelectField
                    values.forEach { it.isSelected = true }
                    addValues(values)
                }
            } ?: return@setOnClickListener
            // The listener receives the chart together with the rebuilt filters before the sheet
            // closes.
            dialogListener?.onDismissListener(chart, selectedFilters)
            dismiss()
        }
        return view
    }
}
