package com.zoho.creator.ui.page

import android.os.Parcelable

import com.zoho.creator.framework.model.components.report.ZCFilter

class ZCFilterWithUIState(
    val data: ZCFilter
) {
    
    /**
     * Maps each choice's position in the filter values to whether that choice is selected.
     * */
    val selectionMap = HashMap<Int, Boolean>()
    
    /**
     * Saved scroll state of the filter's choice list */
    var scrollState:Parcelable? = null
    
    /**
     * Lookup values are sorted before positions are recorded, so selectionMap keys match the
     * sorted order.
     */
    init {
        if(data.isLookupField()){
            data.sortValues()
        }
        val choicesList = data.values
        for (position in choicesList.indices) {
            val choice = choicesList[position]
            selectionMap[position] = choice.isSelected
        }
    }
    
    /**
     * Counts entries marked true, e.g. {0=true, 1=false, 2=true} gives 2.
     */
    val selectedChoicesCount:Int
        get() = selectionMap.values.count { it }
    
}
