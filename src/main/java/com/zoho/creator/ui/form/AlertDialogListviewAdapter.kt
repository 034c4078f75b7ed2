/*
 * Binds each ValueAndIconPair to a reused row layout, putting the pair's icon value in one text
 * view and its plain value in another.
 */
package com.zoho.creator.ui.form

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

import com.zoho.creator.ui.base.ZCCustomTextView

class AlertDialogListviewAdapter(context: Context, values: MutableList<ValueAndIconPair>) : ArrayAdapter<ValueAndIconPair>(context, 0, values) {

    private val values = values;

    private val vi: LayoutInflater

    init {
        vi = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    /**
     * Inflates a row only when no recycled view is given; both text views are set on every call,
     * so a recycled row never shows the previous item's text.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertedView = convertView
        if (convertedView == null) {
            convertedView = vi.inflate(R.layout.textview_for_adapter, null)
        }
        val imageIcon = convertedView!!.findViewById(R.id.image_selection_icon) as ZCCustomTextView
        imageIcon.setText(values.get(position).iconValue)
        val optionValue = convertedView.findViewById(R.id.itemTextView) as ZCCustomTextView
        optionValue.setText(values.get(position).value)
        return convertedView
    }
}
