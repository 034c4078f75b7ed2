/*
 * Wraps a filter with per-choice selection flags and a saved list scroll state for the filter UI.
 */
package com.zoho.creator.ui.report.base.actions.ui

import android.os.Parcelable

import com.zoho.creator.framework.model.components.report.ZCFilter

class ZCFilterWithUIState(val data: ZCFilter) {
    val selectionMap = HashMap<Int, Boolean>()
    var scrollState: Parcelable? = null

    init {
        // Lookup fields are sorted before indexing, so the map keys follow the sorted order.
        if (data.isLookupField) {
            data.sortValues()
        }

        val preselectedChoices = data.preselectedValuesNotLoaded
        val allChoices = data.values

        for (choiceIndex in preselectedChoices.indices) {
            selectionMap[choiceIndex] = preselectedChoices[choiceIndex].isSelected
        }

        for (choiceIndex in allChoices.indices) {
            // Values are offset by the preselected count: 2 preselected choices and 3 values give
            // keys 0–1 and 2–4.
            selectionMap[preselectedChoices.size + choiceIndex] = allChoices[choiceIndex].isSelected
        }
    }

    fun getSelectedChoicesCount(): Int {
        if (selectionMap.values.isEmpty()) {
            return 0
        }
        return selectionMap.values.count { it }
    }
}
