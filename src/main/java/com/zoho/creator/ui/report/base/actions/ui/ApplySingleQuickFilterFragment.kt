/*
 * Shows the options of one quick filter of a report in Compose, and applies or resets that filter
 * through ReportActionViewModel. onCreate reads the filter link name from the arguments, finds the
 * matching filter in the report's copied filters and wraps it in ZCFilterWithUIState. When the
 * Compose UI reports a change, the fragment marks the criteria changed and clicks button 1 through
 * the container helper. On the positive button, the fragment copies the chosen indices back into
 * the filter values and stores the list in zcFiltersTemp before applyFilter; onDestroy clears that
 * list again.
 */
package com.zoho.creator.ui.report.base.actions.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider
import com.zoho.creator.framework.model.components.report.ZCFilter
import com.zoho.creator.framework.model.components.report.ZCFilterValue
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.compose.common.ZCThemeUtil
import com.zoho.creator.ui.report.base.android.ReportSubScreenContainerFragment
import com.zoho.creator.ui.report.base.viewmodels.ReportActionViewModel

class ApplySingleQuickFilterFragment : ReportSubScreenContainerFragment(), ReportActionFragmentContainerHelper.ActionFragmentListener {

    /**
     * Stays null when no copied filter has the requested link name, and the Compose content then
     * renders nothing.
     */
    private var zcFilterWithUIState: ZCFilterWithUIState? = null

    private lateinit var viewModel: ReportActionViewModel

    /**
     * This is lazy, so it must first be read after onCreate assigns viewModel; onCreate and
     * callSuccessMethod then work on the same list.
     */
    private val zcCopyFilters: MutableList<ZCFilter> by lazy {
        viewModel.report.copiedFiltersList
    }

    private var filterLinkName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An early return here leaves viewModel unassigned, which is why onDestroy checks
        // isInitialized.
        if (ZOHOCreator.isAppStaticObjectsCleared()) {
            return
        }
        val zcReport: ZCReport = getZCReport()!!
        viewModel =
            ViewModelProvider(this)[ReportActionViewModel::class.java]
        viewModel.init(zcReport.zcApp, zcReport)
        filterLinkName = requireArguments().getString(ARGUMENT_KEY__FILTER_NAME)
        val filters = zcCopyFilters
        // Only the first filter whose link name matches is wrapped.
        for (filter in filters) {
            if (filter.filterLinkName == filterLinkName) {
                zcFilterWithUIState = ZCFilterWithUIState(filter)
                break
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                if (zcFilterWithUIState == null) {
                    return@setContent
                }
                ZCThemeUtil.ZCComposeTheme(viewModel.zcApp) {
                    // A selection marks the criteria changed and then clicks button 1, so it goes
                    // through the same path, onInterceptButtonClick included, as a tap on that
                    // button.
                    FilterOptionsComposeUI.ConstructUI(zcFilterWithUIState!!) {
                        viewModel.setCriteriaChanged(true)
                        fragmentContainerHelper!!.doButtonClick(1)
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (ZOHOCreator.isAppStaticObjectsCleared()) {
            return
        }
        updateContainerConfiguration()
    }

    override fun onNegativeButtonClicked(): ReportActionFragmentContainerHelper.ResultHolder? {
        return super<ReportActionFragmentContainerHelper.ActionFragmentListener>.onNegativeButtonClicked()
    }

    override fun reloadComponent() {

    }

    override fun getFragmentView(): View? {
        return null
    }

    override fun onPositiveButtonClicked(): ReportActionFragmentContainerHelper.ResultHolder {
        // callSuccessMethod runs before applyFilter, so zcFiltersTemp already holds the new
        // selection when the filter is applied.
        if (viewModel.isCriteriaChanged()) {
            callSuccessMethod()
            viewModel.applyFilter()
        } else {
            viewModel.resetFilterCriteria()
        }
        return ReportActionFragmentContainerHelper.ResultHolder.RESULT_OK
    }

    private fun callSuccessMethod() {
        val listCopy = zcCopyFilters
        for (filter in listCopy) {
            if (filter.filterLinkName == filterLinkName) {
                // Both loaded and not-yet-loaded values of this filter are cleared first, so only
                // the currently checked ones end up selected; other filters keep their flags.
                for (filterValue in filter.values) {
                    filterValue.isSelected = false
                }
                for(filterValue in filter.preselectedValuesNotLoaded) {
                    filterValue.isSelected = false
                }
            }
        }
        val list = getCheckedItems()
        for (zcFilterValue in list) {
            zcFilterValue.isSelected = true
        }
        viewModel.report.zcFiltersTemp = listCopy
    }

    private fun getCheckedItems(): List<ZCFilterValue> {
        val checkedItems: MutableList<ZCFilterValue> = ArrayList()
        val selectionMap = zcFilterWithUIState!!.selectionMap
        // LinkedHashMap keeps the iteration order of selectionMap, and only entries set to true
        // are copied.
        val selectedIndexs: MutableMap<Int, Boolean> = LinkedHashMap()
        for ((key, value) in selectionMap) {
            if (value) {
                selectedIndexs[key] = value
            }
        }
        // Indices cover the not-yet-loaded preselected values first, then the loaded values
        for (index in selectedIndexs.keys) {
            // For example, with 2 not-yet-loaded preselected values, index 1 picks
            // preselectedValuesNotLoaded[1] and index 3 picks values[1].
            if (index < zcFilterWithUIState!!.data.preselectedValuesNotLoaded.size) {
                checkedItems.add(zcFilterWithUIState!!.data.preselectedValuesNotLoaded[index])
            } else {
                checkedItems.add(zcFilterWithUIState!!.data.values[index - zcFilterWithUIState!!.data.preselectedValuesNotLoaded.size])
            }
        }
        return checkedItems
    }

    override var fragmentContainerHelper: ReportActionFragmentContainerHelper? = null

    /**
     * This does nothing until a container helper is attached; onViewCreated calls it once the view
     * exists.
     */
    override fun updateContainerConfiguration() {
        if (fragmentContainerHelper == null) {
            return
        }
        fragmentContainerHelper!!.run {
            setTitle(zcFilterWithUIState!!.data.filterName!!)
            setVisibility(
                2,
                View.GONE
            )
            // With changed criteria, button 1 becomes positive action 1. Otherwise, if this filter
            // is already applied, button 1 is shown with positive action 2; if not, it is hidden.
            if (viewModel.isCriteriaChanged()) {
                setPositiveButtonAction(
                    1,
                    true
                )
            } else if (viewModel.isFilterApplied(filterLinkName!!)) {
                setVisibility(1, View.VISIBLE)
                setPositiveButtonAction(
                    2,
                    true
                )
            } else {
                setVisibility(1, View.GONE)
            }
        }
    }

    override fun onInterceptButtonClick(buttonType: Int): Boolean {
        // For button 1 with unchanged criteria, this resets only this filter, sends RESULT_OK to
        // the parent and consumes the click. Every other case returns false so that the default
        // handling runs.
        if (buttonType == 1) {
            if (!viewModel.isCriteriaChanged()) {
                viewModel.resetFilterCriteria(filterLinkName!!)
                fragmentContainerHelper?.sendResultToParent(this, Activity.RESULT_OK, null)
                return true
            }
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // viewModel is unassigned when onCreate returned early.
        if (::viewModel.isInitialized) {
            viewModel.report.zcFiltersTemp.clear()
        }
    }

    companion object {
        /**
         * This argument key holds the link name of the filter to show.
         */
        const val ARGUMENT_KEY__FILTER_NAME = "filter_name"
    }
}
