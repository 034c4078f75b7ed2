/*
 * Sealed root of the widget task types, implemented here by the client and request tasks.
 */
package com.zoho.creator.framework.model.components.page.jswidget

sealed interface ZCJSWidgetTask {

}
