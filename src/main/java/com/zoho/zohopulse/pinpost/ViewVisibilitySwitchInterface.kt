/*
 * Lets the view model toggle the date picker and show the chosen date.
 */
package com.zoho.zohopulse.pinpost

interface ViewVisibilitySwitchInterface {

    fun hideDatePickerView()
    fun showDatePickerView()
    fun setDate(date: String)
}
