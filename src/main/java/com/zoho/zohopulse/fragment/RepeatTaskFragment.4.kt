package com.zoho.zohopulse.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.Utils.int2dp
import com.zoho.zohopulse.customFieldsTask.DateDialogCallBack
import com.zoho.zohopulse.databinding.RepeatTaskLayoutBinding
import com.zoho.zohopulse.viewutils.CustomTextView

class RepeatTaskFragment : Fragment(), DateDialogCallBack {

    private lateinit var binding: RepeatTaskLayoutBinding
    private lateinit var repeatTaskTypes:Array<String>
    private var repeatTypeRecyclerView: RecyclerView? = null
    private var everyTypeRecyclerListView: RecyclerView? = null
    private var everyValuePopupWindow: PopupWindow?= null
    private var repeatTypepopupWindow: PopupWindow?= null
    private var repeatTypeRecyclerViewAdapter: RepeatTaskPopupRecyclerViewAdapter?= null
    private var everyValueRecyclerViewAdapter : RepeatTaskPopupRecyclerViewAdapter ? = null

    private lateinit var everyValueArray: Array<String>

    private fun showRepeatTypePopup() {
        // The adapter receives the array from getAdapterValueArray for the current header text;
        // setPopUpArrayValues resets the selection to the first row.
        repeatTypeRecyclerViewAdapter?.setPopUpArrayValues(getAdapterValueArray(binding.repeatsValue, repeatTaskTypes))

        // A new PopupWindow and content layout are built on every call, while the RecyclerView and
        // its adapter are shared between calls.
        repeatTypepopupWindow = PopupWindow(WRAP_CONTENT, WRAP_CONTENT)
        // Focusable plus outside-touchable lets a tap outside the popup, or back, dismiss it.
        repeatTypepopupWindow!!.isFocusable = true
        repeatTypepopupWindow!!.isOutsideTouchable = true
        repeatTypepopupWindow!!.animationStyle = android.R.style.Animation_Dialog
        // A background drawable is set so that outside touches dismiss the popup as expected.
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
        // The header repeats the current value and its text colour, so the open popup reads as an
        // expansion of the field it was opened from.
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

        // The RecyclerView is reused across shows and may still belong to the previous popup's
        // layout; a view can have only one parent, so it is detached before being added again.
        if (repeatTypeRecyclerView!!.parent != null) {
            (repeatTypeRecyclerView!!.parent as ViewGroup).removeView(repeatTypeRecyclerView!!)
        }

        repeatTypeRecyclerView!!.overScrollMode = View.OVER_SCROLL_NEVER

        parentLayout.addView(repeatTypeRecyclerView)
        repeatTypepopupWindow!!.contentView = parentLayout
        repeatTypepopupWindow!!.elevation = int2dp(context,10).toFloat()

        // Once laid out, widen the popup to the wider of the header and the list, and cap the list height
        parentLayout.post {
            // This runs after layout, so the measured widths of the header and the list are known
            // here; reading them before the post would give zero.
            val parentLayoutParams = parentLayout.layoutParams
            val listLayoutParams = repeatTypeRecyclerView!!.layoutParams as LinearLayout.LayoutParams
            // The popup and the list take the same width, the larger of header and list, so the
            // header's arrow and the rows line up whether the header text or the longest row is
            // wider.
            parentLayoutParams.width =
                Math.max(headerTextView.width, repeatTypeRecyclerView!!.width)

            listLayoutParams.width =
                Math.max(headerTextView.width, repeatTypeRecyclerView!!.width)
            parentLayout.layoutParams = parentLayoutParams
            // The list height is capped at 250dp so a long list scrolls inside the popup instead
            // of running off screen; shorter lists keep their measured height.
            if (repeatTypeRecyclerView!!.height > int2dp(this.context,250)) {
                listLayoutParams.height = int2dp(this.context,250)
            }
            repeatTypeRecyclerView!!.layoutParams = listLayoutParams
        }

        // The popup is placed at the field's x and y within its parent, shifted 20px down, with no
        // gravity.
        repeatTypepopupWindow!!.showAtLocation(binding.repeatsValue,Gravity.NO_GRAVITY,binding.repeatsValue.x.toInt(), binding.repeatsValue.y.toInt() + 20)

    }

    private fun showEveryValuePopup() {

        // Same flow as showRepeatTypePopup, but for the every-value list and field.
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

        // Detached from any earlier popup before being re-added, for the same reason as the
        // repeat-type list.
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
            // Capped at 250dp like the repeat-type list.
            if (everyTypeRecyclerListView!!.height > int2dp(this.context,250)) {
                listLayoutParams.height = int2dp(this.context,250)
            }
            everyTypeRecyclerListView!!.layoutParams = listLayoutParams
        }

        everyValuePopupWindow!!.showAtLocation(binding.everyValue,Gravity.NO_GRAVITY,binding.everyValue.x.toInt(), binding.everyValue.y.toInt() + 20
        )

    }

    /**
     * Single-choice list adapter for the two popups: the selected row shows a tinted tick, and
     * clicks are reported by position through onAdapterItemClicked.
     */
    class RepeatTaskPopupRecyclerViewAdapter(private val onAdapterItemClicked: OnAdapterItemClicked): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var mListArray = arrayOf<String>()
        /**
         * -1 means no row is selected until values are set; after setPopUpArrayValues it is always
         * 0, so the first row starts ticked.
         */
        private var selectedPos = -1

        /**
         * Replaces the whole list and redraws every row, because the selected position also
         * resets.
         */
        fun setPopUpArrayValues(listValues: Array<String>) {
            mListArray = listValues
            selectedPos = 0
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

            val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_repeat_task_dropdown_layout, parent, false)
            return RepeatTaskPopupRecyclerViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if(holder is RepeatTaskPopupRecyclerViewHolder) {
                // Only the row at selectedPos gets the tick; every other row has its drawable
                // cleared, so a recycled row never keeps a stale tick.
                if (position == selectedPos) {
                    holder.itemsTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, CommonUtils.getTintedDrawable(ContextCompat.getDrawable(holder.itemsTextView.context!!, R.drawable.ic_tick),CommonUtils.getHtmlColorCodeFromColor(holder.itemView.context,R.color.bottom_nav_selected_icon_color)), null)
                } else {
                    holder.itemsTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                }
                holder.itemsTextView.text = mListArray[position]
            }
        }

        override fun getItemCount(): Int {
            return mListArray.size
        }


        inner class RepeatTaskPopupRecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

            var itemsTextView:CustomTextView = itemView.findViewById(R.id.items_tv)

            init {
                itemsTextView.setOnClickListener(this)
            }

            override fun onClick(p0: View?) {
                // The old position is saved before it is overwritten so both the previously ticked
                // row and the new one are rebound; when selectedPos was -1, that notify targets no
                // row.
                val copyOfLastCheckedPosition = selectedPos
                selectedPos = absoluteAdapterPosition
                notifyItemChanged(copyOfLastCheckedPosition)
                notifyItemChanged(selectedPos)

                // The callback gets the absolute adapter position, the same index used to look up
                // mListArray.
                onAdapterItemClicked.onAdapterItemClick(absoluteAdapterPosition)
            }
        }
    }
}
