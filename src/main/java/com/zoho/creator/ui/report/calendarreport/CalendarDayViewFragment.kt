package com.zoho.creator.ui.report.calendarreport

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spanned
import android.text.format.DateFormat
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider

import com.alamkanak.weekview.DateTimeInterpreter
import com.alamkanak.weekview.MonthLoader
import com.alamkanak.weekview.WeekView
import com.alamkanak.weekview.WeekViewEvent
import com.zoho.creator.customviews.CustomNestedScrollView
import com.zoho.creator.customviews.interfaces.OnDispatchDrawListener
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCGroup
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordActionType
import com.zoho.creator.framework.model.components.report.type.ZCCalendarReport
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.FontScaleChangeHelper
import com.zoho.creator.ui.base.TypefaceManager
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextStyle
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.report.base.CustomHorizontalScrollView
import com.zoho.creator.ui.report.base.CustomScrollView
import com.zoho.creator.ui.report.base.ZCReportUIUtil
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.calendarreport.model.AddEventActionInfo
import com.zoho.creator.ui.report.calendarreport.model.CalendarReportUIAction
import com.zoho.creator.ui.report.calendarreport.model.ShowEventsListActionInfo

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

class CalendarDayViewFragment : CalendarChildFragmentKt(),WeekView.EventClickListener,MonthLoader.MonthChangeListener,WeekView.EventLongPressListener,WeekView.EmptyViewLongPressListener,CustomHorizontalScrollView.HorizontalScrollDispatchDrawListner, CustomScrollView.DayviewAddEventListener,
    FontScaleChangeHelper {

    private lateinit var mFragmentView: View
    private var CalendarDayViewComposeBuilder = CalendarDayViewComposeBuilder()
    private var mFragmentContainer: View? = null
    private var mWeekView: WeekView? = null
    private var nextDay: RelativeLayout? = null
    private var previousDay: RelativeLayout? = null
    private var currentDayTitleLayout:RelativeLayout? = null
    private var currentDayTitleTextView: ZCCustomTextView? = null
    private var calendarNavigationHeaderLayout: LinearLayout? = null
    private var chooseGroupTextView: ZCCustomTextView? = null
    private var chooseGroupParentLinearLayout: LinearLayout? = null
    private var chooseGroupButton: RelativeLayout? = null
    private var spinnerLayout: LinearLayout? = null
    private var spinnerGroupList: MutableList<ZCGroup> = mutableListOf()
    private var lstViewHeight : Int = 0
    private var selectedPosition = -1
    private var selectedGroup: ZCGroup? = null
    private var isRefresh = false
    private var horizontalScrollView: CustomHorizontalScrollView? = null
    private var verticalScrollView: CustomNestedScrollView? = null
    private val addEventDateFormat = SimpleDateFormat("hh:mm a", Locale.getDefault())

    private lateinit var addEventStartDate: Calendar //start of the time range selected for a new event
    private lateinit var addEventEndDate: Calendar //end of the time range selected for a new event
    private var dateSelectionTopBottomThresHoldValue = floatArrayOf(0f, 0f)//This value used for auto scrolling
    //initial value of this variable  got in initializeAddEventPaintObjects()
    private var dateSelectionScrollState = ADD_EVENT_DRAG_NONE
    private var isInAddEventMode = false
    private var addEventRightPadding = 1f //this value used for drawing space in between add event rect
    private val addEventPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG)
    }
    private val addEventTimeTextPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG)
    }
    private val selectedTimeYAxis: FloatArray by lazy {
        FloatArray(2)
    }//0 = start y, 1 = end y
    private val addEventRectF by lazy {
        RectF()
    }

    private val visibleRect by lazy {
        Rect()
    }
    private var currentTouchY = 0f// in one selection one can select both top and bottom( eg: 5 to 7 PM  and 5 to 4 AM) ,so this variable used for indentifying which value to be changed
    private var downY = 0f//this variable used to identenify which one change top value or bottom value or to set selection time range

    private var addEventRectCornerRadius = 0f // rectangle corner round value
    private var addEventTimeLimitTextLeftPadding = 0f//padding on start of the add event rect
    private var addEventTimeLimitTextBottomPadding = 0f//padding on bottom of the add event rect
    private var addEventTimeTextHeight = 0

    private var isAddEventObjectsInitialized = false
    private var mFreeScrollDistance = 0f //distance scrolled per step while auto scrolling during an add event drag

    private lateinit var addEventHandler: Handler
    private lateinit var addEventRunnable: Runnable

    override fun onCreate(savedInstanceState: Bundle?){
            super.onCreate(savedInstanceState)
            viewModel = ViewModelProvider(requireParentFragment()).get(CalendarReportViewModel::class.java)
            setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mFragmentContainer = container
        val view: View
        if (isNewTheme){
            CalendarDayViewComposeBuilder().also {
                view = it.getComposeView(fragmentContext, viewModel, DayViewClickCallBacks(
                    onClickCustomTextView = {
                        onEventClick(it,null)
                    },
                    onLongClickCustomTextView = {
                        onEventLongPress(it,null)
                    },
                    onAddRecord = { startTime, endTime ->
                        actionHandler?.also { actionHandler ->
                            actionHandler.executeAction(CalendarReportUIAction.ADD_RECORD_ON_SELECTED_DATE,
                                AddEventActionInfo(startTime,endTime,selectedGroup))
                        }
                    },
                    onDateChanged = {
                        onDateChanged(it)
                    },
                    headerViewClickCallBacks = HeaderViewClickCallBacks(
                        onPrevClick = {
                            onPrevDayClicked()
                                      },
                        onNextClick = {
                            onNextDayClicked()
                                      },
                        onTitleClick = {
                            showSwitchDateTimePickerDialog()
                                             },
                    )
                ))
            }
        } else {
            view = inflater.inflate(R.layout.calendar_fragment_group_day_layout, container, false)
        }
        this.mFragmentView = view
        return mFragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val report = viewModel.getReportFromLiveData()
        report?.also { mZCReport ->
            viewModel.cal = mZCReport.calendarInstance!!.clone() as GregorianCalendar
        }
        mFragmentView.setTag(R.id.fontScaleHelper, this)
        if (!isNewTheme) {
            calendarNavigationHeaderLayout =
                mFragmentView.findViewById<View>(R.id.headerMenuLayout_groupDay) as LinearLayout
            calendarNavigationHeaderLayout?.also {
                previousDay = it.findViewById<View>(R.id.previousMnth) as RelativeLayout
                nextDay = it.findViewById<View>(R.id.nextMnth) as RelativeLayout
                currentDayTitleTextView = it.findViewById<View>(R.id.titleCal) as ZCCustomTextView
                currentDayTitleLayout = it.findViewById<View>(R.id.titleCalDisp) as RelativeLayout
                chooseGroupParentLinearLayout = mFragmentView.findViewById<View>(R.id.chooser_parent_linlayout) as LinearLayout
                chooseGroupButton = mFragmentView.findViewById<View>(R.id.day_chooser_button_layout) as RelativeLayout
                chooseGroupTextView = mFragmentView.findViewById<View>(R.id.day_chooser_button_textview) as ZCCustomTextView
                verticalScrollView = mFragmentView.findViewById<CustomNestedScrollView>(R.id.dayview_vertical_scrollview).apply {
                    onDispatchDrawListener = (object : OnDispatchDrawListener {
                        override fun onDispatchDraw(host: ViewGroup, canvas: Canvas) {
                            onVerticalScrollDispatchDraw(canvas)
                        }
                    })
                }
                horizontalScrollView = mFragmentView.findViewById<CustomHorizontalScrollView>(R.id.dayview_horizontal_scrollview).apply {
                    setHorizontalScrollDispatchDrawListener(this@CalendarDayViewFragment)
                    setDayviewAddEventListener(this@CalendarDayViewFragment)
                }
                mWeekView = mFragmentView.findViewById<WeekView>(R.id.weekView).apply {
                    setOnEventClickListener(this@CalendarDayViewFragment)
                    setEmptyViewLongPressListener(this@CalendarDayViewFragment)
                    setEventLongPressListener(this@CalendarDayViewFragment)
                    setMonthChangeListener(this@CalendarDayViewFragment)
                    showNowLine = true
                    nowLineColor = ZCBaseUtilKt.getThemeTextColor(fragmentContext)
                    defaultEventColor =
                        ContextCompat.getColor(fragmentContext, R.color.calendar_dayview_event_default_bg)
                    val maxWidth =
                        mFragmentContainer?.measuredWidth ?: ZCBaseUtil.getDeviceSize(fragmentContext).x
                    setHorizontalMaxEventCount(maxWidth / (ZCBaseUtil.dp2px(60, fragmentContext) - 1), false)
                    minimumWidth = maxWidth - ZCBaseUtil.dp2px(16, fragmentContext)
                }
                handleDayViewTouchEvents()
                setupDateTimeInterpreter(false)
                customizeHeaderLayout(it)
                chooseGroupParentLinearLayout?.also {
                    it.elevation = customProperties.dayViewContentElevation
                    it.clipToOutline = true
                }

                chooseGroupButton?.setOnClickListener{ onClickOfGroupChooser() }
                currentDayTitleLayout?.setOnClickListener{ showSwitchDateTimePickerDialog() }
                previousDay?.setOnClickListener {
                    onPrevDayClicked()
                }
                nextDay?.setOnClickListener{ onNextDayClicked() }
            }
        }



        selectedPosition = 0
        report?.also { refreshUI() }
    }

    private fun onPrevDayClicked(){
        setPreviousOrNextDay(true)
        val report = viewModel.requireReportFromLiveData()
        if (report.recordsMonthYear != null) {
            if(viewModel.cal.get(Calendar.MONTH) < report.recordsMonthYear!!.one!! || viewModel.cal.get(Calendar.YEAR) < report.recordsMonthYear!!.two!!){
                val uiProperties = asyncProperties(viewModel) {
                    setLoaderType(999)
                    setProgressbarId(R.id.relativelayout_progressbar)
                    setNetworkErrorId(R.id.networkerrorlayout)
                }
                viewModel.fetchRecords(ZCBaseUtil.isNetworkAvailable(activity), uiProperties)
            }
            else {
                refreshUI()
            }
        }
        else {
            refreshUI()
        }

    }
    private fun onNextDayClicked(){
        setPreviousOrNextDay(false)
        val report = viewModel.requireReportFromLiveData()
        if (report.recordsMonthYear != null) {
                if(viewModel.cal.get(Calendar.MONTH) > report.recordsMonthYear!!.one!! || viewModel.cal.get(Calendar.YEAR) > report.recordsMonthYear!!.two!!){
                    val uiProperties = asyncProperties(viewModel) {
                        setLoaderType(999)
                        setProgressbarId(R.id.relativelayout_progressbar)
                        setNetworkErrorId(R.id.networkerrorlayout)
                    }
                    viewModel.fetchRecords(ZCBaseUtil.isNetworkAvailable(activity), uiProperties)
                }
                else {
                    refreshUI()
                }
            }
        else {
            refreshUI()
        }

    }
    private fun onClickOfGroupChooser(){
        val report = viewModel.getReportFromLiveData()
        report ?: return
        spinnerLayout = mFragmentView.findViewById<View>(R.id.listview_parent_layout) as LinearLayout
        val spinnerListView = mFragmentView.findViewById<View>(R.id.listView) as ListView
        val data = mutableListOf<Spanned>()
        val spinnerData = mutableListOf<String>()
        val groupLength = report.getGroups().size
        for (i in 0 until groupLength){
            val title = ZCBaseUtilKt.stringFromHtml(getTitle((report.getGroups()[i] as ZCGroup).groupHeaderValues))!!
            data.add(title)
            if (i != selectedPosition){
                spinnerData.add(title.toString())
                spinnerGroupList.add(report.getGroups()[i] as ZCGroup)
            }
        }
        val adapter = ArrayAdapter(fragmentContext,R.layout.calendar_dayview_group_item_layout,spinnerData)
        spinnerListView.adapter = adapter
        lstViewHeight = 0
        // calculate height of listview, capped to the height available in the parent view.
        val viewheight =  (mFragmentView.measuredHeight) - ZCBaseUtil.dp2px(160, fragmentContext)
        val listcount = adapter.count
        for(c in 0 until listcount){
            val listItem = adapter.getView(c,null,spinnerListView)
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED))
            if((lstViewHeight + listItem.measuredHeight) < viewheight){
                lstViewHeight += listItem.measuredHeight
            }
            else{
                lstViewHeight = viewheight
            }
        }
        //end of ListHeight calculate
        spinnerListView.setOnItemClickListener{parent, _, position, _ ->
            for(i in 0 until report.getGroups().size){
                if(parent.getItemAtPosition(position) == data[i].toString()){
                    selectedPosition = i
                    selectedGroup = report.getGroups()[selectedPosition] as ZCGroup
                    report.calendarReportGroupPosition = i
                    break
                }
            }
            if( report.getGroups().size > selectedPosition ) {
                chooseGroupTextView?.text = data[selectedPosition]
            }
            val selectedCal = viewModel.cal
            val timeTOCheck = selectedCal.time
            val monthEvents : List<ZCRecord>? = selectedGroup?.eventRecordsMap?.let {
                CalendarReportUtils.getRecordsFromMonthEvents(it, timeTOCheck)
            }
            val eventsOnGivenDay = CalendarReportUtils.getEventsForSelectedDate(
                timeTOCheck,monthEvents, fragmentContext, report)
            isRefresh = true
            mWeekView?.setEventsList(eventsOnGivenDay)
            buildScrollView()
            hideListView(spinnerLayout!!,lstViewHeight)
        }
        spinnerLayout?.also { view ->
            view.measure(0,0)
            spinnerListView.measure(0,0)
            if(view.visibility != View.VISIBLE){
                view.visibility = View.VISIBLE
                ZCViewUtil.slideAnimatorVertical(spinnerLayout!!,0,lstViewHeight).start()
            }
            else{
                hideListView(spinnerLayout!!,lstViewHeight)
            }
        }
    }
    private fun setPreviousOrNextDay(isPrevious: Boolean) {
        val report = viewModel.requireReportFromLiveData()
        val calendar = viewModel.cal
        if (isPrevious) {
            calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1)
        }
        else {
            calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1)
        }
        report.calendarInstance = calendar
    }
    private fun buildScrollView(){
            if(isRefresh) {
                mWeekView?.setRefreshEvents(isRefresh)
                isRefresh = false
            }
            mWeekView?.resetScrollPositions()
            mWeekView?.cal = viewModel.cal
            mWeekView?.invalidate()
    }
    private fun hideListView(spinnerLayout: LinearLayout, height: Int){
        val animator = ZCViewUtil.slideAnimatorVertical(spinnerLayout,height,0)
        val listener = object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                spinnerLayout.visibility = View.GONE
            }
        }
        animator.addListener(listener)
        animator.start()
    }
    private fun updateGroupChooserHeader(){
        val zcReport = viewModel.requireReportFromLiveData()
        if(zcReport.isEmptyGrouped){
            chooseGroupParentLinearLayout?.also {
                it.visibility = View.GONE
            }
        }
        else{
            chooseGroupParentLinearLayout?.also {
                it.visibility = View.VISIBLE
            }
            spinnerLayout?.also {
                it.visibility = View.GONE
            }
        }
    }
    private fun getTitle(groupList: List<String>): String{
        // "$$zc$$empty$$" marks an empty group header value
        var title = if (groupList[0].isEmpty() || groupList[0] == "\$\$zc\$\$empty\$\$"){
            ""
        }
        else{
            groupList[0]
        }
        for (i in 1 until groupList.size){
            title += " - "
            title += if (groupList[i].isEmpty() || groupList[i] == "\$\$zc\$\$empty\$\$"){
                ""
            }
            else{
                groupList[i]
            }
            if (i == groupList.size - 1){
                break;
            }
        }
        return title
    }

    override fun isAddEventMode(): Boolean = isInAddEventMode

    private fun handleDayViewTouchEvents(){
        mWeekView?.setOnTouchListener { v, event ->
            if (isInAddEventMode) {
                if (event.actionMasked == MotionEvent.ACTION_MOVE) {
                    verticalScrollView?.getGlobalVisibleRect(visibleRect)
                    val thisTouchY =
                        (event.y + verticalScrollView!!.paddingTop).toInt()
                    var visibleHeight = visibleRect.bottom - visibleRect.top
                    val startScrollPostionIndex: Float
                    val endScrollPostionIndex: Float
                    if (downY > currentTouchY) {
                        startScrollPostionIndex = dateSelectionTopBottomThresHoldValue[0]
                        endScrollPostionIndex = dateSelectionTopBottomThresHoldValue[1]
                    } else {
                        startScrollPostionIndex = dateSelectionTopBottomThresHoldValue[1]
                        endScrollPostionIndex = dateSelectionTopBottomThresHoldValue[0]
                    }
                    if (verticalScrollView!!.scrollY + visibleHeight - endScrollPostionIndex < thisTouchY) {
                        if (dateSelectionScrollState != ADD_EVENT_DRAG_TO_BOTTOM) {
                            dateSelectionScrollState = ADD_EVENT_DRAG_TO_BOTTOM
                            addEventHandler.postDelayed(addEventRunnable, RUNNABLE_INTERVAL.toLong())
                        }
                    } else if ((verticalScrollView!!.scrollY + startScrollPostionIndex) > thisTouchY) {
                        if (dateSelectionScrollState != ADD_EVENT_DRAG_TO_TOP) {
                            dateSelectionScrollState = ADD_EVENT_DRAG_TO_TOP
                            addEventHandler.postDelayed(addEventRunnable, RUNNABLE_INTERVAL.toLong())
                        }
                    } else {
                        dateSelectionScrollState = ADD_EVENT_DRAG_NONE
                        currentTouchY = event.y
                        verticalScrollView?.invalidate()
                    }
                    return@setOnTouchListener true
                } else if (event.actionMasked == MotionEvent.ACTION_UP) {
                    dateSelectionScrollState = ADD_EVENT_DRAG_NONE
                    if (isInAddEventMode) {
                        onAddEventModeFinished()
                        verticalScrollView?.invalidate()
                        actionHandler?.also { handlet ->
                            handlet.executeAction(CalendarReportUIAction.ADD_RECORD_ON_SELECTED_DATE,
                                AddEventActionInfo(
                                    addEventStartDate.time,
                                    addEventEndDate.time,
                                    selectedGroup
                                )
                            )
                        }
                    }
                }
            }
        false
        }
    }
    private fun setupDateTimeInterpreter(shortDate: Boolean) {
        mWeekView?.dateTimeInterpreter =
            object : DateTimeInterpreter {
                override fun interpretDate(date: Calendar): String {
                    val weekday = SimpleDateFormat("EEE", Locale.getDefault()).format(date.time)
                    val day = SimpleDateFormat(" M/d", Locale.getDefault()).format(date.time)
                    return (if (shortDate) weekday.take(1) else weekday).uppercase(Locale.getDefault()) + day
                }

                override fun interpretTime(hour: Int): String {
                    val calendar = Calendar.getInstance()
                    calendar.set(Calendar.HOUR_OF_DAY, hour)
                    calendar.set(Calendar.MINUTE, 0)
                    return SimpleDateFormat("h a", Locale.getDefault()).format(calendar.time)
                }
            }
    }
    override fun refreshUI(){
        setEventsForSelectedDate()
        if (isNewTheme){
            setTitleInNewTheme()
            setHeader()
            setEventsRecordsMap()
        }
        else{
            updateGroupChooserHeader()
            buildScrollView()
            setTitle()
            calenderViewEventListener?.onRecordsListUpdatedInUI()
        }
    }

    private fun setHeader(){
        val weekStartOn = viewModel.requireReportFromLiveData().weekStartsOnValue
        val monthDateList = ArrayList<Date>()

        val calendar = GregorianCalendar.getInstance()
        calendar.time = viewModel.cal.time
        var halper = weekStartOn + 1 - calendar.get(Calendar.DAY_OF_WEEK)
        if (halper > 0) {
            halper -= 7
        }

        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + halper)
        monthDateList.add(calendar.time)

        for (i in 2..7) {
            calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH).plus(1))
            monthDateList.add(calendar.time)
        }
        viewModel.setWeekDayLists(monthDateList)
    }
    private fun setEventsRecordsMap(){
        val report = viewModel.getReportFromLiveData()
        report ?: return
        val groupPosition = if (report.calendarReportGroupPosition == -1) selectedPosition else report.calendarReportGroupPosition
        viewModel.setEventsRecordsMap((report.getGroups()[groupPosition] as ZCGroup).eventRecordsMap)
    }

    private fun setTitle(){
        currentDayTitleTextView?.text = getTitle()
    }
    private fun setTitleInNewTheme(){
        viewModel.setTitle(getTitle())
    }

    private fun getTitle(): String {
        return DateFormat.format("EEE, MMM d, yyyy", (viewModel.cal)).toString()
    }

    private fun setEventsForSelectedDate(){
        val selectedCal = viewModel.cal
        val timeTOCheck = (selectedCal).time
        val zcreport = viewModel.requireReportFromLiveData()
        var groupEvents: List<ZCRecord>? = mutableListOf()
        if (zcreport.calendarReportGroupPosition == -1) {
            selectedGroup = zcreport.getGroups()[selectedPosition] as ZCGroup?
            groupEvents = selectedGroup!!.eventRecordsMap.get(timeTOCheck)
        } else if (zcreport.getGroups().size > zcreport.calendarReportGroupPosition) {
            val mlist = (zcreport.getGroups()[zcreport.calendarReportGroupPosition] as ZCGroup).eventRecordsMap
            if (!zcreport.isEmptyGrouped) {
                chooseGroupTextView?.text = ZCBaseUtilKt.stringFromHtml(getTitle((zcreport.getGroups()[zcreport.calendarReportGroupPosition] as ZCGroup).groupHeaderValues))
                selectedPosition = zcreport.calendarReportGroupPosition
                selectedGroup = zcreport.getGroups()[zcreport.calendarReportGroupPosition] as ZCGroup
            }
            groupEvents = mutableListOf<ZCRecord>().also {
                it += CalendarReportUtils.getRecordsFromMonthEvents(zcreport, mlist)
            }
        } else {
            if (!zcreport.isEmptyGrouped) {
                selectedPosition = 0
                selectedGroup = zcreport.getGroups()[selectedPosition] as ZCGroup?
                zcreport.calendarReportGroupPosition = selectedPosition
                if (!isNewTheme)
                    chooseGroupTextView!!.text = ZCBaseUtilKt.stringFromHtml(getTitle(selectedGroup!!.groupHeaderValues))
                groupEvents = mutableListOf<ZCRecord>().also {
                    it += CalendarReportUtils.getRecordsFromMonthEvents(zcreport, selectedGroup!!.eventRecordsMap)
                }
            }

        }
        if (isNewTheme){
            viewModel.setMonthEvents(groupEvents)
        }else{
            val eventsOnGivenDay = CalendarReportUtils.getEventsForSelectedDate(
                timeTOCheck, groupEvents, fragmentContext, zcreport)
            mWeekView?.setEventsList(eventsOnGivenDay)
        }
    }


    private fun onDateChanged(date: Date) {
        val calendar = Calendar.getInstance()
        calendar.time = date
        val report = viewModel.getReportFromLiveData()
        report ?: return
        report.calendarInstance = calendar
        viewModel.cal = report.calendarInstance!!.clone() as GregorianCalendar
        if (report.recordsMonthYear != null) {
            if(viewModel.cal.get(Calendar.MONTH) < report.recordsMonthYear!!.one!!
                || viewModel.cal.get(Calendar.MONTH) > report.recordsMonthYear!!.one!!
                || viewModel.cal.get(Calendar.YEAR) < report.recordsMonthYear!!.two!!
                || viewModel.cal.get(Calendar.YEAR) > report.recordsMonthYear!!.two!!)
            {
                val getRecordsUIProperties = asyncProperties(viewModel) {
                    setLoaderType(999)
                    setProgressbarId(R.id.relativelayout_progressbar)
                    setNetworkErrorId(R.id.networkerrorlayout)
                }
                viewModel.fetchRecords(ZCBaseUtil.isNetworkAvailable(activity), getRecordsUIProperties)
            }
            else {
                refreshUI()
            }
        }
        else {
            refreshUI()
        }
    }

    override fun getFragmentView(): View = mFragmentView

    override fun onEventClick(event: WeekViewEvent, eventRect: RectF?) {
        if ((activity != null) && event.groupRecords != null) {
            val report = viewModel.getReportFromLiveData()
            report ?: return
            ZCBaseUtil.setUserObject("CALENDER_DAYVIEW_MOREEVENTS", event)
            report.calendarReportGroupPosition = selectedPosition
            if( event.groupRecords.size == 1) {
                val record = event.groupRecords[0] as ZCRecord?
                if (record?.onTapRecordAction != null &&
                    record.onTapRecordAction!!.recordActionType != ZCRecordActionType.DO_NOTHING &&
                    record.onTapRecordAction!!.actions.size > 0
                ) {
                    if (record.onTapRecordAction!!.recordActionType == ZCRecordActionType.SHOW_HEADER_OR_PERFORM_ACTION ||
                        (record.onTapRecordAction!!.actions.size == 1 &&
                                (record.onTapRecordAction!!.actions[0] as ZCAction).type == ZCActionType.CUSTOM_ACTION)
                    ) {
                        actionHandler?.also {
                            val thisAction = record.onTapRecordAction!!.actions[0] as ZCAction
                            it.executeAction(thisAction, record)
                        }

                    } else {
                        ZCReportUIUtil.setMoreActionsDialog(
                            fragmentContext,
                            viewModel.requireReportFromLiveData(),
                            actionHandler!!,
                            record.onTapRecordAction!!,
                            record, 0
                        )
                    }
                }
            }else if ( event.groupRecords.size > 1){
                if (isNewTheme){
                    mActivity.intent.putExtra("CALENDAR_EVENT_ID",event.id)
                    val date = DateFormat.format("d MMMM yyyy", (viewModel.cal)).toString()
                    CalendarReportListBottomSheetFragment.getInstance(date).show(childFragmentManager, "RecordListBottomSheetFragment")
                } else{
                    actionHandler?.also {
                        it.executeAction(CalendarReportUIAction.SHOW_EVENTS_LIST,
                            ShowEventsListActionInfo(viewModel.zcComponent,viewModel.cal.time,
                                selectedPosition,event.id))
                    }
                }
            }
        }
    }

    override fun onMonthChange(newYear: Int, newMonth: Int): List<WeekViewEvent> {
        val selectedCal = (viewModel.cal)
        val timeTOCheck = (selectedCal).time
        var monthEvents : List<ZCRecord>? = mutableListOf()
        selectedGroup?.also { monthEvents = it.eventRecordsMap.get(timeTOCheck) }
        val context = fragmentContext
        val eventsOnGivenDay = CalendarReportUtils.getEventsForSelectedDate(timeTOCheck,monthEvents, context, viewModel.requireReportFromLiveData())
        mWeekView?.setEventsList(eventsOnGivenDay)
        return eventsOnGivenDay
    }

    override fun onEventLongPress(event: WeekViewEvent?, eventRect: RectF?) {
        val report = viewModel.getReportFromLiveData()
        report?.also { mZCReport->
            if(mZCReport.isEditAllowed() && event != null && event.groupRecords.size == 1){
                mZCReport.calendarReportGroupPosition = selectedPosition
                actionHandler?.also {
                    it.executeAction(ZCAction(ZCActionType.EDIT, fragmentContext.getString(R.string.ui_label_edit), ""), event.groupRecords[0] as ZCRecord)
                }
            }

        }
    }

    override fun onEmptyViewLongPress(time: Calendar?, touchY: Float) {

        if(viewModel.requireReportFromLiveData().isAddAllowed()) {
            initializeAddEventPaintObjects()
            selectedTimeYAxis[0] = mWeekView!!.getNearestStartTime(touchY)

            currentTouchY = selectedTimeYAxis[0]
            downY = selectedTimeYAxis[0] + (mWeekView!!.hourHeight / 4)
            dateSelectionScrollState = ADD_EVENT_DRAG_NONE
            selectedTimeYAxis[1] = selectedTimeYAxis[0] + (mWeekView!!.hourHeight / 2)
            addEventEndDate = viewModel.cal.clone() as Calendar
            addEventStartDate = viewModel.cal.clone() as Calendar
            verticalScrollView?.invalidate()
            onAddEventModeStarted()
        }
        else {
            onAddEventModeFinished()
        }
    }
    private fun onAddEventModeStarted() {
        isInAddEventMode = true
        verticalScrollView?.apply {
            requestDisallowInterceptTouchEvent(true)
        }
    }

    private fun onAddEventModeFinished() {
        isInAddEventMode = false
        verticalScrollView?.apply {
            requestDisallowInterceptTouchEvent(false)
        }
    }

    private fun initializeAddEventPaintObjects(){
        if (isAddEventObjectsInitialized) {
            return
        }
        isAddEventObjectsInitialized = true
        selectedTimeYAxis[0] = 0.0f
        selectedTimeYAxis[1] = 0.0f

        addEventPaint.also {
            it.color = ContextCompat.getColor(fragmentContext, R.color.calendar_dayview_addevent_selector_color)
        }

        mFreeScrollDistance = ZCBaseUtil.dp2px(2,fragmentContext).toFloat()
        addEventRectCornerRadius = ZCBaseUtil.dp2px(2,fragmentContext).toFloat()
        addEventTimeLimitTextLeftPadding = ZCBaseUtil.dp2px(15,fragmentContext).toFloat()
        addEventTimeLimitTextBottomPadding = ZCBaseUtil.dp2px(10,fragmentContext).toFloat()

        addEventTimeTextPaint.also {
            it.color = Color.WHITE
            it.textSize = fragmentContext.resources.getDimension(R.dimen.dayview_addevent_timelimit_textsize)
            it.typeface = TypefaceManager.getInstance().getTypeface(fragmentContext, ZCCustomTextStyle.SEMI_BOLD)
            val metrics: Paint.FontMetrics = it.fontMetrics
            addEventTimeTextHeight = (metrics.descent - metrics.ascent).toInt()
            addEventTimeTextHeight = it.textSize.toInt()
        }

        dateSelectionTopBottomThresHoldValue = floatArrayOf(0f,0f)
        dateSelectionTopBottomThresHoldValue[0] = ZCBaseUtil.dp2px(3,fragmentContext).toFloat()
        dateSelectionTopBottomThresHoldValue[1] = (addEventTimeTextHeight + (addEventTimeLimitTextBottomPadding * 2))

        addEventRightPadding = ZCBaseUtil.dp2px(1,fragmentContext).toFloat()
        addEventHandler = Handler(Looper.getMainLooper())

        addEventRunnable = object : Runnable {
            override fun run() {
                try {
                    if (dateSelectionScrollState == ADD_EVENT_DRAG_TO_TOP) {
                        if(verticalScrollView != null && verticalScrollView!!.scrollY == 0){
                            dateSelectionScrollState = ADD_EVENT_DRAG_NONE
                            return
                        }
                        ViewCompat.postInvalidateOnAnimation(verticalScrollView!!)
                        addEventHandler.postDelayed(this,
                            RUNNABLE_INTERVAL.toLong()
                        )
                        verticalScrollView?.smoothScrollBy(0,(-mFreeScrollDistance).toInt())

                    } else if (dateSelectionScrollState == ADD_EVENT_DRAG_TO_BOTTOM) {
                        if(verticalScrollView!!.scrollY + verticalScrollView!!.measuredHeight == mWeekView!!.measuredHeight + verticalScrollView!!.paddingBottom + verticalScrollView!!.paddingTop){
                            dateSelectionScrollState = ADD_EVENT_DRAG_NONE
                            return
                        }
                        ViewCompat.postInvalidateOnAnimation(verticalScrollView!!)
                        addEventHandler.postDelayed(this,
                            RUNNABLE_INTERVAL.toLong()
                        )
                        verticalScrollView?.smoothScrollBy(0,mFreeScrollDistance.toInt())
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }


    override fun onHorizontalScrollDispatchDraw(canvas: Canvas) {
        val horizontalScrollCheckPoint = canvas.save()
        horizontalScrollView!!.also {
            canvas.clipRect(0, 0, it.width, it.height)
            canvas.translate(it.scrollX.toFloat(), 0f)
        }
        mWeekView?.drawTimeColumnAndAxes(canvas)
        canvas.restoreToCount(
            horizontalScrollCheckPoint
        )
    }


    private fun onVerticalScrollDispatchDraw(canvas: Canvas) {
        if (!isAddEventMode()) {
            return
        }
        if (dateSelectionScrollState != ADD_EVENT_DRAG_NONE) {//while auto scrolling
            verticalScrollView?.getGlobalVisibleRect(visibleRect)
            val visibleHeight = visibleRect.bottom - visibleRect.top
            val startScrollPostionIndex: Float
            val endScrollPostionIndex: Float
            if (downY > currentTouchY) {
                startScrollPostionIndex = dateSelectionTopBottomThresHoldValue[0]
                endScrollPostionIndex = dateSelectionTopBottomThresHoldValue[1]
            } else {
                startScrollPostionIndex = dateSelectionTopBottomThresHoldValue[1]
                endScrollPostionIndex = dateSelectionTopBottomThresHoldValue[0]
            }

            if (dateSelectionScrollState == ADD_EVENT_DRAG_TO_BOTTOM) {
                currentTouchY = (verticalScrollView!!.scrollY + visibleHeight - endScrollPostionIndex) - verticalScrollView!!.paddingTop
            } else if(dateSelectionScrollState == ADD_EVENT_DRAG_TO_TOP) {
                currentTouchY = (verticalScrollView!!.scrollY + startScrollPostionIndex) - verticalScrollView!!.paddingTop
            }

        }
        if (downY < currentTouchY) {//if finger is moving bottom, change bottom axis, if finger is moving top, change top axis

            selectedTimeYAxis[1] = currentTouchY
            if (selectedTimeYAxis[1] - selectedTimeYAxis[0] < mWeekView!!.hourHeight / 2) {//if difference between start y and end y axis is less than 30 minutes, the selection area cant be less
                selectedTimeYAxis[1] = selectedTimeYAxis[0] + (mWeekView!!.hourHeight / 2)
            }

        } else {
            selectedTimeYAxis[0] = currentTouchY
            if (selectedTimeYAxis[1] - selectedTimeYAxis[0] < mWeekView!!.hourHeight / 2) {//if difference between start y and end y axis is less than 30 minutes, the selection area cant be less
                selectedTimeYAxis[0] = selectedTimeYAxis[1] - (mWeekView!!.hourHeight / 2)
            }

        }

        val topTimeLimit = mWeekView!!.topTimeLineY
        val bottomTimeLimit = mWeekView!!.bottomTimeLineY

        if (selectedTimeYAxis[0] < topTimeLimit) {//if user tries to add event on time before our app time, reset it to app start time
            selectedTimeYAxis[0] = topTimeLimit
        }

        if (selectedTimeYAxis[1] > bottomTimeLimit) {//if user tries to add event on time after our app time, reset it to app end time
            selectedTimeYAxis[1] = bottomTimeLimit
        }

        addEventRectF.also {
            it.left = (horizontalScrollView?.layoutParams as FrameLayout.LayoutParams).leftMargin + mWeekView!!.getHeaderColumnWidth()
            it.top = selectedTimeYAxis[0] + verticalScrollView!!.paddingTop
            it.right = it.left + mWeekView!!.getEventVisibleWidth() - addEventRightPadding
            it.bottom = selectedTimeYAxis[1] + verticalScrollView!!.paddingTop

        }

        var startMin = mWeekView!!.getMinutesFromY(selectedTimeYAxis[0])
        if (startMin <= 0) {
            startMin = 0
        }

        setTimeFromMinutes(addEventStartDate,startMin)

        var endMin = mWeekView!!.getMinutesFromY(selectedTimeYAxis[1])
        if (endMin >= 1440) {
            endMin = 1439
        }
        setTimeFromMinutes(addEventEndDate,endMin)
        canvas?.also {
            it.drawRoundRect(addEventRectF, addEventRectCornerRadius, addEventRectCornerRadius, addEventPaint)
        }
        if (downY < currentTouchY) {//when the finger moves down, the time range is drawn near the bottom of the rect
            var y = addEventRectF.bottom - addEventTimeLimitTextBottomPadding
            if(addEventRectF.bottom - addEventRectF.top < addEventTimeTextHeight + (addEventTimeLimitTextBottomPadding * 2)){//if rect is too small for the text, center it vertically
                y = (addEventRectF.top + (addEventRectF.bottom - addEventRectF.top)/2) + (addEventTimeTextHeight/2)
            }
            val rectText = addEventDateFormat.format(addEventStartDate.time) + " - " + addEventDateFormat.format(addEventEndDate.time)
            canvas?.drawText(rectText, addEventRectF.left + addEventTimeLimitTextLeftPadding, y, addEventTimeTextPaint)
        }
        else{//when the finger moves up, the time range is drawn near the top of the rect
            var y = (addEventRectF.top + addEventTimeTextHeight) + addEventTimeLimitTextBottomPadding
            if(addEventRectF.bottom - addEventRectF.top < addEventTimeTextHeight + (addEventTimeLimitTextBottomPadding * 2)){//if rect is too small for the text, center it vertically
                y = (addEventRectF.top + (addEventRectF.bottom - addEventRectF.top)/2) + (addEventTimeTextHeight/2)
            }
            val rectText = addEventDateFormat.format(addEventStartDate.time) + " - " + addEventDateFormat.format(addEventEndDate.time)
            canvas?.drawText(rectText, addEventRectF.left + addEventTimeLimitTextLeftPadding, y, addEventTimeTextPaint)
        }
    }

    private fun setTimeFromMinutes(calendar: Calendar , startMin: Int){
        calendar.set(Calendar.HOUR, (startMin / 60) % 12)
        calendar.set(Calendar.MINUTE, startMin % 60)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.AM_PM, if(startMin >= 12 * 60) Calendar.PM else Calendar.AM)
    }

    companion object{
        private const val ADD_EVENT_DRAG_NONE = 900
        private const val ADD_EVENT_DRAG_TO_BOTTOM = 901
        private const val ADD_EVENT_DRAG_TO_TOP = 902

        private const val RUNNABLE_INTERVAL = 8 //this is for adding event

        private const val LOG_TAG = "Calendar Day View"
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mFragmentView.setTag(R.id.fontScaleHelper, null)
    }

    override fun onFontScaleChanged(view: View, currentFontScale: Float, oldFontScale: Float) {
        currentDayTitleTextView?.apply {
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, fragmentContext.resources.getDimension(R.dimen.calendar_header_title_textsize))
        }
        buildScrollView()
    }

    override fun getCurrentTotalRecordCount(): Int {
        val report = viewModel.requireReportFromLiveData()
        return getTotalRecordsCountOfCurrentDay(report)
    }

    private fun getTotalRecordsCountOfCurrentDay(zcReport: ZCCalendarReport): Int{
        val startDay = GregorianCalendar.getInstance()
        startDay.time = zcReport.calendarInstance!!.time
        CalendarReportUtils.setHourToStartOfDay(startDay)
        val endDay =  GregorianCalendar.getInstance()
        endDay.time = zcReport.calendarInstance!!.time
        CalendarReportUtils.setHourToEndOfDay(endDay)
        return CalendarReportUtils.getTotalRecordsCount(startDay.time , endDay.time , zcReport)
    }

}
