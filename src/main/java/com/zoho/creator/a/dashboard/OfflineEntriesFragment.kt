/*
 * Lists the components that hold locally stored form entries and opens a chosen one in
 * OfflineFormActivity. onCreate picks the mode once: with a network it shows failed entries, and
 * without one it shows offline entries. onViewCreated attaches an observer and then asks the view
 * model to fetch data. A successful fetch rebuilds the list from the view model's component map.
 * Returning from the form activity triggers the same fetch again, so the list is rebuilt after
 * each visit.
 */
package com.zoho.creator.a.dashboard

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.zoho.creator.a.R
import com.zoho.creator.a.dashboard.adapters.OfflineComponentListAdapter
import com.zoho.creator.a.utils.ApplicationDashboardUtil
import com.zoho.creator.a.viewmodel.OfflineEntriesViewModel
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement

class OfflineEntriesFragment : ZCFragment() {

    private lateinit var mActivity: ZCBaseActivity
    private lateinit var recyclerView: CustomRecyclerView
    private lateinit var noComponentsAvailableTextview: ZCCustomTextView
    private lateinit var viewModel: OfflineEntriesViewModel
    /**
     * Fixed for the fragment's lifetime. It sets the title, is passed to the adapter and the
     * intent, and decides whether entries of the owner checked in onItemClick can be opened.
     */
    private var showFailedEntries: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = requireActivity() as ZCBaseActivity
        viewModel = ViewModelProvider(this).get(OfflineEntriesViewModel::class.java)
        showFailedEntries = ZCBaseUtil.isNetworkAvailable(mActivity)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_notification_list_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.dashboard_options_custom_recyclerview)
        noComponentsAvailableTextview = view.findViewById(R.id.noComponentsAvailableTextview)
        recyclerView.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        noComponentsAvailableTextview.setText(R.string.offline_form_message_noentries)
        // The observer is registered before the fetch below, so that fetch's result reaches
        // constructLayout.
        addObservers(view)
        if (showFailedEntries) {
            fragmentContainer?.setTitleText(getString(R.string.ui_label_failedentries))
        } else {
            fragmentContainer?.setTitleText(
                    getString(R.string.applicationlist_label_offlineentries)
            )
        }
        // The ids tell the shared async handling which progress and network-error views inside
        // this layout to toggle while loading.
        viewModel.fetchRequiredInfo(asyncProperties(viewModel) {
            this.networkErrorId = R.id.networkerrorlayout
            progressbarId = R.id.relativelayout_progressbar
        })
    }

    private fun addObservers(rootView: View) {
        viewModel.requiredInfoUpdatedLiveData.observe(
                viewLifecycleOwner,
                { resource: Resource<Boolean> ->
                    ZCBaseUtilKt.doDefaultScreenHandlingForResource(
                            mActivity, this, rootView, resource
                    )
                    // Loading and error states are left to doDefaultScreenHandlingForResource.
                    // Only a successful result rebuilds the list, and it does so on every success,
                    // including reloads after the form activity returns.
                    if (resource.status == ResourceStatus.SUCCESS) {
                        constructLayout()
                    }
                }
        )
    }

    private fun constructLayout() {
        val componentsHashMap = viewModel.componentsHashMap
        // A null or empty map shows the no-entries message in place of the list.
        if (componentsHashMap.isNullOrEmpty()) {
            noComponentsAvailableTextview.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        } else {
            noComponentsAvailableTextview.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            // A new adapter is built on each success, so a reload replaces the old list instead of
            // merging into it.
            val adapter = OfflineComponentListAdapter(
                    mActivity, componentsHashMap, showFailedEntries
            )
            adapter.onItemClickListener = object : OfflineComponentListAdapter.OnItemClickListener {
                override fun onItemClick(component: ZCComponent) {
                    // Entries of this owner are only opened in failed-entries mode
                    if (!showFailedEntries && "demoowner" == component.appOwner) {
                        return
                    }
                    val zcApplication: ZCApplication
                    val isCustomerPortalApp = ZCBaseUtil.isCustomerPortalApp(context!!)
                    // In the standard app, the application is looked up in the view model's list
                    // by owner, link name and app name. Customer-portal apps and individual mobile
                    // apps take it from the app config instead. A null appName or a detached
                    // fragment (context!!) throws here.
                    zcApplication = if (!isCustomerPortalApp &&
                            !ZCBaseUtil.isIndividualMobileCreatorApp(context!!)
                    ) {
                        ApplicationDashboardUtil.getZCApplicationObjectForCurrentApplication(
                                viewModel.zcAppList,
                                component.appOwner,
                                component.appLinkName,
                                component.zcApp.appName!!
                        )
                    } else {
                        ZOHOCreator.requireZCApplicationFromAppConfig()
                    }

                    // Only non-form components take their offline-storage flag from the
                    // application. Forms keep whatever value they already carry.
                    if (component.type != ZCComponentType.FORM) {
                        component.shouldStoredInOffline =
                                zcApplication.isOfflineSupported()
                    }

                    // Global theme state, set before the activity starts and visible to every
                    // later screen.
                    ZCTheme.layoutType = 1
                    val intent = Intent(mActivity, OfflineFormActivity::class.java)
                    // The component is not put in the intent. It is registered in a component
                    // session, and only that session's id is passed on.
                    intent.putExtra(
                            "ZC_COMPONENT_SESSION_ID",
                            ZCAppSessionManagement.NO_REFERRER.createZCComponentSession(component).objSessionId
                    )
                    intent.putExtra("ISFAILEDENTRIES", showFailedEntries)
                    // The result is delivered to onActivityResult under this request code.
                    startActivityForResult(intent, REQUEST_CODE_UNSYNCED)
                }
            }
            recyclerView.setAdapter(adapter)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The resultCode is not checked, so any return from the form activity refetches and
        // rebuilds the list.
        if (requestCode == REQUEST_CODE_UNSYNCED) {
            viewModel.fetchRequiredInfo(asyncProperties(viewModel) {
                this.networkErrorId = R.id.networkerrorlayout
                progressbarId = R.id.relativelayout_progressbar
            })
        }
    }

    override fun getFragmentView(): View {
        TODO("Not yet implemented")
    }

    /**
     * Returning true lets this fragment run without the base class's current objects. Its data
     * comes from its own view model fetch.
     */
    override fun canWorkWithoutCurrentObjects(): Boolean {
        return true
    }

    override fun reloadComponent() {
        TODO("Not yet implemented")
    }

    companion object {
        /**
         * Tags launches of OfflineFormActivity so that onActivityResult can tell their returns
         * from any other result.
         */
        private const val REQUEST_CODE_UNSYNCED = 1000
    }
}
