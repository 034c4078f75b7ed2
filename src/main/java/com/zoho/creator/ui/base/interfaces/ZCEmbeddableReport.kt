/*
 * An embeddable component that also lets report event listeners register and unregister.
 */
package com.zoho.creator.ui.base.interfaces

interface ZCEmbeddableReport: ZCEmbeddableComponent {
    fun registerReportEventListener(listener: ZCReportEventListener)
    fun unRegisterReportEventListener(listener: ZCReportEventListener)
}
