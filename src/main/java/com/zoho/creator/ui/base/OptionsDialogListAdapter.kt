/*
 * Adapts a list of ValueAndIconPair items to options-dialog rows, showing each item's icon glyph
 * and value as text in a single row layout.
 */
package com.zoho.creator.ui.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

class OptionsDialogListAdapter(context: Context, itemList:List<ValueAndIconPair>):ArrayAdapter<ValueAndIconPair>(context, 0, itemList) {
    private val inflater:LayoutInflater = LayoutInflater.from(context)
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        // Recycled rows are reused as they are. Only a null view inflates the layout, and it does
        // so without attaching it to the parent.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.options_dialog_list_item_layout, null,false)
        }
        val imageView = convertView!!.findViewById<ZCCustomTextView>(R.id.image_selection_icon)
        val itemTextView = convertView.findViewById<ZCCustomTextView>(R.id.itemTextView)
        val valueAndIconPair = getItem(position)
        // The icon is set as text because the icon view is a ZCCustomTextView. getItem is assumed
        // non-null for any in-range position.
        imageView.text = valueAndIconPair!!.iconValue
        itemTextView.text = valueAndIconPair.value

        return convertView
    }
}
