/*
 * Callback contract with one no-argument method that returns nothing.
 */
package com.zoho.zohopulse.commonUtils

interface OnLayoutListener {
    fun onLayoutCompleted()
}
