/*
 * Radio-button list adapter whose checked state is keyed by the string value rather than by
 * position, so equal strings share one state. Tapping through toggleChecked makes at most one
 * value checked, and checkedItem reports it.
 */
package com.zoho.creator.ui.report.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.RadioButton
import android.widget.TextView

class AlertDialogListAdapter(context: Context, private val values: List<String>) : ArrayAdapter<String>(context, 0, values) {
    private val vi: LayoutInflater = LayoutInflater.from(context)
    private val checkedChoice = HashMap<String, Boolean>()

    init {
        for (i in values.indices) {
            checkedChoice[values[i]] = false
        }
    }

    /**
     * Clears every other value, then flips the tapped one, so tapping a checked row a second time
     * leaves nothing checked.
     */
    fun toggleChecked(position: Int) {
        for (i in values.indices) {
            if (values[i] != values[position]) {
                if (checkedChoice[values[i]]!!) {
                    checkedChoice[values[i]] = false
                }
            }
        }
        if (checkedChoice[values[position]]!!) {
            checkedChoice[values[position]] = false
        } else {
            checkedChoice[values[position]] = true
        }

        notifyDataSetChanged()
    }

    /**
     * Returns the first checked value in list order, or null when none is checked.
     */
    val checkedItem: String?
        get() {
            for (i in values.indices) {
                if (checkedChoice[values[i]]!!) {
                    return values[i]
                }
            }
            return null
        }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        if (view == null) {
            view = vi.inflate(R.layout.chooser_list_view, null)
        }
        val name = view!!.findViewById<TextView>(R.id.chooserNameFormProp)
        name.text = values[position]

        val cb = view.findViewById<RadioButton>(R.id.chooserRadioButton)
        // Checks for null so that a value missing from the map shows as unchecked instead of
        // throwing.
        cb.isChecked = checkedChoice[values[position]] != null && checkedChoice[values[position]]!!

        return view
    }

}
