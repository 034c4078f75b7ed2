package com.zoho.zohopulse.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.customFieldsTask.DateDialogCallBack
import com.zoho.zohopulse.databinding.RepeatTaskLayoutBinding
import com.zoho.zohopulse.viewutils.CustomTextView
import kotlin.math.max

class RepeatTaskFragment : Fragment(), DateDialogCallBack {

    private lateinit var binding: RepeatTaskLayoutBinding
    private lateinit var fullWeekDays: Array<String>

    private var monthOption2WeekDaysPopupWindow: PopupWindow? = null
    private var monthOption2NumbersPopupWindow: PopupWindow? = null

    private lateinit var monthOption2NumbersArray: Array<String>

    private var monthlyOption2NumberAdapter: RepeatTaskPopupRecyclerViewAdapter? = null
    private var monthlyOption2DaysAdapter: RepeatTaskPopupRecyclerViewAdapter? = null

    private var monthWeekDaysRecyclerView: RecyclerView? = null
    private var monthNumberRecyclerView: RecyclerView? = null

    /**
     * Shows a dropdown of monthOption2NumbersArray below monthOption2Value1, with a header echoing
     * the current value. A new PopupWindow is built on every call, replacing the field's previous
     * reference. Requires monthNumberRecyclerView to be set beforehand, or the !! calls throw.
     */
    private fun showMonthOption2NumbersPopup() {

        // Adapter values are refreshed before the popup is built so the list reflects the current
        // text of monthOption2Value1; if the adapter is null this step is skipped silently.
        monthlyOption2NumberAdapter?.setPopUpArrayValues(
            getAdapterValueArray(
                binding.monthOption2Value1, monthOption2NumbersArray
            )
        )

        monthOption2NumbersPopupWindow = PopupWindow(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Focusable plus outside-touchable lets a tap outside or the back key dismiss the popup; a
        // background drawable is set so outside touches are delivered on older platform versions.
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
        // These margins are raw pixels, not dp, unlike the header padding below.
        ll1llp.setMargins(10, 10, 10, 10)
        ll1llp.marginStart = 10
        ll1llp.marginEnd = 10
        ll1.layoutParams = ll1llp

        val rvllp1 = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Fresh WRAP_CONTENT params reset any width or 250dp height cap applied by the previous
        // opening, so the list is re-measured from its content each time.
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

        // Header spacing goes through Utils.int2dp so it scales with screen density, matching the
        // 1dp divider and the 250dp list cap.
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

        // The list view is kept in a field and reused on every open, so it must be detached from
        // the previous popup's container before being added to a new one; addView throws if the
        // view still has a parent.
        if (monthNumberRecyclerView!!.parent != null) {
            (monthNumberRecyclerView!!.parent as ViewGroup).removeView(monthNumberRecyclerView!!)
        }

        // Overscroll glow is turned off so the capped list does not flash an edge effect inside
        // the small popup.
        monthNumberRecyclerView!!.overScrollMode = RecyclerView.OVER_SCROLL_NEVER

        ll1.addView(monthNumberRecyclerView)

        monthOption2NumbersPopupWindow?.contentView = ll1

        monthOption2NumbersPopupWindow?.elevation = Utils.int2dp(requireContext(), 10).toFloat()

        // Once laid out, match the popup width to the wider of header and list, and cap the list height
        ll1.post {
            val llp = ll1.layoutParams
            val rvllp = monthNumberRecyclerView!!.layoutParams as LinearLayout.LayoutParams

            // Header and list widths are only known after the first layout pass, which is why this
            // runs inside post; the container and list both take the wider of the two so the
            // header and rows line up.
            llp.width = max(headerTextView.width, monthNumberRecyclerView!!.width)

            rvllp.width = max(headerTextView.width, monthNumberRecyclerView!!.width)

            ll1.layoutParams = llp

            // The cap only shrinks a list taller than 250dp, for example a measured 400dp becomes
            // 250dp and scrolls; a shorter list keeps WRAP_CONTENT.
            if (monthNumberRecyclerView!!.height > Utils.int2dp(context, 250)) {

                rvllp.height = Utils.int2dp(context, 250)

            }

            // Reassigning the params object triggers a new layout, which mutating the fields alone
            // would not.
            monthNumberRecyclerView!!.layoutParams = rvllp
        }

        // Coordinates come from the anchor's x and y within its own parent, not from screen
        // position, so the popup lands near the anchor only when that parent sits close to the
        // window origin; the extra 20 pixels push it slightly down.
        monthOption2NumbersPopupWindow?.showAtLocation(
            binding.monthOption2Value1,
            Gravity.NO_GRAVITY,
            binding.monthOption2Value1.x.toInt(),
            binding.monthOption2Value1.y.toInt() + 20
        )
    }

    /**
     * Same construction as showMonthOption2NumbersPopup, but lists fullWeekDays under
     * monthOption2Weekdays. Requires monthWeekDaysRecyclerView to be non-null.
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

        // The shared list view must leave the container from the last opening before it can be
        // added here.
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

            // Runs after layout so real widths exist; both views take the wider width to keep
            // header and rows aligned.
            llp.width = max(headerTextView.width, monthWeekDaysRecyclerView!!.width)

            rvllp.width = max(headerTextView.width, monthWeekDaysRecyclerView!!.width)

            ll1.layoutParams = llp

            // Lists taller than 250dp are clamped and scroll; shorter ones keep their natural
            // height.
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
}
