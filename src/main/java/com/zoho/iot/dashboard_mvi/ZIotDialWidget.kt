/*
 * Empty marker interface that types the widget carried by a successful metadata state.
 */
package com.zoho.iot.dashboard_mvi

interface ZIotDialWidget {}
