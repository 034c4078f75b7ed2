/*
 * Builds a repetition rule for a task or event (frequency type, interval, weekdays or day of
 * month, month, and an optional end date) and hands it back to the hosting activity. onViewCreated
 * reads the "repetition" RepetitionModel and the "type" string from the arguments. It then creates
 * six reusable popup RecyclerViews, fills the form from the model or from defaults, builds the
 * popup adapters and attaches the listeners, in that order. Every user change (popup row, weekday
 * checkbox, radio button, picked end date) ends in setRepeatTaskFinalTime, which copies the form
 * into repetitionObject and renders a styled summary. The positive button passes repetitionObject
 * to ConnectSingleTaskActivity as a model, or to ConnectEventSingleViewActivity as a JSONObject.
 */
package com.zoho.zohopulse.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.customFieldsTask.DateDialogCallBack
import com.zoho.zohopulse.customdatetime.DatePickerDialogFragment
import com.zoho.zohopulse.databinding.RepeatTaskLayoutBinding
import com.zoho.zohopulse.main.event.DateTimeFunctions
import com.zoho.zohopulse.main.model.RepetitionModel
import com.zoho.zohopulse.viewutils.CustomCheckBox
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.regex.Pattern
import android.os.Parcelable
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.main.event.ConnectEventSingleViewActivity
import com.zoho.zohopulse.main.tasks.ConnectSingleTaskActivity
import org.json.JSONObject
import java.text.NumberFormat
import java.text.SimpleDateFormat
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import com.zoho.zohopulse.commonUtils.Utils.int2dp
import com.zoho.zohopulse.viewutils.CustomTextView
import kotlin.math.max
import android.graphics.Typeface
import android.os.Handler
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.text.style.SuperscriptSpan
import com.google.gson.reflect.TypeToken
import com.ibm.icu.text.RuleBasedNumberFormat
import java.util.regex.Matcher
import org.json.JSONArray
import android.content.Context
import android.text.format.DateFormat
import android.widget.TextView
import java.util.Date
import java.util.GregorianCalendar
import android.widget.RelativeLayout

/**
 * Implements DateDialogCallBack so the DatePickerDialogFragment opened by endsOnClickListener can
 * report the chosen end date through onFinishDialog.
 */
class RepeatTaskFragment : Fragment(), DateDialogCallBack {

    /**
     * Looked up in initViews. setRepeatTaskFinalTime uses its measured height plus 32 dp as the
     * bottom padding of repeattaskConstraintLayout.
     */
    private var bottomSheetScrollLayout: FrameLayout? = null

    /**
     * Copies the form into repetitionObject and builds the summary label. A template string is
     * chosen from repetitionType and from whether the interval is 1. Each placeholder the template
     * contains is filled from a field, and the matching model field is written at the same time; a
     * missing placeholder resets its model field. Any exception, for example from parsing a
     * field's text as an integer, is caught and logged, leaving the model and label only partly
     * updated.
     */
    private fun setRepeatTaskFinalTime() {
        try {
            // This is the only place the dateTimeFunctions field is assigned. endsOnClickListener
            // dereferences it with !!, so this method must have run before the end-date picker is
            // opened for a yearly repeat.
            dateTimeFunctions = DateTimeFunctions()
            // Heading shown on the first line of the summary. Its length marks where the bold,
            // resized part of the text begins.
            val str1 = resources.getString(R.string.repeat_task_description)
            // If repetitionObject is null, the !! throws here and the catch below skips the whole
            // update.
            repetitionObject!!.repetitionType = repetitionType
            // Ordinal formatter in the user's locale. With the "%digits-ordinal" rule set it turns
            // 21 into "21st" in English; PATTERN later superscripts that suffix.
            val ruleBasedNumberFormat =
                RuleBasedNumberFormat(CommonUtils.getLocaleWithUserLanguage(), RuleBasedNumberFormat.ORDINAL)
            var label: String
            // Type codes used throughout: 0 daily, 1 weekly, 2 monthly, 3 yearly, 4 never. Any
            // other value gives an empty label.
            when (repetitionType) {
                0 -> {
                    // An interval of exactly 1 picks the singular template. Any other value picks
                    // the "more" template, whose placeholders are filled further down.
                    label = if (binding.everyValue.text.toString().toInt() == 1) {
                        resources.getString(R.string.daily_1_description)
                    } else {
                        resources.getString(R.string.daily_more_description)
                    }
                }
                1 -> {
                    label = if (binding.everyValue.text.toString().toInt() == 1) {
                        resources.getString(R.string.weekly_1_description)
                    } else {
                        resources.getString(R.string.weekly_more_description)
                    }
                }
                2 -> {
                    // option1 selects the monthly_1/monthly_more pair and option2 the monthly_2
                    // pair. Which placeholders the chosen string holds then decides whether the
                    // day of month or the week type and weekday are written to the model.
                    label = if (binding.option1.isChecked) {
                        if (binding.everyValue.text.toString().toInt() == 1) {
                            resources.getString(R.string.monthly_1_description)
                        } else {
                            resources.getString(R.string.monthly_more_description)
                        }
                    } else {
                        if (binding.everyValue.text.toString().toInt() == 1) {
                            resources.getString(R.string.monthly_2_description)
                        } else {
                            resources.getString(R.string.monthly_2_more_description)
                        }
                    }
                }
                3 -> {
                    label = if (binding.everyValue.text.toString().toInt() == 1) {
                        resources.getString(R.string.yearly_1_description)
                    } else {
                        resources.getString(R.string.yearly_more_description)
                    }
                }
                4 -> {
                    label = getString(R.string.never_text)
                    // For "never" the message is written here, because the early return below
                    // skips the general assignment of repetitionMessage.
                    if (repetitionObject != null) {
                        repetitionObject!!.repetitionMessage = label
                    }
                }
                else -> {
                    label = ""
                }
            }
            // For "never" the label shows the delete-repeat text, with its app-type token replaced
            // by the lower-cased word for event or task. Returning here leaves the model's end,
            // interval and day fields as they were. A null repeatType makes the !! throw, which
            // the catch absorbs.
            if (repetitionType == 4) {
                binding.repeatTaskFinalLabel.text = getString(R.string.delete_repeat_task_toast_text).replace(
                    "*^$@_APPTYPE_*^$@", if (repeatType!!.lowercase() == "event"
                    ) getString(R.string.event_text).lowercase() else getString(R.string.task_text).lowercase()
                )
                return
            }
            // "Ends on" branch: appends the end-date clause and fills its ENDDATE token from the
            // displayed end text. The end time is stored as -1 when none was picked. The end day,
            // month and year are taken from calendar, with the month stored 1-based, so
            // Calendar.MONTH 6 becomes 7.
            if (binding.tillOnRadioBtn.isChecked) {
                label += ", " + resources.getString(R.string.repeat_task_end_time)
                label = label.replace("*^$@_ENDDATE_*^$@", binding.endOnValue.text.toString())
                if (repetitionObject != null) {
                    repetitionObject?.repetitionEndTime =
                        if (repetitionEndTime != null) repetitionEndTime!! else -1
                }

                repetitionObject?.repetitionEndDate = calendar.get(Calendar.DAY_OF_MONTH)
                repetitionObject?.repetitionEndMonth = calendar.get(Calendar.MONTH) + 1
                repetitionObject?.repetitionEndYear = calendar.get(Calendar.YEAR)
                repetitionObject?.isNeverEndRepetition = false
            } else {
                // Never-ending: only the flag and an end time of 0 are written. The stored end
                // day, month and year are left untouched.
                repetitionObject?.isNeverEndRepetition = true
                repetitionObject?.repetitionEndTime = 0
            }
            // The interval is stored as an integer parsed from the displayed text.
            repetitionObject?.howOftenRepetition = binding.everyValue.text.toString().toInt()

            if (label.contains("*^$@_EVERYVALUE_*^$@")) {
                label = label.replace("*^$@_EVERYVALUE_*^$@", binding.everyValue.text.toString())
            }
            // The week ordinal text is stored as a code from getWeekType, for example the "second"
            // string gives 2 and the "last" string gives 0.
            if (label.contains("*^$@_WEEKTYPE_*^$@")) {
                label = label.replace("*^$@_WEEKTYPE_*^$@", binding.monthOption2Value1.text.toString())
                repetitionObject?.repetitionWeekType = getWeekType(binding.monthOption2Value1.text.toString())
            }
            // Weekly mode collects every checked box. Child i is stored as day number i + 1, so
            // checking the second and fourth boxes stores [2, 4] and joins their locale names with
            // ", ". Other modes take the single weekday shown in monthOption2Weekdays.
            if (label.contains("*^$@_WEEKDAYS_*^$@")) {
                var repeatDays = ""
                val repetitionWeekDays = JSONArray()
                if (repetitionType == 1) {
                    for (i in 0 until binding.weekDaysLayout.childCount) {
                        if ((binding.weekDaysLayout.getChildAt(i) as CustomCheckBox).isChecked) {
                            // The separator is added only after a first name has been written, so
                            // no leading comma appears.
                            if (repeatDays.length > 1) {
                                repeatDays += ", "
                            }
                            repeatDays += dateTimeFunctions!!.getLocaleWeekDayName(i + 1)
                            repetitionWeekDays.put(i + 1)
                        }
                    }
                } else {
                    repeatDays += binding.monthOption2Weekdays.text
                    repetitionWeekDays.put(
                        dateTimeFunctions!!.getLocaleWeekDayNumber(binding.monthOption2Weekdays.text.toString())
                    )
                }
                // The JSONArray is converted to ArrayList<Int> through Gson. If nothing is
                // checked, the previous list on the model is kept rather than cleared.
                if (repetitionWeekDays.length() > 0) {
                    repetitionObject?.repetitionDaysOfWeek = Gson().fromJson(
                        repetitionWeekDays.toString(),
                        object : TypeToken<ArrayList<Int>>() {}.type
                    )
                }
                label = label.replace("*^$@_WEEKDAYS_*^$@", repeatDays)
            } else {
                // Templates without a weekday token clear the weekday list, so a switch away from
                // weekly or monthly option 2 does not carry old days.
                repetitionObject?.repetitionDaysOfWeek = null
            }
            // Yearly reads everySpecificValue and the other types read everySpecificValueMonth.
            // The text is parsed once as Int for the model and once as Long for the ordinal
            // formatter, so "21" stores 21 and shows "21st".
            if (label.contains("*^$@_SPECIFICDAY_*^$@")) {
                repetitionObject?.repetitionDayOfMonth =
                    if (repetitionType == 3) binding.everySpecificValue.text.toString()
                        .toInt() else binding.everySpecificValueMonth.text.toString().toInt()

                val everySpecificValue = if (repetitionType ==
                    3
                ) binding.everySpecificValue.text.toString()
                    .toLong() else binding.everySpecificValueMonth.text.toString().toLong()
                label = label.replace(
                    "*^$@_SPECIFICDAY_*^$@",
                    ruleBasedNumberFormat.format(everySpecificValue, "%digits-ordinal")
                )
            } else {
                repetitionObject?.repetitionDayOfMonth = -1
            }
            // The month's locale name is turned back into a number and one is subtracted, so a
            // returned "3" is stored as 2. Templates without a month token store -1.
            if (label.contains("*^$@_SPECIFICMONTH_*^$@")) {
                repetitionObject?.repetitionMonthOfYear =
                    dateTimeFunctions!!.getLocaleMonthNumber(binding.everySpecificValue2.text.toString()).toInt() - 1
                label = label.replace(
                    "*^$@_SPECIFICMONTH_*^$@",
                    binding.everySpecificValue2.text.toString()
                )
            } else {
                repetitionObject?.repetitionMonthOfYear = -1
            }
            repetitionObject?.repetitionMessage = label
            // The spans below start at str1.length. That works because the heading's characters
            // survive Html.fromHtml one for one when it holds no markup.
            val startOffset: Int = str1.length
            // Heading and label are joined with <br>, which Html.fromHtml turns into a single
            // newline. The parsed text is therefore three characters shorter than str2. With a
            // 20-character heading and a 15-character label, str2 has 39 characters, the Spanned
            // has 36, and the spans cover 20 to 36.
            val str2: String = "$str1<br>$label"

            // The typeface is loaded only to read its style value for the StyleSpan.
            val font = Typeface.createFromAsset(
                requireContext().assets,
                "fonts/" + resources.getString(R.string.bold_font)
            )
            val sb = SpannableString(Html.fromHtml(str2))
            sb.setSpan(
                StyleSpan(font.style),
                startOffset,
                str2.length - 3,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            sb.setSpan(
                AbsoluteSizeSpan(
                    resources.getDimensionPixelSize(R.dimen.font_15sp)
                ), startOffset, str2.length - 3,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // str2 is parsed a second time so the matcher runs over the same characters as sb.
            // Each ordinal suffix found, like "st" in "21st", is raised with SuperscriptSpan and
            // shrunk to 70 percent.
            val contentText = Html.fromHtml(str2)
            val m: Matcher = PATTERN.matcher(contentText)
            while (m.find()) {
                val start = m.start()
                val end = m.end()
                val superSpan = SuperscriptSpan()
                sb.setSpan(
                    superSpan,
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                sb.setSpan(
                    RelativeSizeSpan(0.7f),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            binding.repeatTaskFinalLabel.text = sb
            // The padding is applied 100 ms later, once bottomSheetScrollLayout has a measured
            // height. Handler() binds to the calling thread's looper, here the main thread.
            Handler().postDelayed({
                binding.repeattaskConstraintLayout.setPaddingRelative(
                    0, 0, 0,
                    bottomSheetScrollLayout!!.height + Utils.int2dp(context, 32)
                )
            }, 100)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }
    /**
     * Created and given this fragment as callback in setInitialFieldValues. endsOnClickListener
     * dereferences it with !!.
     */
    private var datePickerDialogFragment: DatePickerDialogFragment? = null
    /**
     * Created in setRecyclerViews and reused by every day popup; showSpecificValuePopup detaches
     * it from the previous popup before reuse.
     */
    private lateinit var dayRecyclerView: RecyclerView
    /**
     * Locale-formatted day numbers for the current month, written by setDayListAdapters and read
     * by showSpecificValuePopup.
     */
    private lateinit var dayValueArray: Array<String?>

    /**
     * Rebuilds the list of day numbers and the adapter behind the day popup. The list length
     * follows the selected month for yearly repeats. A day value beyond that month is lowered to
     * the month's last day.
     */
    fun setDayListAdapters() {
        // Yearly is detected by comparing the displayed repeat type with the yearly string,
        // ignoring case. Yearly uses everySpecificValue and every other type uses
        // everySpecificValueMonth.
        val valueView = if(binding.repeatsValue.text.toString().equals(getString(R.string.yearly), true)){
            binding.everySpecificValue
        } else binding.everySpecificValueMonth


        val dateTimeFunctions = DateTimeFunctions()
        // Day count comes from the chosen month for yearly repeats, otherwise from January (31 days)
        val daysInMonth: Array<String?> = if(binding.repeatsValue.text.toString().equals(getString(R.string.yearly), true)){
            val localeMonthNumber = dateTimeFunctions.getLocaleMonthNumber(binding.everySpecificValue2.text.toString())
            val monthIndex = Integer.parseInt(localeMonthNumber) - 1
            // Month lengths are taken in year 1, which is not a leap year. February therefore
            // always yields 28 entries, never 29.
            var calender = GregorianCalendar(
                1,
                monthIndex,
                1
            )
            Array(calender.getActualMaximum(Calendar.DAY_OF_MONTH)) { "" }

        } else Array(GregorianCalendar(1, 0, 1).getActualMaximum(Calendar.DAY_OF_MONTH)) { "" }
        val numberFormat = NumberFormat.getInstance(CommonUtils.getLocaleWithUserLanguage())

        for (i in daysInMonth.indices) {
            // Each day is formatted in the user's locale and stripped of leading zeros, so index 4
            // becomes "5".
            daysInMonth[i] = numberFormat.format(i+1).replace("^0+(?!$)".toRegex(), "");
        }


        dayValueArray=daysInMonth
        // The popup list leaves out the day currently shown, so it holds one entry fewer than
        // daysInMonth.
        val tempArray = getAdapterValueArray(valueView, daysInMonth)
        val textValueViewId = valueView.id


        // The adapter is built once and later calls only swap its array; showSpecificValuePopup
        // sets its item type to the field it opens from.
        if(dayRecyclerViewAdapter==null){
            // The item type picks the field a row writes: 2 the yearly day view, 6 the monthly one.
            val valueViewId = if (textValueViewId == binding.everySpecificValue.id) {
                2
            } else {
                6
            }
            dayRecyclerViewAdapter = RepeatTaskPopupRecyclerViewAdapter(context, tempArray, valueViewId)
        }
        else{
            dayRecyclerViewAdapter!!.setPopUpArrayValues(tempArray)
        }

        // The adapter is attached again on each call, which is harmless when it is the same
        // instance.
        dayRecyclerView!!.adapter = dayRecyclerViewAdapter

        // Clamp the selected day to the last day available in the month
        val textValue = Integer.parseInt(valueView.text.toString())
        val maxValueString = daysInMonth[daysInMonth.size - 1]!!
        val maxValueInt = Integer.parseInt(maxValueString)

        // Example: the monthly field shows "31" and the list ends at "30", so the field is set to
        // "30".
        if (textValue > maxValueInt) {
            valueView.text = maxValueString.replace("^0+(?!$)".toRegex(), "");
        }
    }

    /**
     * A null date is ignored. Otherwise the time goes to both repetitionEndTime and calendar,
     * because setRepeatTaskFinalTime reads the end day, month and year from calendar. The field
     * shows the date as "dd MMM yyyy" before the summary is refreshed.
     */
    override fun onFinishDialog(date: Date?) {
        if(date!=null){
            repetitionEndTime=date?.time
            calendar.timeInMillis=date.time
            binding.endOnValue.text= DateFormat.format("dd MMM yyyy",date)
            setRepeatTaskFinalTime()
        }
    }

    /**
     * Clearing the picker changes nothing, so the previous end date stays in place.
     */
    override fun onClearDialog() {
    }

    /**
     * Maps a type code to the text bound as repetitionType: 0 gives the daily_1_description
     * string, 1 weekly, 2 monthly and 3 yearly, and any other value, including 4, gives
     * never_text. Code 2 also sets monthOption1 on the binding, so choosing monthly defaults to
     * the first monthly option.
     */
    private fun getRepetitionType(repeatTaskUnit: Int): String {
        var repeatTaskType: String = getString(R.string.weekly_text)
        if (repeatTaskUnit == 0) {
            repeatTaskType = getString(R.string.daily_1_description)
        } else if (repeatTaskUnit == 1) {
            repeatTaskType = getString(R.string.weekly_text)
        } else if (repeatTaskUnit == 2) {
            repeatTaskType = getString(R.string.monthly)
            binding.setMonthOption1(true)

        } else if (repeatTaskUnit == 3) {
            repeatTaskType = getString(R.string.yearly)
        }
        else {
            repeatTaskType = getString(R.string.never_text)
        }
        return repeatTaskType

    }

    /**
     * Unit word shown after the interval. Every code other than 0, 1 and 2, including 4, yields
     * years_text.
     */
    private fun getRepetitionTypeLabel(repeatTaskUnit: Int): String {
        val repeatTaskType: String
        if (repeatTaskUnit == 0) {
            repeatTaskType = getString(R.string.days_text)
        } else if (repeatTaskUnit == 1) {
            repeatTaskType = getString(R.string.weeks_text)
        } else if (repeatTaskUnit == 2) {
            repeatTaskType = getString(R.string.months_text)

        } else {
            repeatTaskType = getString(R.string.years_text)
        }
        return repeatTaskType

    }
    /**
     * Each popup window below is created anew every time it opens. Only the RecyclerViews and
     * their adapters persist between openings.
     */
    private var everyValuePopupWindow: PopupWindow? = null
    private var repeatTypepopupWindow: PopupWindow? = null
    private lateinit var everyTypeRecyclerListView: RecyclerView
    private var everyValueRecyclerViewAdapter: RepeatTaskPopupRecyclerViewAdapter? = null
    private lateinit var repeatTypeRecyclerView: RecyclerView
    private var repeatTypeRecyclerViewAdapter: RepeatTaskPopupRecyclerViewAdapter? = null
    /**
     * The interval choices 1 to 30 in the user's locale, filled in initializeListViewAdapters.
     */
    private lateinit var everyValueArray: Array<String?>

    /**
     * Opens the repeat-type chooser under repeatsValue. The adapter is first reloaded with every
     * type except the one shown. A new focusable, outside-touchable window is then built from a
     * header echoing the current value with an up arrow, a 1 dp divider, and the shared
     * RecyclerView. A tap outside dismisses it.
     */
    private fun showRepeatTypePopup() {
        repeatTypeRecyclerViewAdapter?.setPopUpArrayValues(getAdapterValueArray(binding.repeatsValue, repeatTaskTypes))

        repeatTypepopupWindow = PopupWindow(WRAP_CONTENT, WRAP_CONTENT)
        repeatTypepopupWindow!!.isFocusable = true
        repeatTypepopupWindow!!.isOutsideTouchable = true
        repeatTypepopupWindow!!.animationStyle = android.R.style.Animation_Dialog
        repeatTypepopupWindow!!.setBackgroundDrawable(ColorDrawable(Color.WHITE))

        val context = context
        val parentLayout = LinearLayout(context)
        parentLayout.setBackgroundColor(requireContext().resources.getColor(R.color.dropdown_list_bgcolor))
        parentLayout.orientation = LinearLayout.VERTICAL
        var layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        layoutParams.setMargins(10, 10, 10, 10)
        layoutParams.marginStart = 10
        layoutParams.marginEnd = 10
        parentLayout.layoutParams = layoutParams

        layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        repeatTypeRecyclerView!!.layoutParams = layoutParams

        val headerTextView = CustomTextView(requireContext())
        headerTextView.layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        headerTextView.text = binding.repeatsValue.text
        headerTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null,
            null,
            CommonUtils.getTintedDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_nav_uparrow), CommonUtils.getHtmlColorCodeFromColor(context,R.color.bottom_nav_disable_icon_color)),
            null
        )
        headerTextView.compoundDrawablePadding = int2dp(context, 8)
        headerTextView.setPaddingRelative(
            int2dp(context, 32),
            int2dp(context, 24),
            int2dp(context, 24),
            int2dp(context, 24)
        )
        headerTextView.setTextColor(binding.repeatsValue.textColors)
        headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        parentLayout.addView(headerTextView)

        val view = View(context)
        layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, int2dp(context,1))
        view.layoutParams = layoutParams
        view.setBackgroundColor(requireContext().resources.getColor(R.color.list_divider_color))
        parentLayout.addView(view)

        // A view can have only one parent, so the reused list is removed from the previous popup's
        // layout. Without this, addView below would throw IllegalStateException.
        if (repeatTypeRecyclerView!!.parent != null) {
            (repeatTypeRecyclerView!!.parent as ViewGroup).removeView(repeatTypeRecyclerView!!)
        }

        repeatTypeRecyclerView!!.overScrollMode = View.OVER_SCROLL_NEVER

        parentLayout.addView(repeatTypeRecyclerView)
        repeatTypepopupWindow!!.contentView = parentLayout
        repeatTypepopupWindow!!.elevation = int2dp(context,10).toFloat()

        // Once laid out, widen the popup to the wider of the header and the list, and cap the list height
        parentLayout.post {
            val parentLayoutParams = parentLayout.layoutParams
            val listLayoutParams = repeatTypeRecyclerView!!.layoutParams as LinearLayout.LayoutParams
            parentLayoutParams.width =
                Math.max(headerTextView.width, repeatTypeRecyclerView!!.width)

            listLayoutParams.width =
                Math.max(headerTextView.width, repeatTypeRecyclerView!!.width)
            parentLayout.layoutParams = parentLayoutParams
            // Example: a list measuring 400 dp tall is limited to 250 dp and scrolls inside the
            // popup.
            if (repeatTypeRecyclerView!!.height > int2dp(this.context,250)) {
                listLayoutParams.height = int2dp(this.context,250)
            }
            repeatTypeRecyclerView!!.layoutParams = listLayoutParams
        }

        // The anchor's x and y are its position inside its own parent and are used as window
        // coordinates, with 20 px added to y.
        repeatTypepopupWindow!!.showAtLocation(binding.repeatsValue,Gravity.NO_GRAVITY,binding.repeatsValue.x.toInt(), binding.repeatsValue.y.toInt() + 20)

    }

    /**
     * Opens the interval chooser under everyValue. It builds the same header, divider and capped
     * list as the repeat-type popup, over everyValueArray minus the value now shown.
     */
    private fun showEveryValuePopup() {

        everyValueRecyclerViewAdapter?.setPopUpArrayValues(getAdapterValueArray(binding.everyValue, everyValueArray))

        everyValuePopupWindow = PopupWindow(WRAP_CONTENT, WRAP_CONTENT)
        everyValuePopupWindow!!.isFocusable = true
        everyValuePopupWindow!!.isOutsideTouchable = true
        everyValuePopupWindow!!.animationStyle = android.R.style.Animation_Dialog
        everyValuePopupWindow!!.setBackgroundDrawable(ColorDrawable(Color.WHITE))

        val context = context
        val parentLayout = LinearLayout(context)
        parentLayout.setBackgroundColor(requireContext().resources.getColor(R.color.dropdown_list_bgcolor))

        parentLayout.orientation = LinearLayout.VERTICAL
        var layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        layoutParams.setMargins(10, 10, 10, 10)
        layoutParams.marginStart = 10
        layoutParams.marginEnd = 10
        parentLayout.layoutParams = layoutParams

        layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        everyTypeRecyclerListView!!.layoutParams = layoutParams

        val headerTextView = CustomTextView(requireContext())
        headerTextView.layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        headerTextView.text = binding.everyValue.text
        headerTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null,
            null,
            CommonUtils.getTintedDrawable(requireContext().resources.getDrawable(R.drawable.ic_nav_uparrow), CommonUtils.getHtmlColorCodeFromColor(context,R.color.bottom_nav_disable_icon_color)),
            null
        )
        headerTextView.compoundDrawablePadding = int2dp(context, 8)
        headerTextView.setPaddingRelative(
            int2dp(context, 32),
            int2dp(context, 24),
            int2dp(context, 24),
            int2dp(context, 24)
        )
        headerTextView.setTextColor(binding.everyValue.textColors)
        headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        parentLayout.addView(headerTextView)

        val view = View(context)
        layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, int2dp(context,1))
        view.layoutParams = layoutParams
        view.setBackgroundColor(requireContext().resources.getColor(R.color.list_divider_color))
        parentLayout.addView(view)

        if (everyTypeRecyclerListView!!.parent != null) {
            (everyTypeRecyclerListView!!.parent as ViewGroup).removeView(everyTypeRecyclerListView!!)
        }

        everyTypeRecyclerListView!!.overScrollMode = View.OVER_SCROLL_NEVER

        parentLayout.addView(everyTypeRecyclerListView)
        everyValuePopupWindow!!.contentView = parentLayout
        everyValuePopupWindow!!.elevation = int2dp(context,10).toFloat()

        // Once laid out, widen the popup to the wider of the header and the list, and cap the list height
        parentLayout.post {
            val parentLayoutParams = parentLayout.layoutParams
            val listLayoutParams = everyTypeRecyclerListView!!.layoutParams as LinearLayout.LayoutParams
            parentLayoutParams.width =
                Math.max(headerTextView.width, everyTypeRecyclerListView!!.width)

            listLayoutParams.width =
                Math.max(headerTextView.width, everyTypeRecyclerListView!!.width)
            parentLayout.layoutParams = parentLayoutParams
            if (everyTypeRecyclerListView!!.height > int2dp(this.context,250)) {
                listLayoutParams.height = int2dp(this.context,250)
            }
            everyTypeRecyclerListView!!.layoutParams = listLayoutParams
        }

        everyValuePopupWindow!!.showAtLocation(binding.everyValue,Gravity.NO_GRAVITY,binding.everyValue.x.toInt(), binding.everyValue.y.toInt() + 20
        )

    }

    /**
     * Shared by all six popups. itemType chooses which field a tapped row writes and which popup
     * it closes: 0 repeat type, 1 interval, 2 yearly day, 3 month, 4 week ordinal, 5 monthly
     * weekday, 6 monthly day. Because it is an inner class, rows write straight into the
     * fragment's binding and state.
     */
    inner class RepeatTaskPopupRecyclerViewAdapter(
        var context: Context?,
        var arrayValues: Array<String?>,
        var itemType: Int
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // Each row inflates create_task_spinner; its image part is hidden when bound.
            val view =
                LayoutInflater.from(context).inflate(
                    R.layout.create_task_spinner,
                    parent, false
                )
            return RepeatRecyclerViewHoder(view)
        }

        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int
        ) {

            if (holder is RepeatRecyclerViewHoder) {
                val hoder = holder
                hoder.imageLayout.visibility = View.GONE
                val params = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                val params1 = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                hoder.parentLayout.layoutParams = params
                // The position is stored in the tag and read back on click, so a recycled row
                // reports the position it was last bound to.
                hoder.parentLayout.tag = position
                hoder.names.text = arrayValues[position]
                hoder.names.layoutParams = params1

                hoder.parentLayout.setOnClickListener(View.OnClickListener { v: View ->
                    val position = v.tag.toString().toInt()
                    when (itemType) {
                        0 -> {
                            // The tapped text is matched against every entry of repeatTaskTypes
                            // ignoring case, and the matching index becomes the type code. Tapping
                            // the third entry, for example, sets type 2 and, through
                            // getRepetitionType, turns on monthly option 1.
                            for (i in repeatTaskTypes.indices) {
                                if (arrayValues[position].equals(repeatTaskTypes[i],true)) {
                                    repetitionType = i
                                    binding.repetition = i
                                    binding.repetitionType = getRepetitionType(i)
                                    binding.repetitionTypeLabel = getRepetitionTypeLabel(i)
                                }
                            }
                            repeatTypepopupWindow!!.dismiss()
                        }

                        1 -> {
                            binding.everyValue.text = arrayValues[position]
                            everyValuePopupWindow!!.dismiss()
                        }

                        2 -> {
                            // strip leading zeros, keeping a single "0"
                            binding.everySpecificValue.text =
                                arrayValues[position]!!.replace("^0+(?!$)".toRegex(), "")
                            dayPopupWindow!!.dismiss()
                        }

                        3 -> {
                            binding.everySpecificValue2.text =
                                arrayValues[position]!!.replace("^0+(?!$)".toRegex(), "")
                            monthPopupWindow!!.dismiss()
                        }

                        4 -> {
                            binding.monthOption2Value1.text =
                                arrayValues[position]!!.replace("^0+(?!$)".toRegex(), "")
                            monthOption2NumbersPopupWindow!!.dismiss()
                        }

                        5 -> {
                            binding.monthOption2Weekdays.text =
                                arrayValues[position]!!.replace("^0+(?!$)".toRegex(), "")
                            monthOption2WeekDaysPopupWindow!!.dismiss()
                        }

                        6 -> {
                            binding.everySpecificValueMonth.text =
                                arrayValues[position]!!.replace("^0+(?!$)".toRegex(), "")
                            dayPopupWindow!!.dismiss()
                        }
                    }

                    // Whenever the type is weekly, any row pick resets the weekdays to today's
                    // alone. Calendar.DAY_OF_WEEK runs 1 for Sunday to 7, so Sunday checks child
                    // 0.
                    if (repetitionType == 1) {
                        var childCount = binding.weekDaysLayout.childCount
                        for (i in 0 until childCount) {
                            val v = binding.weekDaysLayout.getChildAt(i)
                            (v as CustomCheckBox).isChecked = false
                        }
                        // check only today's weekday
                        val v: View =
                            binding.weekDaysLayout.getChildAt(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1)
                        (v as CustomCheckBox).isChecked = true
                    }
                    // Every row pick ends by rebuilding the model and summary from the updated
                    // fields.
                    setRepeatTaskFinalTime()
                })
            }
        }

        override fun getItemCount(): Int {
            return arrayValues.size
        }

        fun setPopUpArrayValues(values: Array<String?>) {
            this.arrayValues = values
            // The whole list is redrawn because the array is replaced as a unit.
            notifyDataSetChanged()
        }

        /**
         * Rows get 32 dp start, 12 dp top, 24 dp end and 12 dp bottom padding, with 15 sp text in
         * the regular font and the feed_username color.
         */
        inner class RepeatRecyclerViewHoder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            lateinit var names: CustomTextView
            lateinit var parentLayout: RelativeLayout
            lateinit var imageLayout: LinearLayout

            init {
                parentLayout = itemView.findViewById<View>(R.id.parent_layout) as RelativeLayout
                parentLayout!!.setPaddingRelative(
                    Utils.int2dp(context, 32),
                    Utils.int2dp(context, 12),
                    Utils.int2dp(context, 24),
                    Utils.int2dp(context, 12)
                )
                imageLayout = itemView.findViewById<View>(R.id.img_layout) as LinearLayout
                names = itemView.findViewById<View>(R.id.textView) as CustomTextView
                names!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                val regular_font = requireContext().resources
                    .getString(R.string.regular_font)
                names!!.setFont(requireContext(), regular_font)
                names!!.setTextColor(requireContext().resources.getColor(R.color.feed_username))
            }
        }

    }
    /**
     * Null until setInitialFieldValues sets it to the current time. setRepeatTaskFinalTime stores
     * -1 in the model when it is still null.
     */
    private var repetitionEndTime: Long? = null
    /**
     * The type names for the repeat-type popup, taken from the event or task resource array
     * depending on repeatType. The index of a name is its type code.
     */
    private lateinit var repeatTaskTypes: Array<String?>
    private var dayPopupWindow: PopupWindow? = null
    private var dateTimeFunctions: DateTimeFunctions? = null
    private var dayRecyclerViewAdapter: RepeatTaskPopupRecyclerViewAdapter? = null
    private var monthPopupWindow: PopupWindow? = null

    /**
     * Opens the day chooser for the yearly or the monthly day field, whichever view was tapped.
     * Before setDayListAdapters has run there is no adapter to refresh, and the list opens without
     * new values.
     */
    private fun showSpecificValuePopup(v: View) {
        if (dayRecyclerViewAdapter != null) {
            if (v is CustomTextView && !dayValueArray.contains(v.text.toString())) {
                // The anchor is reset to the first entry only when its text is not one of the
                // entries. The popup title then copies the anchor's current text.
                v.text = dayValueArray[0]
            }

            // The adapter's contents and its item type are refreshed here, so a row writes the
            // day field (yearly or monthly) the popup opened from. The popup window and its
            // container are rebuilt from scratch on every call, and dayPopupWindow is overwritten.
            dayRecyclerViewAdapter!!.itemType = if (v.id == binding.everySpecificValue.id) 2 else 6
            dayRecyclerViewAdapter!!.setPopUpArrayValues(
                getAdapterValueArray(
                    v,
                    dayValueArray
                )
            )
        }
        // The window and its title, divider and list container follow the same layout as the other
        // popups: a 15 sp title with an up arrow, a 1 dp divider, and the shared list.
        dayPopupWindow = PopupWindow(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dayPopupWindow!!.isFocusable = true
        dayPopupWindow!!.isOutsideTouchable = true
        dayPopupWindow!!.animationStyle = android.R.style.Animation_Dialog
        dayPopupWindow!!.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        val container = LinearLayout(context)
        container.setBackgroundColor(resources.getColor(R.color.dropdown_list_bgcolor))
        container.orientation = LinearLayout.VERTICAL
        val layoutParams_Container = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams_Container.setMargins(10, 10, 10, 10)
        layoutParams_Container.marginStart = 10
        layoutParams_Container.marginEnd = 10
        container.layoutParams = layoutParams_Container
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dayRecyclerView!!.layoutParams = layoutParams
        val ctx = requireContext()
        val param = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val titleView = com.zoho.zohopulse.viewutils.CustomTextView(ctx)
        titleView.layoutParams = param
        if (v is CustomTextView) {
            titleView.text = v.text
            titleView.setTextColor(v.textColors)
        }
        titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null, null,
            CommonUtils.getTintedDrawable(
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_nav_uparrow),
                CommonUtils.getHtmlColorCodeFromColor(
                    context,
                    R.color.bottom_nav_disable_icon_color
                )
            ), null
        )
        titleView.compoundDrawablePadding = int2dp(context, 8)
        titleView.setPaddingRelative(
            int2dp(context, 32), int2dp(
                context, 24
            ), int2dp(context, 24), int2dp(context, 24)
        )
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        container.addView(titleView)
        val lineView = View(context)
        val lineSize = int2dp(context, 1);
        lineView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineSize)
        lineView.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.list_divider_color
            )
        )
        container.addView(lineView)
        // The shared day list must leave its previous popup container before it can join this one.
        if (dayRecyclerView!!.parent != null)
            (dayRecyclerView!!.parent as ViewGroup).removeView(dayRecyclerView)
        dayRecyclerView!!.overScrollMode = View.OVER_SCROLL_NEVER
        container.addView(dayRecyclerView)
        dayPopupWindow!!.contentView = container
        dayPopupWindow!!.elevation = int2dp(context, 10).toFloat()

        // Once laid out, widen the popup to the wider of title and list, and cap the list height
        container.post {
            val containerLayoutParams = container.layoutParams;
            val recyclerViewLayoutParams = dayRecyclerView!!.layoutParams as LinearLayout.LayoutParams
            containerLayoutParams.width = titleView.width.coerceAtLeast(dayRecyclerView!!.width)
            recyclerViewLayoutParams.width = titleView.width.coerceAtLeast(dayRecyclerView!!.width)

            container.layoutParams = containerLayoutParams

            if (dayRecyclerView!!.height > int2dp(context, 250)) {
                recyclerViewLayoutParams.height = int2dp(context, 250)
            }
            dayRecyclerView!!.layoutParams = recyclerViewLayoutParams
        }

        // Anchored at the tapped field's position inside its parent, 20 px lower.
        dayPopupWindow!!.showAtLocation(v, Gravity.NO_GRAVITY, v.x.toInt(), v.y.toInt() + 20)

    }

    /**
     * Opens the month-name chooser under everySpecificValue2 with every month except the one
     * shown. Picking a row goes through adapter item type 3, which writes the name back to that
     * field.
     */
    private fun showSpecificValue2Popup(v: View) {
        if (monthRecyclerViewAdapter != null)
            monthRecyclerViewAdapter!!.setPopUpArrayValues(
                getAdapterValueArray(
                    v, monthValueArray
                )
            )
        monthPopupWindow = PopupWindow(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        monthPopupWindow!!.isFocusable = true
        monthPopupWindow!!.isOutsideTouchable = true
        monthPopupWindow!!.animationStyle = android.R.style.Animation_Dialog
        monthPopupWindow!!.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        val container = LinearLayout(context)
        container.setBackgroundColor(resources.getColor(R.color.dropdown_list_bgcolor))
        container.orientation = LinearLayout.VERTICAL
        val layoutParams_Container = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams_Container.setMargins(10, 10, 10, 10)
        layoutParams_Container.marginStart = 10
        layoutParams_Container.marginEnd = 10
        container.layoutParams = layoutParams_Container
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        monthRecyclerView!!.layoutParams = layoutParams
        val ctx = requireContext()
        val param = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val titleView = com.zoho.zohopulse.viewutils.CustomTextView(ctx)
        titleView.layoutParams = param
        if (v is CustomTextView) {
            titleView.text = v.text
            titleView.setTextColor(v.textColors)
        }
        titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null, null,
            CommonUtils.getTintedDrawable(
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_nav_uparrow),
                CommonUtils.getHtmlColorCodeFromColor(
                    context,
                    R.color.bottom_nav_disable_icon_color
                )
            ), null
        )
        titleView.compoundDrawablePadding = int2dp(context, 8)
        titleView.setPaddingRelative(
            int2dp(context, 32), int2dp(
                context, 24
            ), int2dp(context, 24), int2dp(context, 24)
        )
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        container.addView(titleView)
        val lineView = View(context)
        val lineSize = int2dp(context, 1);
        lineView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineSize)
        lineView.setBackgroundColor(resources.getColor(R.color.list_divider_color))
        container.addView(lineView)

        // The shared month list must leave its previous popup container before it can join this
        // one.
        if (monthRecyclerView!!.parent != null)
            (monthRecyclerView!!.parent as ViewGroup).removeView(monthRecyclerView)
        monthRecyclerView!!.overScrollMode = View.OVER_SCROLL_NEVER
        container.addView(monthRecyclerView)

        monthPopupWindow!!.contentView = container
        monthPopupWindow!!.elevation = int2dp(context, 10).toFloat()

        // Once laid out, widen the popup to the wider of title and list, and cap the list height
        container.post {
            val containerLayoutParams = container.layoutParams;
            val recyclerViewLayoutParams = monthRecyclerView!!.layoutParams as LinearLayout.LayoutParams
            containerLayoutParams.width = titleView.width.coerceAtLeast(monthRecyclerView!!.width)
            recyclerViewLayoutParams.width = titleView.width.coerceAtLeast(monthRecyclerView!!.width)

            container.layoutParams = containerLayoutParams

            if (monthRecyclerView!!.height > int2dp(context, 250)) {
                recyclerViewLayoutParams.height = int2dp(context, 250)
            }
            monthRecyclerView!!.layoutParams = recyclerViewLayoutParams
        }
        monthPopupWindow!!.showAtLocation(v, Gravity.NO_GRAVITY, v.x.toInt(), v.y.toInt() + 20)
    }
    /**
     * Created in setRecyclerViews; it lists the month names.
     */
    private lateinit var monthRecyclerView: RecyclerView
    private var monthRecyclerViewAdapter: RepeatTaskPopupRecyclerViewAdapter? = null
    /**
     * Twelve locale month names filled in setInitialFieldValues from getLocaleMonthName(0) to
     * getLocaleMonthName(11).
     */
    private lateinit var monthValueArray: Array<String?>
    private var monthOption2WeekDaysPopupWindow: PopupWindow? = null
    private var monthlyOption2NumberAdapter: RepeatTaskPopupRecyclerViewAdapter? = null
    private var monthOption2NumbersPopupWindow: PopupWindow? = null
    private lateinit var monthWeekDaysRecyclerView: RecyclerView

    /**
     * Creates the six popup lists once, each with a vertical LinearLayoutManager and 12 dp top and
     * 16 dp bottom padding. They stay detached until a popup adds them. This must run before
     * initializeListViewAdapters and any popup, since those use the lateinit lists directly.
     */
    fun setRecyclerViews() {

        repeatTypeRecyclerView = RecyclerView(requireContext())
        everyTypeRecyclerListView = RecyclerView(requireContext())
        dayRecyclerView = RecyclerView(requireContext())
        monthRecyclerView = RecyclerView(requireContext())
        monthNumberRecyclerView = RecyclerView(requireContext())
        monthWeekDaysRecyclerView = RecyclerView(requireContext())

        repeatTypeRecyclerView.setPaddingRelative(0,
            Utils.int2dp(context, 12),
            0,
            Utils.int2dp(context, 16)
        )

        everyTypeRecyclerListView.setPaddingRelative(0,
            Utils.int2dp(context, 12),
            0,
            Utils.int2dp(context, 16)
        )

        dayRecyclerView.setPaddingRelative(0,
            Utils.int2dp(context, 12),
            0,
            Utils.int2dp(context, 16)
        )
        monthRecyclerView.setPaddingRelative(0,
            Utils.int2dp(context, 12),
            0,
            Utils.int2dp(context, 16)
        )
        monthNumberRecyclerView.setPaddingRelative(0,
            Utils.int2dp(context, 12),
            0,
            Utils.int2dp(context, 16)
        )
        monthWeekDaysRecyclerView.setPaddingRelative(0,
            Utils.int2dp(context, 12),
            0,
            Utils.int2dp(context, 16)
        )
        val repeatTypeLayoutManager = LinearLayoutManager(context,
            LinearLayoutManager.VERTICAL,
            false
        )
        val everyTypeLayoutManager = LinearLayoutManager(context,
            LinearLayoutManager.VERTICAL,
            false
        )
        val dayLayoutManager = LinearLayoutManager(context,
            LinearLayoutManager.VERTICAL,
            false
        )
        val monthLayoutManager = LinearLayoutManager(context,
            LinearLayoutManager.VERTICAL,
            false
        )
        val monthNumberLayoutManager = LinearLayoutManager(context,
            LinearLayoutManager.VERTICAL,
            false
        )
        val monthWeekDaysLayoutManager = LinearLayoutManager(context,
            LinearLayoutManager.VERTICAL,
            false
        )


        repeatTypeRecyclerView.layoutManager = repeatTypeLayoutManager
        everyTypeRecyclerListView.layoutManager = everyTypeLayoutManager
        dayRecyclerView.layoutManager = dayLayoutManager
        monthRecyclerView.layoutManager = monthLayoutManager
        monthNumberRecyclerView.layoutManager = monthNumberLayoutManager
        monthWeekDaysRecyclerView.layoutManager = monthWeekDaysLayoutManager


    }

    fun setListeners() {

        // Back is forwarded to the hosting activity's onBackPressed; any other host ignores the
        // tap.
        binding.backBtn.setOnClickListener { v: View? ->
            if (context is ConnectSingleTaskActivity) {
                (context as ConnectSingleTaskActivity).onBackPressed()
            } else if (context is ConnectEventSingleViewActivity) {
                (context as ConnectEventSingleViewActivity).onBackPressed()
            }
        }

        // The two monthly options act as one radio group: checking one unchecks the other. Option
        // 1 clears the weekday list and sets week type -1. Option 2 sets day of month to -1.
        // setRepeatTaskFinalTime then writes back whichever fields the new template uses.
        // Unchecked events are ignored.
        binding.option1.setOnCheckedChangeListener { v: CompoundButton?, isChecked: Boolean ->
            if (isChecked) {
                binding.option2.isChecked = false
                binding.monthOption1 = true
                if (repetitionObject != null) repetitionObject!!.repetitionDaysOfWeek =
                    ArrayList()
                
                if (repetitionObject != null) repetitionObject!!.repetitionWeekType = -1
                setRepeatTaskFinalTime()
            }
        }
        binding.option2.setOnCheckedChangeListener { v: CompoundButton?, isChecked: Boolean ->
            if (isChecked) {
                binding.option1.isChecked = false
                binding.monthOption1 = false
                if (repetitionObject != null) repetitionObject!!.repetitionDayOfMonth = -1
                setRepeatTaskFinalTime()
            }
        }
        // Tasks get the model object itself. Events get it serialised by Gson into a JSON string
        // and parsed into a JSONObject.
        binding.positiveButton.setOnClickListener { v: View? ->
            if (context is ConnectSingleTaskActivity) {
                (context as ConnectSingleTaskActivity).setRepetionObject(
                    repetitionObject!!
                )
            } else if (context is ConnectEventSingleViewActivity) {
                (context as ConnectEventSingleViewActivity).setRepeatEventObject(
                    JSONObject(
                        Gson().toJson(repetitionObject)
                    )
                )
            }
        }
        binding.repeatsValue.setOnClickListener { v: View? -> showRepeatTypePopup() }
        binding.everyValue.setOnClickListener { v: View? -> showEveryValuePopup() }
        // Both day fields share one popup method; the tapped view decides which field the chosen
        // row writes.
        binding.everySpecificValue.setOnClickListener { view -> showSpecificValuePopup(view) }
        binding.everySpecificValueMonth.setOnClickListener { view ->
            showSpecificValuePopup(
                view
            )
        }
        binding.everySpecificValue2.setOnClickListener { view ->
            showSpecificValue2Popup(
                view
            )
        }
        binding.monthOption2Value1.setOnClickListener { v: View? ->
            showMonthOption2NumbersPopup()
        }
        binding.monthOption2Weekdays.setOnClickListener { v: View? ->
            showMonthOption2WeekdaysPopup()
        }

        // "Ends on" and "never" behave as one radio group. The checked one sets the end field's
        // color and click handler. The summary is rebuilt on both check and uncheck, so one switch
        // runs it twice.
        binding.tillOnRadioBtn.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            if (isChecked) {
                binding.tillNeverRadioBtn.isChecked = false
                binding.endOnValue.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.black
                    )
                )
                binding.endOnValue.setOnClickListener(endsOnClickListener)
            }
            setRepeatTaskFinalTime()
        }
        binding.tillNeverRadioBtn.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            if (isChecked) {
                binding.tillOnRadioBtn.isChecked = false
                binding.endOnValue.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.bottom_nav_disable_icon_color
                    )
                )
                binding.endOnValue.setOnClickListener(null)
            }
            setRepeatTaskFinalTime()
        }
        // Matches the end field's click handler to the radio state set earlier by
        // setInitialFieldValues, which ran before any of these listeners were attached.
        if (binding.tillOnRadioBtn.isChecked) {
            binding.endOnValue.setOnClickListener(endsOnClickListener)
        } else {
            binding.endOnValue.setOnClickListener(null)
        }

        // DateFormatSymbols.shortWeekdays has eight entries with an empty one at index 0 and
        // Sunday at index 1. Child i - 1 therefore gets name i, and the seven children line up
        // with Calendar's 1-based day numbers.
        var i = 1
        while (i < 8) {
            val customCheckBox = binding.weekDaysLayout.getChildAt(i - 1) as CustomCheckBox
            customCheckBox.text = shortWeekDays[i]
            i++
        }
        var checkBoxCount = 0
        val childCount = binding.weekDaysLayout.childCount
        // The checkbox listeners are attached only now, so the checks made in
        // setInitialFieldValues fired no listener.
        while (checkBoxCount < childCount) {
            val v = binding.weekDaysLayout.getChildAt(checkBoxCount)
            val customCheckBox = v as CustomCheckBox
            // Keeps at least one weekday selected; falls back to today's weekday.
            customCheckBox.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
                if (!isChecked) {
                    var atleastOneChecked = false
                    var counter = 0
                    val childCount = binding.weekDaysLayout.childCount
                    while (counter < childCount) {
                        val chkBox = binding.weekDaysLayout.getChildAt(counter) as CustomCheckBox
                        if (chkBox.isChecked) {
                            atleastOneChecked = true
                            break
                        }
                        counter++
                    }
                    // Example: unchecking the last checked box on a Tuesday (DAY_OF_WEEK 3)
                    // re-checks child 2. That re-check fires this listener again with true, so the
                    // summary is built twice.
                    if (!atleastOneChecked) {
                        val calObj = Calendar.getInstance()
                        (binding.weekDaysLayout.getChildAt(calObj[Calendar.DAY_OF_WEEK] - 1) as CustomCheckBox).isChecked =
                            true
                    }
                }
                setRepeatTaskFinalTime()
            }
            checkBoxCount += 1
        }

    }

    /**
     * Reads the "repetition" parcelable twice: repetitionObject is the copy edited and returned,
     * and repetitionModel only seeds the binding in onViewCreated. Without that key both become a
     * new RepetitionModel. A non-null "type" string is kept in repeatType. Any exception is only
     * logged.
     */
    fun getFragmentArguments() {
        try {
            if (arguments != null) {
                if (requireArguments().containsKey("repetition") &&
                        requireArguments().getParcelable<Parcelable>("repetition") != null
                ) {
                    repetitionObject = requireArguments().getParcelable("repetition")
                    repetitionModel = requireArguments().getParcelable<Parcelable>(
                        "repetition"
                    )!! as RepetitionModel

                } else {
                    repetitionObject = RepetitionModel()
                    repetitionModel = RepetitionModel()
                }
                if (requireArguments().getString("type") != null) {
                    repeatType = requireArguments().getString("type")
                }
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }
    /**
     * Created in setRecyclerViews; it lists the week ordinals for monthly option 2.
     */
    private lateinit var monthNumberRecyclerView: RecyclerView

    /**
     * Opens the week-ordinal chooser under monthOption2Value1, using monthOption2NumbersArray
     * minus the shown value. The popup layout matches the other choosers.
     */
    private fun showMonthOption2NumbersPopup() {

        monthlyOption2NumberAdapter?.setPopUpArrayValues(
            getAdapterValueArray(
                binding.monthOption2Value1, monthOption2NumbersArray
            )
        )

        monthOption2NumbersPopupWindow = PopupWindow(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )

        monthOption2NumbersPopupWindow?.isFocusable = true
        monthOption2NumbersPopupWindow?.isOutsideTouchable = true
        monthOption2NumbersPopupWindow?.animationStyle = android.R.style.Animation_Dialog

        monthOption2NumbersPopupWindow?.setBackgroundDrawable(
            ColorDrawable(
                Color.WHITE
            )
        )

        val ll1 = LinearLayout(context)
        ll1.setBackgroundColor(requireContext().resources.getColor(R.color.dropdown_list_bgcolor))
        ll1.orientation = LinearLayout.VERTICAL
        val ll1llp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        ll1llp.setMargins(10, 10, 10, 10)
        ll1llp.marginStart = 10
        ll1llp.marginEnd = 10
        ll1.layoutParams = ll1llp

        val rvllp1 = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )

        monthNumberRecyclerView!!.layoutParams = rvllp1

        // Header repeating the selected value above the list
        val headerTextView = CustomTextView(requireContext())

        headerTextView.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )

        headerTextView.text = binding.monthOption2Value1.text

        headerTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null,
            null,
            CommonUtils.getTintedDrawable(
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_nav_uparrow),
                CommonUtils.getHtmlColorCodeFromColor(
                    context, R.color.bottom_nav_disable_icon_color
                )
            ),
            null
        )

        headerTextView.compoundDrawablePadding = Utils.int2dp(context, 8)

        headerTextView.setPaddingRelative(
            Utils.int2dp(context, 32),
            Utils.int2dp(context, 24),
            Utils.int2dp(context, 24),
            Utils.int2dp(context, 24)
        )

        headerTextView.setTextColor(binding.monthOption2Value1.textColors)

        headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)

        ll1.addView(headerTextView)

        val headerDivider = View(context)

        val lllp =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                Utils.int2dp(
                    context, 1
                )
            )

        headerDivider.layoutParams = lllp

        headerDivider.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(), R.color.list_divider_color
            )
        )

        ll1.addView(headerDivider)

        // The shared list is detached from its previous container before being added to this one.
        if (monthNumberRecyclerView!!.parent != null) {
            (monthNumberRecyclerView!!.parent as ViewGroup).removeView(monthNumberRecyclerView!!)
        }

        monthNumberRecyclerView!!.overScrollMode = RecyclerView.OVER_SCROLL_NEVER

        ll1.addView(monthNumberRecyclerView)

        monthOption2NumbersPopupWindow?.contentView = ll1

        monthOption2NumbersPopupWindow?.elevation = Utils.int2dp(requireContext(), 10).toFloat()

        // Once laid out, match the popup width to the wider of header and list, and cap the list height
        ll1.post {
            val llp = ll1.layoutParams
            val rvllp = monthNumberRecyclerView!!.layoutParams as LinearLayout.LayoutParams

            llp.width = max(headerTextView.width, monthNumberRecyclerView!!.width)

            rvllp.width = max(headerTextView.width, monthNumberRecyclerView!!.width)

            ll1.layoutParams = llp

            if (monthNumberRecyclerView!!.height > Utils.int2dp(context, 250)) {

                rvllp.height = Utils.int2dp(context, 250)

            }

            monthNumberRecyclerView!!.layoutParams = rvllp
        }

        monthOption2NumbersPopupWindow?.showAtLocation(
            binding.monthOption2Value1,
            Gravity.NO_GRAVITY,
            binding.monthOption2Value1.x.toInt(),
            binding.monthOption2Value1.y.toInt() + 20
        )
    }

    /**
     * Opens the weekday chooser under monthOption2Weekdays with the full locale weekday names
     * except the one shown. The layout matches the other choosers.
     */
    private fun showMonthOption2WeekdaysPopup() {

        monthlyOption2DaysAdapter?.setPopUpArrayValues(
            getAdapterValueArray(
                binding.monthOption2Weekdays, fullWeekDays
            )
        )

        monthOption2WeekDaysPopupWindow = PopupWindow(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )

        monthOption2WeekDaysPopupWindow?.isFocusable = true
        monthOption2WeekDaysPopupWindow?.isOutsideTouchable = true
        monthOption2WeekDaysPopupWindow?.animationStyle = android.R.style.Animation_Dialog

        monthOption2WeekDaysPopupWindow?.setBackgroundDrawable(
            ColorDrawable(
                Color.WHITE
            )
        )

        val ll1 = LinearLayout(context)
        ll1.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(), R.color.dropdown_list_bgcolor
            )
        )
        ll1.orientation = LinearLayout.VERTICAL
        val ll1llp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        ll1llp.setMargins(10, 10, 10, 10)
        ll1llp.marginStart = 10
        ll1llp.marginEnd = 10
        ll1.layoutParams = ll1llp

        val rvllp1 = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )

        monthWeekDaysRecyclerView!!.layoutParams = rvllp1

        // Header repeating the selected value above the list
        val headerTextView = CustomTextView(requireContext())

        headerTextView.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )

        headerTextView.text = binding.monthOption2Weekdays.text

        headerTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null,
            null,
            CommonUtils.getTintedDrawable(
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_nav_uparrow),
                CommonUtils.getHtmlColorCodeFromColor(
                    context, R.color.bottom_nav_disable_icon_color
                )
            ),
            null
        )

        headerTextView.compoundDrawablePadding = Utils.int2dp(context, 8)

        headerTextView.setPaddingRelative(
            Utils.int2dp(context, 32),
            Utils.int2dp(context, 24),
            Utils.int2dp(context, 24),
            Utils.int2dp(context, 24)
        )

        headerTextView.setTextColor(binding.monthOption2Weekdays.textColors)

        headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)

        ll1.addView(headerTextView)

        val headerDivider = View(context)

        val lllp =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                Utils.int2dp(
                    context, 1
                )
            )

        headerDivider.layoutParams = lllp

        headerDivider.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(), R.color.list_divider_color
            )
        )

        ll1.addView(headerDivider)

        // The shared list is detached from its previous container before being added to this one.
        if (monthWeekDaysRecyclerView!!.parent != null) {
            (monthWeekDaysRecyclerView!!.parent as ViewGroup).removeView(monthWeekDaysRecyclerView!!)
        }

        monthWeekDaysRecyclerView!!.overScrollMode = RecyclerView.OVER_SCROLL_NEVER

        ll1.addView(monthWeekDaysRecyclerView)

        monthOption2WeekDaysPopupWindow?.contentView = ll1

        monthOption2WeekDaysPopupWindow?.elevation = Utils.int2dp(requireContext(), 10).toFloat()

        // Once laid out, match the popup width to the wider of header and list, and cap the list height
        ll1.post {
            val llp = ll1.layoutParams
            val rvllp = monthWeekDaysRecyclerView!!.layoutParams as LinearLayout.LayoutParams

            llp.width = max(headerTextView.width, monthWeekDaysRecyclerView!!.width)

            rvllp.width = max(headerTextView.width, monthWeekDaysRecyclerView!!.width)

            ll1.layoutParams = llp

            if (monthWeekDaysRecyclerView!!.height > Utils.int2dp(context, 250)) {

                rvllp.height = Utils.int2dp(context, 250)

            }

            monthWeekDaysRecyclerView!!.layoutParams = rvllp
        }

        monthOption2WeekDaysPopupWindow?.showAtLocation(
            binding.monthOption2Weekdays,
            Gravity.NO_GRAVITY,
            binding.monthOption2Weekdays.x.toInt(),
            binding.monthOption2Weekdays.y.toInt() + 20
        )


    }
    /**
     * The full locale weekday names. After onViewCreated removes the empty entries, index 0 holds
     * the day Calendar numbers 1.
     */
    private lateinit var fullWeekDays: Array<String?>
    /**
     * Week-ordinal labels from the repeat_event_month_number_types resource. setInitialFieldValues
     * indexes it with the stored week-type code, so its order and getWeekType's codes must agree.
     */
    private lateinit var monthOption2NumbersArray: Array<String?>

    /**
     * Exact, case-sensitive match against the localized ordinal strings: "last" gives 0, "first"
     * to "fifth" give 1 to 5, and any other text gives 6.
     */
    private fun getWeekType(weekType: String): Int {
        return if (weekType == getString(R.string.last)) {
            0
        } else if (weekType == getString(R.string.first)) {
            1
        } else if (weekType == getString(R.string.second)) {
            2
        } else if (weekType == getString(R.string.third)) {
            3
        } else if (weekType == getString(R.string.fourth)) {
            4
        } else if (weekType == getString(R.string.fifth)) {
            5
        } else {
            6
        }
    }

    // Returns the options for the given picker without the value it currently shows.
    private fun getAdapterValueArray(valueView: View, valueArray: Array<String?>): Array<String?> {
        // The result has one slot fewer than the input, and the entry equal to the field's text
        // (ignoring case) is left out. For example, types [A, B, C] with B shown give [A, C]. Only
        // the repeatsValue branch checks the bound. The others need the shown text to appear in
        // valueArray, which the callers set up by defaulting empty fields to the first entry. A
        // view id not listed here yields an array of nulls.
        val resultArray = arrayOfNulls<String?>(valueArray.size - 1)
        var position = 0
        if (valueView.id == binding.repeatsValue.id) {
            for (i in valueArray.indices) {
                if (!valueArray[i].equals(binding.repeatsValue.text.toString(), true)) {
                    if (position < resultArray.size) {
                        resultArray[position] = valueArray[i]!!
                    }
                    position++
                }
            }
        } else if (valueView.id == binding.everyValue.id) {
            for (i in valueArray.indices) {
                if (!valueArray[i].equals(binding.everyValue.text.toString(), true)) {
                    resultArray[position] = valueArray[i]!!
                    position++
                }
            }
        } else if (valueView.id == binding.everySpecificValue.id) {
            for (i in valueArray.indices) {
                if (!valueArray[i].equals(binding.everySpecificValue.text.toString(), true)) {
                    resultArray[position] = valueArray[i]!!
                    position++
                }
            }
        } else if (valueView.id == binding.everySpecificValueMonth.id) {
            for (i in valueArray.indices) {
                if (!valueArray[i].equals(binding.everySpecificValueMonth.text.toString(), true)) {
                    resultArray[position] = valueArray[i]!!
                    position++
                }
            }
        } else if (valueView.id == binding.everySpecificValue2.id) {
            for (i in valueArray.indices) {
                if (!valueArray[i].equals(binding.everySpecificValue2.text.toString(), true)) {
                    resultArray[position] = valueArray[i]!!
                    position++
                }
            }
        } else if (valueView.id == binding.monthOption2Value1.id) {
            for (i in valueArray.indices) {
                if (!valueArray[i].equals(binding.monthOption2Value1.text.toString(), true)) {
                    resultArray[position] = valueArray[i]!!
                    position++
                }
            }
        } else if (valueView.id == binding.monthOption2Weekdays.id) {
            for (i in valueArray.indices) {
                if (!valueArray[i].equals(binding.monthOption2Weekdays.text.toString(), true)) {
                    resultArray[position] = valueArray[i]!!
                    position++
                }
            }
        }
        return resultArray
    }

    /**
     * Same filtering keyed by a code instead of a view: 0 repeat type, 1 interval, 2 yearly day, 3
     * month name.
     */
    private fun getAdapterValueArray(type: Int, valueArray: Array<String?>): Array<String?> {

        val resultArray = arrayOfNulls<String?>(valueArray.size - 1)
        var position = 0
        when (type) {
            0 -> {
                for (i in valueArray.indices) {
                    if (!valueArray[i].equals(binding.repeatsValue.text.toString(), true)) {
                        if (position < resultArray.size) {
                            resultArray[position] = valueArray[i]!!
                        }
                        position++
                    }
                }
            }
            1 -> {
                for (i in valueArray.indices) {
                    if (!valueArray[i].equals(binding.everyValue.text.toString(), true)) {
                        resultArray[position] = valueArray[i]!!
                        position++
                    }
                }
            }
            2 -> {
                for (i in valueArray.indices) {
                    if (!valueArray[i].equals(binding.everySpecificValue.text.toString(), true)) {
                        resultArray[position] = valueArray[i]!!
                        position++
                    }
                }
            }
            3 -> {
                for (i in valueArray.indices) {
                    if (!valueArray[i].equals(binding.everySpecificValue2.text.toString(), true)) {
                        resultArray[position] = valueArray[i]!!
                        position++
                    }
                }
            }
        }
        return resultArray
    }

    /**
     * Builds the popup adapters with item types 0, 1, 3, 4 and 5 and attaches each to its list;
     * setDayListAdapters adds the day adapter (2 or 6) last. It runs after setInitialFieldValues
     * because each list is built without the value its field already shows. Any exception is
     * logged, and the adapters after the failure point are left unset.
     */
    private fun initializeListViewAdapters() {
        try {
            // An empty type array would ask for an array of size -1, so the repeat-type adapter is
            // skipped in that case.
            if (repeatTaskTypes.isNotEmpty()) {
                repeatTypeRecyclerViewAdapter =
                    RepeatTaskPopupRecyclerViewAdapter(context, getAdapterValueArray(binding.repeatsValue, repeatTaskTypes),0)
                repeatTypeRecyclerView!!.adapter = repeatTypeRecyclerViewAdapter
            }

            everyValueArray = arrayOfNulls<String?>(30)
            val numberFormatter = NumberFormat.getInstance(CommonUtils.getLocaleWithUserLanguage())
            // Intervals 1 to 30, formatted in the user's locale and stripped of leading zeros.
            for (i in 1..30) {
                everyValueArray[i - 1] = numberFormatter.format(i).replace("^0+(?!$)".toRegex(), "")
            }
            everyValueRecyclerViewAdapter = RepeatTaskPopupRecyclerViewAdapter(
                context,
                getAdapterValueArray(binding.everyValue, everyValueArray),1
            )
            everyTypeRecyclerListView!!.adapter = everyValueRecyclerViewAdapter

            // An empty field would match no entry, and getAdapterValueArray would then run past
            // its shorter result. The field is therefore given the first month name before the
            // adapter is built.
            if(binding.everySpecificValue2.text.isEmpty()){
                binding.everySpecificValue2.setText(monthValueArray[0].toString())
            }
            monthRecyclerViewAdapter =
                RepeatTaskPopupRecyclerViewAdapter(
                    context,
                    getAdapterValueArray(binding.everySpecificValue2, monthValueArray),3
                )
            monthRecyclerView!!.adapter = monthRecyclerViewAdapter
            // Same guard for the week ordinal, defaulting to the first label of
            // monthOption2NumbersArray.
            if(binding.monthOption2Value1.text.isEmpty()){
                binding.monthOption2Value1.setText(monthOption2NumbersArray[0])
            }
            monthlyOption2NumberAdapter =
                RepeatTaskPopupRecyclerViewAdapter(
                    context,
                    getAdapterValueArray(binding.monthOption2Value1, monthOption2NumbersArray),4
                )
            monthNumberRecyclerView!!.adapter = monthlyOption2NumberAdapter

            // Same guard for the weekday name, defaulting to fullWeekDays[0].
            if(binding.monthOption2Weekdays.text.isEmpty()){
                binding.monthOption2Weekdays.setText(fullWeekDays[0])
            }
            monthlyOption2DaysAdapter =
                RepeatTaskPopupRecyclerViewAdapter(
                    context,
                    getAdapterValueArray(binding.monthOption2Weekdays, fullWeekDays),5
                )
            monthWeekDaysRecyclerView!!.adapter = monthlyOption2DaysAdapter

            // Same reason for the day list, the monthly day defaulting to the first day.
            if(binding.everySpecificValueMonth.text.isEmpty()){
                binding.everySpecificValueMonth.setText(NumberFormat.getInstance(CommonUtils.getLocaleWithUserLanguage()).format(1))
            }
            setDayListAdapters()
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }
    private var monthlyOption2DaysAdapter: RepeatTaskPopupRecyclerViewAdapter? = null
    /**
     * Starts as weekly (1). setInitialFieldValues overrides it from a stored model, and popup
     * picks of the repeat type change it.
     */
    private var repetitionType = 1
    private lateinit var shortWeekDays: Array<String>
    /**
     * "event" or "task", as passed in the arguments. It chooses the title, the type list and the
     * word used in the "never" summary.
     */
    var repeatType: String? = null
    /**
     * Holds the end date. onFinishDialog and setInitialFieldValues write it;
     * setRepeatTaskFinalTime reads its day, month and year; the end-date picker opens on it.
     */
    private val calendar = Calendar.getInstance()
    private lateinit var binding: RepeatTaskLayoutBinding

    /**
     * Fills the form. A model with repetitionType >= 0 is copied field by field. Otherwise
     * defaults apply: interval 1, today's day and month, never-ending, and today's weekday
     * checked. Both paths finish with setRepeatTaskFinalTime, which writes the form back into the
     * model. Any exception is logged and leaves the form partly filled.
     */
    private fun setInitialFieldValues() {
        try {
            val dateTimeFunctions = DateTimeFunctions()
           monthValueArray = arrayOfNulls(12)

            for (i in 0..11) {
                monthValueArray[i] = dateTimeFunctions.getLocaleMonthName(i)
            }

            monthOption2NumbersArray = resources.getStringArray(R.array.repeat_event_month_number_types)
            // The end time defaults to now until a stored end date or a picked date replaces it.
            repetitionEndTime = Calendar.getInstance().timeInMillis
           datePickerDialogFragment = DatePickerDialogFragment()
            datePickerDialogFragment?.setDatePickerCallBack(this)
            // A null repeatType is treated as a task.
            repeatTaskTypes = when ((repeatType ?: "").lowercase()){
                "event" -> requireContext().resources.getStringArray(R.array.repeat_event_types)
                else -> requireContext().resources.getStringArray(R.array.repeat_task_types)
            }
            //Fill fields
            if (repetitionObject != null && (repetitionObject?.repetitionType?:-1) >= 0) {
                repetitionType = repetitionObject?.repetitionType?:1
                // A stored interval above 0 is shown in the user's locale. Otherwise 1 is shown.
                binding.everyValue.setText(if((repetitionObject?.howOftenRepetition ?: 0) > 0) NumberFormat.getInstance(CommonUtils.getLocaleWithUserLanguage()).format((repetitionObject?.howOftenRepetition)?:1).replace("^0+(?!$)".toRegex(), "") else NumberFormat.getInstance(CommonUtils.getLocaleWithUserLanguage()).format(1))
                // A stored day of month fills the monthly field only for monthly repeats; the
                // yearly field is filled in either case. With no stored day, both fields fall back
                // to 1.
                if ((repetitionObject?.repetitionDayOfMonth ?: 0) > 0) {
                    if (repetitionObject?.repetitionType == 2) {
                        binding.everySpecificValueMonth.setText(java.lang.String.valueOf(NumberFormat.getInstance(CommonUtils.getLocaleWithUserLanguage()).format((repetitionObject?.repetitionDayOfMonth)?:1)).replace("^0+(?!$)".toRegex(), ""))
                    }
                    // The yearly day is filled too (here and below), so a monthly repeat switched
                    // to Yearly has one.
                    binding.everySpecificValue.setText(java.lang.String.valueOf(NumberFormat.getInstance(CommonUtils.getLocaleWithUserLanguage()).format(
                        (repetitionObject?.repetitionDayOfMonth)?:1
                    )).replace("^0+(?!$)".toRegex(), ""))
                } else {
                    if (repetitionObject?.repetitionType == 2) {
                        binding.everySpecificValueMonth.setText(NumberFormat.getInstance(CommonUtils.getLocaleWithUserLanguage()).format(NumberFormat.getInstance(CommonUtils.getLocaleWithUserLanguage()).format(1).replace("^0+(?!$)".toRegex(), "").toInt()).replace("^0+(?!$)".toRegex(), ""))
                    }
                    binding.everySpecificValue.setText(NumberFormat.getInstance(CommonUtils.getLocaleWithUserLanguage()).format(NumberFormat.getInstance(CommonUtils.getLocaleWithUserLanguage()).format(1).replace("^0+(?!$)".toRegex(), "").toInt()).replace("^0+(?!$)".toRegex(), ""))
                }
                // With a stored day, the month comes from repetitionMonthOfYear (1 when absent).
                // Without one, 1 is passed to getLocaleMonthName, the same index that fills
                // monthValueArray[1].
                if ((repetitionObject?.repetitionDayOfMonth ?: 0) > 0) {
                    binding.everySpecificValue2.setText(dateTimeFunctions.getLocaleMonthName((repetitionObject?.repetitionMonthOfYear)?:1))
                } else {
                    binding.everySpecificValue2.setText(dateTimeFunctions.getLocaleMonthName(NumberFormat.getInstance(CommonUtils.getLocaleWithUserLanguage()).format(1).toInt()))
                }
                // The stored week-type code is used directly as an index into
                // monthOption2NumbersArray.
                if ((repetitionObject?.repetitionWeekType?:-1) >= 0) {
                    binding.monthOption2Value1.setText(monthOption2NumbersArray[((repetitionObject?.repetitionWeekType)?:0)])
                }
                // Stored weekdays replace the checkbox state. For monthly repeats each day number
                // d shows fullWeekDays[d - 1] in the weekday field, and the last one in the list
                // wins. For other types box d - 1 is checked, so day 2 checks the second box.
                if (repetitionObject!=null && repetitionObject!!.repetitionDaysOfWeek.isNullOrEmpty().not()) {
                    for (i in 0 until binding.weekDaysLayout.childCount) {
                        (binding.weekDaysLayout.getChildAt(i) as CustomCheckBox).isChecked = (false)
                    }
                    for (count in 0 until (repetitionObject?.repetitionDaysOfWeek?.size ?: 0)) {
                        if (repetitionType == 2 && (repetitionObject?.repetitionDaysOfWeek?.get(count)?.toInt()?:-1) >= 0) {
                            binding.monthOption2Weekdays.setText(fullWeekDays[((repetitionObject?.repetitionDaysOfWeek?.get(count)?.toInt()?:0) - 1)])
                        } else {
                            (binding.weekDaysLayout.getChildAt(((repetitionObject?.repetitionDaysOfWeek?.get(count)?.toInt()?:0)) - 1) as CustomCheckBox).isChecked = (true)
                        }
                    }
                } else {
                    // With no stored weekdays, only today's box is checked.
                    for (i in 0 until binding.weekDaysLayout.childCount) {
                        (binding.weekDaysLayout.getChildAt(i) as CustomCheckBox).isChecked = (false)
                    }
                    (binding.weekDaysLayout.getChildAt(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1) as CustomCheckBox).isChecked = (true)
                }
                // Monthly repeats with no week type (below 0) show option 1, the day-of-month
                // form; otherwise option 2.
                if (repetitionObject?.repetitionType == 2) {
                    binding.monthOption1 = ((repetitionObject?.repetitionWeekType?:-1) < 0)
                }
                // A never-ending rule shows today's date in the disabled end field and selects
                // "never" before building the summary.
                if (repetitionObject?.isNeverEndRepetition == true) {
                    binding.endOnValue.setText(SimpleDateFormat("dd MMM yyyy",CommonUtils.getLocaleWithUserLanguage()).format(Calendar.getInstance().time))
                    binding.tillOnRadioBtn.isChecked = (false)
                    binding.tillNeverRadioBtn.isChecked = (true)
                    setRepeatTaskFinalTime()
                    return
                } else if (repetitionObject!=null && repetitionObject?.repetitionEndDate ?:0 > 0) {
                    if (repetitionObject?.repetitionEndMonth?:0 > 0) {
                        if (repetitionObject!=null && (repetitionObject?.repetitionEndYear?:-1) > 0) {
                            calendar[Calendar.DAY_OF_MONTH] = repetitionObject?.repetitionEndDate!!
                            calendar[Calendar.MONTH] = (repetitionObject?.repetitionEndMonth!! - 1)
                            calendar[Calendar.YEAR] = repetitionObject?.repetitionEndYear!!
                            repetitionEndTime = calendar.timeInMillis
                            repetitionObject?.repetitionEndTime = repetitionEndTime!!
                            binding.endOnValue.setText(SimpleDateFormat("dd MMM yyyy",CommonUtils.getLocaleWithUserLanguage()).format(calendar.time))
                            binding.tillOnRadioBtn.isChecked = (true)
                            binding.tillNeverRadioBtn.isChecked = (false)
                        }
                    }
                }
                setRepeatTaskFinalTime()
                return
            }
            //Fill default fields
            binding.everyValue.setText(NumberFormat.getInstance(CommonUtils.getLocaleWithUserLanguage()).format(1).replace("^0+(?!$)".toRegex(), ""))
            // Pattern "d" gives the day of month without padding, so the 7th shows "7".
            binding.everySpecificValue.setText(SimpleDateFormat("d",CommonUtils.getLocaleWithUserLanguage()).format(Calendar.getInstance().time).replace("^0+(?!$)".toRegex(), ""))
            binding.everySpecificValue2.setText(dateTimeFunctions.getLocaleMonthName(Calendar.getInstance().get(Calendar.MONTH)))
            binding.tillNeverRadioBtn.isChecked = (true)
            binding.tillOnRadioBtn.isChecked = (false)
            binding.endOnValue.setText(SimpleDateFormat("dd MMM yyyy",CommonUtils.getLocaleWithUserLanguage()).format(Calendar.getInstance().time))
            binding.endOnValue.setOnClickListener(null)
            for (i in 0 until binding.weekDaysLayout.childCount) {
                (binding.weekDaysLayout.getChildAt(i) as CustomCheckBox).isChecked = (false)
            }
            (binding.weekDaysLayout.getChildAt(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1) as CustomCheckBox).isChecked = (true)
            setRepeatTaskFinalTime()
            return
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }
    /**
     * Only seeds the binding variables in onViewCreated; edits go to repetitionObject.
     */
    private lateinit var repetitionModel: RepetitionModel
    /**
     * The model edited by every listener and returned by the positive button.
     */
    private var repetitionObject: RepetitionModel? = null
    /**
     * Attached to the end field only while "ends on" is checked; built in the init block.
     */
    private var endsOnClickListener: View.OnClickListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both arrays come from DateFormatSymbols in the user's locale and have an empty entry at
        // index 0, matching Calendar's numbering that starts at 1.
        shortWeekDays = DateFormatSymbols.getInstance(CommonUtils.getLocaleWithUserLanguage()).shortWeekdays
        fullWeekDays = DateFormatSymbols.getInstance(CommonUtils.getLocaleWithUserLanguage()).weekdays
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? { // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.repeat_task_layout, container, false)
        return binding.root
    }

    /**
     * Setup order matters: arguments first (repeatType, models), then the weekday names, then the
     * binding values, then the views and lists, then the field values, then the adapters, and the
     * listeners last so that the programmatic setup fires none of them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getFragmentArguments()
        // Drops the empty index-0 entry from the weekday names, leaving seven names in Calendar
        // order.
        val fullWeekDays = ArrayList<String?>()
        for (i in this.fullWeekDays.indices) {
            if (this.fullWeekDays[i] != null && this.fullWeekDays[i]!!.isNotEmpty()) {
                fullWeekDays.add(this.fullWeekDays[i]!!)
            }
        }
        this.fullWeekDays = fullWeekDays.toTypedArray()
        // A placeholder weekday shown until setInitialFieldValues applies a stored one.
        binding.monthOption2Weekdays.text = this.fullWeekDays[0]
        // Binding variables come from repetitionModel. getRepetitionType also sets monthOption1
        // when the stored type is monthly.
        binding.repetition = repetitionModel.repetitionType
        binding.repetitionType = getRepetitionType(repetitionModel.repetitionType)
        binding.repetitionTypeLabel = getRepetitionTypeLabel(repetitionModel.repetitionType)
        binding.isNeverEndRepetition = repetitionModel.isNeverEndRepetition
        initViews(view)
        setInitialFieldValues()
        initializeListViewAdapters()
        setListeners()
    }


    /**
     * Sets the title, finds the bottom scroll layout used for padding, and creates the popup
     * lists; it needs binding and repeatType to be set.
     */
    fun initViews(view: View) {
        setLayoutTitle()
        bottomSheetScrollLayout = view.findViewById(R.id.bottom_scroll_layout)
        setRecyclerViews()
    }

    /**
     * Initialize the title of the top layout depends upon the `repeatType`,i.e.,
     * if [repeatType] is "task" then title is Repeat Task,
     * if [repeatType] is "event" then title is Repeat Event
     * otherwise (empty type) it is Repeat Task
     */
    private fun setLayoutTitle() {
        // A non-empty type other than "event" or "task" leaves the title as the layout defines it.
        if (!StringUtils.isEmpty(repeatType)) {
            when (repeatType!!.lowercase()) {
                "event" -> {
                    binding.layoutTitle.text = getString(R.string.repeat_event)
                }
                "task" -> {
                    binding.layoutTitle.text = getString(R.string.repeat_task)
                }
            }
        } else {
            binding.layoutTitle.text = getString(R.string.repeat_task)
        }
    }

    companion object {
        private const val PROPORTION = 0.7f
        /**
         * Matches "st", "nd", "rd" or "th" that directly follow a word boundary and up to ten
         * digits and end at a word boundary, such as "nd" in "22nd". Because zero digits are
         * allowed, a standalone word "th" also matches.
         */
        private const val SUPERSCRIPT_REGEX = "(?<=\\b\\d{0,10})(st|nd|rd|th)(?=\\b)"
        private val PATTERN = Pattern.compile(SUPERSCRIPT_REGEX)
    }

    init {
        // Opens the end-date picker unless it is already showing. The earliest selectable date is
        // the first occurrence allowed by the current type. The picker opens on the current end
        // date held in calendar.
        endsOnClickListener = View.OnClickListener { view ->
            if (!datePickerDialogFragment!!.isAdded) {
                val minDateCalendar = Calendar.getInstance()
                when (repetitionType) {
                    // weekly: move the minimum date to the checked weekday
                    1 -> {
                        // Days ahead to a checked weekday. The loop runs from the last box down,
                        // so the earliest checked day in the week wins. Example: today is
                        // Wednesday (4); a checked Friday (child 5, day 6) gives 2, and a checked
                        // Monday (day 2) gives 7 - 4 + 2 = 5. Today's own weekday gives 0.
                        var weekCount = 0
                        for (i in binding.weekDaysLayout.childCount - 1 downTo 0) {
                            val checkBox = binding.weekDaysLayout.getChildAt(i) as CustomCheckBox
                            if (checkBox.isChecked) {
                                if (Calendar.getInstance()
                                        .get(Calendar.DAY_OF_WEEK) < i + 1
                                ) {
                                    weekCount = i + 1 - Calendar.getInstance()
                                        .get(Calendar.DAY_OF_WEEK)
                                } else if (Calendar.getInstance()
                                        .get(Calendar.DAY_OF_WEEK) > i + 1
                                ) {
                                    weekCount =
                                        7 - Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + (i + 1)
                                }
                            }
                        }
                        minDateCalendar.add(Calendar.DATE, weekCount)
                    }
                    // monthly: chosen day of this month, or of next month if already passed
                    2 -> {
                        // Example: today is the 20th and the chosen day is 10, so the minimum
                        // becomes the 10th of next month. Calendar is lenient by default, so a day
                        // past the month's end rolls into the following month.
                        minDateCalendar[Calendar.DATE] =
                            Integer.parseInt(binding.everySpecificValueMonth.text.toString())
                        if (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) > Integer.parseInt(
                                binding.everySpecificValueMonth.text.toString()
                            )
                        ) {
                            minDateCalendar.add(Calendar.MONTH, 1)
                        }
                    }
                    // yearly: chosen day and month, moved to next year if already passed
                    3 -> {
                        // The minimum is moved to next year when the chosen month is earlier than
                        // the current one, or is the current month with a day before today.
                        // Otherwise it stays in this year.
                        minDateCalendar[Calendar.MONTH] =
                            Integer.parseInt(
                                dateTimeFunctions!!.getLocaleMonthNumber(
                                    binding.everySpecificValue2.text.toString()
                                )
                            ) - 1
                        minDateCalendar[Calendar.DATE] =
                            Integer.parseInt(binding.everySpecificValue.text.toString())
                        if (Integer.parseInt(dateTimeFunctions!!.getLocaleMonthNumber(binding.everySpecificValue2.text.toString())) - 1 >= Calendar.getInstance()
                                .get(Calendar.MONTH)
                        ) {
                            if (Integer.parseInt(
                                    dateTimeFunctions!!.getLocaleMonthNumber(
                                        binding.everySpecificValue2.text.toString()
                                    )
                                ) - 1 == Calendar.getInstance()
                                    .get(Calendar.MONTH)
                            ) {
                                if (Integer.parseInt(binding.everySpecificValue.text.toString()) < Calendar.getInstance()
                                        .get(Calendar.DATE)
                                ) {
                                    minDateCalendar.add(Calendar.YEAR, 1)
                                }
                            }
                        } else {
                            minDateCalendar.add(Calendar.YEAR, 1)
                        }
                    }
                    else -> {
                        // Daily and any other type allow an end no earlier than 24 hours from now.
                        minDateCalendar.add(Calendar.HOUR_OF_DAY, 24)
                    }
                }
                // The picker opens on the stored end date; the minimum computed above limits how
                // early a date can be picked.
                datePickerDialogFragment!!.setCurrentDate(calendar.timeInMillis)
                datePickerDialogFragment!!.setMinDate(minDateCalendar.timeInMillis)
                datePickerDialogFragment!!.show(parentFragmentManager, "Date_picker")
            }
        }
    }
}
