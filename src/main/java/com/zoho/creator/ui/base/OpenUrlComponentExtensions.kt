package com.zoho.creator.ui.base

import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent

/**
 * True when the component an open URL asks for is this loaded component (same app, link name and
 * parameters), so the screen showing it can handle the URL itself.
 */
fun NavigableComponent.isSameComponentOpenedFromOpenUrl(openUrlComponent: NavigableComponent?): Boolean =
    ZCBaseUtilKt.isSameComponentOpenedFromOpenUrl(openUrlComponent, this)
