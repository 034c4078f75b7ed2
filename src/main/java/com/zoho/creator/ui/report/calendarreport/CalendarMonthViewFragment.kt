/*
 * Shows a calendar report one month at a time. With the new theme it fills Compose views.
 * Otherwise it inflates one month grid per record group into a scroll view, or, when the report's
 * isEmptyGrouped is set, one grid used as the header of a RecyclerView that lists the tapped day's
 * records below it. The displayed month is the shared view model's cal, cloned from the report's
 * calendarInstance when the view is created. refreshUI rebuilds the grids from it and sets the
 * title. Previous/next navigation shifts cal by one month, writes it back to the report and asks
 * the view model to fetch records. Day taps write the chosen date into the report's
 * calendarInstance before an action runs or the list is rebuilt.
 */
package com.zoho.creator.ui.report.calendarreport

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.text.format.DateFormat
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.examples.android.calendar.CalendarAdapter
import com.zoho.creator.customviews.customrecyclerview.AbstractBaseAdapter
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordActionType
import com.zoho.creator.framework.model.components.report.type.ZCCalendarReport
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.FontScaleChangeHelper
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.compose.common.ZCThemeUtil
import com.zoho.creator.ui.base.theme.getZCAndroidTheme
import com.zoho.creator.ui.report.base.ZCReportUIUtil
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.quickview.RecordItemLayoutBuilder
import com.zoho.creator.ui.report.base.quickview.RecordListAdapter
import com.zoho.creator.ui.report.base.quickview.RecordListAdapterHeaderFooterImpl
import com.zoho.creator.ui.report.calendarreport.model.CalendarReportUIAction
import com.zoho.creator.ui.report.calendarreport.model.ShowEventsListActionInfo
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

/**
 * Tags its root view as the font-scale helper so that a font-size change rebuilds the old-theme
 * grids through onFontScaleChanged.
 */
class CalendarMonthViewFragment : CalendarChildFragmentKt(), FontScaleChangeHelper {
    /**
     * Old-theme list used only when isEmptyGrouped is set. Its header is the month grid and its
     * rows are the selected day's records.
     */
    var monthListView: CustomRecyclerView? = null
    /**
     * Week rows of the last month grid built. buildAdapterForList reuses it to estimate the height
     * left for the no-records placeholder.
     */
    var rowCount = 0
    private lateinit var mFragmentView: View
    /**
     * Either a RecordListAdapter or a NoRecordsAvailableAdapterKt. It is set to null before each
     * header rebuild so buildAdapterForList creates a fresh adapter.
     */
    private var viewAdapter: AbstractBaseAdapter<*>? = null
    private var previousMonth: RelativeLayout? = null
    private var nextMonth: RelativeLayout? = null
    private var currentMonthTitleLayout: RelativeLayout? = null
    private var currentMonthTitleTextView: ZCCustomTextView? = null
    private var calendarNavigationHeaderLayout: LinearLayout? = null
    /**
     * Kept once created, so the month-grid header survives when the list adapter is replaced.
     */
    private var headerFooterImpl: RecordListAdapterHeaderFooterImpl? = null
    private lateinit var calendar: Calendar
    /**
     * The report's calendarInstance time, passed to each CalendarAdapter as its highlighted
     * current date.
     */
    private var dateRecDisp: Date? = null
    private var currentHeaderView: View? = null
    /**
     * Tag of the grid tapped last in isEmptyGrouped mode. buildAdapterForList copies it into
     * calendarReportGroupPosition before reading records.
     */
    private var groupPosition = 0
    private var calendarGroupView: ComposeView? = null
    private var calendarSingleMonthView: ComposeView? = null
    private var nestedScrollView: NestedScrollView? = null
    /**
     * Screen density. It is 0 until onViewCreated runs and is used in every grid-height and
     * placeholder-height calculation.
     */
    private var scale = 0f
    /**
     * 10dp in pixels, used as the outer margin of each stacked month layout.
     */
    private var padding = 0
    private lateinit var layoutBuilder: RecordItemLayoutBuilder
    private var calendarNavigationHeaderLayoutCompose: ComposeView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to the parent fragment, so it is shared with any other fragment
        // that asks the same parent for it.
        viewModel = ViewModelProvider(
            this.requireParentFragment()
        )
            .get(CalendarReportViewModel::class.java)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The two layouts hold different view ids. The lookups in onViewCreated must use the same
        // isNewTheme branch as this inflation.
        mFragmentView = if (isNewTheme) {
            inflater.inflate(
                R.layout.new_theme_calendar_fragment_group_month_layout,
                container,
                false
            )
        } else {
            inflater.inflate(
                R.layout.calendar_fragment_group_month_layout,
                container,
                false
            )
        }
        return mFragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be set before refreshUI, because buildMonthScrollView multiplies grid heights by
        // it.
        scale = fragmentContext.resources.displayMetrics.density
        padding = ZCBaseUtil.dp2px(10, fragmentContext)
        val zcReport = viewModel.getReportFromLiveData()
        if (zcReport != null) {
            // A clone, so the displayed month starts as its own Calendar object. The report's
            // calendarInstance is replaced only when navigation or a day tap assigns it.
            viewModel.cal =
                zcReport.calendarInstance!!.clone() as GregorianCalendar
        }
        // The tag is cleared in onDestroyView, so the helper is never reached through a destroyed
        // view.
        view.setTag(R.id.fontScaleHelper, this)
        // Only the fields of the active theme are looked up. The others stay null, and later !!
        // accesses rely on being on the matching isNewTheme branch.
        if (isNewTheme) {
            nestedScrollView = view.findViewById(R.id.scroll_view)
            calendarGroupView =
                nestedScrollView!!.findViewById(R.id.compose_for_group_month_view)
            calendarSingleMonthView = view.findViewById(R.id.compose_for_single_month_view)
            calendarNavigationHeaderLayoutCompose =
                view.findViewById(R.id.headerMenuLayout_groupMonth_compose)
        } else {
            monthListView = mFragmentView.findViewById(R.id.recyclerview_layout_for_ungrouped_calendar)
            monthListView!!.layoutManager = LinearLayoutManager(fragmentContext)
            calendarNavigationHeaderLayout =
                mFragmentView.findViewById(R.id.headerMenuLayout_groupMonth)
            previousMonth = calendarNavigationHeaderLayout!!.findViewById(R.id.previousMnth)
            nextMonth = calendarNavigationHeaderLayout!!.findViewById(R.id.nextMnth)
            currentMonthTitleTextView = calendarNavigationHeaderLayout!!.findViewById(R.id.titleCal)
            currentMonthTitleLayout = calendarNavigationHeaderLayout!!.findViewById(R.id.titleCalDisp)
            customizeHeaderLayout(calendarNavigationHeaderLayout)
            // Old-theme header: the title opens the date picker, and the arrows move one month
            // back or forward and refetch.
            currentMonthTitleLayout!!.setOnClickListener { showSwitchDateTimePickerDialog() }
            previousMonth!!.setOnClickListener { onPrevMonthClicked() }
            nextMonth!!.setOnClickListener { onNextMonthClicked() }
        }
        // With no report loaded yet, nothing is drawn here and the UI waits for a later refreshUI
        // call.
        if (zcReport != null)
            refreshUI()
    }

    /**
     * Builds the grids first, then the title from viewModel.cal, then tells the listener that the
     * visible records have changed.
     */
    override fun refreshUI() {
        if (isNewTheme)
            buildMonthGridView()
        else
            buildMonthScrollView()
        setTitle()
        calenderViewEventListener?.onRecordsListUpdatedInUI()
    }

    private fun setTitle() {
        // The pattern gives the full month name followed by the four-digit year of the displayed
        // month.
        val formattedString =
            DateFormat.format("MMMM yyyy", viewModel.cal).toString()
        if (isNewTheme) {
            viewModel.setTitle(formattedString)
            // The header content is set again on each refresh, and the view model's title is set
            // before it.
            calendarNavigationHeaderLayoutCompose?.setContent {
                ZCThemeUtil.ZCComposeTheme(requireZCApplication()) {
                    CalendarViewHeader(
                        viewModel,
                        onPreviousClicked = { onPrevMonthClicked() },
                        onNextClicked = { onNextMonthClicked() },
                        onTitleClicked = { showSwitchDateTimePickerDialog() })
                }
            }
        } else {
            currentMonthTitleTextView!!.text = formattedString
        }
    }

    private fun onPrevMonthClicked() {
        // The calendar and the report's calendarInstance are moved before fetchRecords is called.
        setPreviousOrNextMonth(true)
        viewModel.fetchRecords(
            ZCBaseUtil.isNetworkAvailable(activity), asyncProperties(
                viewModel
            ) {
                // These properties name the progress and network-error views the view model uses
                // while loading. The loaderType value is passed through as given.
                loaderType = 999
                progressbarId = R.id.relativelayout_progressbar
                networkErrorId = R.id.networkerrorlayout
            })
    }

    private fun onNextMonthClicked() {
        // Same order as onPrevMonthClicked, moving one month forward instead.
        setPreviousOrNextMonth(false)
        viewModel.fetchRecords(
            ZCBaseUtil.isNetworkAvailable(activity), asyncProperties(
                viewModel
            ) {
                loaderType = 999
                progressbarId = R.id.relativelayout_progressbar
                networkErrorId = R.id.networkerrorlayout
            })
    }

    private fun buildMonthGridView() {
        val zcReport = viewModel.getReportFromLiveData()!!
        // 42 cell indices, which is six weeks of seven days, covering any month layout.
        val dayString = (0..41).toList()
        // An ungrouped report gets one Compose month grid that reports taps per record. Otherwise
        // the scrolled group view reports taps per day.
        if (zcReport.isEmptyGrouped) {
            nestedScrollView!!.visibility = View.GONE
            calendarSingleMonthView!!.visibility = View.VISIBLE
            calendarSingleMonthView!!.setContent {
                ZCThemeUtil.ZCComposeTheme(zcReport.getZCApp()) {
                    // onClick resets the intent's event id to -1 and its list index to 0, then
                    // runs the record's tap action. onMoreEventClick stores the tapped index in
                    // the intent and opens a bottom sheet titled with the day formatted as "d MMMM
                    // yyyy".
                    CalendarMonthGridView(
                        context = this@CalendarMonthViewFragment.requireContext(),
                        days = dayString,
                        mainCalendar = viewModel.cal,
                        zcReport = zcReport,
                        onClick = { record: ZCRecord, time: Date ->
                            mActivity.intent.putExtra("CALENDAR_EVENT_ID", -1L)
                            mActivity.intent.putExtra("FROM_INDEX_IN_RECORDSLIST", 0)
                            val zcRecordActions = record.onTapRecordAction
                            if (zcRecordActions != null) {
                                // Stores the tapped day and group 0 in the report before any
                                // action reads them.
                                onPreExecuteAction(time, zcReport, 0)
                                // No action runs for DO_NOTHING or an empty action list.
                                // SHOW_HEADER_OR_PERFORM_ACTION, or a single CUSTOM_ACTION, runs
                                // the first action directly. Any other combination opens the
                                // more-actions dialog.
                                if (zcRecordActions.recordActionType != ZCRecordActionType.DO_NOTHING && zcRecordActions.actions.size > 0) {
                                    if (zcRecordActions.recordActionType == ZCRecordActionType.SHOW_HEADER_OR_PERFORM_ACTION || (zcRecordActions.actions.size == 1 && (zcRecordActions.actions[0] as ZCAction).type == ZCActionType.CUSTOM_ACTION)) {
                                        actionHandler?.executeAction(
                                            (zcRecordActions.actions[0] as ZCAction),
                                            record
                                        )
                                    } else {
                                        actionHandler?.let {
                                            ZCReportUIUtil.setMoreActionsDialog(
                                                fragmentContext,
                                                zcReport, it, zcRecordActions, record, 0
                                            )
                                        }
                                    }
                                }
                            }
                        },
                        onMoreEventClick = { time: Date, index: Int ->
                            onPreExecuteAction(time, zcReport, 0)
                            mActivity.intent.putExtra("CALENDAR_EVENT_ID", -1L)
                            mActivity.intent.putExtra("FROM_INDEX_IN_RECORDSLIST", index)
                            val pattern = "d MMMM yyyy"
                            val formattedString =
                                DateFormat.format(pattern, time).toString()
                            CalendarReportListBottomSheetFragment.getInstance(formattedString)
                                .show(childFragmentManager, "RecordListBottomSheetFragment")

                        })
                }
            }
        } else {
            // Grouped reports scroll a vertical stack of month grids, one per group.
            nestedScrollView!!.visibility = View.VISIBLE
            calendarSingleMonthView!!.visibility = View.GONE
            calendarGroupView!!.setContent {
                if (!zcReport.isEmptyGrouped) {
                    // A day tap records the date, then asks the action handler to show that day's
                    // events with the tapped group index.
                    CalendarGroupMonthViewCompose(
                        context = this@CalendarMonthViewFragment.requireContext(),
                        days = dayString,
                        calendar = viewModel.cal,
                        zcReport = zcReport,
                        onClick = { date: Date, index: Int ->
                            onPreExecuteAction(date, zcReport, 0)
                            actionHandler?.executeAction(
                                CalendarReportUIAction.SHOW_EVENTS_LIST,
                                ShowEventsListActionInfo(
                                    viewModel.zcComponent, date, index, null, 0
                                )
                            )
                        }
                    )
                }
            }
        }
    }

    private fun setDayLabelsInHeader(
        labelsHeaderLayout: ViewGroup,
        weekStartsOnValue: Int,
        month: Int
    ) {
        val dayOfWeeks = arrayOfNulls<String>(7)
        for (i in 0..6) {
            dayOfWeeks[i] = ""
        }
        val specificDate = Calendar.getInstance()
        val dayFormat: SimpleDateFormat = if (ZOHOCreator.isTablet(fragmentContext)) {
            SimpleDateFormat("EEE", Locale.getDefault())
        } else {
            SimpleDateFormat("EEEEE", Locale.getDefault())
        }
        val datesHelpCal = Calendar.getInstance()
        datesHelpCal[2019, 11] = 1
        for (i in 0..6) {
            dayOfWeeks[i] = dayFormat.format(datesHelpCal.time)
            datesHelpCal.add(Calendar.DATE, 1)
        }
        for (j in 0..6) {
            val childView = labelsHeaderLayout.getChildAt(j)
            val dayView: TextView? = if (childView is TextView) {
                childView
            } else {
                null
            }
            if (dayView != null) {
                dayView.text = dayOfWeeks[(j + weekStartsOnValue) % 7]
                dayView.gravity = Gravity.CENTER_HORIZONTAL
                dayView.textSize = 14f
                dayView.setTextColor(
                    ContextCompat.getColor(
                        fragmentContext,
                        R.color.calendar_monthview_day_title_textcolor
                    )
                )
            }
        }
        if (month == specificDate.get(Calendar.MONTH)) {
            var dayOfWeek = specificDate[Calendar.DAY_OF_WEEK] - weekStartsOnValue
            if (dayOfWeek <= 0) {
                dayOfWeek += 7
            }
            val childView = labelsHeaderLayout.getChildAt(dayOfWeek - 1)
            val tv = if (childView is TextView) childView else null
            tv?.setTextColor(ZCBaseUtilKt.getThemeTextColor(fragmentContext))
        }
    }

    /**
     * Old-theme builder, rerun on each refresh. It clears the container first, so repeated calls
     * do not stack duplicate months.
     */
    private fun buildMonthScrollView() {
        val mainLayout = mFragmentView.findViewById<LinearLayout>(R.id.overall_parent_linear_layout)
        val scrollview = mFragmentView.findViewById<NestedScrollView>(R.id.scroll_view)
        mainLayout.removeAllViews()
        if (currentHeaderView != null)
            currentHeaderView = null
        val zcReport = viewModel.getReportFromLiveData()
        if (zcReport != null) {
            val groups = zcReport.getGroups()
            // The lateinit layoutBuilder is created here, before performItemClick at the end of
            // the loop reaches buildAdapterForList, which reads it.
            if (zcReport.isEmptyGrouped) {
                scrollview.visibility = View.GONE
                monthListView!!.visibility = View.VISIBLE
                layoutBuilder = RecordItemLayoutBuilder(
                    fragmentContext, zcReport,
                    1
                )
                layoutBuilder.buildLayoutModel()
            } else {
                scrollview.visibility = View.VISIBLE
                monthListView!!.visibility = View.GONE
            }
            // Each group inflates its own month layout from the same viewModel.cal, so every grid
            // shows the same month filled with that group's eventRecordsMap.
            for (i in groups.indices) {
                val group = groups[i]
                val eventMap = group.eventRecordsMap
                val inflater =
                    fragmentContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val layout =
                    inflater.inflate(R.layout.calendar_item_single_month_view, null) as LinearLayout
                // Fills the seven weekday labels and highlights today's column when the displayed
                // month is the current one.
                changeTitleDayColor(layout, zcReport, viewModel.cal)
                val gridView = layout.findViewById<CustomGridView>(R.id.gridview)
                // A transparent selector, so a tap shows no default list highlight. Selection is
                // drawn by the adapter instead.
                gridView.setSelector(ColorDrawable(Color.TRANSPARENT))
                gridView.isNestedScrollingEnabled = true
                val singleMonthLayout =
                    layout.findViewById<LinearLayout>(R.id.parent_single_month_layout)
                val monthTitleLayout = layout.findViewById<LinearLayout>(R.id.titleLayout)
                val titleTV = layout.findViewById<ZCCustomTextView>(R.id.item_title)
                // Ungrouped mode has no per-group title. Grouped mode renders the group's header
                // values as HTML.
                if (zcReport.isEmptyGrouped) {
                    monthTitleLayout.visibility = View.GONE
                } else {
                    monthTitleLayout.visibility = View.VISIBLE
                    titleTV.text = Html.fromHtml(ZCViewUtil.getTitle(group.groupHeaderValues))
                }
                dateRecDisp = zcReport.calendarInstance!!.time
                val calendarAdapter = CalendarAdapter(
                    context,
                    viewModel.cal,
                    eventMap,
                    zcReport.weekStartsOnValue,
                    true
                )
                calendarAdapter.setDefaultTextColorForDay(
                    ContextCompat.getColor(
                        fragmentContext,
                        R.color.calendar_monthview_grid_dayview_textcolor
                    )
                )
                calendarAdapter.setTodayTextColor(ZCBaseUtilKt.getThemeTextColor(fragmentContext))
                val androidTheme = getZCAndroidTheme(fragmentContext)
                calendarAdapter.setSelectedDayTextColor(
                    androidTheme?.textColorOnPrimary
                        ?: Color.WHITE
                )
                calendarAdapter.setItemSelectorDrawable(null)
                // Only ungrouped mode marks the tapped day, because there the tap selects a day
                // for the list below.
                if (zcReport.isEmptyGrouped) {
                    calendarAdapter.setSelectionBgNeeded(true)
                } else {
                    calendarAdapter.setSelectionBgNeeded(false)
                }
                calendarAdapter.setPreviousNextMonthDaysVisible(false)
                // US locale keeps the digits ASCII, matching the yyyy-MM-dd strings parsed back in
                // the click handlers.
                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                calendarAdapter.setCurrentDate(sdf.format(dateRecDisp))
                gridView.adapter = calendarAdapter
                // Row count comes from the adapter's max week number, or from cell count divided
                // by 7 when that is 0. For example, 42 cells give 6 rows.
                val maxWeekNumber = calendarAdapter.getMaxWeekNumber()
                rowCount = 0
                if (maxWeekNumber == 0) {
                    rowCount = gridView.count / 7
                }
                rowCount = if (maxWeekNumber == 0) rowCount else maxWeekNumber
                // The height covers one row more than the weeks plus dp2px(46). For example, 5
                // rows at scale 2.0 gives 6*50*2+0.5 = 600.5, plus dp2px(46), truncated to an int.
                val params = LinearLayout.LayoutParams(
                    MATCH_PARENT, ((rowCount + 1) * 50 * scale
                            + 0.5f + ZCBaseUtil.dp2px(50 - 4, context)).toInt()
                )
                // Ungrouped grids drop the dp2px(46) part. For example, 6 rows at scale 3.0 gives
                // 7*50*3+0.5 = 1050.5, which becomes 1050px.
                if (zcReport.isEmptyGrouped) {
                    val monthStart = rowCount + 1
                    params.height = (monthStart * 50 * scale + 0.5f).toInt()
                }
                val gridViewLayout = layout.findViewById<LinearLayout>(R.id.gridview_month)
                gridViewLayout.layoutParams = params
                // The same params object carries the margins for the whole month layout
                if (i == 0) {
                    params.setMargins(padding, padding, padding, padding)
                } else {
                    params.setMargins(padding, 0, padding, padding)
                }
                singleMonthLayout.layoutParams = params

                if (zcReport.isEmptyGrouped) {
                    // Returning false lets the touch continue to item-click handling after the
                    // children are laid out again.
                    gridView.setOnTouchListener { _, _ ->
                        gridView.reLayoutChildren()
                        false
                    }
                    gridView.onItemClickListener =
                        AdapterView.OnItemClickListener { parent, _, position, _ ->
                            if (parent is GridView) {
                                // A dayValue of -1 is ignored. For example, position 3 showing 29
                                // is treated as a previous-month day, and position 35 showing 4 as
                                // a next-month day. Neither is selected.
                                val dayValue = calendarAdapter.getDayOfMonth(position)
                                if (dayValue != -1) {
                                    // Ignore cells belonging to the previous or next month
                                    if (position < 6 && dayValue >= 23) {
                                    } else if (position > 28 && dayValue <= 6) {
                                    } else {
                                        // Cell strings use yyyy-MM-dd and are parsed with the same
                                        // US pattern used for the current date.
                                        val gridCellString =
                                            calendarAdapter.getDayString()
                                                .get(position)
                                        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                                        var dateTime: Date? = null
                                        try {
                                            dateTime = sdf.parse(gridCellString)
                                        } catch (e: ParseException) {
                                            e.printStackTrace()
                                        }
                                        // Drops the current-date highlight in favour of the tapped
                                        // cell, then redraws the grid.
                                        calendarAdapter.setCurrentDate(null)
                                        calendarAdapter.setSelectedPosition(position)
                                        calendarAdapter.notifyDataSetChanged()
                                        // viewModel.cal moves to the tapped day, and the report's
                                        // calendarInstance becomes that same Calendar object.
                                        viewModel.cal.time = dateTime
                                        if (zcReport != null) {
                                            zcReport.calendarInstance = viewModel.cal
                                        }
                                        // The tag is the group index set by gridView.tag = i
                                        // below.
                                        groupPosition = ("" + parent.getTag()).toInt()
                                        reloadMonthList(gridCellString)
                                    }
                                }
                            }
                        }
                } else {
                    // Grouped-mode tap. The report gets a new Calendar for the tapped day and
                    // viewModel.cal stays unchanged. The events list opens only when the tapped
                    // cell's eventIndicat view is visible.
                    gridView.setOnItemClickListener { parent, view, position, id ->
                        if (parent is GridView) {
                            val gridCellString =
                                calendarAdapter.getDayString()
                                    .get(position)
                            calendarAdapter.setCurrentDate(null)
                            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                            var dateTime: Date? = null
                            try {
                                dateTime = sdf.parse(gridCellString)
                            } catch (e: ParseException) {
                                e.printStackTrace()
                            }
                            val dateTimeToShow = Calendar.getInstance()
                            dateTimeToShow.time = dateTime
                            if (zcReport != null) {
                                zcReport.calendarInstance = dateTimeToShow
                            }
                            val eventIndicator: View = view.findViewById(R.id.eventIndicat)
                            if ((eventIndicator.visibility == View.VISIBLE)) {
                                actionHandler?.executeAction(
                                    CalendarReportUIAction.SHOW_EVENTS_LIST,
                                    ShowEventsListActionInfo(
                                        viewModel.zcComponent, dateTimeToShow.time, parent.tag.toString().toInt(),
                                        null, null
                                    )
                                )
                            }
                        }
                    }
                }
                // The tag must be set before the performItemClick below, because the click handler
                // parses it into groupPosition.
                gridView.tag = i
                if (zcReport.isEmptyGrouped) {
                    // List-header layout params, because this layout becomes the RecyclerView
                    // header rather than a child of mainLayout.
                    val layoutParams: ViewGroup.LayoutParams =
                        AbsListView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                    layout.layoutParams = layoutParams
                    layout.setPadding(0, 7, 0, 0)
                    // The header impl is reused if it already exists, so later adapters built in
                    // buildAdapterForList pick up this month layout as their header.
                    val headerFooterImpl = provideHeaderFooterImpl()
                    this.headerFooterImpl = headerFooterImpl
                    headerFooterImpl.headerView = layout
                    currentHeaderView = layout
                    // The adapter is cleared so that buildAdapterForList, reached through the
                    // simulated click, sees null and builds a new RecordListAdapter.
                    viewAdapter = null
                    monthListView!!.setAdapter(viewAdapter as Nothing?)
                    // Simulates a tap on the adapter's today position. That runs the listener
                    // above, which selects the day, sets groupPosition and loads that day's list.
                    val postion = calendarAdapter.getTodayPosition()
                    val row = calendarAdapter.getView(postion, null, null)
                    val id = gridView.getItemIdAtPosition(postion)
                    gridView.performItemClick(row, postion, id)
                } else {
                    // Grouped months are added directly to the scroll container in group order.
                    mainLayout.addView(layout)
                }
            }
        }
    }

    /**
     * Parses the tapped cell's yyyy-MM-dd string into the calendar field, then rebuilds the list
     * below the month grid.
     */
    private fun reloadMonthList(selDate: String) {
        calendar = getCalendarFromDate(selDate)
        buildAdapterForList(calendar)
    }

    /**
     * Stores the tapped group in the report before reading its records, then shows them in a
     * RecordListAdapter, or a placeholder when there are none. Each new adapter gets the shared
     * header impl, so the month grid stays on top.
     */
    private fun buildAdapterForList(selCal: Calendar) {
        val zcReport = viewModel.getReportFromLiveData()!!
        zcReport.calendarReportGroupPosition = groupPosition
        val records = ZCViewUtil.getRecords(zcReport)
        val list: MutableList<ZCRecord> = ArrayList(records)
        // The action handler is created on first use, from the view model's component and this
        // report.
        if (actionHandler == null) {
            actionHandler = provideActionHandler(
                viewModel.zcComponent,
                zcReport
            )
        }
        if (list.isNotEmpty()) {
            val tempAdapter = viewAdapter
            // A null adapter or the placeholder falls to the else branch and gets a new
            // RecordListAdapter. An existing RecordListAdapter is also replaced with a new one for
            // the new list.
            if (tempAdapter != null && tempAdapter !is NoRecordsAvailableAdapterKt) {
                if (tempAdapter is RecordListAdapter) {
                    viewAdapter = RecordListAdapter(
                        this.mActivity, this@CalendarMonthViewFragment as ZCFragment, zcReport,
                        list, layoutBuilder, null, actionHandler!!
                    )
                    (viewAdapter as RecordListAdapter).isLeftPanelEnabled = true
                    headerFooterImpl = provideHeaderFooterImpl()
                    (viewAdapter as RecordListAdapter).headerFooterHelper = headerFooterImpl
                    monthListView!!.setAdapter(viewAdapter as RecordListAdapter?)
                }
            } else {
                viewAdapter = if (zcReport.isLayoutsTagFound) {
                    RecordListAdapter(
                        this.mActivity, this@CalendarMonthViewFragment as ZCFragment, zcReport,
                        list, layoutBuilder, null, actionHandler!!
                    )
                } else {
                    RecordListAdapter(
                        this.mActivity, this@CalendarMonthViewFragment as ZCFragment, zcReport,
                        list, layoutBuilder, null, actionHandler!!
                    )
                }
                (viewAdapter as RecordListAdapter).isLeftPanelEnabled = true
                headerFooterImpl = provideHeaderFooterImpl()
                (viewAdapter as RecordListAdapter).headerFooterHelper = headerFooterImpl
                monthListView!!.setAdapter(viewAdapter as RecordListAdapter?)
            }
        } else {
            // The placeholder height is the display height minus the estimated grid and chrome
            // height and the status bar, with a minimum of 100. For example, display 2000,
            // rowCount 5, scale 2.0 and status bar 50 give 2000-944.5-50 = 1005.5.
            val columnList = ArrayList<String?>()
            columnList.add("")
            val display = activity!!.windowManager.defaultDisplay
            val rectangle = Rect()
            val window = activity!!.window
            window.decorView.getWindowVisibleDisplayFrame(rectangle)
            // The top of the window's visible frame is taken as the status bar height.
            val statusBarHeight = rectangle.top
            var height: Float =
                display.height - ((rowCount * 50 + 222) * scale + 0.5f) - statusBarHeight
            if (height < 100) {
                height = 100f
            }
            viewAdapter = NoRecordsAvailableAdapterKt(fragmentContext, height)
            val noRecText = ZCViewUtil.getMessage(
                fragmentContext, zcReport, R.string.commonerror_norecords
            )
            (viewAdapter as NoRecordsAvailableAdapterKt).setNoRecordsText(noRecText)
            headerFooterImpl = provideHeaderFooterImpl()
            (viewAdapter as NoRecordsAvailableAdapterKt).headerFooterHelper = headerFooterImpl
            monthListView!!.setAdapter(viewAdapter as NoRecordsAvailableAdapterKt?)
        }
    }

    /**
     * Returns the stored impl when one exists, so the header view set on it is kept. A new one is
     * built only when the field is null.
     */
    private fun provideHeaderFooterImpl() =
        headerFooterImpl ?: RecordListAdapterHeaderFooterImpl(
            fragmentContext,
            viewModel.getReportFromLiveData()!!
        )

    /**
     * Also overwrites the calendar field, and returns that same object.
     */
    private fun getCalendarFromDate(selDate: String): Calendar {
        val parser = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        var formattedDate: Date? = null
        try {
            formattedDate = parser.parse(selDate)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        calendar = Calendar.getInstance()
        calendar.time = formattedDate
        return calendar
    }

    override fun getFragmentView(): View? {
        return mFragmentView
    }

    /**
     * Moves viewModel.cal by one month. Calendar.add clamps the day, so the 31st becomes the 30th
     * when the next month has 30 days. Away from today's month the day is set to 1 and the report
     * shares cal. In today's month and year, the report instead gets a new Calendar set to now.
     */
    private fun setPreviousOrNextMonth(isPrevious: Boolean) {
        val zcReport = viewModel.getReportFromLiveData()!! as ZCCalendarReport
        val cal = viewModel.cal
        cal.add(Calendar.MONTH, if (isPrevious) -1 else 1)
        val notCureentYear =
            cal[Calendar.YEAR] != Calendar.getInstance()
                .get(Calendar.YEAR)
        val notCurrentMonth =
            cal[Calendar.MONTH] != Calendar.getInstance().get(Calendar.MONTH)
        if (notCureentYear || notCurrentMonth) {
            cal[Calendar.DATE] = 1
            zcReport.calendarInstance = cal
        } else {
            zcReport.calendarInstance = Calendar.getInstance()
        }
    }

    /**
     * Fills the seven weekday labels in week-start order and resets their colour. Only when the
     * displayed month and year match today's does today's weekday label switch to the theme text
     * colour.
     */
    private fun changeTitleDayColor(
        selectedView: LinearLayout,
        zcReport: ZCCalendarReport,
        cal: GregorianCalendar
    ) {
        val currentColor = ZCBaseUtilKt.getThemeTextColor(fragmentContext)
        val textView = arrayOfNulls<TextView>(7)
        textView[0] = selectedView.findViewById(R.id.d0_label)
        textView[1] = selectedView.findViewById(R.id.d1_label)
        textView[2] = selectedView.findViewById(R.id.d2_label)
        textView[3] = selectedView.findViewById(R.id.d3_label)
        textView[4] = selectedView.findViewById(R.id.d4_label)
        textView[5] = selectedView.findViewById(R.id.d5_label)
        textView[6] = selectedView.findViewById(R.id.d6_label)
        val dayOfWeeks = arrayOfNulls<String>(7)
        // Phones use the narrowest weekday form and tablets use the short form.
        var dayFormat = SimpleDateFormat("EEEEE", Locale.getDefault())
        if (ZOHOCreator.isTablet(fragmentContext)) {
            dayFormat = SimpleDateFormat("EEE", Locale.getDefault())
        }
        // Formats seven consecutive days from a fixed starting date, so dayOfWeeks holds seven
        // distinct weekday names in a fixed order. setDatesToTextView rotates them by
        // weekStartsOnValue.
        val datesHelpCal = Calendar.getInstance()
        datesHelpCal[2019, 11] = 1
        for (i in 0..6) {
            dayOfWeeks[i] = dayFormat.format(datesHelpCal.time)
            datesHelpCal.add(Calendar.DATE, 1)
        }
        // Every label is reset first, so only today's column ends up in the highlight colour.
        textView[0]!!.setTextColor(
            ContextCompat.getColor(
                fragmentContext,
                R.color.calendar_monthview_day_title_textcolor
            )
        )
        textView[1]!!.setTextColor(
            ContextCompat.getColor(
                fragmentContext,
                R.color.calendar_monthview_day_title_textcolor
            )
        )
        textView[2]!!.setTextColor(
            ContextCompat.getColor(
                fragmentContext,
                R.color.calendar_monthview_day_title_textcolor
            )
        )
        textView[3]!!.setTextColor(
            ContextCompat.getColor(
                fragmentContext,
                R.color.calendar_monthview_day_title_textcolor
            )
        )
        textView[4]!!.setTextColor(
            ContextCompat.getColor(
                fragmentContext,
                R.color.calendar_monthview_day_title_textcolor
            )
        )
        textView[5]!!.setTextColor(
            ContextCompat.getColor(
                fragmentContext,
                R.color.calendar_monthview_day_title_textcolor
            )
        )
        textView[6]!!.setTextColor(
            ContextCompat.getColor(
                fragmentContext,
                R.color.calendar_monthview_day_title_textcolor
            )
        )
        setDatesToTextView(textView, dayOfWeeks, zcReport)
        // Both the month and the year are compared with today's.
        val monthMatches = cal.get(Calendar.MONTH) == Calendar.getInstance()
            .get(Calendar.MONTH) && cal.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)
        if (monthMatches) {
            // Calendar.DAY_OF_WEEK runs from 1 to 7. For example, DAY_OF_WEEK 2 with
            // weekStartsOnValue 1 gives 1, so label 0 is highlighted. DAY_OF_WEEK 1 with
            // weekStartsOnValue 1 gives 0, which becomes 7, so label 6 is highlighted.
            var startDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - zcReport.weekStartsOnValue
            if (startDay <= 0) {
                startDay += 7
            }
            when (startDay) {
                1 -> textView[0]!!.setTextColor(currentColor)
                2 -> textView[1]!!.setTextColor(currentColor)
                3 -> textView[2]!!.setTextColor(currentColor)
                4 -> textView[3]!!.setTextColor(currentColor)
                5 -> textView[4]!!.setTextColor(currentColor)
                6 -> textView[5]!!.setTextColor(currentColor)
                7 -> textView[6]!!.setTextColor(currentColor)
            }
        }
    }

    /**
     * Rotates the names by the week start. For example, with weekStartsOnValue 2, label 0 gets
     * dayStrings[2] and label 5 gets dayStrings[0], since 2+5 = 7 wraps to 0.
     */
    private fun setDatesToTextView(
        textView: Array<TextView?>,
        dayStrings: Array<String?>,
        zcReport: ZCCalendarReport
    ) {
        val weekStartsOnValue = zcReport.weekStartsOnValue
        for (i in 0..6) {
            var actualValue = weekStartsOnValue + i
            if (actualValue >= 7) {
                actualValue -= 7
            }
            textView[i]!!.text =
                dayStrings[actualValue]
        }
    }

    override fun onDestroyView() {
        // Cleared before the view goes away, so a later font-scale change cannot reach this
        // fragment through a stale view.
        view?.setTag(R.id.fontScaleHelper, null)
        super.onDestroyView()
    }

    /**
     * Only the old theme reacts here. It resets the title size from the dimension resource and
     * rebuilds the grids so their text uses the new scale.
     */
    override fun onFontScaleChanged(
        taggedView: View,
        currentFontScale: Float,
        oldFontScale: Float
    ) {
        if (!isNewTheme) {
            currentMonthTitleTextView!!.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                ZCBaseUtil.activity.resources.getDimension(R.dimen.calendar_header_title_textsize)
            )
            buildMonthScrollView()
        }
    }

    override fun getCurrentTotalRecordCount(): Int {
        return getTotalRecordsCountOfCurrentMonth(viewModel.requireReportFromLiveData())
    }

    /**
     * Counts records from 00:00 of the first day to the end of the last day of the report's
     * calendarInstance month. getActualMaximum makes a 30-day month end on the 30th.
     */
    private fun getTotalRecordsCountOfCurrentMonth(zcReport: ZCCalendarReport): Int {
        val fromDateCal = GregorianCalendar.getInstance()
        fromDateCal.time = zcReport.calendarInstance!!.time
        fromDateCal[Calendar.DATE] = fromDateCal.getActualMinimum(Calendar.DATE)
        CalendarReportUtils.setHourToStartOfDay(fromDateCal)
        val toDateCal = GregorianCalendar.getInstance()
        toDateCal.time = zcReport.calendarInstance!!.time
        toDateCal[Calendar.DATE] = toDateCal.getActualMaximum(Calendar.DATE)
        CalendarReportUtils.setHourToEndOfDay(toDateCal)
        return CalendarReportUtils.getTotalRecordsCount(
            fromDateCal.time,
            toDateCal.time,
            zcReport
        )
    }

    /**
     * Writes the tapped date as a new Calendar and the group index into the report. When the
     * report is null, nothing is written.
     */
    private fun onPreExecuteAction(date: Date, zcReport: ZCCalendarReport?, index: Int) {
        val selectedDate = Calendar.getInstance().apply {
            time = date
        }
        zcReport?.calendarReportGroupPosition = index
        zcReport?.calendarInstance = selectedDate
    }
}
