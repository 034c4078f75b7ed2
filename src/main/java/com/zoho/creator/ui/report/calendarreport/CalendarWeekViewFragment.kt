/*
 * Displays a calendar report one week at a time, either as a compose view from a builder (new
 * theme) or as an inflated layout whose day rows are built by hand. Both paths depend on the view
 * model's shared calendar `cal`. setCurrentWeek snaps it to the first day of the week, walks it
 * forward six days to fill weekDatesList, and leaves it on the last day, which the previous/next
 * week arithmetic relies on. refreshUI must run that step before any title, count or row building
 * reads the list. Week navigation shifts `cal`, then either fetches records when it leaves the
 * month/year held by the report or redraws from loaded data. In the old theme each group gets
 * seven day rows of colored event chips, with at most two chip rows per day plus a "+N more" chip,
 * and every chip carries a string tag that its click listener splits to recover group, date and
 * index.
 */
package com.zoho.creator.ui.report.calendarreport

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateFormat
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider

import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordActionType
import com.zoho.creator.framework.model.components.report.type.ZCCalendarReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.FontScaleChangeHelper
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextStyle
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.theme.getZCAndroidTheme
import com.zoho.creator.ui.report.base.ZCReportUIUtil
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.calendarreport.model.CalendarReportUIAction
import com.zoho.creator.ui.report.calendarreport.model.ShowEventsListActionInfo

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

import kotlin.math.log10

/**
 * Registers itself as the FontScaleChangeHelper through a view tag in onViewCreated; onDestroyView
 * clears that tag.
 */
class CalendarWeekViewFragment : CalendarChildFragmentKt(), FontScaleChangeHelper {
    /**
     * The seven dates of the displayed week, first day first. It is replaced with a new list on
     * every setCurrentWeek call and is empty until then, so reading index 0 before refreshUI
     * throws.
     */
    private var weekDatesList: MutableList<Date> = ArrayList()
    /**
     * Created on first use; only the new-theme branch of onCreateView touches it.
     */
    private val weekViewComposeBuilder by lazy { CalendarWeekViewComposeBuilder() }

    /**
     * Set in onCreateView to either the compose view or the inflated layout; getFragmentView and
     * buildScrollView read it.
     */
    private lateinit var mFragmentView: View
    /**
     * Parent passed to onCreateView; buildScrollView uses its width to size chip rows and falls
     * back to the device width when it is null.
     */
    private var mFragmentContainer: ViewGroup? = null

    /**
     * These header and scroll fields are only looked up on the old-theme path and stay null in the
     * new theme. The !! reads in setTitle and onFontScaleChanged hold only because those run on
     * the old-theme path.
     */
    private var scrollView: NestedScrollView? = null
    private var calendarNavigationHeaderLayout: LinearLayout? = null
    private var previousWeekBtn: RelativeLayout? = null
    private var nextWeekBtn: RelativeLayout? = null
    private var currentWeekTitleTextView: ZCCustomTextView? = null
    private var currentWeekTitleLayout: RelativeLayout? = null
    /**
     * Obtains the view model scoped to the parent fragment, so the calendar, report and title it
     * holds are the parent's instance rather than one owned by this fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(requireParentFragment()).get(CalendarReportViewModel::class.java)
        setHasOptionsMenu(true)
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Kept for the width lookup in buildScrollView.
        mFragmentContainer = container

        // In the new theme the compose builder renders the week and routes taps back here through
        // callbacks. Otherwise the XML layout is inflated and wired in onViewCreated.
        mFragmentView = if (isNewTheme) {
            weekViewComposeBuilder.getComposeView(
                fragmentContext,
                viewModel,
                WeekViewClickCallBacks(
                    onItemClick = { recordPojo, startTime, targetRecPosition ->
                        mActivity.intent.putExtra("CALENDAR_EVENT_ID", -1L)
                        mActivity.intent.putExtra("FROM_INDEX_IN_RECORDSLIST", 0)
                        if (recordPojo.onTapRecordAction != null) {
                            // A tap first resets the intent extras. Only when the record defines
                            // an on-tap action does it store the tapped day and group on the
                            // report and then dispatch.
                            val report = viewModel.requireReportFromLiveData()
                            onPreExecuteAction(startTime, report, targetRecPosition)
                            report.calendarReportGroupPosition =targetRecPosition
                            // Nothing runs for DO_NOTHING or for an empty action list.
                            if (recordPojo.onTapRecordAction != null && recordPojo.onTapRecordAction!!
                                    .recordActionType != ZCRecordActionType.DO_NOTHING && recordPojo.onTapRecordAction!!
                                    .actions.size > 0
                            ) {
                                // SHOW_HEADER_OR_PERFORM_ACTION, or a lone CUSTOM_ACTION, runs the
                                // first action directly; any other case opens the more-actions
                                // dialog for the record.
                                if (recordPojo.onTapRecordAction!!
                                        .recordActionType == ZCRecordActionType.SHOW_HEADER_OR_PERFORM_ACTION || (recordPojo.onTapRecordAction!!
                                        .actions.size == 1 && (recordPojo.onTapRecordAction!!
                                        .actions.get(0) as ZCAction).type == ZCActionType.CUSTOM_ACTION)
                                ) {
                                    actionHandler!!.executeAction(
                                        recordPojo.onTapRecordAction!!
                                            .actions.get(0) as ZCAction, recordPojo as ZCRecord
                                    )
                                } else {
                                    ZCReportUIUtil.setMoreActionsDialog(
                                        fragmentContext,
                                        report as ZCReport, actionHandler!!, recordPojo
                                            .onTapRecordAction!!, recordPojo as ZCRecord,
                                        0
                                    )
                                }
                            }
                        }
                    },
                    onItemMoreTextViewClick = { startTime, indexInRecord, groupPosition ->
                        onPreExecuteAction(
                            startTime,
                            viewModel.requireReportFromLiveData(), groupPosition
                        )
                        mActivity.intent.putExtra("CALENDAR_EVENT_ID", -1L)
                        mActivity.intent.putExtra("FROM_INDEX_IN_RECORDSLIST", indexInRecord)
                        val dateText = DateFormat.format("d MMMM yyyy", startTime).toString()
                        CalendarReportListBottomSheetFragment.getInstance(dateText)
                            .show(
                                childFragmentManager,
                                "RecordListBottomSheetFragment"
                            )
                    },
                    headerViewClickCallBacks = HeaderViewClickCallBacks(
                        onPrevClick = { onPrevWeekClicked() },
                        onNextClick = { onNextWeekClicked() },
                        onTitleClick = { showSwitchDateTimePickerDialog() }
                    ),
                )
            )
        } else {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            inflater.inflate(R.layout.calendar_fragment_group_week_layout, container, false)
        }

        return mFragmentView
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val report: ZCCalendarReport? = viewModel.getReportFromLiveData()
        if (null != report) {
            // Works on a clone, so setCurrentWeek's day shifts do not move the report's own
            // calendarInstance until a week change assigns it. The !! throws if the report has no
            // calendar instance.
            viewModel.cal = report.calendarInstance!!.clone() as GregorianCalendar
        }
        // This tag is how this fragment is found as the font scale helper for the view;
        // onDestroyView removes it.
        view.setTag(R.id.fontScaleHelper, this)
        // Old theme only: wires the header's previous, next and title controls to the same
        // handlers the compose header callbacks use.
        if (!isNewTheme) {
            scrollView = mFragmentView.findViewById(R.id.scroll_view)
            calendarNavigationHeaderLayout =
                mFragmentView.findViewById(R.id.headerMenuLayout_groupWeek)
            previousWeekBtn =
                calendarNavigationHeaderLayout!!.findViewById(R.id.previousMnth)
            nextWeekBtn =
                calendarNavigationHeaderLayout!!.findViewById(R.id.nextMnth)
            currentWeekTitleTextView =
                calendarNavigationHeaderLayout!!.findViewById<View>(R.id.titleCal) as ZCCustomTextView
            currentWeekTitleTextView!!.setIsFixedFontSize(true)
            currentWeekTitleLayout =
                calendarNavigationHeaderLayout!!.findViewById<View>(R.id.titleCalDisp) as RelativeLayout
            customizeHeaderLayout(calendarNavigationHeaderLayout)
            currentWeekTitleLayout!!.setOnClickListener { showSwitchDateTimePickerDialog() }
            previousWeekBtn!!.setOnClickListener { onPrevWeekClicked() }
            nextWeekBtn!!.setOnClickListener { onNextWeekClicked() }
        }
        // With no report the views are left unbuilt, because setCurrentWeek requires one.
        if (report != null) {
            refreshUI()
        }
    }

    override fun getFragmentView(): View = mFragmentView
    /**
     * Counts records across the displayed week. It needs weekDatesList filled, so it is valid only
     * after refreshUI.
     */
    override fun getCurrentTotalRecordCount(): Int =
        getTotalRecordsCountOfCurrentWeek(viewModel.requireReportFromLiveData())

    /**
     * Widens the range to start of day on the first date and end of day on the last. Records at
     * any hour of the two boundary days therefore fall inside the count.
     */
    private fun getTotalRecordsCountOfCurrentWeek(zcReport: ZCCalendarReport): Int {
        val startDateCal = GregorianCalendar.getInstance()
        startDateCal.time = weekDatesList[0]
        CalendarReportUtils.setHourToStartOfDay(startDateCal)
        val endDateCal = GregorianCalendar.getInstance()
        endDateCal.time = weekDatesList.last()
        CalendarReportUtils.setHourToEndOfDay(endDateCal)
        return CalendarReportUtils.getTotalRecordsCount(
            startDateCal.time,
            endDateCal.time,
            zcReport
        )
    }

    /**
     * Recomputes the week from the current `cal`, then refreshes whichever UI is active. The new
     * theme only needs the title, because setCurrentWeek already pushed the dates to the view
     * model. The old theme rebuilds all group rows, sets the header title and notifies the event
     * listener.
     */
    override fun refreshUI() {
        setCurrentWeek()
        if (isNewTheme) {
            setTitleInNewTheme()
            return
        }
        buildScrollView()
        setTitle()
        val eventListener = calenderViewEventListener
        eventListener?.onRecordsListUpdatedInUI()
    }

    /**
     * Moves `cal` into the previous week, then decides whether the loaded records still cover it.
     */
    fun onPrevWeekClicked() {
        setPreviousOrNextWeek(true)
        val report = viewModel.requireReportFromLiveData()

        if (null != report.recordsMonthYear) {
            // recordsMonthYear pairs a month (one) with a year (two). When the new calendar's
            // month or year is below them, records are fetched again using the page's progress and
            // network-error views; otherwise the week is redrawn from loaded data. The fetch
            // branch does not call refreshUI itself.
            if (viewModel.cal[Calendar.MONTH] < report.recordsMonthYear!!.one!! || viewModel.cal[Calendar.YEAR] < report.recordsMonthYear!!.two!!) {
                val asyncProperties =
                    viewModel.asyncProperties {
                        loaderType = 999
                        progressbarId = R.id.relativelayout_progressbar
                        networkErrorId = R.id.networkerrorlayout
                    }
                viewModel
                    .fetchRecords(
                        ZCBaseUtil.isNetworkAvailable(activity),
                        asyncProperties
                    )
            } else {
                refreshUI()
            }
        } else {
            refreshUI()
        }
    }

    fun onNextWeekClicked() {
        setPreviousOrNextWeek(false)
        val report = viewModel.requireReportFromLiveData()
        if (null != report.recordsMonthYear) {
            // Mirror of the previous-week check: a month or year above the loaded pair triggers a
            // fetch, and anything else only redraws.
            if (viewModel.cal[Calendar.MONTH] > report.recordsMonthYear!!.one!! || viewModel.cal[Calendar.YEAR] > report.recordsMonthYear!!.two!!) {
                viewModel
                    .fetchRecords(
                        ZCBaseUtil.isNetworkAvailable(activity),
                        viewModel.asyncProperties { loaderType = 999
                            progressbarId = R.id.relativelayout_progressbar
                            networkErrorId = R.id.networkerrorlayout
                        }
                    )
            } else {
                refreshUI()
            }
        } else {
            refreshUI()
        }
    }

    /**
     * Stores the tapped day and group on the report before an action or list opens; with a null
     * report nothing is recorded. The stored calendar keeps startTime's time of day.
     */
    private fun onPreExecuteAction(startTime: Date, zcReport: ZCCalendarReport?, groupPosition: Int = 0) {
        val instance = Calendar.getInstance()
        instance.time = startTime
        zcReport?.calendarReportGroupPosition = groupPosition
        zcReport?.calendarInstance = instance
    }

    /**
     * The target weekday is weekStartsOnValue + 1 in Calendar's Sunday=1 numbering. The difference
     * to the current weekday is forced to zero or below, so the shift always goes back by less
     * than seven days. Example: weekStartsOnValue 1 with cal on Sunday (1) gives 2 - 1 = 1,
     * reduced to -6, which lands on the previous Monday. With cal on Wednesday (4) it gives -2.
     */
    private fun setCurrentWeek() {
        weekDatesList = ArrayList()
        val report = viewModel.requireReportFromLiveData()
        val weekstartsOnValue = report.weekStartsOnValue
        var firstDayDiff = (weekstartsOnValue + 1) - viewModel.cal[Calendar.DAY_OF_WEEK]
        if (firstDayDiff > 0) {
            firstDayDiff -= 7
        }

        // A day of month outside the month's range is accepted because the lenient calendar rolls
        // into the adjacent month. For example, day 3 minus 5 becomes a day near the end of the
        // previous month.
        viewModel.cal[Calendar.DAY_OF_MONTH] =
            viewModel.cal[Calendar.DAY_OF_MONTH] + firstDayDiff

        // Each Calendar.time read returns a new Date, so the list holds seven distinct dates.
        // Afterwards cal is left on the last day of the week.
        weekDatesList.add(viewModel.cal.time)
        for (index in 2..7) {
            viewModel.cal[Calendar.DAY_OF_MONTH] = viewModel.cal[Calendar.DAY_OF_MONTH] + 1
            weekDatesList.add(viewModel.cal.time)
        }

        // Only the compose UI reads the week from the view model.
        if (isNewTheme) {
            viewModel.setWeekDayLists(weekDatesList)
        }
    }

    /**
     * Old-theme header text: the day and short month of the first and last dates, joined by " - ".
     */
    fun setTitle() {
        val value =
            java.lang.StringBuilder().append(DateFormat.format("dd MMM", weekDatesList[0]))
                .append(" - ")
                .append(DateFormat.format("dd MMM", weekDatesList[weekDatesList.size - 1]))
        currentWeekTitleTextView!!.text = value.toString()
    }

    /**
     * Same range with the year appended to each end, handed to the view model instead of a text
     * view.
     */
    fun setTitleInNewTheme() {
        val value =
            java.lang.StringBuilder().append(DateFormat.format("dd MMM,yyyy", weekDatesList[0]))
                .append(" - ")
                .append(DateFormat.format("dd MMM,yyyy", weekDatesList[weekDatesList.size - 1]))
        viewModel.setTitle(value.toString())

    }

    /**
     * Rebuilds the old-theme content from scratch: one card per report group, each holding seven
     * day rows separated by thin dividers.
     */
    private fun buildScrollView() {
        val overallParentLayout =
            mFragmentView.findViewById<LinearLayout>(R.id.overall_parent_linear_layout)
        overallParentLayout.removeAllViews()

        val report = viewModel.requireReportFromLiveData()
        val groups = report.getGroups()
        // Width available for chips: the container's width, or the device width when no container
        // was passed, minus a fixed 83dp.
        val parentWidth =
            (mFragmentContainer?.width ?: ZCBaseUtil.getDeviceSize(fragmentContext).x) - ZCBaseUtil.dpToPx(
                83,
                fragmentContext
            )
        for (itemNum in groups.indices) {
            val singleWeekViewElement = (fragmentContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.calendar_item_single_week_view, null) as LinearLayout
            val titleLayout = singleWeekViewElement
                .findViewById<LinearLayout>(R.id.titleLayout)
            val itemTitle = singleWeekViewElement
                .findViewById<ZCCustomTextView?>(R.id.item_title)
            val group = groups[itemNum]
            // When isEmptyGrouped is true the group header is hidden. Otherwise its title comes
            // from the group header values, rendered from HTML.
            if (report.isEmptyGrouped == true) {
                titleLayout.visibility = View.GONE
            } else {
                titleLayout.visibility = View.VISIBLE
                itemTitle?.text = ZCBaseUtilKt.stringFromHtml(
                    ZCViewUtil.getTitle(group.groupHeaderValues)
                )
            }

            val parentLinearLayout =
                singleWeekViewElement.findViewById<LinearLayout>(R.id.parent_linear_layout)
            parentLinearLayout.removeAllViews()
            for (item in weekDatesList.indices) {

                val weekViewElement = (fragmentContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                    .inflate(R.layout.list_item_single_week_view_elemet, null)
                val dateTextView =
                    weekViewElement.findViewById<ZCCustomTextView>(R.id.date_textview)
                val dayTextView = weekViewElement.findViewById<ZCCustomTextView>(R.id.day_textview)
                val verticalLayout =
                    weekViewElement.findViewById<LinearLayout>(R.id.list_item_vertical)
                val weekDate = weekDatesList[item]
                // Records of this group on this day, looked up in the group's event map.
                var recPojoList = CalendarReportUtils.getRecordsFromMonthEvents(
                    group.eventRecordsMap, weekDate
                )

                // Date.equals compares milliseconds, so the today colors apply only when weekDate
                // and getToday().time are the same instant.
                if (weekDate == getToday().time) {
                    dateTextView.setTextColor(
                        ZCBaseUtilKt
                            .getThemeTextColor(fragmentContext)
                    )
                    dayTextView.setTextColor(
                        ZCBaseUtilKt
                            .getThemeTextColor(fragmentContext)
                    )
                }

                // Date.getDate gives the day of month; the second text shows the weekday's short
                // name.
                dateTextView.text = "" + weekDate.date
                dayTextView.text = DateFormat.format("EEE", weekDate).toString()

                verticalLayout.removeAllViews()
                // Lays chips left to right in rows no wider than parentWidth, with two rows
                // allowed. The first row may use the full width, and the second reserves room for
                // a "+N more" chip. When something still does not fit, the loop stops with that
                // chip showing how many records follow the last one displayed.
                if (recPojoList.size != 0) {
                    // The row being filled. Each read of eventsRowContainer creates a new empty
                    // row, so reassigning this variable starts a fresh row.
                    var horzontalLinearLayout = eventsRowContainer
                    // Sum of the measured widths of chips in the current row; it is reset whenever
                    // a row is committed.
                    var sumWidth = 0
                    // True while the current row holds events that are not yet added to the day layout
                    var incrSumWidth = false
                    val count = recPojoList.size
                    var i = 0
                    // break@outer ends the day's layout early. i is advanced by hand so that one
                    // event can be retried after a row break.
                    outer@ while (i < count) {
                        val rect = Rect()
                        val eventTextView = createEventTextView(
                            recPojoList[i] as ZCRecord,
                            verticalLayout.childCount >= 2
                        )

                        val textPaint: Paint = eventTextView.paint

                        // Measures the whole "+N more" label. The end index 1 + floor(log10 N) +
                        // label length + 2 covers the plus sign, N's digits, the space and the
                        // label. Example: N = 12 gives 1 + 1 + L + 2 = L + 4, the length of "+12 "
                        // plus the label. N is at least 1 here because i < count.
                        textPaint.getTextBounds(
                            "+" + (count - i) + " " + fragmentContext.getString(
                                R.string.ui_label_more
                            ),
                            0,
                            1 + log10(
                                (count - i).toDouble()
                            ).toInt() + fragmentContext.getString(
                                R.string.ui_label_more
                            ).length + 2,
                            rect
                        )
                        // Width reserved for the more chip in the second row: the label bounds
                        // plus 20sp.
                        val viewMorePlusTextViewWidth =
                            rect.width() + ZCBaseUtil.sp2px(
                                20,
                                fragmentContext
                            )

                        val recordId = recPojoList[i]!!.recordId
                        val dateText = DateFormat.format("yyyy-MM-dd", weekDate).toString()

                        // Tag format: Recid_<recordId>_<groupPosition>_<date>
                        val tag =
                            java.lang.StringBuilder().append("Recid_").append(recordId)
                                .append("_").append(itemNum).append("_").append(dateText)
                                .toString()

                        // The click listener splits this tag on "_" and reads the group from index
                        // 2 and the date from index 3.
                        eventTextView.tag = tag
                        // Measures the title with the chip's own paint. The row widths add up this
                        // width plus 10dp per chip.
                        textPaint.getTextBounds(
                            recPojoList[i]!!.eventTitle,
                            0,
                            recPojoList[i]!!.eventTitle?.length ?: 0,
                            rect
                        )
                        val eventTitleWidth = rect.width() + ZCBaseUtil
                            .dp2px(10, fragmentContext)


                        eventTextView.text =
                            ZCViewUtil.stringFromHtml(recPojoList[i]!!.eventTitle)

                        // A record's own title color overrides the theme text color, with white
                        // passed as the fallback.
                        if (recPojoList[i]!!.eventTitleTextColor != null) {
                            eventTextView.setTextColor(
                                ZCViewUtil.getColorCodeForString(
                                    recPojoList[i]!!.eventTitleTextColor,
                                    Color.WHITE
                                )
                            )
                        }

                        // First row: chips fill up to the full width.
                        if (verticalLayout.childCount == 0) {
                            if (sumWidth + eventTitleWidth <= parentWidth) {
                                horzontalLinearLayout!!.addView(eventTextView)
                                sumWidth += eventTitleWidth
                                incrSumWidth = true
                            } else {
                                // A day whose single record is too wide gets one two-line,
                                // ellipsized chip spanning the full width, centered in a new row,
                                // and the loop ends. incrSumWidth stays true, so the row is
                                // committed after the loop.
                                if (horzontalLinearLayout!!.childCount == 0
                                    && recPojoList.size == 1
                                ) {
                                    eventTextView.maxLines = 2
                                    eventTextView.ellipsize = TextUtils.TruncateAt.END
                                    eventTextView.width = parentWidth
                                    horzontalLinearLayout = eventsRowContainer
                                    horzontalLinearLayout.gravity = Gravity.CENTER
                                    horzontalLinearLayout.addView(eventTextView)
                                    incrSumWidth = true
                                    break@outer
                                }
                                // An oversized first chip takes the first row alone, ellipsized,
                                // and that row is committed so later chips start on the second
                                // row.
                                if (horzontalLinearLayout.childCount == 0) {
                                    eventTextView.ellipsize = TextUtils.TruncateAt.END
                                    horzontalLinearLayout.addView(eventTextView)
                                    verticalLayout.addView(horzontalLinearLayout)
                                    horzontalLinearLayout = eventsRowContainer
                                    sumWidth = 0
                                    incrSumWidth = false
                                } else if (incrSumWidth) {
                                    verticalLayout.addView(horzontalLinearLayout)
                                    horzontalLinearLayout = eventsRowContainer
                                    sumWidth = 0
                                    incrSumWidth = false
                                    // Retry the same event in the new row
                                    i--
                                }
                            }
                        } else if (verticalLayout.childCount == 1) {
                            // Second row: chips must leave room for the more chip, so the limit is
                            // parentWidth minus its width.
                            if (sumWidth + eventTitleWidth <= parentWidth - viewMorePlusTextViewWidth) {
                                horzontalLinearLayout!!.addView(eventTextView)
                                sumWidth += eventTitleWidth
                                incrSumWidth = true
                            } else {
                                // Records remain after this one, so the row ends with a "+N more"
                                // chip and the loop stops. In both sub-cases the tag's index is
                                // the last record shown, and N counts the records after it.
                                if (i != recPojoList.size - 1) {
                                    // The row is still empty: the current chip is squeezed into
                                    // the remaining width and followed by "+N more" for the
                                    // records after i. Example: 5 records and i = 2 give "+2
                                    // more", tagged with index 2.
                                    if (horzontalLinearLayout!!.childCount == 0) {
                                        eventTextView.width = (parentWidth - sumWidth
                                                - viewMorePlusTextViewWidth)
                                        eventTextView.ellipsize = TextUtils.TruncateAt.END
                                        horzontalLinearLayout.addView(eventTextView)

                                        val textView = createEventTextView(
                                            recPojoList[i] as ZCRecord, true
                                        )
                                        val dateText =
                                            DateFormat.format("yyyy-MM-dd", weekDate).toString()

                                        // Tag format: List_<groupPosition>_<date>_<indexInRecords>
                                        val tag =
                                            java.lang.StringBuilder().append("List_")
                                                .append(itemNum).append("_").append(dateText)
                                                .append("_").append(i).toString()

                                        textView.tag = tag

                                        textView.text = "+" + (recPojoList.size - 1 - i) + " " + fragmentContext.getString(
                                            R.string.ui_label_more
                                        )
                                        horzontalLinearLayout.addView(
                                            textView
                                        )
                                        verticalLayout.addView(
                                            horzontalLinearLayout
                                        )
                                        horzontalLinearLayout = eventsRowContainer
                                        sumWidth = 0
                                        incrSumWidth = false
                                    } else {
                                        // The row already has chips, so the current chip is
                                        // dropped and the more chip counts it and everything after
                                        // it, size - i. The more chip is built from record i - 1
                                        // and tagged with i - 1, the last chip shown. Example: 5
                                        // records and i = 3 give "+2 more", tagged 2.
                                        val textView = createEventTextView(
                                            recPojoList[i - 1] as ZCRecord,
                                            true
                                        )
                                        val dateText =
                                            DateFormat.format("yyyy-MM-dd", weekDate).toString()

                                        val tag =
                                            java.lang.StringBuilder().append("List_")
                                                .append(itemNum).append("_").append(dateText)
                                                .append("_").append(i - 1).toString()

                                        textView.tag = tag

                                        textView.text = "+" + (recPojoList.size - 1 - (i - 1)) + " " + fragmentContext.getString(
                                            R.string.ui_label_more
                                        )
                                        horzontalLinearLayout!!.addView(textView)
                                        verticalLayout.addView(horzontalLinearLayout)
                                        horzontalLinearLayout = eventsRowContainer
                                        sumWidth = 0
                                        incrSumWidth = false
                                    }
                                    break@outer
                                } else {
                                    // The last record is placed even without room, ellipsized,
                                    // since nothing is left to hide. Committing its row ends the
                                    // day.
                                    eventTextView.ellipsize = TextUtils.TruncateAt.END
                                    horzontalLinearLayout.addView(eventTextView)
                                    verticalLayout.addView(horzontalLinearLayout)
                                    horzontalLinearLayout = eventsRowContainer
                                    sumWidth = 0
                                    incrSumWidth = false
                                }
                            }
                        }
                        i++
                    }

                    // Commits a row left open when the loop ran out of records.
                    if (incrSumWidth) {
                        verticalLayout.addView(horzontalLinearLayout)
                    }
                } else {
                    // A day with no records still gets one empty row container.
                    verticalLayout.addView(eventsRowContainer)
                }

                parentLinearLayout.addView(weekViewElement)
                // Dividers go only between days, so seven days get six.
                if (item != weekDatesList.size - 1) {
                    val divider = View(fragmentContext)
                    divider.layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ZCBaseUtil.dp2px(0.8f, fragmentContext)
                    )
                    divider.setBackgroundColor(
                        ContextCompat.getColor(
                            fragmentContext,
                            R.color.calendar_item_divider_color
                        )
                    )
                    parentLinearLayout.addView(divider)
                }
            }
            // Inflated with a null parent, the card may carry no layout params, so margin params
            // are created here. The first group also gets a 16dp top margin.
            var lp = singleWeekViewElement.layoutParams as? ViewGroup.MarginLayoutParams
            if (lp == null) {
                lp = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }

            val margin = ZCBaseUtil.dp2px(10, fragmentContext)

            if (itemNum == 0) {
                lp.setMargins(
                    margin,
                    ZCBaseUtil.dp2px(16, fragmentContext), margin, margin
                )
            } else {
                lp.setMargins(margin, 0, margin, margin)
            }
            singleWeekViewElement.layoutParams = lp
            overallParentLayout.addView(singleWeekViewElement)
        }
    }

    /**
     * A getter rather than a cached view. Every read builds a new horizontal, centered row with
     * small padding, which is why the layout code reassigns it to start each new row.
     */
    private val eventsRowContainer: LinearLayout
        get() {
            val horzontalLinearLayout = LinearLayout(fragmentContext)
            val linearParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            horzontalLinearLayout.layoutParams = linearParams

            horzontalLinearLayout.setPadding(
                ZCBaseUtil.dp2px(
                    2,
                    fragmentContext
                ),
                0,
                ZCBaseUtil.dp2px(
                    1,
                    fragmentContext
                ),
                ZCBaseUtil.dp2px(2, fragmentContext)
            )
            horzontalLinearLayout.orientation = LinearLayout.HORIZONTAL
            horzontalLinearLayout.gravity = Gravity.CENTER
            return horzontalLinearLayout
        }

    /**
     * Builds one chip: a single line at 14sp on a theme-colored background, padded by 2dp with an
     * extra 1.25dp at the bottom. The caller sets the tag; the click listener reads it later and
     * does nothing for an untagged chip.
     */
    private fun createEventTextView(
        zcRecord: ZCRecord,
        isMoreTextView: Boolean
    ): ZCCustomTextView {
        val eventtextView = ZCCustomTextView(fragmentContext, null)
        val flParams =
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        flParams.setMargins(
            0,
            0,
            ZCBaseUtil.dp2px(
                1,
                fragmentContext
            ), 0
        )
        eventtextView.layoutParams = flParams
        eventtextView.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
        eventtextView.setTextStyle(ZCCustomTextStyle.NORMAL)
        eventtextView.setTextColor(
            fragmentContext.getZCAndroidTheme()?.textColorOnPrimary ?: Color.WHITE
        )
        eventtextView.maxLines = 1

        val paddingValue = ZCBaseUtil.dp2px(2, fragmentContext)
        eventtextView.setPadding(
            paddingValue, paddingValue, paddingValue,
            paddingValue + ZCBaseUtil.dp2px(1.25f, fragmentContext)
        )

        eventtextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
        val bgDrawable = ContextCompat.getDrawable(
            fragmentContext,
            R.drawable.bg_for_group_week_textview
        ) as GradientDrawable
        // mutate gives this chip its own drawable state, so setting its color does not recolor
        // other chips loaded from the same resource.
        bgDrawable.mutate()
        bgDrawable.setColor(ZCBaseUtil.getThemeColor(fragmentContext))

        // More chips keep the theme color; event chips use the record's background color when it
        // has one.
        if (!isMoreTextView) {
            if (zcRecord.eventTitleBgColor != null) {
                bgDrawable.setColor(
                    ZCViewUtil.getColorCodeForString(
                        zcRecord.eventTitleBgColor,
                        ZCBaseUtil.getThemeColor(fragmentContext)
                    )
                )
            }
        }
        eventtextView.background = bgDrawable
        eventtextView.setOnClickListener { view ->
            if (view.tag != null) {
                val report = viewModel.requireReportFromLiveData()
                val strArray =
                    (view.tag as String)
                        .split("_").toTypedArray()

                // List tags (List_<group>_<date>_<index>) open the events list for that group and
                // day and pass the stored index plus one. Every other tag is treated as a record
                // chip.
                if ((view.tag as String).contains("List")) {

                    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                    // A date that fails to parse leaves cal at the current time rather than
                    // failing the tap.
                    val eventDate = try {
                        dateFormat.parse(strArray[2])
                    } catch (e: ParseException) {
                        e.printStackTrace()
                        null
                    }
                    val cal = Calendar.getInstance()
                    if (eventDate != null) {
                        cal.time = eventDate
                    }

                    // The report records the group and day before the list action runs.
                    report.calendarReportGroupPosition = strArray[1].toInt()
                    report.calendarInstance = cal

                    actionHandler?.executeAction(
                        CalendarReportUIAction.SHOW_EVENTS_LIST,
                        ShowEventsListActionInfo(
                            viewModel.zcComponent, cal.time, strArray[1].toInt(), null, strArray[3].toInt()+1
                        )
                    )

                } else {

                    // Record tags split into Recid, record id, group and date, so group and date
                    // sit at indexes 2 and 3.
                    val groupPosition = strArray[2].toInt()

                    val eventDatePos = strArray[3]
                    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                    var eventDate: Date? = null
                    try {
                        eventDate = dateFormat.parse(eventDatePos)
                    } catch (e: ParseException) {
                        e.printStackTrace()
                    }
                    val cal = Calendar.getInstance()
                    if (eventDate != null) {
                        cal.time = eventDate
                    }
                    report.calendarReportGroupPosition = groupPosition
                    report.calendarInstance = cal

                    // Same dispatch as the compose item click, since && binds tighter than ||.
                    // Nothing runs for DO_NOTHING or an empty action list.
                    // SHOW_HEADER_OR_PERFORM_ACTION or a single CUSTOM_ACTION runs directly;
                    // anything else opens the more-actions dialog.
                    if (zcRecord.onTapRecordAction != null && zcRecord.onTapRecordAction!!
                            .recordActionType != ZCRecordActionType.DO_NOTHING && zcRecord.onTapRecordAction!!
                            .actions.size > 0
                    ) {
                        if (zcRecord.onTapRecordAction!!
                                .recordActionType == ZCRecordActionType.SHOW_HEADER_OR_PERFORM_ACTION || zcRecord.onTapRecordAction!!
                                .actions.size == 1 && (zcRecord.onTapRecordAction!!
                                .actions.get(0) as ZCAction).type == ZCActionType.CUSTOM_ACTION
                        ) {
                            actionHandler!!.executeAction(
                                zcRecord.onTapRecordAction!!
                                    .actions.get(0) as ZCAction, zcRecord
                            )
                        } else {
                            ZCReportUIUtil.setMoreActionsDialog(
                                fragmentContext,
                                report as ZCReport, actionHandler!!, zcRecord
                                    .onTapRecordAction!!, zcRecord, 0
                            )
                        }
                    }
                }
            }
        }
        return eventtextView
    }

    /**
     * Relies on cal sitting on the last day of the displayed week, where setCurrentWeek leaves it.
     * Next adds one day and lands on the next week's first day. Previous subtracts 7 +
     * weekStartsOnValue and lands inside the previous week, which setCurrentWeek then snaps to its
     * first day. Example: with weekStartsOnValue 1 and a week ending on Sunday day 14, 14 - 8
     * gives day 6, a Saturday, which snaps back to Monday day 1.
     */
    private fun setPreviousOrNextWeek(isPrevious: Boolean) {

        val report = viewModel.requireReportFromLiveData()
        val cal: Calendar = viewModel.cal

        val addValue = if (isPrevious) (-7 - report.weekStartsOnValue) else 1
        cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + addValue)

        // The report now holds the same Calendar object as the view model, not a copy, so later
        // moves of cal are visible through calendarInstance.
        report.calendarInstance = cal

    }

    /**
     * Old theme only: reapplies the header title size from its dimension and rebuilds the rows,
     * because chip fitting depends on measured text widths.
     */
    override fun onFontScaleChanged(
        view: View,
        currentFontScale: Float,
        oldFontScale: Float
    ) {
        if (!isNewTheme) {
            currentWeekTitleTextView!!.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                ZCBaseUtil.activity
                    .resources.getDimension(
                        R.dimen.calendar_header_title_textsize
                    )
            )
            buildScrollView()
        }
    }

    override fun onDestroyView() {
        // Removes the tag set in onViewCreated before the view is released.
        view?.setTag(R.id.fontScaleHelper, null)
        super.onDestroyView()
    }
}
