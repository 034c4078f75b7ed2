/*
 * States of loading the searchable module list: idle, loading, loaded data, error with message and
 * code, or empty.
 */
package com.zoho.iot.global_search

sealed class SearchModuleListState {
    data object Idle : SearchModuleListState()
    data object Loading : SearchModuleListState()
    data class ModulesData(val modules: GlobalSearchListModel) : SearchModuleListState()
    data class Error(val message: String, val code: Int) : SearchModuleListState()
    data object Empty : SearchModuleListState()
}
