package com.zoho.creator.ui.base

/**
 * Load state of a component fragment, as an embedding page reads it.
 */
enum class ZCComponentUIState {
    UNKNOWN,
    LOADING,
    CREATED,
    ERROR
}
