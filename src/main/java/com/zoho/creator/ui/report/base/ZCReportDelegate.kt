/*
 * Keeps one app-wide listener list, created on first use. Registering skips a listener that is
 * already present by equality, and unregistering removes it.
 */
package com.zoho.creator.ui.report.base

object ZCReportDelegate {

    val reportEventListeners by lazy { arrayListOf<ZCReportEventListener>() }

    fun registerReportEventListener(reportEventListener: ZCReportEventListener) {
        if (!reportEventListeners.contains(reportEventListener)) {
            reportEventListeners.add(reportEventListener)
        }
    }

    fun unRegisterReportEventListener(reportEventListener: ZCReportEventListener) {
        reportEventListeners.remove(reportEventListener)
    }
}
