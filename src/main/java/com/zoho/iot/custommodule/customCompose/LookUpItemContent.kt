package com.zoho.iot.custommodule.customCompose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.zoho.iot.custommodule.custommodulemodel.LookUpDataList
import com.zoho.iot.custommodule.custommodulemodel.LookUpObject

/**
 * Row content for one lookup list entry. A row is selected only when its id equals selectedValue.
 */
internal class LookUpItemContent(
    private val items: List<LookUpObject>,
    private val selectedValue: String,
    private val dataList: LookUpDataList,
    private val onSetFieldValue: SetFieldValue,
    private val showLookupSheet: MutableState<Boolean>
) : @Composable LazyItemScope.(Int) -> Unit {

    @Composable
    override fun invoke(lazyItemScope: LazyItemScope, p1: Int) {
        val item = items[p1]
        val isSelected = item.id == selectedValue
        // Read on each recomposition so the row reflects the current search text.
        val searchText = dataList.searchText
        // Keyed on onSetFieldValue and item only, so the handler keeps the showLookupSheet state
        // it was first built with until one of those keys changes.
        val callBack =
            remember(onSetFieldValue, item) {
                LookUpItemClick(onSetFieldValue, item, showLookupSheet)
            }
        LookUpComposeListUi(
            lookUpObject = item,
            isSelected = isSelected,
            searchText = searchText,
            callBack = callBack
        )
    }

}
