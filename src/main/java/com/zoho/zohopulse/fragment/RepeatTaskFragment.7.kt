package com.zoho.zohopulse.fragment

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
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ibm.icu.text.RuleBasedNumberFormat
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.customFieldsTask.DateDialogCallBack
import com.zoho.zohopulse.databinding.RepeatTaskLayoutBinding
import com.zoho.zohopulse.main.event.DateTimeFunctions
import com.zoho.zohopulse.main.model.RepetitionModel
import com.zoho.zohopulse.viewutils.CustomCheckBox
import java.util.Calendar
import java.util.regex.Matcher
import java.util.regex.Pattern
import org.json.JSONArray

// Builds the repeat-task summary text from the selected repetition options, stores the
// values in the repetition model and shows the styled result in the label.
class RepeatTaskFragment : Fragment(), DateDialogCallBack {

    private lateinit var binding: RepeatTaskLayoutBinding
    private val calendar: Calendar = Calendar.getInstance()
    private var dateTimeFunctions: DateTimeFunctions? = null
    private var repetitionType = 1 //daily,weekly,monthly,yearly,never
    private var repetitionEndTime: Long? = null
    private var repeatType: String? = null

    private var repetitionObject: RepetitionModel? = null

    private var bottomSheetScrollLayout: FrameLayout? = null

    private fun setRepeatTaskFinalTime() {
        try {
            dateTimeFunctions = DateTimeFunctions()
            val str1 = resources.getString(R.string.repeat_task_description)
            repetitionObject!!.repetitionType = repetitionType
            val ruleBasedNumberFormat =
                RuleBasedNumberFormat(CommonUtils.getLocaleWithUserLanguage(), RuleBasedNumberFormat.ORDINAL)
            var label: String
            when (repetitionType) {
                0 -> {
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
                    if (repetitionObject != null) {
                        repetitionObject!!.repetitionMessage = label
                    }
                }
                else -> {
                    label = ""
                }
            }
            // "Never" skips the end-date and placeholder handling and shows a removal notice
            // instead of a summary, so the message set above is the only model field updated for
            // this case.
            if (repetitionType == 4) {
                // The app-type placeholder becomes the lowercased "event" text when repeatType is
                // "event" in any case, otherwise the lowercased "task" text; a null repeatType
                // throws and is caught below.
                binding.repeatTaskFinalLabel.text = getString(R.string.delete_repeat_task_toast_text).replace(
                    "*^$@_APPTYPE_*^$@", if (repeatType!!.lowercase() == "event"
                    ) getString(R.string.event_text).lowercase() else getString(R.string.task_text).lowercase()
                )
                return
            }
            if (binding.tillOnRadioBtn.isChecked) {
                label += ", " + resources.getString(R.string.repeat_task_end_time)
                label = label.replace("*^$@_ENDDATE_*^$@", binding.endOnValue.text.toString())
                if (repetitionObject != null) {
                    repetitionObject?.repetitionEndTime =
                        if (repetitionEndTime != null) repetitionEndTime!! else -1
                }

                // The end date is read from the shared calendar, not from repetitionEndTime, so
                // both must have been set together; the month is stored 1-based, so January is
                // saved as 1.
                repetitionObject?.repetitionEndDate = calendar.get(Calendar.DAY_OF_MONTH)
                repetitionObject?.repetitionEndMonth = calendar.get(Calendar.MONTH) + 1
                repetitionObject?.repetitionEndYear = calendar.get(Calendar.YEAR)
                repetitionObject?.neverEndRepetition = false
            } else {
                repetitionObject?.neverEndRepetition = true
                // Zero marks an open-ended repetition, while -1 above marks a chosen end date with
                // no stored time.
                repetitionObject?.repetitionEndTime = 0
            }
            // A blank or non-numeric every value throws here and in the branches above; the catch
            // leaves the label and model partly updated.
            repetitionObject?.howOftenRepetition = binding.everyValue.text.toString().toInt()

            if (label.contains("*^$@_EVERYVALUE_*^$@")) {
                label = label.replace("*^$@_EVERYVALUE_*^$@", binding.everyValue.text.toString())
            }
            if (label.contains("*^$@_WEEKTYPE_*^$@")) {
                label = label.replace("*^$@_WEEKTYPE_*^$@", binding.monthOption2Value1.text.toString())
                repetitionObject?.repetitionWeekType = getWeekType(binding.monthOption2Value1.text.toString())
            }
            if (label.contains("*^$@_WEEKDAYS_*^$@")) {
                var repeatDays = ""
                val repetitionWeekDays = JSONArray()
                if (repetitionType == 1) {
                    for (i in 0 until binding.weekDaysLayout.childCount) {
                        if ((binding.weekDaysLayout.getChildAt(i) as CustomCheckBox).isChecked) {
                            // Checks the text built so far, so the separator goes only between
                            // names and the first day has none; indexes 0..6 become day numbers
                            // 1..7.
                            if (repeatDays.length > 1) {
                                repeatDays += ", "
                            }
                            repeatDays += dateTimeFunctions!!.getLocaleWeekDayName(i + 1)
                            repetitionWeekDays.put(i + 1)
                        }
                    }
                } else {
                    // Monthly and yearly templates take a single weekday from the text field,
                    // stored as a one-element list.
                    repeatDays += binding.monthOption2Weekdays.text
                    repetitionWeekDays.put(
                        dateTimeFunctions!!.getLocaleWeekDayNumber(binding.monthOption2Weekdays.text.toString())
                    )
                }
                // With no day checked the previous list is kept rather than cleared, since only a
                // non-empty array is written.
                if (repetitionWeekDays.length() > 0) {
                    repetitionObject?.repetitionDaysOfWeek = Gson().fromJson(
                        repetitionWeekDays.toString(),
                        object : TypeToken<ArrayList<Int>>() {}.type
                    )
                }
                label = label.replace("*^$@_WEEKDAYS_*^$@", repeatDays)
            } else {
                // Templates without a weekday placeholder clear any list left over from an earlier
                // weekly choice.
                repetitionObject?.repetitionDaysOfWeek = null
            }
            if (label.contains("*^$@_SPECIFICDAY_*^$@")) {
                // Yearly reads the day from everySpecificValue and monthly from
                // everySpecificValueMonth; the same field is parsed twice, as Int for the model
                // and as Long for the ordinal formatter.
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
            // The offset is measured on the raw resource text, which matches the rendered text
            // only while that text has no markup or entities.
            val startOffset: Int = str1.length
            val str2: String = "$str1<br>$label"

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

            val contentText = Html.fromHtml(str2)
            // The match runs over a second rendering of the same HTML, so its offsets line up with
            // sb, which was built from the same string.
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
            // Delayed by 100 ms so the bottom sheet has a measured height; the padding adds 32 dp
            // of space below the content.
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

    companion object {
        /**
         * Must be assigned before setRepeatTaskFinalTime runs; otherwise reading it throws, which
         * the catch block logs.
         */
        private lateinit var PATTERN: Pattern
    }
}
