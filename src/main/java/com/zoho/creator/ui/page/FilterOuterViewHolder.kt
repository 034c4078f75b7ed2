/*
 * Holds the view references for one filter field row in a RecyclerView: the field name, its title
 * area, the selected-values count, a dropdown indicator and a nested RecyclerView of choices.
 * Every lookup happens once in init, so the adapter can rebind the row without calling
 * findViewById again.
 */
package com.zoho.creator.ui.page

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class FilterOuterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
	val fieldNameTextView: TextView
	val fieldTitleLayout: ViewGroup
	val selectedValuesTextView: TextView
	val dropdownTextView: TextView
	val choicesRecyclerView: RecyclerView

    init {
        fieldNameTextView = itemView.findViewById(R.id.field_name)
        fieldTitleLayout = itemView.findViewById(R.id.field_title_layout)
        selectedValuesTextView = itemView.findViewById(R.id.selected_values_count)
        dropdownTextView = itemView.findViewById(R.id.dropdownIconTextView)
        choicesRecyclerView = itemView.findViewById(R.id.filter_choice_recyclerview)
    }

}
