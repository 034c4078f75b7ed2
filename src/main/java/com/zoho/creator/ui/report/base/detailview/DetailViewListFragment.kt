/*
 * Shows a report's records one per page in a ViewPager2, loads further pages as the user swipes to
 * the end, and runs record actions from those pages. onCreate sets up the RecordSummaryViewModel
 * from the host activity's intent. onViewCreated picks how the report is loaded: from a link, from
 * intent owner/app/view names, from fragment arguments, or from the component's UI model holder.
 * Each route hands the load to the view model, and the observers registered in initObservers
 * rebuild the pager through setViewPager when results arrive. Action results come back through
 * view model LiveData and end in a reload or an in-place refresh, and most data-changing outcomes
 * set RESULT_OK on the host activity.
 */
package com.zoho.creator.ui.report.base.detailview

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2

import com.zoho.creator.framework.businessusecase.ZCReportBusinessUtil
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.report.ReportProperties
import com.zoho.creator.framework.model.components.report.SubFormReportProperties
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCBaseReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.ComponentCustomProperties
import com.zoho.creator.ui.base.OpenUrlValueHolder
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCComponentUtil
import com.zoho.creator.ui.base.ZCComponentViewContainer
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.analytics.customscreentracker.CreatorAnalyticsScreenNameUtil
import com.zoho.creator.ui.base.analytics.customscreentracker.constants.ContextSpecificScreenConstants
import com.zoho.creator.ui.base.analytics.customscreentracker.helperimpl.ComponentValueBuilder
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.common.observerEvent
import com.zoho.creator.ui.base.common.observerOnce
import com.zoho.creator.ui.base.interfaces.ApplicationUIHelper
import com.zoho.creator.ui.base.zcmodelsession.android.viewmodels.ZCComponentContainerViewModel
import com.zoho.creator.ui.report.base.ListViewModelHelperImplForListReport
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.ReportBaseFragment
import com.zoho.creator.ui.report.base.ZCReportUIUtil
import com.zoho.creator.ui.report.base.actions.ReportActionClientUIHelper
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.base.actions.ReportUIActionHolder
import com.zoho.creator.ui.report.base.actions.SummaryZCActionUIHolder
import com.zoho.creator.ui.report.base.model.ReportUIAction
import com.zoho.creator.ui.report.base.model.UIActionInfo
import com.zoho.creator.ui.report.base.viewmodels.RecordSummaryViewModel
import com.zoho.creator.ui.report.base.viewmodels.ReportBaseViewModel
import com.zoho.creator.ui.report.base.zcmodelsession.model.ReportInputData
import com.zoho.creator.ui.report.base.zcmodelsession.model.ReportUIModelHolder

/**
 * Runs as the ReportActionClientUIHelper for its own ReportActionHandler, so actions started from
 * a page come back into the executeReportActionAsync overrides below.
 */
class DetailViewListFragment: ReportBaseFragment<DetailViewCustomProperties>(), ReportActionClientUIHelper{

    /**
     * Cast from containerViewModel in onCreate. This is the same type that
     * provideContainerViewModel builds, scoped to this fragment.
     */
    private lateinit var viewModel: RecordSummaryViewModel
    /**
     * Chosen once in onCreate and null for any container type other than the default activity or
     * embed container. When it is null, getCustomProperties falls back to defaults and no
     * container menu items are added.
     */
    private var fragmentContainerHelper: DetailViewFragmentContainerHelper? = null
    /**
     * Captured in onAttach so that network checks and loader texts later in the lifecycle can use
     * it without calling requireContext again.
     */
    private lateinit var fragmentContext: Context
    @Suppress("LateinitUsage")
    private lateinit var viewPager : ViewPager2
    @Suppress("LateinitUsage")
    private lateinit var noRecordsTextView: ZCCustomTextView
    /**
     * Snapshot of the global app-started flag, read before onCreate sets that flag to true.
     * isNotificationFromAppNotStartedState uses it to tell whether this screen opened a cold app.
     */
    private  var isAppStarted : Boolean = false
    /**
     * Created the first time setViewPager builds an adapter for a report. Every later adapter and
     * every menu click reuses it, and menu clicks before that point do nothing.
     */
    private var actionHandler: ReportActionHandler? = null
    private  var layoutBuilderHelper :LayoutBuilderHelper? = null
    /**
     * Root view kept for the loading UI customisation in buildDetailViewForRecord and for
     * getFragmentView.
     */
    private lateinit var fragmentView: View



    override fun onAttach(context: Context) {
        super.onAttach(context)
        fragmentContext = requireContext()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = containerViewModel as RecordSummaryViewModel
        // The previous value must be read before it is overwritten on the next line, otherwise
        // every launch would look like a warm start.
        isAppStarted = ZCBaseUtil.isAppStarted()
        ZCBaseUtil.setAppStarted(true)
        // When static objects have been cleared, all view model setup is skipped; onViewCreated
        // checks the same flag and also stops early.
        if(ZOHOCreator.isAppStaticObjectsCleared()){
            return
        }

        // The list helper is passed by class name. When the key is absent, the qualified name of
        // ListViewModelHelperImplForListReport is used instead.
        viewModel.setListViewModelHelper(mActivity.intent.extras?.getString(INTENT_KEY__LIST_VIEW_MODEL_HELPER, ListViewModelHelperImplForListReport::class.qualifiedName)!!)
        viewModel.zcApp = getZCApplication()

        if(fragmentContainerHelper==null){
            fragmentContainerHelper = provideFragmentContainerImpl()
        }
        // Needed so that onCreateOptionsMenu runs and the container helper can add its record menu
        // items.
        setHasOptionsMenu(true);
        // Subform record summaries get their SubFormReportProperties from intent extras. A missing
        // record id becomes "-1" and a missing component id becomes -1.
        if(mActivity.intent.getBooleanExtra("IS_SUBFORM_RECORD_SUMMAR",false)){
            val appLinkName =mActivity.intent.getStringExtra("LINKED_VIEW_APP_LINKNAME")!!
            val linkForm = mActivity.intent.getStringExtra("LINKED_VIEW_LINK_NAME")!!
            val componentId = mActivity.intent.getLongExtra("LINK_SUB_VIEW_COMPONENT_ID",-1)
            val recId = mActivity.intent.getStringExtra("SUBFORM_REC_ID")?:"-1"
            val isInlineSubform = mActivity.intent.getBooleanExtra("IS_INLINE_SUBFORM",false)
            viewModel.subFormReportProperties = SubFormReportProperties(appLinkName,linkForm,componentId, recId,isInlineSubform)
        }
        viewModel.setOfflineFlow(mActivity.intent.getBooleanExtra("OFFLINE_ENTRIES",false))
        initializeOpenUrlInterceptor(viewModel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_records_detail_new, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if(ZOHOCreator.isAppStaticObjectsCleared()){
            return
        }

        fragmentView = view
        viewPager = view.findViewById(R.id.viewpager)
        noRecordsTextView = view.findViewById(R.id.textview_to_display_no_components_available)
        customProperties = getCustomProperties(reportProperties)
        noRecordsTextView.setIsFixedFontSize(false)
        customProperties = getCustomProperties(reportProperties)
        // Observers are registered before any of the loads below start, so the report, record and
        // action results they produce reach setViewPager.
        initObservers(view)

        // Starting page from the intent, 0 by default. setViewPager resets it to 0 when it is past
        // the loaded records, for example position 7 with 5 records.
        viewModel.currentRecordViewPosition = mActivity.intent.getIntExtra(INTENT_KEY__POSITION, 0)
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

            override fun onPageSelected(position: Int) {
                // The menu depends on the record shown, so the position is stored and the menu is
                // rebuilt on every page change.
                viewModel.currentRecordViewPosition = position
                mActivity.invalidateOptionsMenu()

                if (viewModel.getReportFromLiveData() != null) {
                    val allOutputs = viewModel.recordsUpdated.value?.peekContent()
                    // Reaching the end of the loaded records triggers loading the next page
                    if (!viewModel.isAllRecordsLoaded() && position == viewModel.getRecords().size && !(allOutputs?.status == ResourceStatus.LOADING)) {
                        // Example: with 20 records loaded, selecting position 20 requests the next
                        // page unless all records are loaded or a load is already LOADING. The
                        // ACTION_ID__LOAD_MORE tag keeps the recordsUpdated observer from setting
                        // RESULT_OK for this request.
                        viewModel.loadMoreRecords(ZCBaseUtil.isNetworkAvailable(fragmentContext), asyncProperties(viewModel) {
                            showLoading = false
                            actionID = ACTION_ID__LOAD_MORE
                        })
                    }
                }
            }
        })

        // Keeps a component already held by the view model, so a recreated fragment does not
        // replace it.
        viewModel.zcComponent = viewModel.zcComponent ?: getZCComponent()
        viewModel.setCommentId(mActivity.intent?.getStringExtra(INTENT_KEY__COMMENT_ID))
        // Link and intent routes are tried before fragment arguments. When one of them returns
        // true, a fetch has started and the model holder path below is skipped.
        if (initializeDetailViewFromIntent() || initializeDetailViewFromArguments()) {
            return
        }
        // With no existing UI model holder, one is requested, optionally seeded with a report
        // parsed from LINKED_VIEW_JSON. Loading continues once, when the holder first arrives.
        val currentViewHolder = viewModel.getComponentUIModelHolder() ?: run {
            val reportJson = mActivity.intent.getStringExtra("LINKED_VIEW_JSON")
            val inputData = reportJson?.let { ReportInputData(ZCReportBusinessUtil.parseJsonForReport(it)) }
            val modelHolder = viewModel.requireComponentUIModelHolder<ReportUIModelHolder>(inputData)
            modelHolder.observerOnce(viewLifecycleOwner) {
                onReportObjectAvailableFromArguments(it)
            }
            return
        }


        onReportObjectAvailableFromArguments(currentViewHolder)
    }

    /**
     * Only landscape and portrait changes rebuild the adapter. setViewPager creates a new
     * SummaryPagerRecyclerAdapter for the current records.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ){
            setViewPager()
        }
    }

    /**
     * A null report is published as a failure with error code 5. A subform summary request takes
     * over when initializeDetailViewForSubform accepts it. Otherwise the report is published as a
     * success, and the reportLiveData observer then builds the pager.
     */
    private fun onReportObjectAvailableFromArguments(reportHolder: ReportUIModelHolder?) {
        val view = reportHolder?.report
        if (view == null) {
            viewModel.reportLiveData.value = Resource.failure(ZCException(resources.getString(R.string.commonerror_erroroccured), 5, "Current view is null"), asyncProperties(viewModel) {
                progressbarId = R.id.relativelayout_progressbar
                networkErrorId = R.id.networkerrorlayout
            })
            return
        }
        val isHandled = initializeDetailViewForSubform(view)
        if (isHandled) {
            return
        }
        viewModel.reportLiveData.value = Resource.success(ReportBaseViewModel.ReportObjectHolder<ZCBaseReport>(view, false, false),
                asyncProperties(viewModel) {
                    progressbarId = R.id.relativelayout_progressbar
                    networkErrorId = R.id.networkerrorlayout
                })
    }

    /**
     * Returns the activity implementation for the default activity container, or when arguments
     * set IS_ACTIVITY_CONTAINER to true, and the embed implementation for the default embed
     * container. Any other container type gets null.
     */
    private  fun provideFragmentContainerImpl(): DetailViewFragmentContainerHelper?{
      if(viewContainer!!.type ==  ZCComponentViewContainer.Type.DEFAULT_ACTIVITY_CONTAINER || arguments?.getBoolean("IS_ACTIVITY_CONTAINER",false)==true){
          return DetailViewFragmentToActivityContainerImpl(mActivity)
      }
        if(viewContainer!!.type == ZCComponentViewContainer.Type.DEFAULT_EMBED_CONTAINER){
            return DetailViewFragmentEmbedContainerImpl(fragmentContext)
        }
        return null
    }

    /**
     * Returns without items when the app, the component or the report is missing, or when a
     * subform summary is shown. Otherwise the container helper builds the menu for the record at
     * the current page. That record is null when the page index is past the list, and menu clicks
     * go to actionHandler.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        val view = viewModel.getReportFromLiveData() as ZCReport?
        if (viewModel.zcApp == null || viewModel.zcComponent == null || view == null||viewModel.subformDataModel!=null) {
            return;
        }

        val records =viewModel.getRecords()
        val currentRecord = records.getOrNull(viewPager.currentItem)
        fragmentContainerHelper?.onCreateOptionsMenu(menu, inflater, viewModel.zcApp!!, viewModel.zcComponent!!, view, currentRecord, requireView(), object : DetailViewFragmentContainerHelper.DetailViewFragmentHelper{
            override fun onClickForActionExecution(action: ZCAction, currentRecord: ZCRecord) {
                actionHandler?.executeAction(action, currentRecord)
            }
        })
    }


    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        if(childFragment is ZCFragment){
            // Child ZCFragments take on this fragment's UI mode as they attach.
            childFragment.applyUiMode(getUiMode())
        }

    }

    /**
     * Handling stops at the first step that claims the result: the fragment container, then a
     * destroyed view model check, then stored script actions or pending URLs, then default
     * handling plus the request code switch.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val container = fragmentContainer
        if (container != null && container.interceptOnActivityResult(requestCode, resultCode, data)) {
            // handled by the fragment container
        } else {
            if(isViewModelDestroyed(viewModel)){
                return
            }
            if (ZCReportUIUtil.handleScriptActionsOrPendingUrlsInReport(mActivity, this, requestCode, resultCode, data, viewModel)) {
                // handled pending urls script actions stored in view model
            } else {
                ZCBaseUtilKt.executeDefaultHandlingActionsForOnActivityResult(mActivity, this, requestCode, resultCode, data)
                when (requestCode) {
                    // For these codes a successful result is passed on to the host activity as
                    // RESULT_OK and the records are reloaded.
                    15, 16, 29, 54, 55 -> if (resultCode == AppCompatActivity.RESULT_OK) {
                        mActivity.setResult(AppCompatActivity.RESULT_OK)
                        reloadRecords()
                    }
                    // These codes reload the records unless the returned data sets
                    // isCancelledOpenUrl. Null data still reloads.
                    21, 25, 27 -> if (data == null || !data.getBooleanExtra("isCancelledOpenUrl", false)) {
                        reloadRecords()
                    }
                    // Refreshes only the current page's comments when the adapter is the recycler
                    // adapter, and rebuilds the pager otherwise.
                    30 -> {
                        val currentPosition = viewPager.currentItem
                        val adapter = viewPager.adapter
                        if (adapter is SummaryPagerRecyclerAdapter) {
                            adapter.updateComments(currentPosition);
                        } else {
                            setViewPager()
                        }


                    }
                }
            }
        }
    }

    /**
     * Asks the view model to reload after actions. The actionID tags the request and defaults to
     * -1; action success paths pass ACTION_ID__RECORD_ACTION_RELOAD.
     */
    fun reloadRecords(actionID: Int = -1) {
        viewModel.onReportActionsExecuted(asyncProperties(viewModel) {
            loaderType = 999
            this.actionID = actionID
        })
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before reloading, so each print triggers one reload.
        if (refreshAfterPrint) {
            refreshAfterPrint = false
            reloadRecords()
        }
    }

    /**
     * The argument is not used. The container helper's properties are returned when there is a
     * helper that provides them, and a default DetailViewCustomProperties otherwise.
     */
    override fun getCustomProperties(reportProperies: ReportProperties?): DetailViewCustomProperties {
        val customProperties = fragmentContainerHelper?.let {
            it.getDetailViewCustomProperties()
        }

        return customProperties ?: DetailViewCustomProperties()
    }

    /**
     * True only when the intent marks the launch as both a notification and an external
     * notification, and the app had not started before this fragment's onCreate.
     */
    private fun isNotificationFromAppNotStartedState(): Boolean {
        if (mActivity.intent.getBooleanExtra(INTENT_KEY__IS_NOTIFICATION, false) && mActivity.intent.getBooleanExtra(INTENT_KEY__IS_EXTERNAL_NOTIFICATION, false)) {
            return !isAppStarted
        }
        return false
    }

    /**
     * Starts the app dashboard, carrying the session id and COMP_LINK_NAME, when the component
     * link name is non-empty, and the creator dashboard otherwise. It starts without animation and
     * returns whether an activity was started.
     */
    private fun startNotificationBackIntentIfNeeded(): Boolean {
        if (isNotificationFromAppNotStartedState()) {
            val helper = ZCBaseDelegate.getHelper(ApplicationUIHelper::class.java)
            val compLinkName = viewModel.zcComponent?.componentLinkName
            val intent: Intent
            if (!compLinkName.isNullOrEmpty()) {
                intent = Intent(mActivity, helper.getAppDashboardClass())
                addZCAppSessionId(intent)
                intent.putExtra("COMP_LINK_NAME", compLinkName)
            } else {
                intent = Intent(mActivity, helper.getCreatorDashboardClass())
            }
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            mActivity.startActivity(intent)
            return true
        }
        return false
    }

    /**
     * Applies only when extras exist, IS_SUBFORM_RECORD_SUMMAR is set and a report is given. A
     * false result, including when no subform field is found in the base report, makes the caller
     * publish the report normally.
     */
    private fun initializeDetailViewForSubform(baseReport: ZCReport?): Boolean {
        val bundle = mActivity.intent.extras ?: return false
        if (bundle.getBoolean("IS_SUBFORM_RECORD_SUMMAR", false) && baseReport != null) {
            val appLinkName = bundle.getString("LINKED_VIEW_APP_LINKNAME", "")
            val viewLinkName = bundle.getString("LINKED_VIEW_LINK_NAME", "")
            val compId = bundle.getLong("LINK_SUB_VIEW_COMPONENT_ID", -1)
            val subfiedRecId = bundle.getString("SUBFORM_REC_ID", "")
            val isLinkForm = bundle.getBoolean("IS_LINKED_SUBFORM",false)
            val isInlineSubform = bundle.getBoolean("IS_INLINE_SUBFORM", false)
            val baseViewAppLinkName = bundle.getString("BASE_VIEW_APP_LINK_NAME", "")
            val linkedBaseViewLinkName = bundle.getString("LINKED_BASE_VIEW_LINK_NAME", "")
            val basefldRecId = bundle.getString("BASEFORM_REC_ID", "-1")
            val baseSubfromFldLinkName = bundle.getString("BASE_SUBFORM_FIELD_LINK_NAME")!!


            val subFldFromBase = ZCReportBusinessUtil.getSubFieldFromBaseReport(baseReport, bundle.getString("LINKED_VIEW_JSON"), baseSubfromFldLinkName)
            if (subFldFromBase == null) {
                return false
            }
            // The base record id defaults to "-1" when the extra is missing.
            subFldFromBase.baseLookupRecID = basefldRecId!!
            // ACTION_ID__INITIAL_LOAD keeps the reportLiveData observer from setting RESULT_OK for
            // this first subform load.
            val properties = asyncProperties(viewModel) {
                progressbarId = R.id.relativelayout_progressbar
                networkErrorId = R.id.networkerrorlayout
                fallbackToScreenResource = false
                actionID = ACTION_ID__INITIAL_LOAD
            }

            val model= RecordSummaryViewModel.SubformDataModel(appLinkName!!,viewLinkName!!,compId,subfiedRecId!!,isLinkForm,ZCBaseUtil.isNetworkAvailable(activity),
                    linkedBaseViewLinkName!!,baseReport,isInlineSubform,basefldRecId,baseViewAppLinkName!!,subFldFromBase)
            // Storing the model switches the options menu off and disables copy link. It also
            // makes action success re-fetch the subform summary.
            viewModel.subformDataModel = model
            viewModel.fetchSubFormRecordSummary(model, properties)
            return true
        }
        return false
    }

    /**
     * The APP_OWNER extra decides the route. When it is present, all four values must be
     * non-empty, and a failure returns false without trying the current application. For example,
     * an empty owner returns false even if the app, view and record are set.
     */
    private fun initializeDetailViewFromIntent(): Boolean {
        if (initializeFromLink()) {
            return true
        }

        val appOwner = mActivity.intent.getStringExtra(INTENT_KEY__APP_OWNER)
        val recordId = mActivity.intent.getStringExtra(INTENT_KEY__RECORD_ID)
        if (appOwner != null) {
            val appLinkName = mActivity.intent.getStringExtra(INTENT_KEY__APP_LINK_NAME)
            val viewLinkName = mActivity.intent.getStringExtra(INTENT_KEY__VIEW_LINK_NAME)
            if (appOwner.isEmpty() || appLinkName == null || appLinkName.isEmpty() || viewLinkName == null || viewLinkName.isEmpty() || recordId == null || recordId.isEmpty()) {
                return false
            }
            buildDetailViewForRecord(appOwner, appLinkName, viewLinkName, recordId)
            return true
        }

        val application = getZCApplication()
        val viewLinkName = mActivity.intent.getStringExtra(INTENT_KEY__VIEW_LINK_NAME)
        if (recordId == null || recordId.isEmpty() || viewLinkName == null || viewLinkName.isEmpty() || application == null) {
            return false
        }

        // Without an owner, the component is built from the current application, with the view
        // link name used for both names.
        buildDetailViewForRecord(ZCComponent(application, ZCComponentType.REPORT, viewLinkName, viewLinkName), recordId)
        return true
    }

    /**
     * The record id travels in the component's queryString.
     */
    private fun initializeFromLink(): Boolean {
        if (mActivity.intent.getBooleanExtra(INTENT_KEY__FROM_LINK_URL, false)) {
            val component = getZCComponent() ?: return false
            val recId = component.queryString
            if (recId != null) {
                // The query string is cleared after it is read so that later uses of the component
                // do not carry it. The stored recIdForCustomRecSummary switches the report
                // observer and action success handling to the record id path.
                component.queryString = null
                viewModel.recIdForCustomRecSummary = recId
                buildDetailViewForRecord(component, recId)
                return true
            }
        }
        return false
    }

    /**
     * The component comes from the arguments, or from getZCComponent when the arguments hold none,
     * and a record id argument is required. On success the component is stored in the view model
     * for menus and actions.
     */
    private fun initializeDetailViewFromArguments(): Boolean {
        arguments?.let {
            val component = it.getParcelable<ZCComponent>(ARGUMENTS_KEY__COMPONENT) ?: getZCComponent() ?: return  false
            val recordId = it.getString(ARGUMENTS_KEY__RECORD_ID)
            if (recordId != null) {
                viewModel.zcComponent = component
                buildDetailViewForRecord(component,  recordId)
                return true
            }
        }
        return false
    }

    private fun buildDetailViewForRecord(appOwner: String, appLinkName: String, viewLinkName: String, recordId: String) {
        buildDetailViewForRecord(ZCComponent(appOwner,appLinkName, ZCComponentType.REPORT, viewLinkName, viewLinkName), recordId)
    }

    /**
     * The loading UI is customised for the component before the fetch starts, and both use the
     * same async properties.
     */
    private fun buildDetailViewForRecord(component: ZCComponent, recordId: String) {
        val properties = asyncProperties(viewModel) {
            progressbarId = R.id.relativelayout_progressbar
            networkErrorId = R.id.networkerrorlayout
        }
        ZCComponentUtil.customizeLoadingUIForComponent(fragmentView, component, properties)
        viewModel.fetchReportUsingRecordId(component, ZCBaseUtil.isNetworkAvailable(fragmentContext), properties, recordId)
    }

    /**
     * Rebuilds the adapter every time a report is present. The action handler, interceptor and
     * layout helper are created on the first call, and later calls reuse them. With no report, the
     * adapter is removed and the list is treated as empty.
     */
    fun setViewPager(isFromAction: Boolean = false, isError: Boolean = false) {
        val view = viewModel.getReportFromLiveData() as ZCReport?
        var records: List<ZCRecord>
        if(view!=null){
            records  = viewModel.getRecords()
            if (viewPager.adapter == null) {
                val interceptor = ReportActionClientInterceptorForSummary(mActivity, view, this)
                val  actionHandler = ReportActionHandler(mActivity, this, viewModel.zcComponent, view, this, customProperties, interceptor)
                this.actionHandler = actionHandler
                actionHandler.isOfflineEntriesFlow = viewModel.isOfflineFlow()
                layoutBuilderHelper = LayoutBuilderHelper(mActivity, this);
                viewPager.adapter = SummaryPagerRecyclerAdapter(mActivity, this, viewModel, actionHandler, layoutBuilderHelper!!, view, records, customProperties)
            } else {
                viewPager.adapter = SummaryPagerRecyclerAdapter(mActivity,this,viewModel,actionHandler!!,layoutBuilderHelper!!,view,records,customProperties)
            }
        }else{
            viewPager.adapter = null
            records = ArrayList()
        }

        // Clamps a stale position, for example position 7 with 5 records becomes 0. The jump that
        // follows is not animated.
        if (viewModel.currentRecordViewPosition >= records.size) {
            viewModel.currentRecordViewPosition = 0
        }
        viewPager.setCurrentItem(viewModel.currentRecordViewPosition, false)
        mActivity.invalidateOptionsMenu()
        // With no report or no records, the pager is hidden. The no-records text is shown only
        // when this is not an error. After an action, the container is also told through
        // IS_RECORDS_EMPTY.
        if (view == null || records.isEmpty()) {
            if (!isError) {
                noRecordsTextView.visibility = View.VISIBLE
            }
            viewPager.visibility = View.GONE
            if (isFromAction) {
                val bundle = Bundle()
                bundle.putBoolean("IS_RECORDS_EMPTY", true)
                fragmentContainer?.notifyInfo(this, bundle)
            }
        } else {
            noRecordsTextView.visibility = View.GONE
            viewPager.visibility = View.VISIBLE
        }
    }

    /**
     * Every observer first applies the default screen handling for the resource, then reacts to
     * its status. All of them are bound to the view lifecycle.
     */
    private fun initObservers(rootView: View) {
        viewModel.reportLiveData.observe(viewLifecycleOwner, Observer { resource: Resource<ReportBaseViewModel.ReportObjectHolder<ZCBaseReport>> ->
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity, this@DetailViewListFragment, rootView, resource, null)
            // In the subform flow, every finished report result except the initial load marks the
            // host activity result as OK.
            if(viewModel.subformDataModel!=null && resource.status!=ResourceStatus.LOADING && resource.asyncProperties.actionID !=ACTION_ID__INITIAL_LOAD){
                mActivity.setResult(AppCompatActivity.RESULT_OK)
            }

            if (resource.status == ResourceStatus.SUCCESS) {
                val result = resource.data?.report
                // A custom record summary reached by record id fetches its data for the first
                // record. That result arrives on customSummaryLiveData, whose observer builds the
                // pager. With no first record, setViewPager(true) reports the empty list to the
                // container.
                if (viewModel.recIdForCustomRecSummary == null ||result !is ZCReport) {
                    setViewPager()

                } else {
                   val zcReport =  result
                    if (!zcReport.isCustomRecordSummary) {
                        setViewPager()
                    } else {
                        val recordId =  zcReport.getAllRecords().getOrNull(0)?.recordId
                        if(recordId!=null){
                            viewModel.getCustomRecordSummaryData(resource.asyncProperties,zcReport,recordId)
                        }else{
                            setViewPager(true)
                        }

                    }

                }
                // Pending open URLs on the component are opened with request code 25.
                // onActivityResult reloads the records for that code unless the URL was cancelled.
                if (viewModel.zcComponent != null && !viewModel.zcComponent!!.openUrlList.isEmpty()) {
                    ZCBaseUtil.openUrl("", mActivity as AppCompatActivity, this@DetailViewListFragment, null, ZCOpenUrl.WindowType.NEW_WINDOW, "", 25, viewModel.zcComponent!!.openUrlList)
                }

            } else if (resource.status == ResourceStatus.ERROR) {
                // Passing true for isError keeps the no-records text hidden while the pager is
                // cleared.
                setViewPager(false, true)
            }
        })
        viewModel.customSummaryLiveData.observe(viewLifecycleOwner, Observer {  resource ->
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity, this@DetailViewListFragment, rootView, resource, null)



            if (resource.status == ResourceStatus.SUCCESS) {
                setViewPager()

            }
        })

        viewModel.actionResultLiveData.observerEvent(viewLifecycleOwner) { resource ->
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity, this@DetailViewListFragment, rootView, resource)
            if (resource.status == ResourceStatus.SUCCESS&& resource.data!=null) {
                // The observer passes false for isNetworkRefreshNeeded, so local handling applies,
                // and the host activity result is then set to OK.
                handleActionAfterExecutingZCAction(resource.data!!, false, resource.asyncProperties)
                mActivity.setResult(AppCompatActivity.RESULT_OK)
            }
        }


        viewModel.recordsUpdated.observerEvent(viewLifecycleOwner, { resource ->
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity, this@DetailViewListFragment, rootView, resource)
            if (resource.status == ResourceStatus.SUCCESS&&resource.data!=null) {
                // A new page of records is appended before the pager is rebuilt, and every status
                // other than LOADING rebuilds it.
                viewModel.addRecords(resource.data!!)
            }
            if (resource.status != ResourceStatus.LOADING) {
                setViewPager(false, resource.status == ResourceStatus.ERROR)
                // Load-more pages do not change the host activity result, but every other finished
                // update does.
                if (resource.asyncProperties.actionID != ACTION_ID__LOAD_MORE) {
                    mActivity.setResult(AppCompatActivity.RESULT_OK)
                }

            }
        })



        viewModel.uiActionResultViewModel.observerEvent(viewLifecycleOwner) { resource ->
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity, this@DetailViewListFragment, rootView, resource)
            if (resource.status == ResourceStatus.SUCCESS&&resource.data!=null) {
                // UI action results are handled as blueprint transitions.
                handleActionAfterExecutingReportUIAction(ZCActionType.BLUEPRINT_TRANSITION,resource.data!!, resource.asyncProperties)
            }
        }
    }

    /**
     * The action handler gets the result first, and a true return ends processing. Otherwise a
     * shared response handler shows the outcome, and its success callback refreshes one of three
     * ways: re-fetch by record id, re-fetch the subform summary, or update the list.
     */
    private fun handleActionAfterExecutingZCAction(actionUIHolder: SummaryZCActionUIHolder, isNetworkRefreshNeeded: Boolean, asyncProperties: AsyncProperties) {
        val actionHandledResult = actionHandler!!.handleReportActionResult(actionUIHolder);
        if (actionHandledResult) {
            return
        }
        val report = viewModel.getReportFromLiveData() as ZCReport
        ZCReportUIUtil.handleActionResponse(mActivity, this, report, actionUIHolder.action.type, actionUIHolder.actionResult!!, object : ZCReportUIUtil.HandleActionHandlingCallback {
            override fun isFromHtmlView(): Boolean {
                return false
            }

            override fun beforeExecutingOpenUrl() {
            }

            override fun onSuccessBtnClick(isError:Boolean,isOpenUrlCase:Boolean) {
                if (isError || isOpenUrlCase) {
                    return;
                }
                if (viewModel.recIdForCustomRecSummary == null) {
                    if(viewModel.subformDataModel!=null){
                        val properties = asyncProperties(viewModel) {
                            progressbarId = R.id.relativelayout_progressbar
                            networkErrorId = R.id.networkerrorlayout
                            loaderType = 999
                        }
                        viewModel.fetchSubFormRecordSummary(viewModel.subformDataModel!!, properties)
                    }else {
                        // With no network refresh, any refreshed records are added to the report
                        // and the pager is rebuilt with isFromAction set, so an emptied list
                        // reaches the container.
                        if (isNetworkRefreshNeeded) {
                            reloadRecords(ACTION_ID__RECORD_ACTION_RELOAD)
                        } else {

                            val records = actionUIHolder.refreshedRecords
                            if (records != null) {
                                report.addRecords(records)
                            }
                            setViewPager(true)
                        }
                    }
                } else {
                    val component = getZCComponent() ?: return
                    // The loader text is cleared on the reused async properties before re-fetching
                    // the custom summary record.
                    asyncProperties.loaderText = ""
                    viewModel.fetchReportUsingRecordId(component, ZCBaseUtil.isNetworkAvailable(context), asyncProperties, viewModel.recIdForCustomRecSummary!!)
                }

            }
        })

    }

    /**
     * After a successful UI action response, the records are always reloaded from the view model
     * and tagged as an action reload.
     */
    private fun handleActionAfterExecutingReportUIAction(actionType: ZCActionType, actionUIHolder: ReportUIActionHolder, asyncProperties: AsyncProperties?) {
        val report = viewModel.getReportFromLiveData() as ZCReport
        ZCReportUIUtil.handleActionResponse(mActivity, this, report, actionType, actionUIHolder.actionResult!!, object : ZCReportUIUtil.HandleActionHandlingCallback {
            override fun isFromHtmlView(): Boolean {
                return false
            }

            override fun beforeExecutingOpenUrl() {
            }

            override fun onSuccessBtnClick(isError: Boolean, isOpenUrlCase: Boolean) {
                if (isError || isOpenUrlCase) {
                    return
                }
                reloadRecords(ACTION_ID__RECORD_ACTION_RELOAD)
            }
        })
    }

    /**
     * Runs an action on the current report, with loader text chosen for the action type and the
     * network state checked when called.
     */
    override fun executeReportActionAsync(action: ZCAction) {
        val report = viewModel.getReportFromLiveData() as ZCReport
        val properties = asyncProperties(viewModel) {
            loaderType = 999
            loaderText = ZCReportUIUtil.getLoaderMessageForAction(fragmentContext, report, action.type)
        }
        viewModel.executeAction(action, properties, ZCBaseUtil.isNetworkAvailable(fragmentContext))
    }

    /**
     * The multi-record form also shows an alert dialog if an error occurs.
     */
    override fun executeReportActionAsync(action: ZCAction, records: List<ZCRecord>) {
        val report = viewModel.getReportFromLiveData() as ZCReport
        val properties = asyncProperties(viewModel) {
            loaderType = 999
            loaderText = ZCReportUIUtil.getLoaderMessageForAction(fragmentContext, report, action.type)
            setShowAlertDialogForErrorOccurredCase(true)
        }
        viewModel.executeAction(action, records, properties, ZCBaseUtil.isNetworkAvailable(fragmentContext))
    }

    /**
     * Bulk selection is not offered from this screen, and calling it always throws.
     */
    override fun  showOptionForBulkSelection(action: ZCAction){
        throw (UnsupportedOperationException("Bulk action is not supported"))
    }

    override fun executeReportUIActionAsync(action: ReportUIAction, actionInfo: UIActionInfo) {
        val properties = asyncProperties(viewModel) {
            loaderType = 999
            // The loader text is the localised loading label with "..." appended.
            loaderText = fragmentContext.resources.getString(R.string.ui_label_loading) + "..."
            setShowAlertDialogForErrorOccurredCase(true)
        }
        viewModel.executeUIAction(action, actionInfo, properties)

    }

    override fun reloadComponent() {
        reloadRecords()
    }

    /**
     * fragmentView is lateinit and is set in onViewCreated, so this must not be called earlier.
     */
    override fun getFragmentView(): View {
        return fragmentView
    }

    fun setValuesForOpenUrl(valueHolder: OpenUrlValueHolder, isShowCrouton: Boolean) {
        TODO("Not yet implemented")
    }

    /**
     * Any script refresh reloads all records and reports the refresh as handled.
     */
    override fun handleScriptRefresh(openUrlList: List<ZCOpenUrl>): Boolean {
        reloadRecords()
        return true
    }

    /**
     * Copy link is offered only for a ZCReport that is neither a subform summary nor has a base
     * lookup field.
     */
    val isCopyLinkOptionSupported: Boolean get(){
       val view = viewModel.getReportFromLiveData() as? ZCReport
        return view!=null&&viewModel.subformDataModel ==null&&view.baseLookupField == null
    }

    /**
     * Copies the link of the record on the current page, and does nothing when the page index is
     * past the loaded records.
     */
    fun copyCurrentRecordLinkToClipboard(){
        val view = viewModel.getReportFromLiveData() as? ZCReport
        if(view!=null){
            val records =  viewModel.getRecords()
            records.getOrNull(viewPager.currentItem)?.let { ZCReportUIUtil.copyRecordLinkToClipboard(mActivity, view, it) }
        }

    }

    override fun getViewToBeFrontForPrint(): View? = null

    /**
     * Returns null when there is no component, otherwise a report L1 screen name built from it.
     */
    override fun constructCustomScreenNameForAnalytics(): String? {
        return viewModel.zcComponent?.let { zcComp ->
            val builder = CreatorAnalyticsScreenNameUtil.ScreenNameBuilder().creatorComponentBuilder().componentType(CreatorAnalyticsScreenNameUtil.CreatorComponentType.REPORT_L1) as ComponentValueBuilder.ReportValueBuilder
            builder.fromZCComponent(zcComp).finalizeValues().screenName(ContextSpecificScreenConstants.Report.L1.REPORT).build()
        }
    }


    /**
     * Scoped to this fragment, so each fragment instance has its own view model across
     * configuration changes.
     */
    override fun provideContainerViewModel(): ZCComponentContainerViewModel {
        return ViewModelProvider(this).get(RecordSummaryViewModel::class.java)
    }

    /**
     * The ACTION_ID__ values tag async requests so that observers can tell initial load, load-more
     * and action reloads apart. The record id key is "RECORD_ID" in both intents and arguments.
     */
    companion object{
        const val IS_RECYCLER_VIEW_FLOW_ENABLED_FOR_PAGER = true
        private const val LOG_TAG = "Detail View List"
        const val ACTION_ID__LOAD_MORE = 1
        const val ACTION_ID__RECORD_ACTION_RELOAD= 2
        const val ACTION_ID__INITIAL_LOAD = 3
        const val INTENT_KEY__RECORD_ID = "RECORD_ID"
        const val INTENT_KEY__APP_OWNER = "APP_OWNER"
        const val INTENT_KEY__APP_LINK_NAME = "APP_LINK_NAME"
        const val INTENT_KEY__VIEW_LINK_NAME = "VIEW_LINK_NAME"
        const val INTENT_KEY__RFID_CONTENT = "RFIDCONTENT"
        const val INTENT_KEY__POSITION = "POSITION"
        const val INTENT_KEY__IS_EXTERNAL_NOTIFICATION = "EXTERNAL_NOTIFICATION"
        const val INTENT_KEY__IS_NOTIFICATION = "notification"
        const val INTENT_KEY__FROM_LINK_URL = "FROM_LINK_URL"
        const val INTENT_KEY__COMMENT_ID = "COMMENT_ID"
        const val INTENT_KEY__ZC_NOTIFICATION_DETAIL = "ZC_NOTIFICATION_DETAIL"
        const val INTENT_KEY__LIST_VIEW_MODEL_HELPER = "LIST_VIEW_MODEL_HELPER"
        const val INTENT_KEY___LIST_VIEW_MODEL_EXTRA_PROPERTIES = "LIST_VIEW_MODEL_EXTRA_PROPERTIES"
        const val ARGUMENTS_KEY__RECORD_ID = "RECORD_ID"
        const val ARGUMENTS_KEY__COMPONENT = "COMPONENT"


    }


}
