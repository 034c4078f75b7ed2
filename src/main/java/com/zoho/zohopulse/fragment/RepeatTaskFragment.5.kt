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
import com.zoho.zohopulse.commonUtils.Utils.int2dp
import com.zoho.zohopulse.customFieldsTask.DateDialogCallBack
import com.zoho.zohopulse.viewutils.CustomTextView

class RepeatTaskFragment : Fragment(), DateDialogCallBack {
    private lateinit var monthValueArray: Array<String>
    private var monthRecyclerViewAdapter: RepeatTaskPopupRecyclerViewAdapter? = null
    private var monthRecyclerView: RecyclerView? = null
    private lateinit var dayValueArray: Array<String>
    private var dayRecyclerViewAdapter: RepeatTaskPopupRecyclerViewAdapter? = null
    private var dayRecyclerView: RecyclerView? = null
    private var dayPopupWindow: PopupWindow? = null
    private var monthPopupWindow: PopupWindow? = null

    /**
     * Shows the day choices in a popup anchored at v. The header row repeats the anchor's text and
     * colour with an up arrow, and a divider separates it from the list. dayRecyclerView must
     * already be set, or the !! calls throw.
     */
    private fun showSpecificValuePopup(v: View) {
        if (dayRecyclerViewAdapter != null) {
            if (v is CustomTextView) {
                // The anchor is reset to the first entry before the popup opens. The popup title
                // then copies this reset text, not the previous choice.
                v.text = dayValueArray[0]
            }

            // Only the adapter's contents are refreshed here. The popup window and its container
            // are rebuilt from scratch on every call, and dayPopupWindow is overwritten.
            dayRecyclerViewAdapter!!.setPopUpArrayValues(
                getAdapterValueArray(
                    v,
                    dayValueArray
                )
            )
        }
        dayPopupWindow = PopupWindow(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Focusable plus outside-touchable lets a tap outside the popup or the back key close it.
        dayPopupWindow!!.isFocusable = true
        dayPopupWindow!!.isOutsideTouchable = true
        dayPopupWindow!!.animationStyle = android.R.style.Animation_Dialog
        // A background drawable is set here as well as on the container, so the popup has its own
        // background behind the content.
        dayPopupWindow!!.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        val container = LinearLayout(context)
        container.setBackgroundColor(resources.getColor(R.color.dropdown_list_bgcolor))
        container.orientation = LinearLayout.VERTICAL
        val layoutParams_Container = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // These margins are raw pixels, not dp. They are set on the container's own layout params,
        // which the popup's content view is not laid out against.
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
        // int2dp converts dp to pixels for this context, so spacing stays the same across screen
        // densities.
        titleView.compoundDrawablePadding = int2dp(context, 8)
        titleView.setPaddingRelative(
            int2dp(context, 32), int2dp(
                context, 24
            ), int2dp(context, 24), int2dp(context, 24)
        )
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        container.addView(titleView)
        val lineView = View(context)
        // The 1 dp divider stretches to the container width. That width is only settled once the
        // post block widens the container.
        val lineSize = int2dp(context, 1);
        lineView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineSize)
        lineView.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.list_divider_color
            )
        )
        container.addView(lineView)
        // The recycler view is reused on every call, and a view can have only one parent. It has
        // to be detached from the previous popup's container before it is added here, or addView
        // throws.
        if (dayRecyclerView!!.parent != null)
            (dayRecyclerView!!.parent as ViewGroup).removeView(dayRecyclerView)
        dayRecyclerView!!.overScrollMode = View.OVER_SCROLL_NEVER
        container.addView(dayRecyclerView)
        dayPopupWindow!!.contentView = container
        // Elevation is set on the window so it casts a shadow over the fragment beneath it.
        dayPopupWindow!!.elevation = int2dp(context, 10).toFloat()

        // Once laid out, widen the popup to the wider of title and list, and cap the list height
        container.post {
            // This runs after the popup has been shown and laid out. Before that, titleView and
            // dayRecyclerView report a width and height of 0.
            val containerLayoutParams = container.layoutParams;
            val recyclerViewLayoutParams = dayRecyclerView!!.layoutParams as LinearLayout.LayoutParams
            // Title and list are measured separately under WRAP_CONTENT, so both get the larger
            // width. For example, a 180 px title over a 120 px list leaves both at 180 px, so the
            // divider and rows span the full popup.
            containerLayoutParams.width = titleView.width.coerceAtLeast(dayRecyclerView!!.width)
            recyclerViewLayoutParams.width = titleView.width.coerceAtLeast(dayRecyclerView!!.width)

            container.layoutParams = containerLayoutParams

            // Long lists are capped at 250 dp and scroll inside the popup. Shorter lists keep
            // their measured height.
            if (dayRecyclerView!!.height > int2dp(context, 250)) {
                recyclerViewLayoutParams.height = int2dp(context, 250)
            }
            dayRecyclerView!!.layoutParams = recyclerViewLayoutParams
        }

        // The offsets are the anchor's x/y within its parent, used here as window coordinates with
        // 20 px added, so the popup lines up with the anchor only when that parent sits at the
        // window's origin.
        dayPopupWindow!!.showAtLocation(v, Gravity.NO_GRAVITY, v.x.toInt(), v.y.toInt() + 20)

    }

    /**
     * Works like the day popup but for months, using monthRecyclerView and monthPopupWindow.
     * Unlike the day version, it does not reset the anchor's text first, so the header shows
     * whatever the anchor currently holds.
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

        // Detaches the shared recycler view from the previous month popup, because a view cannot
        // be added to a second parent.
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
            // Both views take the larger of the title and list widths, so the header and rows line
            // up.
            containerLayoutParams.width = titleView.width.coerceAtLeast(monthRecyclerView!!.width)
            recyclerViewLayoutParams.width = titleView.width.coerceAtLeast(monthRecyclerView!!.width)

            container.layoutParams = containerLayoutParams

            // The list is capped at 250 dp, and anything taller scrolls.
            if (monthRecyclerView!!.height > int2dp(context, 250)) {
                recyclerViewLayoutParams.height = int2dp(context, 250)
            }
            monthRecyclerView!!.layoutParams = recyclerViewLayoutParams
        }
        // x/y are relative to the anchor's parent, plus 20 px, but are applied as window
        // coordinates.
        monthPopupWindow!!.showAtLocation(v, Gravity.NO_GRAVITY, v.x.toInt(), v.y.toInt() + 20)
    }

}
