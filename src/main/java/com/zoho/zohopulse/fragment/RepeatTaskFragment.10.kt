package com.zoho.zohopulse.fragment

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.customFieldsTask.DateDialogCallBack
import com.zoho.zohopulse.databinding.RepeatTaskLayoutBinding
import com.zoho.zohopulse.viewutils.CustomCheckBox
import com.zoho.zohopulse.viewutils.CustomTextView
import java.util.Calendar

class RepeatTaskFragment : Fragment(),
    DateDialogCallBack {
    private lateinit var binding: RepeatTaskLayoutBinding
    private var dayPopupWindow: PopupWindow? = null
    private var everyValuePopupWindow: PopupWindow? = null
    private var monthOption2NumbersPopupWindow: PopupWindow? = null
    private var monthOption2WeekDaysPopupWindow: PopupWindow? = null
    private var monthPopupWindow: PopupWindow? = null
    private var repeatTypepopupWindow: PopupWindow? = null
    private var repetitionType = 1
    private lateinit var repeatTaskTypes : Array<String>

    inner class RepeatTaskPopupRecyclerViewAdapter(
        var context: Context?,
        var arrayValues: Array<String>,
        var itemType: Int
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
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
                hoder.parentLayout.tag = position
                hoder.names.text = arrayValues[position]
                hoder.names.layoutParams = params1

                hoder.parentLayout.setOnClickListener(View.OnClickListener { v: View ->
                    val position = v.tag.toString().toInt()
                    // itemType picks which field a click writes into and which popup closes. Types
                    // 2 and 6 both close dayPopupWindow, so they share one popup.
                    when (itemType) {
                        0 -> {
                            for (i in repeatTaskTypes.indices) {
                                // The chosen label is matched to its index in repeatTaskTypes
                                // without regard to case; that index becomes repetitionType and
                                // drives the binding's repetition, type and label. If no label
                                // matches, repetitionType keeps its previous value.
                                if (arrayValues[position].equals(repeatTaskTypes[i],true)) {
                                    repetitionType = i
                                    binding.repetition = i
                                    binding.repetitionType = getRepetitionType(i)
                                    binding.repetitionTypeLabel = getRepetitionTypeLabel(i)
                                }
                            }
                            // The matching popup must have been shown before any of its rows can
                            // be clicked; otherwise these non-null assertions throw.
                            repeatTypepopupWindow!!.dismiss()
                        }

                        1 -> {
                            binding.everyValue.text = arrayValues[position]
                            everyValuePopupWindow!!.dismiss()
                        }

                        2 -> {
                            // strip leading zeros, keeping a single "0"
                            binding.everySpecificValue.text =
                                arrayValues[position].replace("^0+(?!$)".toRegex(), "")
                            dayPopupWindow!!.dismiss()
                        }

                        3 -> {
                            binding.everySpecificValue2.text =
                                arrayValues[position].replace("^0+(?!$)".toRegex(), "")
                            monthPopupWindow!!.dismiss()
                        }

                        4 -> {
                            binding.monthOption2Value1.text =
                                arrayValues[position].replace("^0+(?!$)".toRegex(), "")
                            monthOption2NumbersPopupWindow!!.dismiss()
                        }

                        5 -> {
                            binding.monthOption2Weekdays.text =
                                arrayValues[position].replace("^0+(?!$)".toRegex(), "")
                            monthOption2WeekDaysPopupWindow!!.dismiss()
                        }

                        6 -> {
                            binding.everySpecificValueMonth.text =
                                arrayValues[position].replace("^0+(?!$)".toRegex(), "")
                            dayPopupWindow!!.dismiss()
                        }
                    }

                    // The week-day reset runs after every item pick, not only repetition-type
                    // picks, so choosing any value while weekly repetition is active clears the
                    // checked days and re-checks today alone.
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
                    // The final repeat time is recomputed after every selection, so the summary
                    // reflects the field that was just changed.
                    setRepeatTaskFinalTime()
                })
            }
        }

        override fun getItemCount(): Int {
            return arrayValues.size
        }

        // Swapping the array reuses one adapter for a different list; notifyDataSetChanged is
        // needed because every row may change and the count may differ.
        fun setPopUpArrayValues(values: Array<String>) {
            this.arrayValues = values
            notifyDataSetChanged()
        }

        inner class RepeatRecyclerViewHoder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            lateinit var names: CustomTextView
            lateinit var parentLayout: RelativeLayout
            lateinit var imageLayout: LinearLayout

            init {
                parentLayout = itemView.findViewById<View>(R.ViewIds.parent_layout) as RelativeLayout
                // Padding is converted from dp so rows keep the same physical size across screen
                // densities, for example 32dp start and 24dp end.
                parentLayout!!.setPaddingRelative(
                    Utils.int2dp(context, 32),
                    Utils.int2dp(context, 12),
                    Utils.int2dp(context, 24),
                    Utils.int2dp(context, 12)
                )
                imageLayout = itemView.findViewById<View>(R.ViewIds.img_layout) as LinearLayout
                names = itemView.findViewById<View>(R.ViewIds.textView) as CustomTextView
                names!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                // requireContext throws if the fragment is detached, so holders must be created
                // only while the fragment is attached.
                val regular_font = requireContext().resources
                    .getString(R.string.regular_font)
                names!!.setFont(requireContext(), regular_font)
                names!!.setTextColor(requireContext().resources.getColor(R.color.feed_username))
            }
        }

    }

}
