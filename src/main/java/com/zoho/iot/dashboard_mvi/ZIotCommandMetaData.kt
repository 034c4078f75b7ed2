/*
 * Models loading states of a command widget's metadata as a sealed hierarchy, so a when over it
 * needs no else branch.
 */
package com.zoho.iot.dashboard_mvi

sealed class ZIotCommandMetaData {

    data object Idle : ZIotCommandMetaData(){
        override fun toString(): String {
            return "Idle"
        }
    }
    data object Loading : ZIotCommandMetaData() {
        override fun toString(): String {
            return "Loading"
        }
    }
    data class Success  (val data: ZIotCommandWidget) : ZIotCommandMetaData()
    /**
     * All four flags default to false, so Error(message) carries just the text.
     */
    data class Error(
        val error: String,
        val isPartial: Boolean = false,
        val isRestricted: Boolean = false,
        val isPeriodError: Boolean = false,
        val isFilterError: Boolean =  false



    ) : ZIotCommandMetaData()
}
