/*
 * Delegates to setStreamActions on the view model and adds no logic of its own.
 */
package com.zoho.zohopulse.viewmodel

internal suspend fun StreamViewModel.applyStreamActions() {
    setStreamActions()
}
