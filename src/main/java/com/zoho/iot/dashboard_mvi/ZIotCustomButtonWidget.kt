/*
 * Declares a marker interface with no members, so implementing it adds no behaviour.
 */
package com.zoho.iot.dashboard_mvi

interface ZIotCustomButtonWidget
