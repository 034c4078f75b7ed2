/*
 * Immutable holder for module, view mode, entity, custom view, instance and tab menu values,
 * marked internal so only its own module can use it.
 */
package com.zoho.iot.dashboard_mvi

internal data class CustomButtonNavigationInfo(
    val moduleType: String,
    val moduleApiName: String,
    val viewMode: String,
    val entityId: String,
    val entityLabel: String,
    val customViewId: String,
    val customViewLabel: String,
    val instanceId: String,
    val tabMenuApiName: String,
)
