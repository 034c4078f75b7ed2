/*
 * Shows a bottom sheet for picking a date, a time, or both, chosen by the "picker_type" argument
 * and drawn with Compose. The picked value lives in a DateTimePickerViewModel scoped to this
 * fragment. The composables read its selectedDate flow and write back through updateCalendar or
 * the per-field setters. When a pick is finished, the value is formatted with SimpleDateFormat,
 * handed to the callback from setOnResult, and the sheet is dismissed. The month icon opens a
 * child month/year sheet whose text result moves the calendar to that month. Dialog callbacks set
 * up the sheet container and an optional timed tooltip, and onDestroyView cancels that tooltip.
 */
package com.zoho.creator.ui.form.datetime

import com.zoho.creator.framework.analyticsutil.ZCAnalyticsEvents
import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.foundation.isSystemInDarkTheme
import com.zoho.creator.framework.model.theme.sample.SampleUtil
import com.zoho.creator.ui.base.compose.theme.LocalZCNewTheme
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zoho.creator.framework.model.theme.ZCNewTheme
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.CustomTooltipArrowView
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.compose.common.ZCThemeUtil
import com.zoho.creator.ui.base.compose.theme.ZCComposeTheme
import com.zoho.creator.ui.base.compose.util.toComposeColor
import com.zoho.creator.ui.base.compose.util.toComposeM3FontStyle
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.ZCAppBasedContainerHelper
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCComponentBasedUIContainerBottomSheetDialogFragment
import com.zoho.creator.ui.form.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * The host context must implement ZCAppBasedContainerHelper, because onCreateView casts it to
 * reach the application used for theming.
 */
class DateTimeBottomSheetFragment : ZCComponentBasedUIContainerBottomSheetDialogFragment() {

    /**
     * Assigned in onCreateDialog; the sheet callback dismisses through this reference when the
     * sheet becomes hidden.
     */
    lateinit var bottomSheetDialog: Dialog
    /**
     * The design_bottom_sheet container, found once the dialog is shown; it stays null before that
     * or if the lookup fails.
     */
    var bottomSheet: FrameLayout? = null
    /**
     * Receives the formatted result string. It is a plain field, so it stays null until
     * setOnResult is called, including on a recreated instance; while null, a pick is dropped but
     * the sheet still dismisses.
     */
    private var onResult: ((String) -> Unit)? = null
    /**
     * Taken from bottomSheet in the show listener; onStart works on the dialog's own behavior
     * instead.
     */
    var behavior: BottomSheetBehavior<*>? = null
    lateinit var viewModel: DateTimePickerViewModel
    /**
     * Multiplies pixel sizes for the peek height, tooltip elevation and tooltip padding; for
     * example, the horizontal padding is 10 * 3 = 30 px.
     */
    var scale: Float = 3f
    /**
     * Multiplied by scale to give the peek height: 700 * 3 = 2100 px.
     */
    var offset = 700
    /**
     * Filled from the arguments in onCreateView, before the dialog is shown in onStart, so the
     * show listener sees it; an empty message means no tooltip is scheduled.
     */
    var tooltipMsg: String = ""
    /**
     * Runs the delayed tooltip show and hide on the main thread; onDestroyView clears everything
     * still pending on it.
     */
    private val tooltipHandler = Handler(Looper.getMainLooper())


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the dialog is built so that the custom bottom-sheet theme applies to it.
        setStyle(STYLE_NORMAL, R.style.DefaultCustomBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // A missing or unrecognised type matches no branch of the when below, so the sheet gets no
        // picker content.
        val type = arguments?.getString("picker_type") ?: ""
        val rawValue = arguments?.getString("initial_value") ?: ""
        val is24Hour = arguments?.getBoolean("is24HourFormat") ?: false
        // Passed to CalendarScreen as dayFlags; when the argument is absent, all seven entries
        // default to 1.
        val allowedDays = arguments?.getIntArray("allowedDays") ?: intArrayOf(1,1,1,1,1,1,1)
        val fieldName = arguments?.getString("field_name") ?: ""
        // The pattern used for the date part of the result, in the default locale.
        val dateFormat = arguments?.getString("date_format") ?: "dd-MMM-yyyy"

        tooltipMsg = arguments?.getString("tooltipMsg") ?: ""

        // Scoped to this fragment, so the selected value survives recreation. setInitialValue is
        // only called on a fresh start, so the arguments do not seed it again on recreation.
        viewModel = ViewModelProvider(this)[DateTimePickerViewModel::class.java]
        if (savedInstanceState == null) {
            viewModel.setInitialValue(type, rawValue, fieldName, is24Hour, dateFormat)
        }

        // Throws ClassCastException if the context does not implement ZCAppBasedContainerHelper;
        // the application is needed by ZCComposeTheme below.
        val zcApplication = (context as ZCAppBasedContainerHelper).requireZCApplication()

        // The ComposeView is the fragment's whole view; its content is set here and rendered once
        // the view is attached.
        val composeView = ComposeView(requireContext()).apply {
            setContent {
                ZCThemeUtil.ZCComposeTheme(zcApplication) {
                    // a classic-look app has no new-theme tokens, which the pickers draw with: the sample ones stand in
                    val sample = if (isSystemInDarkTheme()) SampleUtil.sampleZCNewThemeForDark else SampleUtil.sampleZCNewThemeForLight
                    // The elvis keeps any new-theme tokens already provided by ZCComposeTheme, and
                    // the sample set is used only when the local is null.
                    CompositionLocalProvider(LocalZCNewTheme provides (LocalZCNewTheme.current ?: sample)) {
                    // The three accepted types are "DATE_TIME", "DATE" and "TIME"; each branch
                    // reuses the same view model.
                    when (type) {
                        "DATE_TIME" -> DateTimePicker(
                            viewModel,
                            allowedDays,
                            is24Hour,
                            fieldName,
                            dateFormat
                        )

                        "DATE" -> DatePicker(viewModel, allowedDays, fieldName, dateFormat)
                        "TIME" -> TimePicker(viewModel, is24Hour, fieldName)
                    }
                    }
                }
            }
        }
        return composeView
    }

    /**
     * The date-only sheet has no Done step: tapping a day writes it to the view model, formats the
     * view model's value with dateFormat, sends it to onResult and dismisses. The month icon opens
     * the month/year sheet, and its answer feeds onJumpToMonth through calendarStateLocal.
     */
    @Composable
    fun DatePicker(
        viewModel: DateTimePickerViewModel,
        allowedDays: IntArray = intArrayOf(1,1,1,1,1,1,1),
        fieldName: String = "",
        dateFormat: String = "dd-MMM-yyyy"
    ) {

        // rememberUpdatedState lets the LaunchedEffect below read the newest selected date even
        // though that effect only restarts on key changes.
        val dateRaw by rememberUpdatedState(viewModel.selectedDate.collectAsState().value)

        val coroutineScope = rememberCoroutineScope()

        val calendarState = viewModel.calendarState
        // Starts from the view model's month and is then overwritten by the month icon and by the
        // month/year result; startMonth keeps reading the view model's value.
        var calendarStateLocal by remember { mutableStateOf(calendarState.value) }

        DatePickerBaseBottomSheetUI(
            title = fieldName) {

            val selectedCalendar = remember { mutableStateOf(Calendar.getInstance()) }
            // Keyed on the current flow value, so the effect reruns whenever the selection changes
            // and replaces the placeholder Calendar.getInstance() with the selected date.
            LaunchedEffect(viewModel.selectedDate.collectAsState().value) {
                selectedCalendar.value = Calendar.getInstance().apply { time = dateRaw }
            }

            Column {
                    CalendarScreen(
                        onMonthIconClicked = { state ->
                            calendarStateLocal = state
                            showMonthYearPicker(
                                currentMonth = state,
                                onResult = { newState ->
                                    calendarStateLocal = newState
                                }
                            )
                        },
                        viewModel = viewModel,
                        selectedDate = selectedCalendar.value,
                        todayDate = Calendar.getInstance(),
                        startMonth = calendarState.value,
                        onDateSelected = { value ->
                            selectedCalendar.value = value
                            viewModel.updateCalendar {
                                // Copies the tapped Calendar's full instant into the view model;
                                // the text sent to onResult is then formatted from
                                // viewModel.selectedDate.value, not from the tapped Calendar.
                                it.time = value.time
                            }

                            val formattedDate =
                                SimpleDateFormat(dateFormat, Locale.getDefault()).format(
                                    viewModel.selectedDate.value
                                )
                            onResult?.invoke(formattedDate)
                            coroutineScope.launch {
                                // Dismissal runs in a coroutine on the composition's scope,
                                // launched after onResult has already been invoked.
                                dismiss()
                            }
                        },
                        onJumpToMonth = calendarStateLocal,
                        dayFlags = allowedDays
                    )
            }

        }
    }

    /**
     * Time-only sheet: the wheel writes each change into the view model, Done formats
     * viewModel.selectedDate.value with timeFormat and sends it, and Cancel dismisses without
     * calling onResult.
     */
    @Composable
    fun TimePicker(viewModel: DateTimePickerViewModel, is24Hour: Boolean, fieldName: String = "") {
        // Collecting the flow makes every new selected date recompose the wheel.
        val dateRaw by viewModel.selectedDate.collectAsState()

        // Rebuilt only when dateRaw changes, so the wheel values below follow the view model.
        val calendar = remember(dateRaw) {
            Calendar.getInstance().apply { time = dateRaw }
        }

        // Calendar.HOUR runs 0 to 11, so 0 is shown as 12; for example, 00:30 shows 12 with AM,
        // and 12:15 shows 12 with PM.
        val hour = if (is24Hour) calendar.get(Calendar.HOUR_OF_DAY)
        else calendar.get(Calendar.HOUR).let {if (it == 0) 12 else it }

        val minute = calendar.get(Calendar.MINUTE)
        val second = calendar.get(Calendar.SECOND)

        val isPm = calendar.get(Calendar.AM_PM) == Calendar.PM

        // Remembered without a key, so it is seeded from the first value and afterwards changes
        // only when the wheel reports an amPm value.
        val amPmSelection = remember {mutableStateOf(if (isPm) "PM" else "AM")}

        // For 14:05:09 these patterns give "14:05:09" or "02:05:09" followed by the locale's PM
        // marker.
        val timeFormat = if (is24Hour) "HH:mm:ss" else "hh:mm:ss a"

        BottomSheetBaseUI(
            title = fieldName,
            onDone = {
                val formattedTime = SimpleDateFormat(timeFormat, Locale.getDefault())
                    .format(viewModel.selectedDate.value)

                onResult?.invoke(formattedTime)
                dismiss()
            },
            onCancel = {
                dismiss()
            }) {
            Spacer(modifier = Modifier.height(10.dp))

                WheelTimePicker(
                    hour = hour,
                    minute = minute,
                    second = second,
                    is24Hour = is24Hour,
                    amPmSelection = amPmSelection.value,
                    onTimeChange = { h, m, sec, amPm ->
                        if (is24Hour) {
                            // In 24-hour mode, the hour, minute and second are set together inside
                            // one updateCalendar call.
                            viewModel.updateCalendar {
                                it.set(Calendar.HOUR_OF_DAY, h)
                                it.set(Calendar.MINUTE, m)
                                it.set(Calendar.SECOND, sec)
                            }
                        } else {
                            // In 12-hour mode, each field goes through its own view-model setter
                            // instead of a single updateCalendar call.
                            viewModel.setHour(h)
                            viewModel.setMinute(m)
                            viewModel.setSecond(sec)
                            // A null amPm leaves both the view model's AM/PM and amPmSelection
                            // unchanged.
                            amPm?.let {
                                viewModel.setAMPM(it == "PM")
                                amPmSelection.value = amPm
                            }
                        }
                    }
                )

            Spacer(modifier = Modifier.height(26.dp))
        }
    }

    /**
     * Combined sheet: tapping a day only updates the view model, and Done formats the whole value
     * with the date and time patterns joined by a space, such as "dd-MMM-yyyy hh:mm:ss a".
     */
    @Composable
    fun DateTimePicker(
        viewModel: DateTimePickerViewModel,
        allowedDays: IntArray = intArrayOf(1,1,1,1,1,1,1),
        is24Hour: Boolean = false,
        fieldName: String = "",
        dateFormat: String = "dd-MMM-yyyy"
    ) {
        val timeFormat = if (is24Hour) "HH:mm:ss" else "hh:mm:ss a"


        BottomSheetBaseUI(
            title = fieldName,
            onDone = {
                val formattedDateTime = SimpleDateFormat(
                    "$dateFormat $timeFormat",
                    Locale.getDefault()
                ).format(viewModel.selectedDate.value)

                onResult?.invoke(formattedDateTime)
                dismiss()
            },
            onCancel = {
                dismiss()
            }
        ) {
            DateTimePickerContent(viewModel, allowedDays, is24Hour)
        }
    }

    /**
     * Lays out the calendar card above the time wheel card; both write into the same view model,
     * so Done in DateTimePicker sees the date and time together.
     */
    @Composable
    fun DateTimePickerContent(viewModel: DateTimePickerViewModel, allowedDays: IntArray,is24Hour: Boolean) {
        val theme = ZCComposeTheme.requireZCTheme()
        // Kept as a State object rather than a delegated value, so the remember below can key on
        // the holder while reading .value inside it.
        val dateState = rememberUpdatedState(viewModel.selectedDate.collectAsState().value)

        val calendarState = viewModel.calendarState
        var calendarStateLocal by remember { mutableStateOf(calendarState.value) }

        val selectedCalendar = remember { mutableStateOf(Calendar.getInstance()) }
        // Keyed on Unit, so selectedCalendar is synced from the view model only once on entry;
        // later it changes only through onDateSelected.
        LaunchedEffect(Unit) {
            selectedCalendar.value = Calendar.getInstance().apply { time = dateState.value }
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(theme.neutralColor.surface.subtleLite.toComposeColor())
        ) {
            // The top card rounds only its bottom corners, and the bottom card rounds only its top
            // corners, so the two read as one split surface.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        theme.neutralColor.surface.light.toComposeColor(),
                        RoundedCornerShape(
                            topStart = 0.dp,
                            topEnd = 0.dp,
                            bottomEnd = 22.dp,
                            bottomStart = 22.dp
                        )
                    )
            ) {
                CalendarScreen(
                    viewModel = viewModel,
                    onMonthIconClicked = { state ->
                        calendarStateLocal = state
                        showMonthYearPicker(currentMonth = state) { newValue ->
                            calendarStateLocal = newValue
                        }
                    },
                    selectedDate = selectedCalendar.value,
                    todayDate = Calendar.getInstance(),
                    startMonth = calendarState.value,
                    onJumpToMonth = calendarStateLocal,
                    onDateSelected = { newStateCal ->
                        selectedCalendar.value = newStateCal

                        viewModel.updateCalendar {
                            // Unlike date-only mode, a day tap here neither reports a result nor
                            // dismisses; the result waits for Done.
                            it.time = newStateCal.time
                        }
                    },
                    dayFlags = allowedDays
                )
            }

            // This 8 dp gap lets the Column's subtleLite background show between the two cards.
            Box(modifier = Modifier
                .fillMaxWidth()
                .height(8.dp))


            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        theme.neutralColor.surface.light.toComposeColor(),
                        RoundedCornerShape(
                            topStart = 22.dp,
                            topEnd = 22.dp,
                            bottomEnd = 0.dp,
                            bottomStart = 0.dp
                        )
                    ).padding(vertical = 7.dp, horizontal = 0.dp)
            ) {
                Column(modifier = Modifier) {


                    Text(
                        text = "Set Time",
                        color = theme.neutralColor.text.boldLite.toComposeColor(),
                        style = theme.typography.bodyLarge.semiBold.toComposeM3FontStyle(),
                        fontSize = 17.sp,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.fillMaxWidth()
                    )

                    // Keyed on the state holder itself, so the wheel starts from the first selected time
                    val calendar = remember(dateState) {
                        Calendar.getInstance().apply { time = dateState.value }
                    }

                    // Uses the same 12-hour mapping as TimePicker: HOUR 0 is shown as 12.
                    val hour = if (is24Hour) calendar.get(Calendar.HOUR_OF_DAY)
                    else calendar.get(Calendar.HOUR).let {if (it == 0) 12 else it }

                    val minute = calendar.get(Calendar.MINUTE)
                    val second = calendar.get(Calendar.SECOND)

                    val isPm = calendar.get(Calendar.AM_PM) == Calendar.PM

                    val amPmSelection = remember {mutableStateOf(if (isPm) "PM" else "AM")}

                    WheelTimePicker(
                        hour = hour,
                        minute = minute,
                        second = second,
                        is24Hour = is24Hour,
                        amPmSelection = amPmSelection.value,
                        onTimeChange = { h, m, sec, amPm ->
                            if (is24Hour) {
                                // In 24-hour mode, all three fields are written in one
                                // updateCalendar call, as in TimePicker.
                                viewModel.updateCalendar {
                                    it.set(Calendar.HOUR_OF_DAY, h)
                                    it.set(Calendar.MINUTE, m)
                                    it.set(Calendar.SECOND, sec)
                                }
                            } else {
                                viewModel.setHour(h)
                                viewModel.setMinute(m)
                                viewModel.setSecond(sec)
                                // A null amPm keeps the current meridiem in both the view model
                                // and the wheel.
                                amPm?.let {
                                    viewModel.setAMPM(it == "PM")
                                    amPmSelection.value = amPm
                                }
                            }
                        }
                    )
                }
            }
        }
    }

    /**
     * Sends the current month and year under the keys "month" and "year". The child's result is
     * parsed with the "MMMM yyyy" pattern in the default locale, so it must use that pattern and
     * locale; text that does not parse makes parse throw ParseException. The value passed on uses
     * Calendar's zero-based MONTH, so a January result gives month 0.
     */
    private fun showMonthYearPicker(currentMonth: CalendarState, onResult: (CalendarState) -> Unit) {
        val monthYearFragment = MonthYearPickerBottomSheetFragment()
        val bundle = Bundle().apply {
            putInt("month", currentMonth.month)
            putInt("year", currentMonth.year)
        }
        monthYearFragment.arguments = bundle

        monthYearFragment.setOnResultListener { value ->
            val calendar = Calendar.getInstance()
            val sdf = SimpleDateFormat("MMMM yyyy", Locale.getDefault())
            calendar.time = sdf.parse(value)!!

            onResult(CalendarState(calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR)))
        }
        // Shown with childFragmentManager under the tag "MonthYearPicker", so the child sheet
        // belongs to this fragment.
        monthYearFragment.show(childFragmentManager, "MonthYearPicker")
    }

    /**
     * Must be called before the user finishes a pick; the callback is not saved across recreation.
     */
    fun setOnResult(callback: (String) -> Unit) {
        onResult = callback
    }


    /**
     * Registers a show listener, because the design_bottom_sheet container can only be looked up
     * after the dialog is shown.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        bottomSheetDialog = super.onCreateDialog(savedInstanceState)

                bottomSheetDialog.setOnShowListener { shownDialog ->
                    try {
                        bottomSheet =
                            (shownDialog as BottomSheetDialog).findViewById(com.zoho.creator.ui.form.R.id.design_bottom_sheet)
                        // With the container transparent, only the Compose cards' own backgrounds
                        // and rounded corners are visible.
                        bottomSheet?.setBackgroundColor(Color.TRANSPARENT)
                        if (bottomSheet != null) {
                            behavior = BottomSheetBehavior.from(bottomSheet!!)
                            // Peek height is offset * scale, which is 700 * 3 = 2100 px.
                            behavior!!.peekHeight = (offset * scale).toInt()
                            behavior!!.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                                override fun onStateChanged(bottomSheet: View, newState: Int) {
                                    try {
                                        // When the sheet reaches STATE_HIDDEN, the dialog itself
                                        // is dismissed.
                                        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                                            bottomSheetDialog.dismiss()
                                        }
                                    } catch (e: java.lang.Exception) {
                                        // Errors inside the callback are reported as non-fatal,
                                        // with the state number in the message.
                                        ZOHOCreator.addJAnalyticsNonFatelException(
                                            "DateTimeBottomSheetFragment.onCreateDialog BottomCallBack newState ->$newState",
                                            e
                                        )
                                    }
                                }

                                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                                }
                            })
                            // The tooltip is anchored to the sheet container.
                            if (tooltipMsg.isNotEmpty()) showToolTip(bottomSheet, tooltipMsg)
                        } else {
                            // If the container is missing, no behavior or tooltip is set up; an
                            // ErrorReporting event with these two entries is logged instead.
                            val event_data_map: HashMap<String, String> = java.util.HashMap(2)
                            event_data_map.put(
                                "Error Message",
                                "DateTimeBottomSheetFragment design_bottom_sheet is null"
                            )
                            event_data_map.put("Module", "Form")
                            ZOHOCreator.addJAnalyticsEvent(ZCAnalyticsEvents.Common.ErrorReporting, event_data_map)
                        }
                    } catch (e: java.lang.Exception) {
                        // Any exception while setting up the shown dialog is reported rather than
                        // rethrown.
                        ZOHOCreator.addJAnalyticsNonFatelException("DateTimeBottomSheetFragment.onCreateDialog OnShowlistener onShow",e)
                    }
        }
                return bottomSheetDialog
    }
    /**
     * Runs after super.onStart has shown the dialog. The sheet is forced to expanded, skips the
     * collapsed state and cannot be dragged, so it closes only through the pickers' dismiss calls
     * or the dialog's own cancel handling.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog as? BottomSheetDialog
        if (dialog != null) {
            val behavior: BottomSheetBehavior<*>? = dialog.behavior
            if (behavior != null) {
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
                behavior.setSkipCollapsed(true)
                behavior.setDraggable(false)
            }
        }

    }

    override fun onDestroyView() {
        // Removing the pending callbacks first keeps a delayed show from creating a popup after
        // the view is gone; the shared popup is then dismissed and cleared.
        tooltipHandler.removeCallbacksAndMessages(null)
        toolTipPopUpWindow?.dismiss()
        toolTipPopUpWindow = null
        super.onDestroyView()
    }

    /**
     * The show callback runs at 200 ms and the hide callback at 3000 ms, both measured from this
     * call.
     */
    private fun showToolTip(anchorView: View?, toolTipMsg: String) {
        tooltipHandler.postDelayed({
            showToolTipInternal(anchorView, toolTipMsg)
        }, 200)
        // Both delays start together, so the tooltip is visible for about 2.8 s.
        tooltipHandler.postDelayed({
            // Dismisses whatever popup the companion field holds when the delay ends.
            toolTipPopUpWindow?.dismiss()
        }, 3000)
    }

    /**
     * Builds the popup from the arrow-up layout, fills in the message, measures the content
     * unconstrained, and places it centred horizontally just above the anchor, with only the down
     * arrow shown.
     */
    private fun showToolTipInternal(textview: View?, toolTipMsg: String) {
        toolTipPopUpWindow = PopupWindow(context)
        val wr_position = IntArray(2)
        // The anchor must be non-null; this gives the screen coordinates of its top-left corner.
        textview!!.getLocationOnScreen(wr_position)
        // The context is cast to Activity to get its layout inflater.
        val layoutInflater = (context as Activity).layoutInflater
        val popupContent = layoutInflater.inflate(
            com.zoho.creator.ui.form.R.layout.tooltip_message_with_arrowup_popup,
            null
        ) as View
        val textView = popupContent.findViewById<View>(com.zoho.creator.ui.form.R.id.toolTip_Text_message) as ZCCustomTextView
        textView.text = toolTipMsg
        textView.setTextColor(Color.WHITE)
        toolTipPopUpWindow!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        textView.setBackgroundDrawable(
            resources.getDrawable(
                com.zoho.creator.ui.form.R.drawable.tooltip_popup_newtheme
            )
        )
        val tooltip_arrow_up_center = popupContent.findViewById<View>(
            com.zoho.creator.ui.form.R.id.TooltipArrow_Up
        ) as CustomTooltipArrowView
        val tooltip_arrow_down_center =
            popupContent.findViewById<CustomTooltipArrowView>(com.zoho.creator.ui.form.R.id.TooltipArrow_Down)
        // a classic-look app has no new-theme tokens: the light sample ones stand in
        val theme: ZCNewTheme = context?.getZCNewThemeConfig() ?: SampleUtil.sampleZCNewThemeForLight
        // The down arrow is filled with the card default colour, with no stroke or shadow layer.
        tooltip_arrow_down_center.setFillColorArrow(theme.neutralColor.card.default)
        tooltip_arrow_down_center.setStrokeWidth(0.0)
        tooltip_arrow_down_center.setDisableArrowShadowLayer(true)

        toolTipPopUpWindow!!.setContentView(popupContent)
        toolTipPopUpWindow!!.isOutsideTouchable = true
        // Elevation is 3 * 3 = 9 px.
        textView.elevation = 3 * scale

        // Define dimensions for the tooltip
        val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        popupContent.measure(widthSpec, heightSpec)

        // Tooltip dimensions
        val tooltipWidth = popupContent.measuredWidth
        val tooltipHeight = popupContent.measuredHeight

        // Calculate position to ensure it's above the anchorView
        val xPos = wr_position[0] + textview.width / 2 - tooltipWidth / 2
        val yPos = wr_position[1] - tooltipHeight


        // Only the down-pointing arrow is visible, because the popup sits above the anchor.
        tooltip_arrow_up_center.visibility = View.GONE
        tooltip_arrow_down_center.visibility = View.VISIBLE
        toolTipPopUpWindow!!.width = ViewGroup.LayoutParams.WRAP_CONTENT
        toolTipPopUpWindow!!.height = ViewGroup.LayoutParams.WRAP_CONTENT
        textView.setPadding(
            (10 * scale).toInt(),
            (5 * scale).toInt(),
            (10 * scale).toInt(),
            (5 * scale).toInt()
        )

        // With NO_GRAVITY, xPos and yPos are screen coordinates; the anchor supplies the window to
        // attach to.
        toolTipPopUpWindow!!.showAtLocation(textview, Gravity.NO_GRAVITY, xPos, yPos)
    }

    companion object {
        /**
         * Shared by every instance of the class, so the last popup created by any instance is the
         * one the hide callback and onDestroyView dismiss.
         */
        var toolTipPopUpWindow: PopupWindow? = null
    }
}
