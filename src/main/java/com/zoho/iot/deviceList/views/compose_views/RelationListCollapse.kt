package com.zoho.iot.deviceList.views.compose_views

/**
 * This function is used for the collapsing of an expanded relation view
 */
private suspend fun collapseRelationList(changeExpand: (Boolean) -> Unit) {
    // Passes false so the caller, which owns the expanded state, collapses the view.
    changeExpand.invoke(false)
}
