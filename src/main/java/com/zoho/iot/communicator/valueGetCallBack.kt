/*
 * Callback that delivers two non-null Strings: an id and its value type.
 */
package com.zoho.iot.communicator

interface valueGetCallBack {
    fun onGetId(id:String,valueType:String)
}
