/*
 * Backs a single-choice list of search condition strings, where each row shows the condition text
 * and a checkbox. The checked map, keyed by row position, holds which row is selected. The init
 * block fills it from selectedCondition, toggleChecked changes it, getCheckedItem reads it back,
 * and getView draws each row's checkbox from it. The checkbox stays on the right or is moved to
 * the left depending on a theme setting.
 */
package com.zoho.creator.ui.form

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView

import com.zoho.creator.framework.model.ZCTheme

class AdvancedLookUpSearchConditionSelectAdapter(context: Context, searchConditions: MutableList<String>, selectedCondition: String?) : ArrayAdapter<String>(context, 0, searchConditions) {

    var vi: LayoutInflater? = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    var searchConditions: List<String>? = searchConditions
    var deviceScale = 1.toFloat()
    var conditionsCount = searchConditions.size

    var checked = HashMap<Int, Boolean>()

    init {
        if (selectedCondition != null){
            for (index in 0..searchConditions.size - 1){
                // If several entries equal selectedCondition, each of them is marked true.
                checked[index] = (searchConditions[index] == selectedCondition)
            }
        }
        else{
            // With no selection given, the first condition is preselected: for example ["is",
            // "contains"] gives {0: true, 1: false}.
            checked[0] = true
            for (index in 1..searchConditions.size - 1){
                checked[index] = false
            }
        }

        deviceScale = context.getResources().getDisplayMetrics().density
        // Kotlin runs initializers in declaration order, so this call runs before the property
        // initializer further down, which then assigns the same value again.
        initializeVariableForNewLayout()
    }

    /**
     * Clears every flag before flipping the one at position, so the flip always yields true and
     * only that row ends up checked.
     */
    fun toggleChecked(position: Int) {
        for (index in 0..checked.size - 1) {
            checked[index] = false
        }

        checked[position] = !checked[position]!!

        notifyDataSetChanged()
    }

    fun isValueSelected(position: Int) : Boolean{
        return checked[position]!!
    }

    /**
     * Returns the condition at the lowest checked position, or null when none is checked; the list
     * is refreshed on both paths.
     */
    fun getCheckedItem(): String? {
        for(index in 0..checked.size - 1){
            if (checked[index]!!){
                notifyDataSetChanged()
                return searchConditions!![index]
            }
        }

        notifyDataSetChanged()
        return null
    }

    fun getOperatorsCount(): Int {
        return conditionsCount
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            convertView = vi!!.inflate(R.layout.adv_search_condition_select, null)
            val searchFieldTextView = convertView!!.findViewById(R.id.multi_search_field_select) as TextView
            val searchChkBox = convertView.findViewById(R.id.multi_search_checkbox) as CheckBox

            searchChkBox.setBackgroundColor(0)
            // Layout rules are changed only when a row is first inflated, and recycled rows keep
            // them, which is why this sits inside the null check.
            if (!isChkBoxPositionRight) {
                val senderlp = searchFieldTextView.getLayoutParams() as RelativeLayout.LayoutParams
                senderlp.addRule(RelativeLayout.RIGHT_OF, searchChkBox.getId())

                // Converts 10 dp to pixels, rounded to the nearest pixel: at density 2.0 this is
                // 10 * 2 + 0.5 = 20.5, truncated to 20 px.
                searchFieldTextView.setPadding((10 * deviceScale + 0.5f).toInt(), (10 * deviceScale + 0.5f).toInt(), (10 * deviceScale + 0.5f).toInt(), (10 * deviceScale + 0.5f).toInt())
                val clp = searchChkBox.getLayoutParams() as RelativeLayout.LayoutParams
                clp.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                // Passing 0 clears any right-alignment rule so it does not conflict with the left
                // alignment added above.
                clp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0)
                clp.setMargins((8 * deviceScale + 0.5f).toInt(), 0, (8 * deviceScale + 0.5f).toInt(), 0)
            }
        }
        val searchFieldTextView = convertView!!.findViewById(R.id.multi_search_field_select) as TextView
        val searchChkBox = convertView.findViewById(R.id.multi_search_checkbox) as CheckBox
        val searchConditionText = searchConditions!![position]
        searchFieldTextView.setText(searchConditionText)
        // A position with no entry in checked is shown as unchecked.
        searchChkBox.setChecked(checked[position] == true)

        return convertView

    }


    /**
     * Only the theme value 2 keeps the checkbox on the right; any other value makes getView move
     * it to the left.
     */
    var isChkBoxPositionRight = ZCTheme.filterGroupScreenCheckBoxPosition == 2

    fun initializeVariableForNewLayout() {
        isChkBoxPositionRight=ZCTheme.filterGroupScreenCheckBoxPosition == 2
    }

}
