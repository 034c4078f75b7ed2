/*
 * Base fragment for a calendar report's child views, which share one CalendarReportViewModel
 * scoped to the parent fragment. It observes that model: the first successful report load creates
 * the action handler, and each successful records update calls the subclass's refreshUI. Moving to
 * a date, either from the date-time picker or from today, redraws from memory when the new month
 * and year match the records already fetched, and fetches records otherwise. Activity results go
 * first to the container, then to the report script/URL handling, and only then to default
 * handling plus a refresh chosen by request code.
 */
package com.zoho.creator.ui.report.calendarreport

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import com.kunzisoft.switchdatetime.SwitchDateTimeDialogFragment
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.model.theme.ZCNewTheme
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.zcmodelsession.android.zccomp.ZCComponentBasedUIContainerFragment
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.report.base.ZCReportUIUtil
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.base.detailview.ListViewModelHelper
import com.zoho.creator.ui.report.base.listview.ListViewImplHelperForRecyclerView
import com.zoho.creator.ui.report.base.quickview.RecordItemLayoutBuilder
import com.zoho.creator.ui.report.base.quickview.RecordListAdapter
import com.zoho.creator.ui.report.base.quickview.RecordListFragmentContainer
import com.zoho.creator.ui.report.base.quickview.RecordListFragmentHelper
import com.zoho.creator.ui.report.base.viewmodels.ReportBaseViewModel
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

abstract class CalendarChildFragmentKt : ZCComponentBasedUIContainerFragment(), RecordListFragmentContainer{

    /**
     * Set once by the report observer, and replaced each time the list client helper builds a new
     * handler.
     */
    internal var actionHandler: ReportActionHandler? = null
    /**
     * Assigned in onCreate; getZcNewThemeConfig and isNewTheme must not be used before then.
     */
    protected lateinit var fragmentContext: Context
    internal var calenderViewEventListener: CalendarViewEventListener? = null
    lateinit var mActivity: ZCBaseActivity
        protected set
    internal lateinit var viewModel: CalendarReportViewModel
    /**
     * Lateinit and never assigned in this class, so it must be set before the action handler is
     * built or the header is styled.
     */
    lateinit var customProperties: CalendarReportCustomProperties

    fun getZcNewThemeConfig(): ZCNewTheme? {
        return fragmentContext.getZCNewThemeConfig()
    }

    /**
     * Re-reads the theme config on every access; true whenever the context yields a non-null
     * ZCNewTheme.
     */
    val isNewTheme: Boolean get() = getZcNewThemeConfig() != null

    open override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = activity as ZCBaseActivity
        fragmentContext = requireContext()
        // Works only because provideContainerViewModel returns a CalendarReportViewModel scoped to
        // the parent fragment.
        viewModel = containerViewModel as CalendarReportViewModel
        if (isNewTheme) {
            // Wiring for the new theme only: the list helper is bound to the shared view model,
            // and every RecordListFragmentHelper child gets this fragment as its container.
            listViewModelHelperImpl.attachToViewModelReport(viewModel)
            // Covers helpers attached later.
            childFragmentManager.addFragmentOnAttachListener { _, fragment ->
                if (fragment is RecordListFragmentHelper) {
                    fragment.recordListFragmentContainer = this@CalendarChildFragmentKt
                }
            }
            // Covers helpers the child fragment manager already holds, such as those restored from
            // saved state, which never fire the attach listener.
            childFragmentManager.fragments.forEach { fragment ->
                if (fragment is RecordListFragmentHelper) {
                    fragment.recordListFragmentContainer = this@CalendarChildFragmentKt
                }
            }
        }
    }

    open override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeObservers()
    }

    private fun initializeObservers() {
        viewModel.reportLiveData.observe(viewLifecycleOwner) { reportObject ->
            if (reportObject.status == ResourceStatus.SUCCESS) {
                val holder = reportObject.data!!
                // Only the first successful report builds a handler; later emissions keep the
                // existing one.
                if (actionHandler == null) {
                    actionHandler = provideActionHandler(viewModel.zcComponent, holder.report)
                }
            }
        }
        viewModel.recordsUpdated.observe(viewLifecycleOwner) { event ->
            if (event.peekContent().status == ResourceStatus.SUCCESS) {
                refreshUI()
            }
        }
    }

    protected open fun provideActionHandler(
        zcComponent: ZCComponent?,
        report: ZCReport
    ): ReportActionHandler {
        // Casts this fragment to ZCFragment and the parent to CalendarReportFragment; either cast
        // throws if the hierarchy differs.
        return CalendarReportActionHandler(
            requireActivity() as ZCBaseActivity,
            this as ZCFragment,
            zcComponent,
            report,
            parentFragment as CalendarReportFragment,
            customProperties
        )
    }

    abstract fun refreshUI()

    /**
     * A null header is ignored; otherwise colours come from customProperties and the layout must
     * contain all three ids, since findViewById is used without null checks.
     */
    protected open fun customizeHeaderLayout(headerLayout: View?) {
        headerLayout ?: return
        headerLayout.setBackgroundColor(customProperties.headerBackgroundColor)
        headerLayout.findViewById<ZCCustomTextView>(R.id.titleCal)
            .setTextColor(customProperties.headerTitleColor)
        headerLayout.findViewById<ZCCustomTextView>(R.id.calendar_prev_mnth_icon)
            .setTextColor(customProperties.headerIconsColor)
        headerLayout.findViewById<ZCCustomTextView>(R.id.calendar_next_mnth_icon)
            .setTextColor(customProperties.headerIconsColor)
        ViewCompat.setElevation(headerLayout, customProperties.headerViewElevation)
    }

    protected fun showSwitchDateTimePickerDialog() {
        val activity = activity ?: return
        val report = viewModel.getReportFromLiveData()
        // The cancel label goes into positiveButton and the set label into negativeButton, and
        // both are passed to newInstance in that order.
        val positiveButton = getString(R.string.ui_label_cancel).uppercase()
        val negativeButton = getString(R.string.ui_label_set).uppercase()
        // Reuses a picker already held by the activity under this tag, so repeated calls do not
        // stack dialogs.
        var dateTimeFragment = activity.supportFragmentManager.findFragmentByTag(
            "TAG_DATETIME_FRAGMENT"
        ) as SwitchDateTimeDialogFragment?

        if (dateTimeFragment == null) {
            dateTimeFragment = SwitchDateTimeDialogFragment.newInstance(
                "", negativeButton, positiveButton, ZCBaseUtil.getThemeColor(activity)
            )
        }

        dateTimeFragment!!.setAlertStyle(R.style.DialogThemeForDateTimePicker)

        val defaultDateFormat = "dd-MMM-yyyy"
        val format = SimpleDateFormat(defaultDateFormat, Locale.US)

        dateTimeFragment.startAtCalendarView()
        dateTimeFragment.set24HoursMode(true)
        dateTimeFragment.setDateField(true)

        val cal: Calendar = Calendar.getInstance()
        // Formatting to day-month-year and parsing back cuts the time off. The picker therefore
        // opens at midnight of the report's current date, or of today when there is no report. If
        // parsing fails, cal keeps the current time.
        val formattedDate =
            DateFormat.format(
                defaultDateFormat,
                if (report != null) report.calendarInstance?.time else cal.time
            ) as String
        if (formattedDate.isNotEmpty()) {
            try {
                val date = format.parse(formattedDate)!!
                cal.time = date
            } catch (e: ParseException) {
                Log.e("CalendarChildFrag", e.message ?: "")
            }
        }
        val year = cal.get(Calendar.YEAR)
        val month = cal.get(Calendar.MONTH)
        val day = cal.get(Calendar.DATE)
        val hour = cal.get(Calendar.HOUR_OF_DAY)
        val minute = cal.get(Calendar.MINUTE)
        val second = cal.get(Calendar.SECOND)
        // Rebuilding a GregorianCalendar from the fields hands the picker a fresh Date in the
        // default time zone.
        dateTimeFragment.setDefaultDateTime(GregorianCalendar(year, month, day, hour, minute, second).time)


        // Shown only when the fragment has no dialog yet and the activity is not finishing;
        // otherwise the existing dialog only gets its settings and listener updated.
        if (dateTimeFragment.dialog == null) {
            if (!activity.isFinishing) {
                dateTimeFragment.show(activity.supportFragmentManager, "TAG_DATETIME_FRAGMENT")
            }
        }
        dateTimeFragment.setShowError(true)

        // The listener is replaced on every call, so it captures the report read at the start of
        // this call.
        dateTimeFragment.setOnButtonClickListener(object :
            SwitchDateTimeDialogFragment.OnButtonClickListener {
            override fun onPositiveButtonClick(displayDateVal: Date) {

                // Continues only when the positive button's text matches the set label; otherwise
                // it returns without dismissing.
                if (ZCBaseUtil.isTranslatedStringEquals(
                        dateTimeFragment.positiveButtonText,
                        activity.getString(R.string.ui_label_set),
                        true
                    )
                ) {
                    //do nothing
                } else {
                    return
                }
                val cal = Calendar.getInstance()
                cal.time = displayDateVal
                if (report == null) {
                    dateTimeFragment.dismiss()
                    return
                }

                report?.calendarInstance = cal

                // viewModel.cal gets a clone, so later changes to one calendar do not affect the
                // other.
                viewModel.cal = report!!.calendarInstance!!.clone() as GregorianCalendar

                var isAlreadyExistRecords = false
                // The nested checks pass only when the month equals recordsMonthYear.one and the
                // year equals two. For example, with one = 2 and two = 2024, only a date in March
                // 2024 counts, because Calendar months start at zero. A match redraws from memory;
                // any other date fetches records.
                if (report.recordsMonthYear != null) {
                    if (viewModel.cal.get(Calendar.MONTH) >= report.recordsMonthYear!!.one!!) {
                        if (viewModel.cal.get(Calendar.MONTH) <= report.recordsMonthYear!!.one!!) {
                            if (viewModel.cal.get(Calendar.YEAR) >= report.recordsMonthYear!!.two!!) {
                                if (viewModel.cal.get(Calendar.YEAR) <= report.recordsMonthYear!!.two!!) {
                                    isAlreadyExistRecords = true
                                    refreshUI()
                                }
                            }
                        }
                    }
                    if (!isAlreadyExistRecords) {
                        var asyncProperties = viewModel.asyncProperties {
                            // Loader type 999 is used for date navigation, unlike the 998 used by
                            // a plain refresh.
                            setLoaderType(999)
                            setProgressbarId(R.id.relativelayout_progressbar)
                            setNetworkErrorId(R.id.networkerrorlayout)
                        }
                        val isNetworkAvailable = ZCBaseUtil.isNetworkAvailable(activity)
                        viewModel.fetchRecords(isNetworkAvailable, asyncProperties)
                    }
                } else {
                    refreshUI()
                }
                // Dismissed here and on the no-report return; the first return above skips it.
                dateTimeFragment.dismiss()
            }

            override fun onNegativeButtonClick(date: Date) {
                dateTimeFragment.dismiss()
            }
        })
    }

    /**
     * Order matters: the container may consume the result first, then report scripts or pending
     * URLs, and only unhandled results reach default handling and the request-code refresh below.
     */
    open override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(fragmentContainer?.interceptOnActivityResult(requestCode, resultCode, data) == true){
            return
        }
        val isHandled = ZCReportUIUtil.handleScriptActionsOrPendingUrlsInReport(
            mActivity, this, requestCode, resultCode, data, viewModel
        )
        if (!isHandled) {
            ZCBaseUtilKt.executeDefaultHandlingActionsForOnActivityResult(mActivity, this, requestCode, resultCode, data)
            // Refresh the report according to the request that returned
            when (requestCode) {
                10, 23 -> {
                    if (resultCode == Activity.RESULT_OK) {
                        // When the result asks to open a URL and finish, its intent is started and
                        // the hosting activity closes, so no refresh happens.
                        if (data != null && data.getBooleanExtra(
                                "OPENURL_AND_FINISH_THIS",
                                false
                            )
                        ) {
                            mActivity.startActivity(data)
                            mActivity.finish()
                        } else {
                            dispatchReportDataChangeActionEvent()
                            refreshUI()
                        }
                    } else {
                        // A non-OK result for these codes still redraws from memory without
                        // fetching.
                        refreshUI()
                    }
                }
                11, 13, 14, 22 -> if (resultCode == Activity.RESULT_OK) {
                    initiateReportRefresh()
                }
                15, 16 -> if (resultCode == Activity.RESULT_OK) {
                    dispatchReportDataChangeActionEvent()
                    initiateReportRefresh()
                }
                // These codes refresh even when data is null; they skip only when the open-URL
                // action reports it was cancelled.
                21, 25, 27 ->
                    if (data == null || !data.getBooleanExtra("isCancelledOpenUrl", false)) {
                        dispatchReportDataChangeActionEvent()
                        initiateReportRefresh()
                    }
            }
        }
    }

    override fun reloadComponent() {
        initiateReportRefresh()
    }

    /**
     * Default refresh with loader type 998 and the shared progress bar and network-error views.
     */
    private fun initiateReportRefresh() {
        val asyncProperties = viewModel.asyncProperties {
            setProgressbarId(R.id.relativelayout_progressbar)
            setNetworkErrorId(R.id.networkerrorlayout)
            setLoaderType(998)
        }
        initiateReportRefresh(asyncProperties)
    }

    /**
     * Network availability is read at call time and passed along; the view model decides what to
     * do when offline.
     */
    protected fun initiateReportRefresh(asyncProperties: AsyncProperties) {
        val isNetworkAvailable = ZCBaseUtil.isNetworkAvailable(mActivity)
        viewModel.fetchRecords(isNetworkAvailable, asyncProperties)
    }

    open fun onOpenUrlActionActivityResult(isCancelledAction: Boolean) {
        if (!isCancelledAction) {
            initiateReportRefresh()
        }
    }

    /**
     * No-op when no listener is set.
     */
    private fun dispatchReportDataChangeActionEvent() {
        calenderViewEventListener?.onReportDataChangeActionPerformed()
    }

    /**
     * requireParentFragment throws if this fragment has no parent. Using the parent as the
     * ViewModelStoreOwner lets sibling child fragments and the parent share one instance.
     */
    override fun provideContainerViewModel(): CalendarReportViewModel {
        val containerViewModel =
            ViewModelProvider(requireParentFragment()).get(CalendarReportViewModel::class.java)
        return containerViewModel
    }

    /**
     * Same month/year match as the picker's set action, but it starts from today at midnight and
     * returns early when no report is loaded.
     */
    fun showTodayInCalendar() {
        val today = getToday()
        val report = viewModel.getReportFromLiveData() ?: return
        report.calendarInstance = today
        viewModel.cal = report.calendarInstance!!.clone() as GregorianCalendar
        var isAlreadyExistRecords = false
        if (report.recordsMonthYear != null) {
            if (viewModel.cal.get(Calendar.MONTH) >= report.recordsMonthYear!!.one!!) {
                if (viewModel.cal.get(Calendar.MONTH) <= report.recordsMonthYear!!.one!!) {
                    if (viewModel.cal.get(Calendar.YEAR) >= report.recordsMonthYear!!.two!!) {
                        if (viewModel.cal.get(Calendar.YEAR) <= report.recordsMonthYear!!.two!!) {
                            isAlreadyExistRecords = true
                            refreshUI()
                        }
                    }
                }
            }
            if (!isAlreadyExistRecords) {
                var asyncProperties = viewModel.asyncProperties {
                    setLoaderType(999)
                    setProgressbarId(R.id.relativelayout_progressbar)
                    setNetworkErrorId(R.id.networkerrorlayout)
                }
                // Casts the nullable activity to Context, so this throws if the fragment is
                // detached.
                val isNetworkAvailable = ZCBaseUtil.isNetworkAvailable(activity as Context)
                viewModel.fetchRecords(isNetworkAvailable, asyncProperties)
            }
        } else {
            refreshUI()
        }
    }

    /**
     * Current local date with the time cleared to midnight.
     */
    fun getToday(): Calendar {
        val today = Calendar.getInstance()
        today[Calendar.HOUR_OF_DAY] = 0
        today[Calendar.MINUTE] = 0
        today[Calendar.SECOND] = 0
        today[Calendar.MILLISECOND] = 0
        return today
    }

    /**
     * Lazy, so it is built on first request and then reused for the fragment's lifetime.
     */
    private val clientHelper by lazy {
        object : ListViewImplHelperForRecyclerView.ClientHelper {
            override fun provideActionHandler(report: ZCReport): ReportActionHandler {
                // Each call builds a new handler, stores it in actionHandler in place of any
                // earlier one, and attaches the calendar client interceptor before returning it.
                actionHandler = CalendarReportActionHandler(
                    mActivity,
                    this@CalendarChildFragmentKt,
                    viewModel.zcComponent,
                    report,
                    this@CalendarChildFragmentKt.parentFragment as CalendarReportFragment,
                    customProperties
                )
                actionHandler?.clientInterceptor =
                    CalendarReportActionClientDefaultInterceptor(mActivity as AppCompatActivity)
                return actionHandler!!
            }

            override fun <T : ZCReport> getRecordListAdapter(
                holder: ReportBaseViewModel.ReportObjectHolder<T>,
                recordItemBuilder: RecordItemLayoutBuilder
            ): RecordListAdapter? {
                // Delegates to the interface default.
                return super.getRecordListAdapter(holder, recordItemBuilder)
            }
        }
    }

    override fun onBuildContentView(layout: FrameLayout, view: View, report: ZCReport) {
        // Uses RecordListFragmentContainer's implementation, since more than one supertype
        // supplies this method.
        super<RecordListFragmentContainer>.onBuildContentView(layout, view, report)
    }

    override fun getListViewClientHelper(): ListViewImplHelperForRecyclerView.ClientHelper {
        return clientHelper
    }

    /**
     * Holds its own state and is bound to the view model in onCreate when the new theme is active.
     */
    private val listViewModelHelperImpl = ListViewModelImplForCalendarReport()

    override fun getListViewModelHelper(): ListViewModelHelper {
        return listViewModelHelperImpl
    }

    /**
     * Returns true to the framework, which can then use this fragment without current objects.
     */
    override fun canWorkWithoutCurrentObjects(): Boolean {
        return true
    }

    /**
     * Implemented by each calendar view to report how many records it currently holds.
     */
    abstract fun getCurrentTotalRecordCount(): Int

    override fun isContextConfigurationOverrideSupported(): Boolean {
        return true
    }
}
