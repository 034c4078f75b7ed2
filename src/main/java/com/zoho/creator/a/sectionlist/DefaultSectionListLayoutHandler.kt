package com.zoho.creator.a.sectionlist

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import com.zoho.creator.a.DashboardOptionsActivity
import com.zoho.creator.a.R
import com.zoho.creator.a.viewmodel.ApplicationDashboardViewModel
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil

/**
 * What a dashboard layout does when it does not handle it itself: errors go to the screen's
 * network-error layout with a retry, and the offline entries bar shows while entries wait.
 */
class DefaultSectionListLayoutHandler(
    private val activity: ZCBaseActivity,
    private val viewModel: ApplicationDashboardViewModel,
    private val callback: SectionListLayoutConstructor.DefaultUIHandlerCallback,
) {

    private var networkErrorLayout: RelativeLayout? = null

    /**
     * Looks up the screen's views the handler shows errors in; run once the layout is set.
     */
    fun initUIObjects() {
        networkErrorLayout = activity.findViewById(R.id.networkerrorlayout)
    }

    fun handleError(errorData: ErrorData) {
        if (errorData is ZCExceptionError) {
            ZCBaseUtil.showReloadPageForKotlinCoroutine(activity, null, networkErrorLayout ?: activity.findViewById(R.id.networkerrorlayout), errorData.exception, errorData.asyncProperties)
        }
    }

    /**
     * The bar shows while the app has entries saved offline (or failed to sync), and opens the
     * offline entries screen.
     */
    fun configureOfflineEntriesLayout(offlineEntriesLayout: RelativeLayout) {
        viewModel.offlineDataModelLiveData.observe(activity) { model ->
            offlineEntriesLayout.visibility = if (model != null && model.recordsCount > 0) View.VISIBLE else View.GONE
            callback.sendOfflineEntryDataUpdateCallback(model)
        }
        offlineEntriesLayout.setOnClickListener {
            val intent = Intent(activity, DashboardOptionsActivity::class.java)
            intent.putExtra("LOAD_SCREEN", DashboardOptionsActivity.OFFLINE_OR_FAILED_ENTRIES_SCREEN)
            intent.putExtra("FROM_COMPONENTS", true)
            activity.startActivity(intent)
        }
        viewModel.updateOfflineEntry()
    }
}
