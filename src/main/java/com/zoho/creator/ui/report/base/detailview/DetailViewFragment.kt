/*
 * Shows a single report record in a detail layout inside a fragment, and answers session and model
 * lookups by deferring to its parent fragment. The constructors take the view model, report,
 * record, action handler and layout helper. onCreate captures the host activity and context.
 * onViewCreated builds a DetailViewBuilderImpl from all of these, lays out the views, binds the
 * record with its page position and opens a pending comment if one was set. configurePageView,
 * updateCommentsCount and onActivityResult reuse that builder afterwards. Session and model
 * queries go to the parent fragment when it implements ZCCompBasedContainerHelper, and return null
 * or throw otherwise.
 */
package com.zoho.creator.ui.report.base.detailview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.SubFormReportProperties
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCRelatedReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.ZCAppBasedContainerHelper
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.ZCCompBasedContainerHelper
import com.zoho.creator.ui.base.zcmodelsession.model.ZCAppSessionInfo
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.base.detailview.uibuilder.DatablockUIBuilder
import com.zoho.creator.ui.report.base.detailview.uibuilder.DetailViewViewContainerInfo
import com.zoho.creator.ui.report.base.layoutbuilder.DetailViewBuilderImpl
import com.zoho.creator.ui.report.base.viewmodels.ReportBaseViewModel

class DetailViewFragment : ZCFragment, ZCCompBasedContainerHelper {
    /**
     * Set only in onViewCreated, and only when a view model is present. configurePageView,
     * updateCommentsCount and onActivityResult read it and fail with an uninitialized-property
     * error if it was never set.
     */
    lateinit var detailViewBuilder: DetailViewBuilderImpl
    var isOfflineFlow: Boolean = false
    /**
     * -1 means no page position was supplied. The eight-argument constructor overwrites it along
     * with pageNumber, and both are passed unchanged to the builder.
     */
    var totalPages: Int
    var pageNumber: Int
    /**
     * Handed to the builder in onViewCreated, so it must be assigned before the view is created to
     * have any effect.
     */
    var detailsViewCustomProperties: DetailViewCustomProperties? = null
    /**
     * When this is non-empty at view creation, the comments screen opens for the record and the
     * value is cleared.
     */
    var commentId: String? = null
    private lateinit var fragmentContext: Context
    private lateinit var report: ZCReport
    private lateinit var actionHandler: ReportActionHandler
    var layoutBuilderHelper: LayoutBuilderHelper? = null
    var subFormReportProperties: SubFormReportProperties? = null
    /**
     * Null when the no-argument constructor is used. onViewCreated then returns early, which keeps
     * the unset report, record and action handler from being read.
     */
    internal var viewModel: ReportBaseViewModel<*>? = null
    private var mActivity: ZCBaseActivity? = null
    /**
     * Left unset by the no-argument constructor; outside code should check isRecordInitialized
     * before reading it.
     */
    lateinit var record: ZCRecord

    companion object {
        const val ARGUMENT_DYNAMIC_PARENT_LAYOUT: String = "DYNAMIC_PARENT_LAYOUT"
    }

    /**
     * Only the page fields get defaults here and viewModel stays null, so a fragment made this way
     * builds no detail views.
     */
    constructor() {
        totalPages = -1
        pageNumber = -1
    }

    constructor(
        viewModel: ReportBaseViewModel<*>,
        report: ZCReport,
        subFormReportProperties: SubFormReportProperties?,
        record: ZCRecord,
        actionHandler: ReportActionHandler,
        layoutBuilderHelper: LayoutBuilderHelper
    ) {
        totalPages = -1
        pageNumber = -1
        this.viewModel = viewModel
        this.report = report
        this.subFormReportProperties = subFormReportProperties
        this.record = record
        this.actionHandler = actionHandler
        this.layoutBuilderHelper = layoutBuilderHelper
    }

    /**
     * Runs all shared setup through the six-argument constructor first, then stores where this
     * record sits, for example pageNumber 3 of totalPages 10.
     */
    constructor(
        viewModel: ReportBaseViewModel<*>,
        report: ZCReport,
        subFormReportProperties: SubFormReportProperties?,
        record: ZCRecord,
        actionHandler: ReportActionHandler,
        layoutBuilderHelper: LayoutBuilderHelper,
        pageNumber: Int,
        totalPages: Int
    ) : this(viewModel, report, subFormReportProperties, record, actionHandler, layoutBuilderHelper) {
        this.pageNumber = pageNumber
        this.totalPages = totalPages
    }

    fun isRecordInitialized(): Boolean {
        return ::record.isInitialized
    }

    /**
     * The cast throws if the host activity is not a ZCBaseActivity. The context is stored here
     * because onViewCreated needs it to build the layout.
     */
    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        mActivity = activity as ZCBaseActivity
        fragmentContext = requireContext()
    }

    public override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View? {
        return layoutInflater.inflate(R.layout.myfragmentsummary_layout, viewGroup, false)
    }

    public override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val viewModel = this.viewModel
        if (viewModel == null) {
            return
        }

        // Lets the builder load related datablocks through the view model. The result must be a
        // ZCRelatedReport, or the cast throws.
        val callback = object : DatablockUIBuilder.Callback {
            override suspend fun fetchRelatedDatablockSync(datablock: ZCDatablock, record: ZCRecord): ZCRelatedReport {
                return viewModel.fetchRelatedDatablockSync(datablock, record) as ZCRelatedReport
            }
        }

        val viewLifecycleOwner = viewLifecycleOwner
        val childFragmentManager = getChildFragmentManager()
        // layoutBuilderHelper must be non-null by this point, or the !! throws.
        val detailViewBuilder = DetailViewBuilderImpl(
            fragmentContext,
            report,
            actionHandler,
            layoutBuilderHelper!!,
            subFormReportProperties,
            DetailViewViewContainerInfo(viewLifecycleOwner, childFragmentManager, viewModel),
            callback
        )
        this.detailViewBuilder = detailViewBuilder
        // Reads the flag from the fragment arguments. It falls back to false when there are no
        // arguments or the key is absent.
        detailViewBuilder.config.dynamicParentLayout = arguments?.getBoolean(ARGUMENT_DYNAMIC_PARENT_LAYOUT, false) ?: false
        detailViewBuilder.detailsViewCustomProperties = this.detailsViewCustomProperties
        // Builds the layout, then binds the record and its page position to that same root view.
        detailViewBuilder.buildViews(view)
        detailViewBuilder.setRecord(view, this.record, this.pageNumber, this.totalPages)
        val commentId = this.commentId
        // Clearing commentId after opening means a view created again later shows the record
        // without reopening comments.
        if (!commentId.isNullOrEmpty()) {
            detailViewBuilder.openCommentsScreen(this.record, this.commentId)
            this.commentId = null
        }
    }

    /**
     * Requires both the view and the builder: view!! throws before onCreateView or after the view
     * is destroyed. Call this after pageNumber or totalPages change so the page display matches
     * them.
     */
    fun configurePageView() {
        detailViewBuilder.setPageNumber(view!!, this.pageNumber, this.totalPages)
    }

    fun updateCommentsCount() {
        // Has the same precondition as configurePageView: the view and the builder must both
        // exist.
        detailViewBuilder.updateCommentsCount(view!!)
    }

    @Deprecated("Deprecated in Java")
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 30 triggers a refresh. The null check on the view skips the update
        // when the result arrives while no view exists.
        if (requestCode == 30) {
            view?.let {
                detailViewBuilder.updateCommentsCount(it)
            }
        }
    }

    /**
     * Forwards to the parent when it is a ZCCompBasedContainerHelper; otherwise the bundle is left
     * untouched. The intent overload below behaves the same way.
     */
    public override fun addZCCompSessionId(bundle: Bundle) {
        if (parentFragment is ZCCompBasedContainerHelper) {
            val owner = parentFragment
            (owner as ZCCompBasedContainerHelper).addZCCompSessionId(bundle)
        }
    }

    public override fun addZCCompSessionId(intent: Intent) {
        if (parentFragment is ZCCompBasedContainerHelper) {
            val owner = parentFragment
            (owner as ZCCompBasedContainerHelper).addZCCompSessionId(intent)
        }
    }

    /**
     * Uses the same parent test as above, but makes the call through ZCAppBasedContainerHelper.
     */
    public override fun addZCAppSessionId(bundle: Bundle) {
        if (parentFragment is ZCCompBasedContainerHelper) {
            val owner = parentFragment
            (owner as ZCAppBasedContainerHelper).addZCAppSessionId(bundle)
        }
    }

    public override fun addZCAppSessionId(intent: Intent) {
        if (parentFragment is ZCCompBasedContainerHelper) {
            val owner = parentFragment
            (owner as ZCAppBasedContainerHelper).addZCAppSessionId(intent)
        }
    }

    /**
     * Null when there is no parent fragment or it is not a ZCCompBasedContainerHelper. The same
     * holds for compSessionId, the session info and both model getters below.
     */
    public override val appSessionId: String? get() {
        val parentFragment = this.parentFragment
        if (parentFragment is ZCCompBasedContainerHelper) {
            return (parentFragment as ZCAppBasedContainerHelper).appSessionId
        }
        return null
    }

    public override val compSessionId: String? get() {
        val parentFragment = this.parentFragment
        if (parentFragment is ZCCompBasedContainerHelper) {
            return (parentFragment as ZCCompBasedContainerHelper).compSessionId
        }
        return null
    }

    public override fun getApplicationSessionInfo(): ZCAppSessionInfo? {
        val parentFragment = this.parentFragment
        if (parentFragment is ZCCompBasedContainerHelper) {
            return (parentFragment as ZCAppBasedContainerHelper).getApplicationSessionInfo()
        }
        return null
    }

    /**
     * Always null, so this fragment exposes no view through the helper interface.
     */
    public override fun getFragmentView(): View? {
        return null
    }

    public override fun getZCApplication(): ZCApplication? {
        val parentFragment = this.parentFragment
        if (parentFragment is ZCCompBasedContainerHelper) {
            return (parentFragment as ZCAppBasedContainerHelper).getZCApplication()
        }
        return null
    }

    public override fun getZCComponent(): ZCComponent? {
        val parentFragment = this.parentFragment
        if (parentFragment is ZCCompBasedContainerHelper) {
            return (parentFragment as ZCCompBasedContainerHelper).getZCComponent()
        }
        return null
    }

    public override fun canWorkWithoutCurrentObjects(): Boolean {
        return true
    }

    public override fun reloadComponent() {
    }

    /**
     * Unlike the getters, the require methods throw IllegalStateException when the parent is
     * missing or is not a ZCCompBasedContainerHelper.
     */
    public override fun requireZCApplication(): ZCApplication {
        val parentFragment = this.parentFragment
        if (parentFragment is ZCCompBasedContainerHelper) {
            return (parentFragment as ZCAppBasedContainerHelper).requireZCApplication()
        }
        throw IllegalStateException("Parent fragment not found / not an expected one")
    }

    public override fun requireZCAppSessionMgmt(referCurrentContext: Boolean): ZCAppSessionManagement {
        val parentFragment = this.parentFragment
        if (parentFragment is ZCCompBasedContainerHelper) {
            return (parentFragment as ZCAppBasedContainerHelper).requireZCAppSessionMgmt(referCurrentContext)
        }
        throw IllegalStateException("Parent fragment not found / not an expected one")
    }

    public override fun requireZCComponent(): ZCComponent {
        val parentFragment = this.parentFragment
        if (parentFragment is ZCCompBasedContainerHelper) {
            return (parentFragment as ZCCompBasedContainerHelper).requireZCComponent()
        }
        throw IllegalStateException("Parent fragment not found / not an expected one")
    }
}
