/*
 * Lets the user pick a default workspace from a list held by the activity's shared view model,
 * then saves the choice from the toolbar's done button. onCreate gets the view model, and
 * onViewCreated wires the toolbar, observes the workspace list and the default-change event, and
 * fetches the list only when none is held yet. Tapping a row stores the choice in the view model
 * and enables done. Done calls setDefaultWorkSpace, and a successful change event finishes the
 * activity with RESULT_OK.
 */
package com.zoho.creator.a.dashboard

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.a.R
import com.zoho.creator.a.dashboard.adapters.WorkSpaceListAdapter
import com.zoho.creator.a.viewmodel.DashboardOptionViewModel
import com.zoho.creator.a.zcmodelsession.DashboardContainerFragment
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.framework.model.WorkSpaceInfo
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.ResourceStatus

class DefaultWorkSpaceChooserFragment : DashboardContainerFragment() {
    /**
     * Scoped to the activity rather than the fragment, so its data outlives this fragment's view
     * and is shared with anything else using the same activity's provider.
     */
    lateinit var viewModel: DashboardOptionViewModel
    private lateinit var mActivity: ZCBaseActivity
    /**
     * Stays null when the activity has no toolbar, in which case setDoneLayoutEnabled does
     * nothing.
     */
    private var doneLayoutInToolbar: RelativeLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = activity as ZCBaseActivity
        // Uses activity!!, so this throws if the fragment is not attached.
        viewModel = ViewModelProviders.of(activity!!).get(DashboardOptionViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_default_workspace_chooser, container, false)
    }

    override fun getFragmentView(): View? {
        return null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Wiring the toolbar here also disables done until a row is tapped.
        setListenerForToolbarButtons(mActivity.getActivityToolbar())
        val progressbar = view.findViewById<RelativeLayout>(R.id.workspace_list_progressbar)
        val networkErrorLayout = view.findViewById<RelativeLayout>(R.id.workspace_list_network_error_layout)
        val recyclerview = view.findViewById<CustomRecyclerView>(R.id.workspace_list_recyclerview)
        recyclerview.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        viewModel.workSpaceList.observe(viewLifecycleOwner) { resource ->
            if (resource.status != ResourceStatus.LOADING) {
                progressbar.visibility = View.GONE
            }
            when (resource.status) {
                ResourceStatus.LOADING -> {
                    progressbar.visibility = View.VISIBLE
                }
                ResourceStatus.SUCCESS -> {
                    // A success is expected to carry a WorkSpaceInfo; null data throws here.
                    val workSpaceData = resource.data!! as WorkSpaceInfo
                    val workSpaceList = workSpaceData.workSpaceList
                    val currentDefaultWorkSpace = viewModel.getCurrentDefaultWorkSpace()
                    // A new adapter is built on every success emission, starting from the view
                    // model's current default.
                    val adapter = WorkSpaceListAdapter(mActivity, workSpaceList, currentDefaultWorkSpace)
                    adapter.onItemClickListener = object : WorkSpaceListAdapter.OnItemClickListener {
                        override fun onItemClick(workSpace: ZCWorkSpace) {
                            viewModel.setCurrentDefaultWorkSpace(workSpace)
                            // Both the view model and the adapter must learn the new selection;
                            // the full refresh then redraws every row against it.
                            adapter.currentWorkSpace = workSpace
                            setDoneLayoutEnabled(true)
                            adapter.notifyDataSetChanged()
                        }
                    }
                    recyclerview.adapter = adapter
                }
                ResourceStatus.ERROR -> {
                    val zcException = resource.zcException!!
                    // Errors of type 5 are shown in the message display layout, and all others in
                    // the network error layout.
                    if (zcException.type == 5) {
                        ZCBaseUtil.showReloadPageForKotlinCoroutine(mActivity, this,
                                view.findViewById<RelativeLayout>(R.id.relativelayoutformessagedisplay), resource.zcException,
                                resource.asyncProperties)
                    } else {
                        ZCBaseUtil.showReloadPageForKotlinCoroutine(mActivity, this, networkErrorLayout,
                                resource.zcException, resource.asyncProperties)
                    }
                }
            }
        }
        viewModel.defaultWorkSpaceChangeLiveDataEvent.observe(viewLifecycleOwner) { resource ->
            if (resource.status == ResourceStatus.SUCCESS) {
                // RESULT_OK tells the calling screen the default changed before this activity
                // closes.
                mActivity.setResult(Activity.RESULT_OK)
                mActivity.finish()
            } else if (resource.status ==  ResourceStatus.ERROR) {
                ZCBaseUtilKt.doDefaultHandlingForError(mActivity, this, view, resource.zcException!!,
                        networkErrorLayout, resource.asyncProperties)
            }
        }
        // Skipping the fetch when a value exists keeps a recreated view from reloading a list the
        // view model already holds.
        if (viewModel.workSpaceList.getValue() == null) {
            viewModel.fetchWorkSpaceList()
        }
    }

    private fun setListenerForToolbarButtons(mToolbar: Toolbar?) {
        if (mToolbar == null) {
            return
        }
        val backLayout = mToolbar.findViewById<View>(R.id.backCancelActionLayout) as RelativeLayout
        backLayout.setOnClickListener { mActivity.onBackPressed() }
        doneLayoutInToolbar = mToolbar.findViewById<View>(R.id.doneActionLayout) as RelativeLayout
        setDoneLayoutEnabled(false)
        if (doneLayoutInToolbar != null) {
            doneLayoutInToolbar!!.setOnClickListener(View.OnClickListener {
                // Builds the async options for the save call, including an alert dialog when an
                // error occurs.
                val defaultWorkSpaceProperties = viewModel.asyncProperties {
                    loaderType = 999
                    showAlertDialogForErrorOccurredCase = true
                }
                // No workspace is passed here; the save relies on the selection the row click
                // stored in the view model.
                viewModel.setDefaultWorkSpace(defaultWorkSpaceProperties)
            })
        }
    }

    override fun reloadComponent() {
    }

    /**
     * Enabled shows done at full opacity, and disabled dims it to 0.54.
     */
    fun setDoneLayoutEnabled(isEnabled: Boolean) {
        if (doneLayoutInToolbar != null) {
            doneLayoutInToolbar!!.isEnabled = isEnabled
            if (isEnabled) {
                doneLayoutInToolbar!!.alpha = 1.0f
            } else {
                doneLayoutInToolbar!!.alpha = 0.54f
            }
        }
    }
}
