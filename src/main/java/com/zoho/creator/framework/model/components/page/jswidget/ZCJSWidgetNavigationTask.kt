/*
 * Widget task that carries only a ZCOpenUrl, as a subtype of the open client task base.
 */
package com.zoho.creator.framework.model.components.page.jswidget

import com.zoho.creator.framework.model.components.ZCOpenUrl

class ZCJSWidgetNavigationTask(val openUrl:ZCOpenUrl) : ZCJSWidgetClientTask() {

}
