/*
 * Draws one module chip in a lazy list. On tap, it updates the shared Compose state that holds the
 * selected module, its label, the expansion flag and the visible entities.
 */
package com.zoho.iot.global_search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class GlobalSearchModuleItem(
    private val items: List<*>,
    private val entities: MutableState<List<GlobalSearchListModel.Entity>>,
    private val selectedModuleLabel: MutableState<String>,
    private val isModuleExpanded: MutableState<Boolean>,
    private val selectedModuleMeta: MutableState<GlobalSearchListModel.ParentEntity>
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // Every element must be a ParentEntity, because any other type throws ClassCastException
        // here.
        val item = items[index] as GlobalSearchListModel.ParentEntity

        ModuleTitleChipUi(item.label, item.isSelected, moduleTapCallback = {
            selectedModuleMeta.value = item
            selectedModuleLabel.value = item.label
            isModuleExpanded.value = !isModuleExpanded.value
            if (isModuleExpanded.value) {
                // Entities are replaced only when expanding, so collapsing keeps the previous list
                // in state.
                entities.value = item.entities
            }
        }, animateFloatValue = if (isModuleExpanded.value) 180f else 0f, selectedModule = selectedModuleLabel.value)
    }
}
