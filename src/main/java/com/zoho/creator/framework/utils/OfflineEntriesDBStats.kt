/*
 * Holds offline entry counts, overall and for the current form; each starts at -1.
 */
package com.zoho.creator.framework.utils

class OfflineEntriesDBStats {
    var totalEntriesCount: Int = -1
    var totalFailedEntriesCount: Int = -1
    var totalCurrentFormEntries: Int = -1
    var currentFormPendingEntriesCount: Int = -1
    var currentFormFailedEntriesCount: Int = -1
}
