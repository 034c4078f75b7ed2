package com.zoho.zohopulse.fragment

import android.content.Context
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.customFieldsTask.DateDialogCallBack
import com.zoho.zohopulse.databinding.RepeatTaskLayoutBinding
import com.zoho.zohopulse.databinding.RepeatTaskPopupRecyclerviewTextviewLayoutBinding
import com.zoho.zohopulse.main.event.DateTimeFunctions
import com.zoho.zohopulse.viewutils.CustomRelativeLayout
import java.text.NumberFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

class RepeatTaskFragment : Fragment(),DateDialogCallBack {

    private lateinit var binding:RepeatTaskLayoutBinding
    private var dayRecyclerView: RecyclerView? = null
    private var dayRecyclerViewAdapter: RepeatTaskPopupRecyclerViewAdapter? = null
    private var repetitionEndTime: Long? = null

    private val calendar = Calendar.getInstance()

    private lateinit var dayValueArray: Array<String>

    fun setDayListAdapters() {
        val valueView = if(binding.repeatsValue.text.toString().equals(getString(R.string.yearly), true)){
            binding.everySpecificValue
        } else binding.everySpecificValueMonth


        val dateTimeFunctions = DateTimeFunctions()
        // Day count comes from the chosen month for yearly repeats, otherwise from January (31 days)
        val daysInMonth: Array<String> = if(binding.repeatsValue.text.toString().equals(getString(R.string.yearly), true)){
            val localeMonthNumber = dateTimeFunctions.getLocaleMonthNumber(binding.everySpecificValue2.text.toString())
            // The localized month number is 1-based while Calendar months are 0-based, so a value
            // of "2" becomes index 1 (February).
            val monthIndex = Integer.parseInt(localeMonthNumber) - 1
            // Year 1 is not a leap year in the Gregorian calendar, so February always yields 28
            // days here rather than 29.
            var calender = GregorianCalendar(
                1,
                monthIndex,
                1
            )
            Array(calender.getActualMaximum(Calendar.DAY_OF_MONTH)) { "" }

        } else Array(GregorianCalendar(1, 0, 1).getActualMaximum(Calendar.DAY_OF_MONTH)) { "" }
        val numberFormat = NumberFormat.getInstance(CommonUtils.getLocaleWithUserLanguage())

        for (i in daysInMonth.indices) {
            // Each entry is the 1-based day number formatted in the user's locale, with leading
            // zeros stripped but a lone "0" kept; for example index 4 becomes "5".
            daysInMonth[i] = numberFormat.format(i+1).replace("^0+(?!$)".toRegex(), "");
        }


        dayValueArray=daysInMonth
        val tempArray = getAdapterValueArray(valueView, daysInMonth)
        val textValueViewId = valueView.id


        // The adapter is built once with a fixed highlighted position; later calls only swap its
        // array, so the checked position chosen on first creation stays as it is.
        if(dayRecyclerViewAdapter==null){
            // The position passed here is the row shown highlighted in the popup, 2 for the yearly
            // day view and 6 for the monthly one.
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

        // dayRecyclerView must be assigned before this method runs, or the non-null assertion
        // throws.
        dayRecyclerView!!.adapter = dayRecyclerViewAdapter

        // Clamp the selected day to the last day available in the month
        val textValue = Integer.parseInt(valueView.text.toString())
        val maxValueString = daysInMonth[daysInMonth.size - 1]
        // This parse assumes the formatted last day is plain digits; a locale that formats numbers
        // with non-ASCII digits would make parseInt throw here, as would a non-numeric value on
        // the selected-day text.
        val maxValueInt = Integer.parseInt(maxValueString)

        // Switching from a 31-day month to February moves a selected 31 down to 28, so the stored
        // day never exceeds the month's length.
        if (textValue > maxValueInt) {
            valueView.text = maxValueString.replace("^0+(?!$)".toRegex(), "");
        }
    }

    override fun onFinishDialog(date: Date?) {
        if(date!=null){
            // The end time is kept in milliseconds and the calendar is moved to the same instant
            // before the label and final time are refreshed.
            repetitionEndTime=date?.time
            calendar.timeInMillis=date.time
            binding.endOnValue.text= DateFormat.format("dd MMM yyyy",date)
            setRepeatTaskFinalTime()
        }
    }

    override fun onClearDialog() {
    }

    private fun getRepetitionType(repeatTaskUnit: Int): String {
        var repeatTaskType: String = getString(R.string.weekly_text)
        if (repeatTaskUnit == 0) {
            repeatTaskType = getString(R.string.daily_1_description)
        } else if (repeatTaskUnit == 1) {
            repeatTaskType = getString(R.string.weekly_text)
        } else if (repeatTaskUnit == 2) {
            repeatTaskType = getString(R.string.monthly)
            // Choosing monthly also turns on the first month option in the layout binding as a
            // side effect of resolving the label.
            binding.setMonthOption1(true)

        } else if (repeatTaskUnit == 3) {
            repeatTaskType = getString(R.string.yearly)
        }
        else {
            repeatTaskType = getString(R.string.never_text)
        }
        return repeatTaskType

    }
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

    companion object

    class RepeatTaskPopupRecyclerViewAdapter(val context: Context?, var popUpValueArray: Array<String>,var checkedItemId:Int) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val unmarkedAssigneeItem = 0
        val markedAssigneeItem = 1

        fun setPopUpArrayValues(tempArray: Array<String>) {
            popUpValueArray = tempArray
        }

        override fun getItemCount(): Int {
            return popUpValueArray.size
        }

        override fun getItemViewType(position: Int): Int {
            // Only the single row at checkedItemId uses the marked view type; every other row is
            // unmarked.
            return if (position == checkedItemId) markedAssigneeItem else unmarkedAssigneeItem
        }

        override fun onCreateViewHolder(
            viewGroup: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val pluseViewTypeBinding = RepeatTaskPopupRecyclerviewTextviewLayoutBinding.inflate(
                LayoutInflater.from(viewGroup.context),
                viewGroup,
                false
            )
            return RecyclerViewHolder(pluseViewTypeBinding)
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {


            val postionValue = popUpValueArray[position]

            if (viewHolder is RecyclerViewHolder) {
                val recyclerViewHolder = viewHolder

                // Values are reparsed as numbers and reformatted in the user's locale, so each
                // entry must parse as a long or binding throws.
                recyclerViewHolder.textView.setText(NumberFormat.getInstance(CommonUtils.getLocaleWithUserLanguage()).format(postionValue.toLong()))
                val itemViewType = getItemViewType(position)
                // A null context makes this assertion throw, so the adapter must be built while
                // the fragment is attached.
                val colorPrimary = ContextCompat.getColor(context!!, R.color.themeColor)
                val colorHintTextColor =
                    ContextCompat.getColor(context, R.color.hintTextColor)
                if (itemViewType == markedAssigneeItem) {
                    recyclerViewHolder.textView.setTextColor(
                        colorPrimary
                    )
                    recyclerViewHolder.layoutView.setBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            R.color.popup_item_background_color
                        )
                    )
                } else {
                    recyclerViewHolder.textView.setTextColor(
                        colorHintTextColor
                    )
                    recyclerViewHolder.layoutView.setBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            R.color.white
                        )
                    )
                }
            }
        }

        inner class RecyclerViewHolder(popupRecyclerViewItemBinding: RepeatTaskPopupRecyclerviewTextviewLayoutBinding) :
            RecyclerView.ViewHolder(popupRecyclerViewItemBinding.root) {
            var textView: TextView
            var layoutView: CustomRelativeLayout

            init {
                this.textView = popupRecyclerViewItemBinding.subject
                this.layoutView = popupRecyclerViewItemBinding.relativeLayout
            }
        }
    }
}
