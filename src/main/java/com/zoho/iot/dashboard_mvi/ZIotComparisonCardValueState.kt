/*
 * Models a comparison card's value states; Idle carries ComparisonData just as Success does, while
 * Error holds only a message.
 */
package com.zoho.iot.dashboard_mvi

sealed class ZIotComparisonCardValueState {
    data class Error(val error : String) : ZIotComparisonCardValueState()
    data object Loading : ZIotComparisonCardValueState(){
        override fun toString(): String {
            return "Loading"
        }
    }

    data class Success(val data : ComparisonData) : ZIotComparisonCardValueState()
    data class Idle (val data : ComparisonData) : ZIotComparisonCardValueState()
}
