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

class RepeatTaskFragment : Fragment(), DateDialogCallBack {

    private var bottomSheetScrollLayout: FrameLayout? = null
    private var datePickerDialogFragment: DatePickerDialogFragment? = null
    private var dayRecyclerView: RecyclerView? = null
    private var dayValueArray: Array<String>? = null
    private var everyValuePopupWindow: PopupWindow? = null
    private var repeatTypepopupWindow: PopupWindow? = null
    private var everyTypeRecyclerListView: RecyclerView? = null
    private var everyValueRecyclerViewAdapter: RepeatTaskPopupRecyclerViewAdapter? = null
    private var repeatTypeRecyclerView: RecyclerView? = null
    private var repeatTypeRecyclerViewAdapter: RepeatTaskPopupRecyclerViewAdapter? = null
    private var everyValueArray: Array<String>? = null
    private var repetitionEndTime: Long? = null
    private var repeatTaskTypes: Array<String>? = null
    private var dayPopupWindow: PopupWindow? = null
    private var dateTimeFunctions: DateTimeFunctions? = null
    private var dayRecyclerViewAdapter: RepeatTaskPopupRecyclerViewAdapter? = null
    private var monthPopupWindow: PopupWindow? = null
    private var monthRecyclerView: RecyclerView? = null
    private var monthRecyclerViewAdapter: RepeatTaskPopupRecyclerViewAdapter? = null
    private var monthValueArray: Array<String>? = null
    private var monthOption2WeekDaysPopupWindow: PopupWindow? = null
    private var monthlyOption2NumberAdapter: RepeatTaskPopupRecyclerViewAdapter? = null
    private var monthOption2NumbersPopupWindow: PopupWindow? = null
    private var monthWeekDaysRecyclerView: RecyclerView? = null
    private var monthNumberRecyclerView: RecyclerView? = null
    private lateinit var fullWeekDays: Array<String?>
    private var monthOption2NumbersArray: Array<String>? = null
    private var monthlyOption2DaysAdapter: RepeatTaskPopupRecyclerViewAdapter? = null
    private var repetitionType = 1
    private lateinit var shortWeekDays: Array<String>
    var repeatType: String? = null
    private val calendar = Calendar.getInstance()
    private lateinit var binding: RepeatTaskLayoutBinding
    private lateinit var repetitionModel: RepetitionModel
    private var repetitionObject: RepetitionModel? = null
    private var endsOnClickListener: View.OnClickListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // shortWeekdays keeps the empty slot at index 0, so its indices line up with
        // Calendar.DAY_OF_WEEK values.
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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments must be read first, because repetitionModel is lateinit and is used right
        // after this call.
        getFragmentArguments()
        // DateFormatSymbols.weekdays has an empty entry at index 0. Filtering out empty entries
        // leaves seven names, with Sunday at index 0.
        val fullWeekDays = ArrayList<String?>()
        for (i in this.fullWeekDays.indices) {
            if (this.fullWeekDays[i] != null && this.fullWeekDays[i]!!.isNotEmpty()) {
                fullWeekDays.add(this.fullWeekDays[i]!!)
            }
        }
        this.fullWeekDays = fullWeekDays.toTypedArray()
        // This depends on the filtering above. Without it, index 0 would show an empty label.
        binding.monthOption2Weekdays.text = this.fullWeekDays[0]
        binding.repetition = repetitionModel.repetitionType
        binding.repetitionType = getRepetitionType(repetitionModel.repetitionType)
        binding.repetitionTypeLabel = getRepetitionTypeLabel(repetitionModel.repetitionType)
        binding.isNeverEndRepetition = repetitionModel.isNeverEndRepetition
        // initViews creates the RecyclerViews before the adapters are attached and the listeners
        // are set, so these calls must stay in this order.
        initViews(view)
        setInitialFieldValues()
        initializeListViewAdapters()
        setListeners()
    }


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
        // Types other than "event" or "task" leave the title unchanged. An empty type falls back
        // to Repeat Task.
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
         * This matches an ordinal suffix that follows digits at a word boundary. In "21st", it
         * matches "st".
         */
        private const val SUPERSCRIPT_REGEX = "(?<=\\b\\d{0,10})(st|nd|rd|th)(?=\\b)"
        private val PATTERN = Pattern.compile(SUPERSCRIPT_REGEX)
    }

    /**
     * The listener is built at construction but only runs after the view is bound, and it relies
     * on datePickerDialogFragment being set by then.
     */
    init {
        endsOnClickListener = View.OnClickListener { view ->
            if (!datePickerDialogFragment!!.isAdded) {
                val minDateCalendar = Calendar.getInstance()
                when (repetitionType) {
                    // weekly: move the minimum date to the checked weekday
                    1 -> {
                        var weekCount = 0
                        // The loop runs from the last weekday box down to index 0, and each
                        // checked box overwrites weekCount, so the lowest checked index decides
                        // the offset. Box i stands for Calendar.DAY_OF_WEEK value i + 1, so index
                        // 0 is Sunday.
                        for (i in binding.weekDaysLayout.childCount - 1 downTo 0) {
                            val checkBox = binding.weekDaysLayout.getChildAt(i) as CustomCheckBox
                            if (checkBox.isChecked) {
                                // A checked day later this week moves the minimum date forward
                                // within the week. For example, if today is Tuesday (3) and Friday
                                // (i = 5) is checked, the offset is 6 - 3 = 3 days.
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
                        // The day text must parse as an integer, otherwise parseInt throws
                        // NumberFormatException. Calendar is lenient by default, so a day past the
                        // month's length rolls into the next month.
                        minDateCalendar[Calendar.DATE] =
                            Integer.parseInt(binding.everySpecificValue.text.toString())
                        // If the chosen day has already passed this month, the earliest end date
                        // is that day next month.
                        if (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) > Integer.parseInt(
                                binding.everySpecificValue.text.toString()
                            )
                        ) {
                            minDateCalendar.add(Calendar.MONTH, 1)
                        }
                    }
                    // yearly: chosen day and month, moved to next year if already passed
                    3 -> {
                        // getLocaleMonthNumber returns a 1-based month string, so 1 is subtracted
                        // to match Calendar.MONTH, which starts at 0.
                        minDateCalendar[Calendar.MONTH] =
                            Integer.parseInt(
                                dateTimeFunctions!!.getLocaleMonthNumber(
                                    binding.everySpecificValue2.text.toString()
                                )
                            ) - 1
                        minDateCalendar[Calendar.DATE] =
                            Integer.parseInt(binding.everySpecificValue.text.toString())
                        if (Integer.parseInt(dateTimeFunctions!!.getLocaleMonthNumber(binding.everySpecificValue2.text.toString())) >= Calendar.getInstance()
                                .get(Calendar.MONTH)
                        ) {
                            if (Integer.parseInt(
                                    dateTimeFunctions!!.getLocaleMonthNumber(
                                        binding.everySpecificValue2.text.toString()
                                    )
                                ) == Calendar.getInstance()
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
                        // Every other repetition type only requires the end date to be at least 24
                        // hours from now.
                        minDateCalendar.add(Calendar.HOUR_OF_DAY, 24)
                    }
                }
                // The picker opens on the fragment's calendar time, while the lower bound comes
                // from the repetition settings computed above.
                datePickerDialogFragment!!.currentDate = calendar.timeInMillis
                datePickerDialogFragment!!.setMinDate(minDateCalendar.timeInMillis)
                datePickerDialogFragment!!.show(parentFragmentManager, "Date_picker")
            }
        }
    }
}
