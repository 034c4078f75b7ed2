/*
 * Shows a list of values as a dropdown popup whose content is a ListView filled by an ArrayAdapter
 * that uses R.layout.list_popup_textview. All setup runs once from the init block: the list, its
 * selector and adapter are built, the width is either measured from the items or taken from the
 * Builder, and then the background, animation and focus behaviour are set. Afterwards callers can
 * attach a click listener or swap the adapter, and both act on the same ListView.
 */
package com.zoho.creator.ui.report.base

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListAdapter
import android.widget.ListView
import android.widget.PopupWindow

import androidx.core.content.ContextCompat

import com.zoho.creator.ui.base.ZCBaseUtil

import kotlin.math.max

class ListPopUpWindow<T>(context: Context, values: List<T>, builder: Builder) : PopupWindow() {

    private lateinit var context: Context
    private lateinit var listView: ListView
    private lateinit var values: List<T>
    /**
     * Height of all rows added together, or -1 when a Builder width was given, because it is only
     * computed on the measuring path.
     */
    var popupHeight: Int = -1
        private set

    /**
     * The default Builder leaves popupWidth at NO_VALUE, so this constructor always sizes the
     * popup by measuring its items.
     */
    constructor(context: Context, values: List<T>) : this(context, values, Builder())

    init {
        preparePopupWindow(context, values, builder)
    }

    private fun preparePopupWindow(context: Context, values: List<T>, builder: Builder) {
        this.context = context
        this.values = values
        listView = ListView(context)
        listView.divider = null
        listView.setSelector(
            ContextCompat.getColor(context, R.color.list_popup_selector).let {
                ZCViewUtil.getRoundedSelector(it, Color.WHITE, null)
            }
        )
        listView.minimumWidth = context.resources.getDimension(R.dimen.popup_min_width).toInt()
        listView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val adapter = ArrayAdapter(context, R.layout.list_popup_textview, values)
        listView.adapter = adapter
        // Height always wraps content; only the width depends on the Builder.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        if (builder.popupWidth == Builder.NO_VALUE) {
            // Measure every item to size the popup to its widest entry and total height
            var totalHeight = 0
            var totalWidth = 0
            var convertView: View? = null
            for (position in values.indices) {
                // One row view is inflated once and reused as convertView for every position, so
                // measuring n items inflates a single view.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context)
                        .inflate(R.layout.list_popup_textview, listView, false)
                }
                // ArrayAdapter binds the item's text into the supplied convertView, so the return
                // value is not needed before measuring.
                adapter.getView(position, convertView, listView)
                convertView!!.measure(
                    View.MeasureSpec.UNSPECIFIED,
                    View.MeasureSpec.UNSPECIFIED
                )
                // Example: three rows measuring 120, 200 and 150 px wide and 48 px high give a
                // width of 200 and a popupHeight of 144.
                totalWidth = max(totalWidth, convertView.measuredWidth)
                totalHeight += convertView.measuredHeight
            }
            popupHeight = totalHeight
            width = totalWidth
        } else {
            // Width is capped at half the device's smallest side: with a smallest side of 720, a
            // popupWidth of 500 gives 360 and a popupWidth of 300 gives 300.
            width = (ZCBaseUtil.getDeviceSmallestSize(context) / 2).coerceAtMost(builder.popupWidth)
        }
        // Newer platforms get a 2dp rounded drawable in builder.backgroundColor plus a 6dp
        // elevation; older ones fall back to a fixed drawable resource.
        if (ZCViewUtil.IS_ABOVE_LOLLIPOP) {
            val radius = ZCBaseUtil.dp2px(2, context)
            setBackgroundDrawable(ZCViewUtil.getGradientDrawable(builder.backgroundColor, 0, radius))
            elevation = ZCBaseUtil.dp2px(6, context).toFloat()
        } else {
            setBackgroundDrawable(
                ContextCompat.getDrawable(context, R.drawable.profile_view_bg)
            )
        }
        // Together with focusable, a touch outside the popup dismisses it.
        isOutsideTouchable = true
        isFocusable = true
        animationStyle = R.style.ListPopupAnimation
        contentView = listView
    }

    fun setOnItemClickListener(onItemClickListener: AdapterView.OnItemClickListener?) {
        listView.onItemClickListener = onItemClickListener
    }

    /**
     * Replaces the ArrayAdapter, but the width and popupHeight worked out at construction are not
     * recalculated for the new items.
     */
    fun setAdapter(adapter: ListAdapter) {
        listView.adapter = adapter
    }

    class Builder {
        var popupWidth: Int = NO_VALUE
        var backgroundColor: Int = NO_VALUE

        /**
         * Returns the same Builder so calls can be chained; backgroundColor has no setter and is
         * assigned directly.
         */
        fun setPopupWidth(popupWidth: Int): ListPopUpWindow.Builder {
            this.popupWidth = popupWidth
            return this
        }

        companion object {
            const val NO_VALUE = -1
        }
    }
}
