/*
 * Renders one row of a lookup list. It takes the item at the index, marks it selected when its id
 * equals selectedValue, and passes the current search text and a click handler to
 * LookUpComposeListUi.
 */
package com.zoho.iot.custommodule.customCompose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.zoho.iot.custommodule.custommodulemodel.LookUpDataList
import com.zoho.iot.custommodule.custommodulemodel.LookUpObject
import com.zoho.iot.custommodule.custommodulemodel.MapDependencyData

internal class LookUpItemContent(
    private val items: List<LookUpObject>,
    private val selectedValue: String,
    private val dataList: LookUpDataList,
    private val onSetFieldValue: (fieldValue: String, fieldId: String, maps: List<MapDependencyData>?) -> Unit,
    private val showLookupSheet: MutableState<Boolean>
) {

    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        // The index must be within items, or this throws.
        val item = items[index]
        val isSelected = item.id == selectedValue
        val searchText = dataList.searchText
        // The handler is remembered with onSetFieldValue and item as keys, so recompositions reuse
        // it until either changes. showLookupSheet is not a key, so a new state object passed
        // alone keeps the old handler.
        val callBack =
            remember(onSetFieldValue, item) {
                LookupItemClick(onSetFieldValue, item, showLookupSheet)
            }
        LookUpComposeListUi(
            lookUpObject = item,
            isSelected = isSelected,
            searchText = searchText,
            callBack = callBack
        )
    }

}
