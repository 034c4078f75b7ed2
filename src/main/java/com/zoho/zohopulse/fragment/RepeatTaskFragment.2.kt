package com.zoho.zohopulse.fragment

import android.os.Parcelable
import android.view.View
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.customFieldsTask.DateDialogCallBack
import com.zoho.zohopulse.databinding.RepeatTaskLayoutBinding
import com.zoho.zohopulse.main.event.ConnectEventSingleViewActivity
import com.zoho.zohopulse.main.model.RepetitionModel
import com.zoho.zohopulse.main.tasks.ConnectSingleTaskActivity
import com.zoho.zohopulse.viewutils.CustomCheckBox
import java.util.Calendar
import org.json.JSONObject

class RepeatTaskFragment : Fragment(), DateDialogCallBack {

    private lateinit var binding: RepeatTaskLayoutBinding
    private var repetitionObject: RepetitionModel? = null
    private var repeatType: String? = null
    private var repetitionModel: RepetitionModel? = null
    private var endsOnClickListener: View.OnClickListener? = null

    private lateinit var shortWeekDays: Array<String>

    private lateinit var repeatTypeRecyclerView: RecyclerView
    private lateinit var monthRecyclerView: RecyclerView
    private lateinit var dayRecyclerView: RecyclerView
    private lateinit var monthNumberRecyclerView: RecyclerView
    private lateinit var everyTypeRecyclerListView: RecyclerView
    private lateinit var monthWeekDaysRecyclerView: RecyclerView


    /**
     * Builds the six popup lists in code. Each gets vertical LinearLayoutManager and 12dp top and
     * 16dp bottom padding. These must exist before any popup that uses them is shown, since the
     * fields are lateinit.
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

    /**
     * Expects binding and shortWeekDays to be initialised and weekDaysLayout to hold at least
     * seven CustomCheckBox children. Otherwise the cast or getChildAt fails.
     */
    fun setListeners() {

        // Back goes to the host activity; with any other host the click does nothing.
        binding.backBtn.setOnClickListener { v: View? ->
            if (context is ConnectSingleTaskActivity) {
                (context as ConnectSingleTaskActivity).onBackPressed()
            } else if (context is ConnectEventSingleViewActivity) {
                (context as ConnectEventSingleViewActivity).onBackPressed()
            }
        }

        binding.option1.setOnCheckedChangeListener { v: CompoundButton?, isChecked: Boolean ->
            if (isChecked) {
                // option1 and option2 act as a manual radio pair. Clearing the other box fires its
                // listener with isChecked false, which does nothing, so there is no loop.
                binding.option2.isChecked = false
                binding.monthOption1 = true
                // Choosing option1 drops the weekday-based monthly rule: the weekday list is
                // emptied and the week type reset to -1, so only one monthly form stays set.
                if (repetitionObject != null) repetitionObject!!.setRepetitionDaysOfWeek(
                    ArrayList()
                )
                if (repetitionObject != null) repetitionObject!!.setRepetitionWeekType(-1)
                setRepeatTaskFinalTime()
            }
        }
        binding.option2.setOnCheckedChangeListener { v: CompoundButton?, isChecked: Boolean ->
            if (isChecked) {
                binding.option1.isChecked = false
                binding.monthOption1 = false
                // Choosing option2 drops the day-of-month rule by resetting it to -1.
                if (repetitionObject != null) repetitionObject!!.setRepetitionDayOfMonth(-1)
                setRepeatTaskFinalTime()
            }
        }
        // repetitionObject is non-null only if getFragmentArguments ran with arguments present;
        // otherwise the !! throws here. The task screen receives the model itself, while the event
        // screen receives it serialized to JSON through Gson.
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

        binding.tillOnRadioBtn.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            if (isChecked) {
                // tillOnRadioBtn and tillNeverRadioBtn are kept mutually exclusive by hand. The
                // end date is only clickable while "till on" is checked; with "never" its listener
                // is removed and the text greyed.
                binding.tillNeverRadioBtn.isChecked = false
                binding.endOnValue.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.black
                    )
                )
                binding.endOnValue.setOnClickListener(endsOnClickListener)
            }
            // Called whether the box was checked or cleared, so clearing one button of the pair
            // also recalculates.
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
        // Applies the end-date click state for the initial check state, since the listeners above
        // only fire on later changes.
        if (binding.tillOnRadioBtn.isChecked) {
            binding.endOnValue.setOnClickListener(endsOnClickListener)
        } else {
            binding.endOnValue.setOnClickListener(null)
        }

        var i = 1
        while (i < 8) {
            // shortWeekDays is read from index 1 to 7, so entry 0 is skipped and child i-1 gets
            // label i. This matches Calendar.DAY_OF_WEEK numbering (SUNDAY = 1), so the first
            // child is Sunday.
            val customCheckBox = binding.weekDaysLayout.getChildAt(i - 1) as CustomCheckBox
            customCheckBox.text = shortWeekDays[i]
            i++
        }
        var checkBoxCount = 0
        val childCount = binding.weekDaysLayout.childCount
        while (checkBoxCount < childCount) {
            val v = binding.weekDaysLayout.getChildAt(checkBoxCount)
            val customCheckBox = v as CustomCheckBox
            // Keeps at least one weekday selected; falls back to today's weekday.
            customCheckBox.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
                if (!isChecked) {
                    // Runs only when a box is unchecked: if no weekday is left checked, today's
                    // weekday is forced back on, so the weekly selection is never empty.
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
                    if (!atleastOneChecked) {
                        val calObj = Calendar.getInstance()
                        (binding.weekDaysLayout.getChildAt(calObj[Calendar.DAY_OF_WEEK] - 1) as CustomCheckBox).isChecked =
                            true
                    }
                }
                // Runs on every check change, including the forced re-check above, so the final
                // time reflects the selection as it ends up.
                setRepeatTaskFinalTime()
            }
            checkBoxCount += 1
        }

    }

    /**
     * Reads "repetition" and "type" from the arguments. With no arguments bundle at all, both
     * models stay null. With a bundle lacking "repetition", both are set to fresh RepetitionModel
     * instances.
     */
    fun getFragmentArguments() {
        try {
            if (arguments != null) {
                if (requireArguments().containsKey("repetition") &&
                        requireArguments().getParcelable<Parcelable>("repetition") != null
                ) {
                    // Both fields are read from the same parcelable key. Whether they end up as
                    // one shared instance or two copies depends on how the Bundle returns it.
                    repetitionObject = requireArguments().getParcelable("repetition")
                    repetitionModel = requireArguments().getParcelable<Parcelable>(
                        "repetition"
                    )!! as RepetitionModel

                } else {
                    repetitionObject = RepetitionModel()
                    repetitionModel = RepetitionModel()
                }
                // repeatType is left unchanged when "type" is absent.
                if (requireArguments().getString("type") != null) {
                    repeatType = requireArguments().getString("type")
                }
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

}
