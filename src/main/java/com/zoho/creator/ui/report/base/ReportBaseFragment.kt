/*
 * Base for report screens: it wires up the hosting activity, the fragment container, the
 * connection delegate and the open-URL interceptor, and passes report events on to registered
 * listeners. onAttach stores the ZCBaseActivity and picks a default container. onViewCreated
 * creates the connection delegate once an application is known. initializeOpenUrlInterceptor must
 * run with a view model before openUrlInterceptor is read. Load results reach each listener as
 * loaded or failed, then go to the component-level dispatch, and a successful connection
 * authorization reloads the component.
 */
package com.zoho.creator.ui.report.base

import android.content.Context
import android.os.Bundle
import android.view.View
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.report.ReportProperties
import com.zoho.creator.framework.model.components.report.type.ZCBaseReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.model.connection.ZCConnection
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCComponentBaseFragment
import com.zoho.creator.ui.base.common.addIfNotExists
import com.zoho.creator.ui.base.connection.ConnectionDelegate
import com.zoho.creator.ui.base.connection.ConnectionDelegateCallback
import com.zoho.creator.ui.base.connection.ConnectionDelegateProvider
import com.zoho.creator.ui.base.interfaces.ZCEmbeddableReport
import com.zoho.creator.ui.base.interfaces.ZCReportEventListener
import com.zoho.creator.ui.base.openurl.OpenUrlInterceptor
import com.zoho.creator.ui.base.openurl.OpenUrlInterceptorProvider
import com.zoho.creator.ui.report.base.container.ReportFragmentContainerDefaultImplForActivity
import com.zoho.creator.ui.report.base.container.ReportFragmentContainerDefaultImplForEmbeddedCase
import com.zoho.creator.ui.report.base.openurl.ReportOpenUrlInterceptor
import com.zoho.creator.ui.report.base.viewmodels.ReportBaseViewModel

abstract class ReportBaseFragment<customProperties : ReportCustomProperties> : ZCComponentBaseFragment<customProperties>(), ReportInterface, ZCEmbeddableReport, OpenUrlInterceptorProvider, ConnectionDelegateProvider, ConnectionDelegateCallback {

    companion object {
        /**
         * Treats the view model as gone when either its application or its report object holder is
         * missing, so one null is enough to return true.
         */
        fun isViewModelDestroyed(viewModel: ReportBaseViewModel<*>): Boolean {
            return viewModel.zcApp == null || viewModel.getReportObjectHolderFromLiveData() == null
        }
    }

    /**
     * Stays null until onViewCreated finds an application, so getConnectionInterceptor returns
     * null before that or when there is none.
     */
    private var connectionDelegate: ConnectionDelegate? = null

    var reportToLoad: ZCReport? = null
    var reportProperties: ReportProperties? = null

    /**
     * Null until the first registration; after that, registerReportEventListener keeps the entries
     * unique.
     */
    var reportEventListeners: ArrayList<ZCReportEventListener>? = null

    private var mOpenUrlInterceptor: OpenUrlInterceptor? = null

    // The hosting screen, kept from onAttach for the report screens' dialogs, intents and view models.
    lateinit var mActivity: ZCBaseActivity

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (getZCApplication() != null) {
            connectionDelegate = ConnectionDelegate(this, requireZCApplication(), false)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val activity = requireActivity()
        if (activity is ZCBaseActivity) {
            mActivity = activity
        }
        // A container that is already set is kept. Otherwise a top-level fragment gets the
        // activity container and a fragment with a parent gets the embedded one. A host that is
        // not a ZCBaseActivity leaves it null.
        if (fragmentContainer == null) {
            if (activity is ZCBaseActivity) {
                fragmentContainer = (if (parentFragment == null) ReportFragmentContainerDefaultImplForActivity(activity) else ReportFragmentContainerDefaultImplForEmbeddedCase(activity))
            }
        }
    }

    override fun registerReportEventListener(listener: ZCReportEventListener) {
        if (reportEventListeners == null) {
            reportEventListeners = arrayListOf(listener)
        } else if (reportEventListeners != null) {
            reportEventListeners?.addIfNotExists(listener)
        }
    }

    override fun unRegisterReportEventListener(listener: ZCReportEventListener) {
        reportEventListeners?.remove(listener)
    }

    override fun getConnectionInterceptor(): ConnectionDelegate? {
        return connectionDelegate
    }

    override fun doActionsAfterSuccessFullAuthorization(zcConnection: ZCConnection) {
        reloadComponent()
    }

    /**
     * A non-null report wins: listeners get onReportLoaded even if an exception is also passed,
     * and onReportLoadFailed runs only when there is no report. With both null no listener is
     * called, but dispatchComponentLoadedState still runs in every case.
     */
    protected open fun dispatchReportLoadedState(context: Context, zcReport: ZCBaseReport?, exception: ZCException?, isInitialFetch: Boolean) {
        if (zcReport != null) {
            reportEventListeners?.forEach {
                it.onReportLoaded(context, zcReport, isInitialFetch)
            }
        } else if (exception != null) {
            reportEventListeners?.forEach {
                it.onReportLoadFailed(context, exception, isInitialFetch)
            }
        }
        dispatchComponentLoadedState(context, zcReport, exception, isInitialFetch)
    }

    protected open fun dispatchReportDataChangeActionEvent(context: Context, zcReport: ZCBaseReport) {
        reportEventListeners?.forEach {
            it.onReportDataChangeActionPerformed(context, this@ReportBaseFragment, zcReport)
        }
    }

    /**
     * Must be called before openUrlInterceptor is read, because that getter dereferences the
     * stored interceptor with !!.
     */
    fun initializeOpenUrlInterceptor(viewModel: ReportBaseViewModel<*>) {
        mOpenUrlInterceptor = ReportOpenUrlInterceptor(requireActivity() as ZCBaseActivity, this@ReportBaseFragment, viewModel)
    }

    override val openUrlInterceptor: OpenUrlInterceptor
        get() = mOpenUrlInterceptor!!

    /**
     * Called with report properties that may be null; each subclass builds its own
     * custom-properties type from them.
     */
    abstract fun getCustomProperties(reportProperies: ReportProperties?): customProperties

    override fun updateContainerConfiguration() {

    }

    override fun canWorkWithoutCurrentObjects(): Boolean {
        return true
    }
}
