/*
 * Adds a suspending custom-message hook that leaves all state unchanged.
 */
package com.zoho.iot.reports

internal suspend fun ReportsViewModel.onCustomMessage() {

}
