package com.zoho.zohopulse.fragment

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.customFieldsTask.DateDialogCallBack
import com.zoho.zohopulse.databinding.RepeatTaskLayoutBinding
import java.text.NumberFormat

class RepeatTaskFragment : Fragment(), DateDialogCallBack {

    private lateinit var binding: RepeatTaskLayoutBinding
    private lateinit var monthValueArray: Array<String?>

    private lateinit var fullWeekDays : Array<String?>

    private var everyTypeRecyclerListView: RecyclerView? = null
    private var everyValueRecyclerViewAdapter: RepeatTaskPopupRecyclerViewAdapter? = null
    private var monthRecyclerView: RecyclerView? = null
    private var monthRecyclerViewAdapter: RepeatTaskPopupRecyclerViewAdapter? = null
    private var monthNumberRecyclerView: RecyclerView? = null
    private var monthWeekDaysRecyclerView: RecyclerView? = null
    private var monthlyOption2DaysAdapter: RepeatTaskPopupRecyclerViewAdapter? = null
    private var monthlyOption2NumberAdapter: RepeatTaskPopupRecyclerViewAdapter? = null
    private lateinit var repeatTaskTypes: Array<String?>
    private var repeatTypeRecyclerView: RecyclerView? = null
    private var repeatTypeRecyclerViewAdapter: RepeatTaskPopupRecyclerViewAdapter? = null
    private lateinit var everyValueArray: Array<String?>
    private lateinit var monthOption2NumbersArray: Array<String?>

    /**
     * Maps the localized ordinal label to an index; "last" is 0, first to fifth are 1 to 5, and
     * any unmatched text gives 6.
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
        // The result has exactly one slot fewer than valueArray, so it assumes the view's current
        // text matches one entry (case-insensitively). If no entry matches, the unguarded branches
        // below write past the end and throw; only the repeats branch checks the bound and drops
        // the overflow.
        val resultArray = arrayOfNulls<String?>(valueArray.size - 1)
        var position = 0
        // Views are told apart by id, so a view not listed here returns an array of all nulls.
        if (valueView.id == binding.repeatsValue.id) {
            for (i in valueArray.indices) {
                if (!valueArray[i].equals(binding.repeatsValue.text.toString(), true)) {
                    // Guards against the shown repeat type matching none of repeatTaskTypes, in
                    // which case the last option is silently left out instead of throwing.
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
     * Same filtering as the view-based overload, keyed by an int: 0 repeats, 1 every, 2 specific
     * value, 3 specific value 2. Any other type returns an all-null array one shorter than
     * valueArray.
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

    private fun initializeListViewAdapters() {
        try {
            // An empty repeatTaskTypes would make the filtered array size -1 and throw, so its
            // adapter is skipped.
            if (repeatTaskTypes.isNotEmpty()) {
                repeatTypeRecyclerViewAdapter =
                    RepeatTaskPopupRecyclerViewAdapter(context, getAdapterValueArray(binding.repeatsValue, repeatTaskTypes),0)
                repeatTypeRecyclerView!!.adapter = repeatTypeRecyclerViewAdapter
            }

            // Rebuilt on every call, so the locale in effect at call time decides the number
            // labels.
            everyValueArray = arrayOfNulls<String?>(30)
            val numberFormatter = NumberFormat.getInstance(CommonUtils.getLocaleWithUserLanguage())
            for (i in 1..30) {
                // Builds the labels 1 to 30 in the user's locale. The regex strips leading zeros
                // but keeps a lone "0", so "05" would become "5".
                everyValueArray[i - 1] = numberFormatter.format(i).replace("^0+(?!$)".toRegex(), "")
            }
            everyValueRecyclerViewAdapter = RepeatTaskPopupRecyclerViewAdapter(
                context,
                getAdapterValueArray(binding.everyValue, everyValueArray),1
            )
            everyTypeRecyclerListView!!.adapter = everyValueRecyclerViewAdapter

            // The month picker's list excludes the shown value, so a default must be set before
            // building it; otherwise nothing matches and the shorter result array overflows.
            if(binding.everySpecificValue2.text.isEmpty()){
                binding.everySpecificValue2.setText(monthValueArray[0].toString())
            }
            monthRecyclerViewAdapter =
                RepeatTaskPopupRecyclerViewAdapter(
                    context,
                    getAdapterValueArray(binding.everySpecificValue2, monthValueArray),3
                )
            monthRecyclerView!!.adapter = monthRecyclerViewAdapter
            // Same reason: a shown value is needed so exactly one option is removed from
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

            // Same reason for the weekday picker, defaulting to the first of fullWeekDays.
            if(binding.monthOption2Weekdays.text.isEmpty()){
                binding.monthOption2Weekdays.setText(fullWeekDays[0])
            }
            monthlyOption2DaysAdapter =
                RepeatTaskPopupRecyclerViewAdapter(
                    context,
                    getAdapterValueArray(binding.monthOption2Weekdays, fullWeekDays),5
                )
            monthWeekDaysRecyclerView!!.adapter = monthlyOption2DaysAdapter

            setDayListAdapters()
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

}
