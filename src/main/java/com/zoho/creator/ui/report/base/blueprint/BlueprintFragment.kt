/*
 * Shows blueprint information for one record of a report. The view is inflated from a fixed
 * layout. Once the view exists, a BluePrintUIBuilder configures it and loads the blueprint for the
 * record, handing actions to the given ReportActionHandler.
 */
package com.zoho.creator.ui.report.base.blueprint

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.CoroutineTaskInvoker
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.base.detailview.uibuilder.BaseRecordContextHolder
import com.zoho.creator.ui.report.base.detailview.uibuilder.DetailViewViewContainerInfo

class BlueprintFragment : Fragment, CoroutineTaskInvoker {

    /**
     * Fragments must keep a public no-argument constructor for the framework to recreate them.
     * When this constructor is used, the fields below stay unset.
     */
    constructor() : super()

    /**
     * Only this constructor sets the report, the record and the action handler, and it sets all
     * three together.
     */
    constructor(zcReport: ZCReport, zcRecord: ZCRecord, actionHandler: ReportActionHandler) : this() {
        this.zcReport = zcReport
        this.zcRecord = zcRecord
        this.actionHandler = actionHandler
    }

    /**
     * Because all three lateinit fields are assigned at the same time, checking this one is enough
     * to know that the others are ready.
     */
    private lateinit var zcReport: ZCReport

    private lateinit var zcRecord : ZCRecord

    private lateinit var actionHandler : ReportActionHandler

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.blueprint_fragment_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // After recreation through the no-argument constructor, the inflated layout is left empty
        // rather than throwing on an unset lateinit field.
        if (!this::zcReport.isInitialized) {
            return
        }
        val detailViewViewContainerInfo = DetailViewViewContainerInfo(
            viewLifecycleOwner, childFragmentManager, null
        )
        val bluePrintUIBuilder = BluePrintUIBuilder(
            requireContext(),
            zcReport,
            actionHandler,
            detailViewViewContainerInfo
        )
        bluePrintUIBuilder.configureView(view)
        bluePrintUIBuilder.loadBluePrintInfo(BaseRecordContextHolder(zcRecord))
    }

    override fun getFragment(): Fragment {
        return this
    }

    /**
     * Only the fragment itself is given to the coroutine task invoker; no separate view is
     * reported.
     */
    override fun getFragmentView(): View? {
        return null
    }
}
