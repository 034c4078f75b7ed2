/*
 * Pairs an api_name string with a CustomViewRequestor, compared by value.
 */
package com.zoho.iot.networkutils

data class ModuleRequestor(val api_name: String, val custom_view: CustomViewRequestor)
