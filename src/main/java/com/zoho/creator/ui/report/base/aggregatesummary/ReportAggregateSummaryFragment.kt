/*
 * Builds a report sub-screen that loads aggregate summary data for the current report and shows it
 * in a Compose view, or shows a no-data message when no usable entry comes back. onCreateView
 * inflates the layout and stops early when the app is restarted from splash or no component is
 * set. Otherwise it looks up the views and starts the fetch. fetchAggregateSummary runs the load
 * through executeAsync inside the lifecycle scope, stores the result in aggregateDataList, and
 * then picks which view to show. The coroutine reads the view references that onCreateView fills
 * in, so the fetch starts only after they are assigned.
 */
package com.zoho.creator.ui.report.base.aggregatesummary

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.zoho.creator.framework.model.components.report.ZCColumnAggregateData
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.CoroutineTaskInvoker
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.compose.common.ZCThemeUtil
import com.zoho.creator.ui.base.compose.theme.ZCComposeTheme
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.android.ReportSubScreenContainerFragment
import kotlinx.coroutines.launch

class ReportAggregateSummaryFragment : ReportSubScreenContainerFragment(), CoroutineTaskInvoker {

    private lateinit var mActivity: ZCBaseActivity

    private lateinit var fragmentView: View

    private lateinit var fragmentContext: Context

    private var summaryComposeView: ComposeView? = null

    private var noDataView: TextView? = null

    /**
     * Public and nullable. It stays null until the fetch writes it, and null is treated the same
     * as a list with no valid entries.
     */
    var aggregateDataList: List<ZCColumnAggregateData>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        mActivity = activity as ZCBaseActivity
        fragmentContext = requireContext()
        fragmentView = inflater.inflate(R.layout.fragment_report_aggregate_summary, container, false)

        // When this returns true the bare layout is returned. No views are looked up and nothing
        // is fetched, so summaryComposeView and noDataView stay null.
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(mActivity)) {
            return fragmentView
        }

        val reportComponent = getZCComponent()
        if(reportComponent == null) {
            return fragmentView
        }

        summaryComposeView = fragmentView.findViewById(R.id.aggrSummaryComposeView)
        noDataView = fragmentView.findViewById(R.id.no_data_available_view)

        // The title container is made visible only on tablets. On other devices it keeps the
        // visibility set in the layout.
        val isTablet = ZOHOCreator.isTablet(fragmentContext)
        if(isTablet) {
            fragmentView.findViewById<View>(R.id.fragment_title_container).visibility = View.VISIBLE
        }

        // When a new theme config is present, the layout background is cleared.
        if (fragmentContext.getZCNewThemeConfig() != null) {
            fragmentView.background = null
        }

        fetchAggregateSummary()
        return fragmentView
    }

    private fun fetchAggregateSummary() {
        // The progress bar and network error layout ids travel to executeAsync through these
        // properties.
        val asyncProperties = AsyncProperties(this)
        asyncProperties.setProgressbarId(R.id.relativelayout_progressbar)
        asyncProperties.setNetworkErrorId(R.id.networkerrorlayout)

        lifecycleScope.launch {
            executeAsync(fragmentContext, asyncProperties) {
                aggregateDataList = ZOHOCreatorReportUtil.getAggregateSummaryForReport(
                    getZCReport()!!,
                    getZCComponent()
                )
            }

            // Skips every view update once the activity is finishing, so nothing is set on a
            // screen that is going away.
            if (mActivity.isFinishing) {
                return@launch
            }

            // Show the summary only if at least one aggregate entry is valid
            val hasData = aggregateDataList?.any {
                AggregateSummaryComposeUI.isValidAggregateData(it)
            } ?: false

            // Example: a list of three entries where only one passes isValidAggregateData still
            // shows the summary. An empty or null list gives hasData false.
            if (hasData) {
                summaryComposeView!!.setContent {
                    ZCThemeUtil.ZCComposeTheme(getZCReport()!!.zcApp) {
                        // The new-theme layout is used whenever the theme wrapper exposes a
                        // non-null newTheme. Otherwise the standard layout renders the same list.
                        if(ZCComposeTheme.newTheme != null) {
                            AggregateSummaryComposeUIForNewTheme.ConstructUI(
                                aggregateDataList = aggregateDataList!!,
                                modifier = Modifier.fillMaxWidth()
                            )
                        } else {
                            AggregateSummaryComposeUI.ConstructUI(
                                aggregateDataList = aggregateDataList!!,
                                modifier = Modifier.fillMaxWidth()
                            )
                        }
                    }
                }
                summaryComposeView!!.visibility = View.VISIBLE
            } else {
                // In the no-data case the message is shown, and the Compose view is set to GONE so
                // it takes no space in the layout.
                noDataView!!.visibility = View.VISIBLE
                summaryComposeView!!.visibility = View.GONE
            }
        }
    }

    /**
     * The body is empty, so reload requests from the container do nothing here.
     */
    override fun reloadComponent() {
    }

    override fun getFragment(): Fragment = this

    /**
     * Throws if called before onCreateView assigns fragmentView, because that property is
     * lateinit.
     */
    override fun getFragmentView(): View = fragmentView
}
