/*
 * Models the states a text card's content can be in: idle, loading, loaded with a widget, or
 * failed.
 */
package com.zoho.iot.dashboard_mvi

/**
 * Because the class is sealed, a when over these cases needs no else branch.
 */
sealed class ZIotTextCardMetaData {

    data class Success(
        val data: ZIotTextCardWidget
    ) : ZIotTextCardMetaData()

    /**
     * Carries a message plus flags, all false by default, that say which kind of failure occurred.
     */
    data class Error(
        val error: String,
        val isPartial: Boolean = false,
        val isRestricted: Boolean = false,
        val isPeriodError: Boolean = false,
        val isFilterError: Boolean = false,
    ) : ZIotTextCardMetaData()

    data object Loading : ZIotTextCardMetaData() {
        override fun toString(): String {
            return "Loading"
        }
    }

    data object Idle : ZIotTextCardMetaData() {
        override fun toString(): String {
            return "Idle"
        }
    }

}
