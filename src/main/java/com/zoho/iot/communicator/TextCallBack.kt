/*
 * Single-method callback that passes a non-null String to its implementer.
 */
package com.zoho.iot.communicator

interface TextCallBack {
    fun onText(multiText: String)
}
