package com.zoho.zohopulse.main.event

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.callback.CallBackJSONObject
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.customdatetime.DatePickerDialogFragment
import com.zoho.zohopulse.customdatetime.TimePickerDialogFragment
import com.zoho.zohopulse.viewutils.CustomTextView

class ConnectEventSingleViewActivity : ParentActivity(), CallBackJSONObject,
DatePickerDialogFragment.DateDialogListener, TimePickerDialogFragment.TimeDialogListener {
    inner class ViewHolder {
        var outerLayout: RelativeLayout? = null
        var textView: CustomTextView? = null
        var imageLayout: LinearLayout? = null
        var iconImg: ImageView? = null
        var typeImg: ImageButton? = null
    }

    // Lists the custom event types, leaving out the currently selected one.
    inner class EventTypeListAdapter : BaseAdapter() {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
            try {
                var position = position
                var view = convertView
                var viewHolder: ViewHolder? = null
                if (convertView == null) {
                    viewHolder = ViewHolder()
                    view = layoutInflater.inflate(R.layout.option_item_adapter, parent, false)
                    viewHolder.outerLayout = view.findViewById(R.id.outer_layout) as RelativeLayout?
                    viewHolder.textView = view.findViewById(R.id.option_text) as CustomTextView?
                    viewHolder.imageLayout = view.findViewById(R.id.img_layout) as LinearLayout?
                    viewHolder.iconImg = view.findViewById(R.id.icon_more_img) as ImageView?
                    viewHolder.typeImg = view.findViewById(R.id.type_img) as ImageButton?
                    viewHolder.typeImg?.isFocusable = false
                    viewHolder.typeImg?.isFocusableInTouchMode = false
                    viewHolder.typeImg?.isClickable = false
                    view.setTag(R.id.tag1, viewHolder)
                } else {
                    val tag = convertView.getTag(R.id.tag1)
                    viewHolder = if (tag is ViewHolder) tag else null
                }
                if (viewHolder != null) {
                    viewHolder.textView!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    viewHolder.iconImg!!.visibility = View.GONE
                    viewHolder.typeImg!!.visibility = View.VISIBLE
                    // Skip over the selected event type, which is not listed
                    if (position >= selectedEventTypePos) {
                        position++
                    }
                    if (customEventTypesArray != null && position < customEventTypesArray!!.length()) {
                        viewHolder.textView!!.setText(customEventTypesArray!!.getJSONObject(position).optString("name", ""))
                        viewHolder.typeImg!!.setBackground(CommonUtils.customBackgroundDrawable("circle", 0, '#'.toString() + "8A" + customEventTypesArray!!.getJSONObject(position).optString("colorType", CommonUtils.getHtmlColorCodeFromColor(this@ConnectEventSingleViewActivity, R.color.colorAccent).substring(1)), "", -1))
                        view?.setTag(position)
                    }
                }
                return view
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
            return null
        }

        override fun getCount(): Int {
            return if (customEventTypesArray != null && customEventTypesArray!!.length() > 1) customEventTypesArray!!.length() - 1 else 0
        }

        override fun getItem(position: Int): Any? {
            return null
        }

        override fun getItemId(position: Int): Long {
            return 0
        }
    }
}
