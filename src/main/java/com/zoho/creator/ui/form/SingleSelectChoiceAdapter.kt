/*
 * Adapts a list of choices into rows that allow a single selection. A map from choice to checked
 * state is rebuilt whenever the list or the selected choice is set. toggleChecked keeps at most
 * one entry true and reports it to the hosting SingleSelectChoiceActivity. getView reads the map
 * to show a radio button or a tick. The form layout type picks the row layout, and the CRM flag
 * hides the radio button.
 */
package com.zoho.creator.ui.form

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import com.zoho.creator.framework.model.components.form.ZCChoice
import java.util.HashMap

class SingleSelectChoiceAdapter(context: Context, private var zcChoices: MutableList<ZCChoice>?, private var selChoice: ZCChoice?, private val formLayoutType: Int,private val isCRM:Boolean) : ArrayAdapter<ZCChoice>(context, 0, zcChoices!!) {

    /**
     * Keyed by choice, with a null key mapped to false so that looking up a null choice yields
     * false.
     */
    private val checkedChoice = HashMap<ZCChoice?, Boolean>()
    private val layoutInflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater



    init {
        setZCChoicesAndSelChoice(zcChoices, selChoice)
    }
    
    override fun getCount(): Int {
        return zcChoices!!.size
    }

    fun setZCChoicesAndSelChoice(zcChoices: MutableList<ZCChoice>?, selChoice: ZCChoice?) {
        // When a list already exists and a different one is passed, its contents are copied into
        // the existing instance, because ArrayAdapter was built over that instance; the init call
        // passes the same list, so it is simply adopted.
        if (this.zcChoices != null && this.zcChoices !== zcChoices) {
            this.zcChoices!!.clear()
            this.zcChoices!!.addAll(zcChoices!!)
        }
        else {
            this.zcChoices = zcChoices
        }
        this.selChoice = selChoice

        checkedChoice.clear()
        checkedChoice[null] = false
        for (i in zcChoices!!.indices) {

            // Matching is by key, ignoring case; e.g. a selected key "abc" checks a choice keyed
            // "ABC".
            checkedChoice[zcChoices[i]] = selChoice != null && zcChoices[i].key.equals(selChoice.key, ignoreCase = true)
        }
    }

    fun toggleChecked(position: Int) {
        for (i in zcChoices!!.indices) {
            if (zcChoices!![i] != zcChoices!![position]) {
                if (checkedChoice[zcChoices!![i]]!!) {
                    checkedChoice[zcChoices!![i]] = false
                }
            }
        }
        // Toggling the row that is already checked clears it, which leaves nothing selected.
        checkedChoice[zcChoices!![position]] = !checkedChoice[zcChoices!![position]]!!
        // Publishes the first checked choice to the host activity, or null when none is checked;
        // the context must be a SingleSelectChoiceActivity.
        for (i in zcChoices!!.indices) {
            if (checkedChoice[zcChoices!![i]]!!) {
                (context as SingleSelectChoiceActivity).searchedSelectedChoices = zcChoices!![i]
                break
            }
            (context as SingleSelectChoiceActivity).searchedSelectedChoices = null
        }
        notifyDataSetChanged()
    }


    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        // A recycled row is reused as it is, so a convertView must come from the same layout type.
        val rowView:View = convertView ?: when(formLayoutType) {
1 -> {
    layoutInflater.inflate(R.layout.android_choice_list_item, null)
}
3 -> {
    layoutInflater.inflate(R.layout.single_select_item_new_form_layout, null)
}
else -> {
    layoutInflater.inflate(R.layout.choice_single_select, null)
}
}

        val linearLayout = rowView.findViewById<LinearLayout>(R.id.choice_item)
        linearLayout.setBackgroundColor(context.resources.getColor(R.color.crm_choice_list_bg_color))
        rowView.findViewById<TextView>(R.id.recText).text = zcChoices!![position].getDisplayValue()
        if (formLayoutType == 1) {
            val radioButton = rowView.findViewById<RadioButton>(R.id.radioButton)
            if (isCRM){
                radioButton.visibility=View.GONE
            }
            else{
                radioButton.isChecked = checkedChoice[zcChoices!![position]] ?: false
            }

        }
        else {
            if (checkedChoice[zcChoices!![position]]!!) {
                rowView.findViewById<View>(R.id.tickImg).visibility = View.VISIBLE
            }
            else {
                rowView.findViewById<View>(R.id.tickImg).visibility = View.INVISIBLE
            }
        }

        return rowView
    }

    override fun getItem(position: Int): ZCChoice {
        return zcChoices!![position]
    }

}
