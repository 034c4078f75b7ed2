/*
 * Activity-level container for the kanban report: it supplies custom properties built with full
 * defaults and adjusts toolbar elevation as resource status changes.
 */
package com.zoho.creator.ui.report.kanban

import android.view.View
import androidx.core.view.ViewCompat
import com.zoho.creator.framework.model.components.report.ReportProperties
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.interfaces.ZCFragmentListenerForContainer
import com.zoho.creator.ui.report.base.container.AbstractActivityContainerUIBuilderForReport

class KanbanReportActivityContainerUIBuilderHelperImpl(private val activity: ZCBaseActivity, fragmentListener: ZCFragmentListenerForContainer) : AbstractActivityContainerUIBuilderForReport<KanbanReportCustomProperties>(activity, fragmentListener), KanbanReportFragmentContainerUIBuilderHelper {

    override fun getReportCustomProperties(reportProperties: ReportProperties?): KanbanReportCustomProperties {
        // The default argument applies the theme-based default configuration.
        return KanbanReportCustomProperties(activity, reportProperties)
    }

    /**
     * Intentionally empty: this container changes nothing on offline or online mode.
     */
    override fun toggleOfflineAndOnlineMode(isForceOfflineMode: Boolean, isNetworkAvailable: Boolean) {
    }

    override fun onResourceStatusUpdate(resource: Resource<*>) {
        // Nothing is done when the toolbar view is absent.
        val toolBarStartScreen = activity.findViewById<View>(R.id.toolBarStartScreen) ?: return
        // The toolbar gets 4dp elevation only while loading is shown, status is LOADING or ERROR
        // and the loader type is 998; every other case resets it to 0.
        if (resource.asyncProperties.showLoading && (resource.status === ResourceStatus.LOADING || resource.status === ResourceStatus.ERROR)) {
            if (resource.asyncProperties.loaderType == 998) {
                ViewCompat.setElevation(toolBarStartScreen, ZCBaseUtil.dp2px(4, activity).toFloat())
                return
            }
        }
        ViewCompat.setElevation(toolBarStartScreen, 0f)
    }
}
