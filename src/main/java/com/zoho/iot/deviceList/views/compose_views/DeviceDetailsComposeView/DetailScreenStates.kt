/*
 * Each helper reads or writes one remembered MutableState holder that the caller passes in, so the
 * composable keeps ownership of the state and any write here recomposes whatever reads that
 * holder.
 */
package com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView

import androidx.compose.runtime.MutableState

// Reads and writes of the details screen's remembered states, shared by its gesture and scroll
// handlers.

internal fun isDetailsExpanded(expanded: MutableState<Boolean>): Boolean = expanded.value

internal fun setDetailsExpanded(expanded: MutableState<Boolean>, value: Boolean) {
    expanded.value = value
}

/**
 * Returns the current index as stored, with no bounds check against the number of tabs.
 */
internal fun messageDetailSelectedTab(selectedTabIndex: MutableState<Int>): Int = selectedTabIndex.value

internal fun setNavigatingUp(navigatingUp: MutableState<Boolean>, value: Boolean) {
    navigatingUp.value = value
}

internal fun setAttachmentDownloading(attachmentDownloading: MutableState<Boolean>, value: Boolean) {
    attachmentDownloading.value = value
}

internal fun setAttachmentDownloadErrorDialog(attachmentDownloadErrorDialog: MutableState<Boolean>, value: Boolean) {
    attachmentDownloadErrorDialog.value = value
}

/**
 * The error pair is replaced as a whole rather than merged, so both strings must be supplied on
 * every write.
 */
internal fun setAttachmentError(attachmentError: MutableState<Pair<String, String>>, value: Pair<String, String>) {
    attachmentError.value = value
}
