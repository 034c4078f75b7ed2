package com.zoho.zohopulse.fragment

import androidx.fragment.app.Fragment
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.customFieldsTask.DateDialogCallBack
import com.zoho.zohopulse.customdatetime.DatePickerDialogFragment
import com.zoho.zohopulse.databinding.RepeatTaskLayoutBinding
import com.zoho.zohopulse.main.event.DateTimeFunctions
import com.zoho.zohopulse.main.model.RepetitionModel
import com.zoho.zohopulse.viewutils.CustomCheckBox
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar

class RepeatTaskFragment : Fragment(), DateDialogCallBack {

    lateinit var fullWeekDays: Array<String>
    lateinit var monthValueArray: Array<String?>
    private lateinit var monthOption2NumbersArray: Array<String>
    var repeatType:String? = null
    var repetitionObject:RepetitionModel? = null
    var repetitionType = 1
    private var repeatTaskTypes: Array<String>? = null
    var datePickerDialogFragment: DatePickerDialogFragment? = null
    private var repetitionEndTime: Long? = null
    private val calendar: Calendar = Calendar.getInstance()
    private lateinit var binding: RepeatTaskLayoutBinding

    private fun setInitialFieldValues() {
        try {
            val dateTimeFunctions = DateTimeFunctions()
           // Month names are filled by their 0-based index, 0 to 11.
           monthValueArray = arrayOfNulls(12)

            for (i in 0..11) {
                monthValueArray[i] = dateTimeFunctions.getLocaleMonthName(i)
            }

            monthOption2NumbersArray = resources.getStringArray(R.array.repeat_event_month_number_types)
            // Starts from the current time so the end time has a value even when no end date is
            // stored.
            repetitionEndTime = Calendar.getInstance().timeInMillis
           datePickerDialogFragment = DatePickerDialogFragment()
            datePickerDialogFragment?.setDatePickerCallBack(this)
            // A null repeatType is treated as a task; only "event", compared case-insensitively,
            // picks the event list.
            repeatTaskTypes = when ((repeatType ?: "").lowercase()){
                "event" -> requireContext().resources.getStringArray(R.array.repeat_event_types)
                else -> requireContext().resources.getStringArray(R.array.repeat_task_types)
            }
            //Fill fields
            if (repetitionObject != null && (repetitionObject?.repetitionType?:-1) >= 0) {
                repetitionType = repetitionObject?.repetitionType?:1
                // The regex "^0+(?!$)" strips leading zeros but keeps a lone "0"; values of zero
                // or below fall back to showing 1 in the user's locale.
                binding.everyValue.setText(if((repetitionObject?.howOftenRepetition ?: 0) > 0) NumberFormat.getInstance(CommonUtils.getLocaleWithUserLanguage()).format((repetitionObject?.howOftenRepetition)?:1).replace("^0+(?!$)".toRegex(), "") else NumberFormat.getInstance(CommonUtils.getLocaleWithUserLanguage()).format(1))
                if ((repetitionObject?.repetitionDayOfMonth ?: 0) > 0) {
                    if (repetitionObject?.repetitionType == 2) {
                        binding.everySpecificValueMonth.setText(java.lang.String.valueOf(NumberFormat.getInstance(CommonUtils.getLocaleWithUserLanguage()).format((repetitionObject?.repetitionDayOfMonth)?:1)).replace("^0+(?!$)".toRegex(), ""))
                    } else {
                        binding.everySpecificValue.setText(java.lang.String.valueOf(NumberFormat.getInstance(CommonUtils.getLocaleWithUserLanguage()).format(
                            (repetitionObject?.repetitionDayOfMonth)?:1
                        )).replace("^0+(?!$)".toRegex(), ""))
                    }
                } else {
                    if (repetitionObject?.repetitionType == 2) {
                        // Formats 1, parses it back with toInt() and formats it again; toInt()
                        // only succeeds when the locale renders 1 with ASCII digits.
                        binding.everySpecificValueMonth.setText(NumberFormat.getInstance(CommonUtils.getLocaleWithUserLanguage()).format(NumberFormat.getInstance(CommonUtils.getLocaleWithUserLanguage()).format(1).replace("^0+(?!$)".toRegex(), "").toInt()).replace("^0+(?!$)".toRegex(), ""))
                    } else {
                        binding.everySpecificValue.setText(NumberFormat.getInstance(CommonUtils.getLocaleWithUserLanguage()).format(NumberFormat.getInstance(CommonUtils.getLocaleWithUserLanguage()).format(1).replace("^0+(?!$)".toRegex(), "").toInt()).replace("^0+(?!$)".toRegex(), ""))
                    }
                }
                if ((repetitionObject?.repetitionDayOfMonth ?: 0) > 0) {
                    binding.everySpecificValue2.setText(dateTimeFunctions.getLocaleMonthName((repetitionObject?.repetitionMonthOfYear)?:1))
                } else {
                    binding.everySpecificValue2.setText(dateTimeFunctions.getLocaleMonthName(NumberFormat.getInstance(CommonUtils.getLocaleWithUserLanguage()).format(1).toInt()))
                }
                if ((repetitionObject?.repetitionWeekType?:-1) >= 0) {
                    // repetitionWeekType is used directly as an index into
                    // monthOption2NumbersArray, so it must stay below that array's length.
                    binding.monthOption2Value1.setText(monthOption2NumbersArray[((repetitionObject?.repetitionWeekType)?:0)])
                }
                if (repetitionObject!=null && repetitionObject!!.repetitionDaysOfWeek.isNullOrEmpty().not()) {
                    for (i in 0 until binding.weekDaysLayout.childCount) {
                        (binding.weekDaysLayout.getChildAt(i) as CustomCheckBox).isChecked = (false)
                    }
                    for (count in 0 until (repetitionObject?.repetitionDaysOfWeek?.size ?: 0)) {
                        if (repetitionType == 2 && (repetitionObject?.repetitionDaysOfWeek?.get(count)?.toInt()?:-1) >= 0) {
                            // The stored weekday is treated as 1-based (1 = first entry), so it is
                            // shifted down by one to index fullWeekDays; a stored 0 passes the >=
                            // 0 check and gives index -1.
                            binding.monthOption2Weekdays.setText(fullWeekDays[((repetitionObject?.repetitionDaysOfWeek?.get(count)?.toInt()?:0) - 1)])
                        } else {
                            (binding.weekDaysLayout.getChildAt(((repetitionObject?.repetitionDaysOfWeek?.get(count)?.toInt()?:0)) - 1) as CustomCheckBox).isChecked = (true)
                        }
                    }
                } else {
                    for (i in 0 until binding.weekDaysLayout.childCount) {
                        (binding.weekDaysLayout.getChildAt(i) as CustomCheckBox).isChecked = (false)
                    }
                    (binding.weekDaysLayout.getChildAt(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1) as CustomCheckBox).isChecked = (true)
                }
                if (repetitionObject?.repetitionType == 2) {
                    // For monthly repetition, a missing or negative week type selects the first
                    // month option, the day-of-month form; otherwise the week-based form is used.
                    binding.monthOption1 = ((repetitionObject?.repetitionWeekType?:-1) < 0)
                }
                if (repetitionObject?.isNeverEndRepetition == true) {
                    // With no end, the date field still shows today so that switching to an end
                    // date starts from a sensible value.
                    binding.endOnValue.setText(SimpleDateFormat("dd MMM yyyy",CommonUtils.getLocaleWithUserLanguage()).format(Calendar.getInstance().time))
                    binding.tillOnRadioBtn.isChecked = (false)
                    binding.tillNeverRadioBtn.isChecked = (true)
                    setRepeatTaskFinalTime()
                    return
                } else if (repetitionObject!=null && repetitionObject?.repetitionEndDate ?:0 > 0) {
                    // An end date is applied only when day, month and year are all positive;
                    // otherwise the end-time fields keep the value set earlier from the current
                    // time.
                    if (repetitionObject?.repetitionEndMonth?:0 > 0) {
                        if (repetitionObject!=null && (repetitionObject?.repetitionEndYear?:-1) > 0) {
                            // Fields are set on the shared calendar, so its time of day is kept
                            // from when it was created; the stored month is 1-based while
                            // Calendar.MONTH is 0-based, so June (6) becomes 5.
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
            // Defaults to repeating on today's day of month and month, with today's weekday
            // checked and no end date.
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
            // Any failure while filling the fields is logged and leaves the form partly filled
            // instead of crashing the fragment.
            PrintStackTrack.printStackTrack(e)
        }
    }

}
