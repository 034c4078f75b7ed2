/*
 * Wraps one api_name string in a value with structural equality.
 */
package com.zoho.iot.dashboard_mvi

data class Module(val api_name: String)
