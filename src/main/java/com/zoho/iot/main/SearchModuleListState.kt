/*
 * Represents the states of a search module list; success wraps the GlobalSearchListModel tree, and
 * failure keeps a message with a numeric code.
 */
package com.zoho.iot.main

sealed class SearchModuleListState {
    data class ModulesData(val modules: GlobalSearchListModel) : SearchModuleListState()
    data class Error(val message: String, val code: Int) : SearchModuleListState()
    data object Loading : SearchModuleListState() {
        override fun toString() = "Loading"
    }
    /**
     * Empty is its own state with no model, separate from ModulesData, which always carries one.
     */
    data object Empty : SearchModuleListState() {
        override fun toString() = "Empty"
    }
    data object Idle : SearchModuleListState() {
        override fun toString() = "Idle"
    }
}
