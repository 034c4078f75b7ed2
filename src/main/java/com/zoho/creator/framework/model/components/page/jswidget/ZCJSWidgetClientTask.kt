/*
 * Open base task type, extended by the navigation task, under the sealed widget task interface.
 */
package com.zoho.creator.framework.model.components.page.jswidget

open class ZCJSWidgetClientTask : ZCJSWidgetTask {
}
