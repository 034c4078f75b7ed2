/*
 * Implements ZIotWidget by overriding six of its properties and adds no fields or behaviour of its
 * own.
 */
package com.zoho.iot.dashboard_mvi

data class MissingConfigurationWidget(
    override val name: String,
    override val id: String,
    override val recordId: String,
    override val isGlobalPeriod: Boolean,
    override val widgetType: String,
    override val isShow: Boolean
) :
    ZIotWidget
