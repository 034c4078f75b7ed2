/*
 * List adapter for choosing one choice. selectionMap maps each row index to its checked state.
 * init marks every row false and then sets the preselected choice, found by equality, to true.
 * getView copies a row's label and checked state into the view it is given. toogleSelect changes
 * the map so that at most one index is ever true.
 */
package com.zoho.creator.ui.form

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.ui.base.ZCCustomTextView

class ChoiceListViewAdapterSingleSelect(var context: Context,
                                        var choiceList: List<ZCChoice>,
                                        selectedChoice: ZCChoice?,
                                        var isInline:Boolean,
                                        var formLayoutType:Int): BaseAdapter() {

    /**
     * Has one entry per index in choiceList. getView and toogleSelect read it with !!, so they
     * rely on every index having been seeded in init.
     */
    var selectionMap = HashMap<Int, Boolean>()
    lateinit var mInflater: LayoutInflater

    init {
        mInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        for (i in choiceList.indices) {
            selectionMap[i] = false
        }
        if(selectedChoice != null) {
            // indexOf compares with equals. A preselected choice that is not in the list leaves
            // every row unchecked.
            val indexOf = choiceList.indexOf(selectedChoice)
            if(indexOf != -1) {
                selectionMap[indexOf] = true
            }
        }
    }

    override fun getCount(): Int {
        return choiceList.size
    }

    override fun getItem(position: Int): Any {
        return choiceList[position]
    }

    /**
     * Every row reports the same id, 0.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    /**
     * Binds data into convertView and does not inflate a new view, so the caller must pass an
     * already inflated row layout.
     */
    override fun getView(position: Int, convertView: View, parent: ViewGroup): View {
        val recText = convertView.findViewById<ZCCustomTextView>(R.id.recText)
        recText.text = choiceList[position].getDisplayValue()
        val checkBox = convertView.findViewById<CheckBox>(R.id.choiceCheckBox)
        if (selectionMap[position]!!) {
            checkBox.isChecked = true
        } else {
            checkBox.isChecked = false
        }
        return convertView
    }

    /**
     * Tapping the checked row unchecks it and returns null. Tapping any other row checks it,
     * clears every other row and returns its choice. For example, with row 2 checked,
     * toogleSelect(2) returns null, and toogleSelect(1) then checks only row 1 and returns
     * choiceList[1].
     */
    fun toogleSelect(position: Int): ZCChoice? {
        var returnZCChoice: ZCChoice? = null
        if (selectionMap[position]!!) {
            selectionMap[position] = false
        } else {
            for (i in choiceList.indices) {
                if (i == position) {
                    selectionMap[i] = true
                    returnZCChoice =  choiceList[position]
                } else {
                    selectionMap[i] = false
                }
            }
        }
        return returnZCChoice;
    }

}
