package com.zoho.iot.dashboard_mvi

/**
 * marker interface for UI properties of a command input
 */
interface ZIotInputTypeProperty
